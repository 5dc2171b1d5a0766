/*
 * Callback side of the table server connection. An observer registered through
 * ITXSocketManager.registerDelegate gets one method per server event: joins, seats, buy-ins, the
 * stages of a hand, results, chat, gifts, account notices and connection state. Calls arrive on
 * the connection's thread, so an implementation that touches views must move to the UI thread, as
 * GameUi does with its main-looper Handler.
 */
package com.syderio.network;

import com.syderio.data.CProfileData;

import java.util.ArrayList;

/**
 * Receives the table server's events. They arrive on the connection's thread.
 */
public interface TXNetworkObserver {
	public void OnJoinTable(int result, String error);

	public void OnJoinSeat(int result, int SeatId, String error);

	/**
	 * Offers a buy-in range; GameUi answers it with a dialog whose amount is clamped to
	 * minBuyin..maxBuyin.
	 */
	public void OnRequestBuyin(int minBuyin, int maxBuyin, long coins);

	public void OnRequestBuyinResult(int SeatID, int Chips, long Coins, int UserID);

	public void OnGetGameTableInfo(ITXSocketManager.GameTable gameTableInfo);

	public void OnJoinSeatS2All(CProfileData player);

	public void OnGameBegin(ArrayList<Byte> PlaySeats, ITXSocketManager.Poker Card1, ITXSocketManager.Poker Card2, byte Dealer, int BigBlind, int SmallBlind, byte BigSeat, byte SmallSeat);

	public void OnUserLeaveSeat(int SeatID, int UserID);

	public void OnNewPoker(byte PokerType, int TotalChipInTable, ArrayList<ITXSocketManager.Poker> CommunalCard);

	/**
	 * Carries the values of RequestACmdResult in the order they are read; chip is the cost to call
	 * and minBet..maxBet is the raise range.
	 */
	public void OnRequestACMD(int seatID, int userId, int totalBetChip, int chip, byte cmdType, int minBet, int maxBet);

	public void OnForwardACMD(byte CmdID, int Chip, int SeatID, int UserID, int LeftChip);

	public void OnGameResult(ITXSocketManager.GameResult result);

	public void OnSessionExpire();

	public void OnErrorMessage(byte Type, String ErrorMsg);

	public void OnLoginInAnotherDevice();

	public void OnReconnect(byte Result, int SeatID);

	public void OnUserLeaveTable();

	public void OnBuyCredit(String HtmlUri);

	public void OnChat(int userID, int seatID, String text, String name);

	/**
	 * SeatID also serves as a result code: GameUi treats a non-negative value as the seat taken,
	 * -2 as too few chips and any other value as a failure.
	 */
	public void OnQuickJoin(int SeatID);

	public void OnGetUserInfo(String iconUrl, int id, float lvl, long globalAsset, int gamePlayed, int handHandsWon, int gamesWon, String gpsLocation, int good, String note, int badges, ArrayList<ITXSocketManager.Poker> pockerList);

	public void onAddFriendResult(int id, String name);

	public void onJoinSitNGo(byte Result, int SeatID, String errorMsg);

	public void onBuyGiftS2All(int sendUserID, int sendSeatID, int getUserID, int getSeatID, int giftID);

	public void onGetMyCoinInfo(long reputationPoint);

	public void onSitNGoResult(byte Result, byte prizeNum, int prize);

	public void OnHtmlMessage(String uri);

	public void onRecvStarterBonus(String title, String msg, int bonus);

	public void onNewNotification(int unread);

	public void onGameServerStopMessage(String reason);

	public void OnNetLostConnection();

	public void OnNetConnected();

	public void OnNetConnecting();

	public void OnNetReconnecting();

	public void OnNetReconnected();

	public void OnNetUnconnected();

	public void OnPacketError();

	public void onMessage(int unread);
}
