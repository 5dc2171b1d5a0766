/*
 * Last stage of each channel's pipeline: receives ResultCommand objects from HoldemDecoder and
 * turns each into a call on the client's current observer. messageReceived switches on the
 * command's type code and casts to the class the decoder created for that code. It then hands the
 * command to a small private method that unpacks getters into callback arguments, casting some
 * values to byte. Two of these methods, joinSeat and joinSitAndGo, also update the shared
 * DataCenter profile before notifying. Callbacks run on the channel's I/O thread, not on the
 * thread that called connect().
 */
package com.syderio.netty;

import android.util.Log;

import com.syderio.netty.cmd.ChatInTableAllResult;
import com.syderio.netty.cmd.Command;
import com.syderio.netty.cmd.ResultCommand;
import com.syderio.netty.cmd.receive.BuyCreditResult;
import com.syderio.netty.cmd.receive.BuyGiftAllResult;
import com.syderio.netty.cmd.receive.BuyInAllResult;
import com.syderio.netty.cmd.receive.ForwardACmdAllResult;
import com.syderio.netty.cmd.receive.GameBeginAllResult;
import com.syderio.netty.cmd.receive.GameResultAllResult;
import com.syderio.netty.cmd.receive.JoinSeatAllResult;
import com.syderio.netty.cmd.receive.JoinSeatResult;
import com.syderio.netty.cmd.receive.JoinSitAndGoResult;
import com.syderio.netty.cmd.receive.JoinTableResult;
import com.syderio.netty.cmd.receive.MessageInfoResult;
import com.syderio.netty.cmd.receive.MessageResult;
import com.syderio.netty.cmd.receive.NewPokeAllResult;
import com.syderio.netty.cmd.receive.QuickJoinSeatResult;
import com.syderio.netty.cmd.receive.ReconnectResult;
import com.syderio.netty.cmd.receive.RequestACmdResult;
import com.syderio.netty.cmd.receive.RequestBuyInResult;
import com.syderio.netty.cmd.receive.ServerStopResult;
import com.syderio.netty.cmd.receive.SitAndGoResult;
import com.syderio.netty.cmd.receive.TableInfoResult;
import com.syderio.netty.cmd.receive.UserLeaveSeatAllResult;
import com.syderio.network.ITXSocketManager;
import com.syderio.pokerking.util.DataCenter;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class HoldemPokerHandler extends SimpleChannelUpstreamHandler {
	/**
	 * The observer is looked up again through getObserver() for every message, so a setObserver()
	 * call applies from the next message on.
	 */
	private HoldemClient client;
	
	public HoldemPokerHandler(HoldemClient client){
		this.client = client;
	}
	
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		// The decoder emits only ResultCommand instances, and frames it rejects never reach this
		// method.
		ResultCommand result = (ResultCommand) e.getMessage();
		if (result != null) {
			// Each cast relies on getType() matching the code HoldemDecoder used to pick the
			// class. A mismatch throws ClassCastException, which ends in exceptionCaught.
			switch (result.getType()) {

			case 0x0059:
				joinTable((JoinTableResult) result);
				break;

			case 0x0060:
				// Join Seat
				joinSeat((JoinSeatResult) result);
				break;
			case 0x0061:

				// Join Seat Result
				joinSeatAll((JoinSeatAllResult) result);
				break;

			case 0x0062:
				// Receive Table Info
				
				tableInfo((TableInfoResult)result);
				break;
			case 0x0064:
				// Start Game
				gameBegin((GameBeginAllResult)result);
				break;
				
			// Only the type matters for this case and for 0x0083; their decoded fields are not
			// read.
			case 0x0065:
				// leave Table
				client.getObserver().OnUserLeaveTable();
				break;
				
			case 0x0066:
				// Receive Poker
				newPokerAll((NewPokeAllResult)result);
				break;
			case 0x0067:
				// Command Submit
				requestCmd((RequestACmdResult)result);
				break;
				
			case 0x0068:
				// User Bet Result
				forwardCmd((ForwardACmdAllResult)result);
				break;
				
			case 0x0069:
				// Game Result
				gameResult((GameResultAllResult)result);
				break;
				
			case 0x0070:
				// Buy In Result
				requestBuyIn((RequestBuyInResult)result);
				break;

			case 0x0071:
				// Quick Join Seat
				quickJoinSeat((QuickJoinSeatResult)result);
				break;
				
			case 0x0072:
				// Buy In All success
				buyinAll((BuyInAllResult)result);
				break;
				
			case 0x0084:
				// Reconnect Result
				reconnect((ReconnectResult) result);
				break;
				
			case 0x0075:
				// Chat In table
				chatInTable((ChatInTableAllResult) result);
				break;
				
			case 0x0083:
				// Login in another device
				client.getObserver().OnLoginInAnotherDevice();
				break;
			case 0x0085:
				// User leave seat
				userLeaveSeatAll((UserLeaveSeatAllResult) result);
				break;
				
			case 0x0086:
				// Buy credit
				buyCredit((BuyCreditResult) result);
				break;
				
			case 0x0095:
				// Join sit and go
				joinSitAndGo((JoinSitAndGoResult) result);
				break;
				
			case 0x0096:
				// Buy gift
				buyGift((BuyGiftAllResult) result);
				break;
				
			case 0x0098:
				// Sit and Go Result
				sitAndGoResult((SitAndGoResult) result);
				break;
				
			case 0x0099:
				// game server stop
				serverStop((ServerStopResult) result);
				break;
			case 0x0101 :
				messageStart((MessageResult) result);
				break;
			// HoldemDecoder switches on this same constant, so the two stay in step.
			case Command.RESULT_MESSAGE_INFO :
				messageUnreadCount((MessageInfoResult) result);
				break;
			}
		}
	}
	
	private void buyCredit(BuyCreditResult result) {
		client.getObserver().OnBuyCredit(result.getHtmlUrl());
	}

	private void chatInTable(ChatInTableAllResult result) {
		client.getObserver().OnChat(result.getUserId(), result.getSeatId(), result.getText(), result.getName());
	}
	private void buyGift(BuyGiftAllResult result) {
		client.getObserver().onBuyGiftS2All(result.getSendUserID(), result.getSendSeatID(), result.getGiveUserID(), result.getGiveSeatID(), result.getGiftID());
	}

	

	/**
	 * Passes command id, chip amount, seat, user and remaining chips in that order; the id is cast
	 * to byte for OnForwardACMD.
	 */
	private void forwardCmd(ForwardACmdAllResult result) {
		client.getObserver().OnForwardACMD((byte)result.getCmdId(), result.getChip(), 
				result.getSeatId(),
				result.getUserId(), result.getLeftChip());
	}

	private void gameBegin(GameBeginAllResult result) {
		ITXSocketManager.Poker card1 = new ITXSocketManager.Poker();
		card1.pokerStyle = result.getCard1Style();
		card1.pokerNum = result.getCard1Num();
		
		ITXSocketManager.Poker card2 = new ITXSocketManager.Poker();
		card2.pokerStyle = result.getCard2Style();
		card2.pokerNum = result.getCard2Num();
		// card1 and card2 carry the style and number from the result. Dealer and blind seats are
		// cast to byte for the observer.
		client.getObserver().OnGameBegin(result.getPlaySeats(), card1, card2, 
				(byte)result.getDealer(), result.getBigBlind(), result.getSmallBlind(), 
				(byte)result.getBigSeat(), (byte)result.getSmallSeat());
	}

	private void gameResult(GameResultAllResult result) {
		client.getObserver().OnGameResult(result.getGameResult());
	}

	private void joinSeatAll(JoinSeatAllResult result) {
		client.getObserver().OnJoinSeatS2All(result.getPlayer());
	}

	private void joinSeat(JoinSeatResult result) {
		// The shared profile is updated before the observer runs, so the callback already sees the
		// new seat and zero chips. This happens whatever getResult() reports.
		DataCenter.profile.seatID =result.getSeatId();
		DataCenter.profile.chips = 0;
		
		client.getObserver().OnJoinSeat(result.getResult(), result.getSeatId(), result.getErrorMsg());
	}

	private void joinSitAndGo(JoinSitAndGoResult result) {
		DataCenter.profile.seatID =result.getSeatId();
		// Only the seat is recorded here; chips keep their previous value.
		client.getObserver().onJoinSitNGo((byte)result.getResult(),result.getSeatId(), result.getErrorMsg());
	}

	private void joinTable(JoinTableResult result) {
		client.getObserver().OnJoinTable(result.getResult(), result.getErrorMsg());
	}
	
	private void messageStart(MessageResult result) {
		// Only message type 1 is forwarded, as a starter bonus with title, content and chip
		// amount. Other types are dropped.
		if (result.getMsgType() == 1) {
			client.getObserver().onRecvStarterBonus(result.getTitle(),result.getContent(),result.getChips());
		}
	}
	
	private void messageUnreadCount(MessageInfoResult result) {
		client.getObserver().onMessage(result.getUnReadCount());
	}
	
	
	private void newPokerAll(NewPokeAllResult result) {
		client.getObserver().OnNewPoker((byte)result.getPokerType(), result.getTotalChipInTable(), result.getCards());
	}

	private void quickJoinSeat(QuickJoinSeatResult result) {
		client.getObserver().OnQuickJoin(result.getSeatId());
	}
	
	
	private void reconnect(ReconnectResult result) {
		
		client.getObserver().OnReconnect((byte)result.getResult(), result.getSeatID());
	}
	
	
	private void requestCmd(RequestACmdResult result) {
		client.getObserver().OnRequestACMD(result.getSeatId(), result.getUserId(), 
				result.getTotalBetChip(), result.getChip(), (byte)result.getCmdType(), 
				result.getMinBet(), result.getMaxBet());
	}

	
	private void requestBuyIn(RequestBuyInResult result) {
		// The minimum and maximum buy-in and the coin balance go through unchanged.
		client.getObserver().OnRequestBuyin(result.getMinBuyin(), result.getMaxBuyin(), result.getCoin());
	}
	
	private void buyinAll(BuyInAllResult result) {
		// Argument order is seat, chips, coins, user, matching OnRequestBuyinResult's parameter
		// list.
		client.getObserver().OnRequestBuyinResult(result.getSeatID(), result.getChips(), result.getCoins(), result.getUserID());
	}
	
	private void serverStop(ServerStopResult result) {
		client.getObserver().onGameServerStopMessage(result.getReason());
	}
	
	private void sitAndGoResult(SitAndGoResult result) {
		// The result and prize count are cast to byte, which keeps only their low 8 bits; the
		// prize amount stays an int.
		client.getObserver().onSitNGoResult((byte)result.getResult(),(byte)result.getPrizeNum(), result.getPrize());
	}
	
	private void userLeaveSeatAll(UserLeaveSeatAllResult result) {
		client.getObserver().OnUserLeaveSeat(result.getSeatId(), result.getUserId());
	}

	private void tableInfo(TableInfoResult result) {
		client.getObserver().OnGetGameTableInfo(result.getGameTable());
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		// Logs the cause and closes the channel. If connect() attached its close listener and
		// disconnect() has not removed it, the close is reported as OnNetLostConnection.
		Log.e("NETTY", e.getCause().getMessage(), e.getCause());
		e.getChannel().close();
	}
}
