package com.syderio.pokerking.api;

import com.alibaba.fastjson.JSONObject;

/** The server's conf: versions, maintenance and its notice, feature switches. */
public class ConfUtil {
	public static boolean maintenance;
	public static String notify;
	/** The app version the server wants (Utils.isForceUpdate compares with it). */
	public static int appVersion;
	private static boolean blackjack, slotWithFriends;

	/** Blocking: -2 maintenance, -3 unreachable, else the server version. */
	public static long getConf() {
		JSONObject c;
		int[] status = new int[1];
		try {
			c = JSONObject.parseObject(HoldemServerApi.post("conf", null, status));
		} catch (Exception e) {
			return -3;
		}
		if (status[0] != 200) {
			return -3;
		}
		maintenance = c.getBooleanValue("maintenance");
		notify = c.getString("notice");
		appVersion = c.getIntValue("appVersion");
		blackjack = c.getBooleanValue("blackjack");
		slotWithFriends = c.getBooleanValue("slotWithFriends");
		HoldemServerApi.serverVersion = c.getIntValue("version");
		return maintenance ? -2 : HoldemServerApi.serverVersion;
	}

	public static boolean isEnabledBlackjack() {
		return blackjack;
	}

	public static boolean isEnabledSlotWithFirends() {
		return slotWithFriends;
	}
}
