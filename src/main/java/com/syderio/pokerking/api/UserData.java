/*
 * Holds the player's session fields, filled by login from the server's login reply, and reads and
 * writes the chat, sound and button switches in the private "pokerking" SharedPreferences, which
 * HoldemServerApi also uses for the saved account. isLogin depends on sessid alone; clearSession
 * resets it and the table fields but leaves the rest of the old player's values in place until the
 * next login.
 */
package com.syderio.pokerking.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.PKApplication;

/** The logged-in player's session data, and the table switches kept in SharedPreferences. */
public class UserData {
	private String sessid, email, passwd, screenName, headImageServer, giftImageServer;
	private Long userId;
	private boolean guest, vip;
	/**
	 * onlineCount stays -1 until HoldemServerApi.getOnlineCount succeeds.
	 */
	private long coin, onlineCount = -1;
	private double level;
	private int gifId, tableId, seatId, tableType;

	static SharedPreferences prefs() {
		return PKApplication.app.getSharedPreferences("pokerking", Context.MODE_PRIVATE);
	}

	/**
	 * Package-private; HoldemServerApi.session calls it after a result-1 reply.
	 */
	void login(JSONObject r, String email, String passwd, boolean guest) {
		this.email = email;
		this.passwd = passwd;
		this.guest = guest;
		sessid = r.getString("sessid");
		// getLong yields null when the key is missing, so userId can be null; the getXxxValue
		// calls fall back to 0 or false.
		userId = r.getLong("userId");
		screenName = r.getString("name");
		coin = r.getLongValue("coin");
		vip = r.getBooleanValue("vip");
		level = r.getDoubleValue("level");
		gifId = r.getIntValue("gift");
		headImageServer = r.getString("headImageServer");
		giftImageServer = r.getString("giftImageServer");
		// A tableId above 0 makes BaseMainActivity.onResume clear these three fields and reconnect
		// to that table.
		tableId = r.getIntValue("tableId");
		seatId = r.getIntValue("seatId");
		tableType = r.getIntValue("tableType");
	}

	public boolean isLogin() {
		return sessid != null;
	}

	public boolean isGuest() {
		return guest;
	}

	public boolean isVip() {
		return vip;
	}

	public Long getUserId() {
		return userId;
	}

	public String getSessid() {
		return sessid;
	}

	public String getEmail() {
		return email;
	}

	public String getPasswd() {
		return passwd;
	}

	void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getScreenName() {
		return screenName;
	}

	void setScreenName(String name) {
		screenName = name;
	}

	/** No Facebook sign-in reaches this client (its stand-in signs nobody in). */
	public String getAccessToken() {
		return null;
	}

	public long getCoin() {
		return coin;
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public double getLevel() {
		return level;
	}

	public int getGifId() {
		return gifId;
	}

	public String getHeadImageServer() {
		return headImageServer;
	}

	public String getGiftImageServer() {
		return giftImageServer;
	}

	public long getOnlineCount() {
		return onlineCount;
	}

	void setOnlineCount(long count) {
		onlineCount = count;
	}

	public int getTableId() {
		return tableId;
	}

	public int getSeatId() {
		return seatId;
	}

	public int getTableType() {
		return tableType;
	}

	public void clearTableId() {
		// Chained assignment: all three become 0.
		tableId = seatId = tableType = 0;
	}

	public void clearSession() {
		sessid = null;
		clearTableId();
	}

	private static void put(String key, boolean value) {
		// commit writes synchronously; its success result is ignored.
		prefs().edit().putBoolean(key, value).commit();
	}

	public boolean getBlockAllChat() {
		return prefs().getBoolean("blockAllChat", false);
	}

	public void setBlockAllChat(boolean b) {
		put("blockAllChat", b);
	}

	public boolean getBlockSpecator() {
		return prefs().getBoolean("blockSpecator", false);
	}

	public void setBlockSpecator(boolean b) {
		put("blockSpecator", b);
	}

	/**
	 * Sound, verbit and the snap button default to on; the two block switches default to off.
	 */
	public boolean getPlayingSound() {
		return prefs().getBoolean("playingSound", true);
	}

	public void setPlayingSound(boolean b) {
		put("playingSound", b);
	}

	public boolean getVerbit() {
		return prefs().getBoolean("verbit", true);
	}

	public void setVerbit(boolean b) {
		put("verbit", b);
	}

	public boolean getShowSnapButton() {
		return prefs().getBoolean("showSnapButton", true);
	}

	public void setShowSnapButton(boolean b) {
		put("showSnapButton", b);
	}
}
