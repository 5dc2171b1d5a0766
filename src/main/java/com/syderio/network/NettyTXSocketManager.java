/*
 * Implements the socket manager over one HoldemClient. Each connect method stores the target host
 * and port, drops any current link, and connects on a new background thread that reports progress
 * to the registered observer. Each request method builds one command stamped with
 * DataCenter.session and writes it through the same client. closeSystem disconnects and puts the
 * empty observer in place of the registered one.
 */
package com.syderio.network;

import com.syderio.netty.EmptyTXNetworkObserver;
import com.syderio.netty.HoldemClient;
import com.syderio.netty.cmd.BuyGiftCommand;
import com.syderio.netty.cmd.ChatInTableCommand;
import com.syderio.netty.cmd.JoinSeatCommand;
import com.syderio.netty.cmd.JoinSitAndGoCommand;
import com.syderio.netty.cmd.JoinTableCommand;
import com.syderio.netty.cmd.PostACmdCommand;
import com.syderio.netty.cmd.QuickJoinSeatCommand;
import com.syderio.netty.cmd.ReconnectCommand;
import com.syderio.netty.cmd.RequestBuyInCommand;
import com.syderio.netty.cmd.UserLeaveSeatCommand;
import com.syderio.netty.cmd.UserLeaveTableCommand;
import com.syderio.pokerking.util.DataCenter;

public class NettyTXSocketManager implements ITXSocketManager
{
	/**
	 * One client is reused for every connection, and its observer receives all connect callbacks.
	 */
	private HoldemClient client = new HoldemClient();
	private String connectServerIP;
	private int connectServerPort;
	/**
	 * Holds the thread of the latest connect attempt; each connect call replaces it.
	 */
	private Thread thread;
	
	public void registerDelegate(TXNetworkObserver observer)
	{
		client.setObserver(observer);
	}
	
	public void unregisterDelegate(TXNetworkObserver observer)
	{
		// The argument is not used: whatever observer is set is replaced by the empty one.
		client.setObserver(EmptyTXNetworkObserver.EMPTY_TX_NETWORK_OBSERVER);
	}
	
	public void initalManager()
	{
		
	}
	
	public boolean connectNormalGameServer()
	{
		connectServerIP = DataCenter.normalGameServerIP;
		connectServerPort = DataCenter.normalGameServerPort;
		// The address is stored before disconnecting and before the thread starts, so the new
		// thread reads the new host and port.
		disconnect();
		// Connecting runs off the calling thread, so the true returned below only means the
		// attempt started. The outcome arrives through OnNetConnected or OnNetUnconnected.
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				client.getObserver().OnNetConnecting();
				if (client.connect(connectServerIP, connectServerPort)) {
					client.getObserver().OnNetConnected();
				} else {
					client.getObserver().OnNetUnconnected();
				}
			}
		});
		thread.start();
		return true;
	}
	
	public boolean connectSitNGoServer()
	{
		connectServerIP = DataCenter.sitngoServerIP;
		connectServerPort = DataCenter.sitngoServerPort;
		disconnect();
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				client.getObserver().OnNetConnecting();
				if (client.connect(connectServerIP, connectServerPort)) {
					client.getObserver().OnNetConnected();
				} else {
					client.getObserver().OnNetUnconnected();
				}
			}
		});
		thread.start();
		return true;
	}
	
	/**
	 * Same flow as the other connect methods, but the target comes from the arguments rather than
	 * from DataCenter.
	 */
	public boolean connectFriendGameServer(String strIP, int port)
	{
		connectServerIP = strIP;
		connectServerPort = port;
		disconnect();
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				client.getObserver().OnNetConnecting();
				if (client.connect(connectServerIP, connectServerPort)) {
					client.getObserver().OnNetConnected();
				} else {
					client.getObserver().OnNetUnconnected();
				}
			}
		});
		thread.start();
		return true;
	}
	
	public boolean reConnectServer()
	{
		// Reuses the host and port stored by the last connect call; before any connect call they
		// are null and zero.
		disconnect();
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reports reconnecting events instead of connecting ones, but a failure still goes
				// to OnNetUnconnected.
				client.getObserver().OnNetReconnecting();
				if (client.connect(connectServerIP, connectServerPort)) {
					client.getObserver().OnNetReconnected();
				} else {
					client.getObserver().OnNetUnconnected();
				}
			}
		});
		thread.start();
		return true;
	}
	
	public void update()
	{
		
	}
	
	public void disconnect()
	{
		// Interrupting only sets the thread's interrupt flag; the client is disconnected next
		// either way.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		client.disconnect();
	}
	
	/**
	 * Writes a reconnect command with the stored session on the current link; unlike
	 * reConnectServer, it opens no new connection.
	 */
	public void reconnect() {
		ReconnectCommand cmd = new ReconnectCommand();
		cmd.setSessionId(DataCenter.session);
		client.write(cmd);
	}

	@Override
	public void joinTable(int tableID) {
		JoinTableCommand cmd = new JoinTableCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setTableId(tableID);
		client.write(cmd);
	}

	@Override
	public void joinSeat(int seatID) {
		JoinSeatCommand cmd = new JoinSeatCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setSeatId(seatID);
		client.write(cmd);
	}

	@Override
	public void requestBuyin(int coin) {
		RequestBuyInCommand cmd = new RequestBuyInCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setChips(coin);
		client.write(cmd);
	}

	@Override
	public void quickJoin(int rangeType, byte supportPlayer) {
		QuickJoinSeatCommand cmd = new QuickJoinSeatCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setRangeType(rangeType);
		cmd.setSupportPlayer(supportPlayer);
		client.write(cmd);
	}

	@Override
	public void userLeaveTable() {
		UserLeaveTableCommand cmd = new UserLeaveTableCommand();
		cmd.setSessionId(DataCenter.session);
		client.write(cmd);
	}

	@Override
	public void userLeaveSeat() {
		UserLeaveSeatCommand cmd = new UserLeaveSeatCommand();
		cmd.setSessionId(DataCenter.session);
		client.write(cmd);
	}

	@Override
	public void postACMD(byte cmdID, int chips) {
		PostACmdCommand cmd = new PostACmdCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setCmdId(cmdID);
		cmd.setChip(chips);
		client.write(cmd);
	}

	@Override
	public void speak(String text) {
		ChatInTableCommand cmd = new ChatInTableCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setText(text);
		client.write(cmd);
	}

	@Override
	public void joinSitNGo(int feeType) {
		JoinSitAndGoCommand cmd = new JoinSitAndGoCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setFeeType(feeType);
		client.write(cmd);
	}

	@Override
	public void buyGift(int userID, int giftID) {
		BuyGiftCommand cmd = new BuyGiftCommand();
		cmd.setSessionId(DataCenter.session);
		cmd.setGiveUserID(userID);
		cmd.setGiftID(giftID);
		client.write(cmd);
	}

	@Override
	public void getMyCoins() {
	}

	@Override
	public void closeSystem()
	{
		// Disconnects first, then replaces the observer with the empty one, as unregisterDelegate
		// does.
		disconnect();
		client.setObserver(EmptyTXNetworkObserver.EMPTY_TX_NETWORK_OBSERVER);
	}

}
