/*
 * Hosts a poker table: onCreate sets a plain coloured RelativeLayout as the content, initGame puts
 * the GameUi view for the intent's game_type at its bottom, and connectToGame reads the table and
 * server extras and opens the socket connection with gameUi as its delegate. initGame has to run
 * before connectToGame, which uses gameUi. The server address goes into DataCenter's static
 * fields, and a "tour" game also copies it into the sit-and-go fields. The event methods do
 * nothing here, so subclasses override the ones they handle.
 */
package com.syderio.pokerengin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.syderio.common.PKApplication;
import com.syderio.network.ITXSocketManager;
import com.syderio.network.TXSocketManager;
import com.syderio.pokerking.util.DataCenter;

/**
 * Base of the table screen. The table server's events go to gameUi, which keeps the table and hands the
 * events the screen handles to the same-named methods here, on the UI thread.
 */
public class PokerGameActivity extends Activity {
	/**
	 * Root view; the table view sits at index 0, under every other child.
	 */
	protected RelativeLayout _cv;
	protected GameUi gameUi;
	protected boolean reconnect;
	protected boolean justView;
	/**
	 * Text of the int extra "tableID"; a missing extra gives "0".
	 */
	protected String tableId;
	protected int tour_type_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_cv = new RelativeLayout(this);
		_cv.setBackgroundColor(0xFF0B5D1E);
		setContentView(_cv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// gameUi is set only by initGame here, so a screen that never built the table leaves the
		// socket manager alone.
		if (gameUi != null) {
			TXSocketManager.getInstance().closeSystem();
		}
	}

	/** The table draws its cards from the application's card cache. */
	protected boolean validRes() {
		return PKApplication.app.getPokerCard() != null;
	}

	protected void initGame() {
		gameUi = new GameUi(this, getIntent().getStringExtra("game_type"));
		// Index 0 draws the table below every view already in _cv.
		_cv.addView(gameUi.getView(), 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	protected void connectToGame() {
		Intent i = getIntent();
		tableId = String.valueOf(i.getIntExtra("tableID", 0));
		reconnect = i.getBooleanExtra("reconnect", false);
		tour_type_value = i.getIntExtra("tour_type_value", 0);
		DataCenter.normalGameServerIP = i.getStringExtra("ip");
		DataCenter.normalGameServerPort = i.getIntExtra("port", 0);
		ITXSocketManager socket = TXSocketManager.getInstance();
		socket.registerDelegate(gameUi);
		// A null game type fails equals and takes the normal server.
		if ("tour".equals(gameUi.getGameType())) {
			DataCenter.sitngoServerIP = DataCenter.normalGameServerIP;
			DataCenter.sitngoServerPort = DataCenter.normalGameServerPort;
			socket.connectSitNGoServer();
		} else {
			socket.connectNormalGameServer();
		}
	}

	/** Quick join: result 1 seated (at seatId), 2 no seat, 3 too few chips. */
	public void OnQuickJoin(int result, int seatId) {

	}

	public void OnJoinTable(int result, String error) {

	}

	public void OnJoinSeat(int result, int SeatId, String error) {

	}

	public void OnGetGameTableInfo(ITXSocketManager.GameTable gameTableInfo) {

	}

	public void OnRequestACMD(int seatID, int userId, int totalBetChip, int chip, byte cmdType, int minBet, int maxBet) {

	}

	public void OnForwardACMD(byte CmdID, int Chip, int SeatID, int UserID, int LeftChip) {

	}

	public void OnLoginInAnotherDevice() {

	}

	public void OnReconnect(byte Result, int SeatID) {

	}

	public void OnUserLeaveTable() {

	}

	public void OnBuyCredit(String HtmlUri) {

	}

	public void OnChat(int userID, int seatID, String text, String name) {

	}

	public void onJoinSitNGo(byte Result, int SeatID, String errorMsg) {

	}

	public void onSitNGoResult(byte Result, byte prizeNum, int prize) {

	}

	public void OnNetLostConnection() {

	}

	public void OnNetConnected() {

	}

	public void OnNetReconnecting() {

	}

	public void OnNetReconnected() {

	}

	public void OnNetUnconnected() {

	}

	public void onMessage(int unread) {

	}
}
