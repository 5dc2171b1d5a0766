/*
 * Declares the table server connection. Observers register for its events, the connect methods
 * choose a server, and the table methods send joins, buy-ins, actions, chat and gifts. The nested
 * classes are plain data holders that the results carry: Poker is one card, GameTable is a table
 * snapshot, and Winner and GameResult describe the end of a hand.
 */
package com.syderio.network;

import com.syderio.data.CProfileData;

import java.util.ArrayList;

/**
 * The table server connection: connecting, the table commands, and the data the results carry.
 */
public interface ITXSocketManager {

	public static class Poker {
		public byte pokerStyle;
		public byte pokerNum;
	}

	public static class GameTable {
		public ArrayList<CProfileData> userList = new ArrayList<CProfileData>();
		/**
		 * Community cards on the board; GameUi clears this list when a hand begins and appends
		 * each new batch of cards.
		 */
		public ArrayList<Poker> pokerList = new ArrayList<Poker>();
		public int totalCoinInTable;
		public int minBlind;
		public int maxBlind;
		public byte sbSeatID;
		public byte bbSeatID;
		public byte dealerSeatID;
		public int supportMaxPlayer;
		public int waitingTime;
		/**
		 * The local player's two hole cards in the snapshot; GameUi shows them together as the
		 * player's own cards.
		 */
		public Poker poker1;
		public Poker poker2;
	}

	public static class Winner {
		public int seatID;
		public int winChip;
		public int leftChip;
		public float level;
		public byte kind;
		public Poker poker1;
		public Poker poker2;
		/**
		 * Field lists are created empty rather than null, so code that reads them can loop over
		 * them at once.
		 */
		public ArrayList<Integer> selectPokerIDs = new ArrayList<Integer>();
	}

	public static class GameResult {
		public byte playerCount;
		public byte isNeedShowPoker;
		public int totalChip;
		public ArrayList<Winner> winners = new ArrayList<Winner>();
	}

	public void registerDelegate(TXNetworkObserver observer);

	public void unregisterDelegate(TXNetworkObserver observer);

	public void initalManager();

	public boolean connectNormalGameServer();

	public boolean connectSitNGoServer();

	public boolean connectFriendGameServer(String strIP, int port);

	public boolean reConnectServer();

	public void update();

	public void disconnect();

	public void reconnect();

	public void joinTable(int tableID);

	public void joinSeat(int seatID);

	public void requestBuyin(int coin);

	public void quickJoin(int rangeType, byte supportPlayer);

	public void userLeaveTable();

	public void userLeaveSeat();

	public void postACMD(byte cmdID, int chips);

	public void speak(String text);

	public void joinSitNGo(int feeType);

	public void buyGift(int userID, int giftID);

	public void getMyCoins();

	public void closeSystem();
}
