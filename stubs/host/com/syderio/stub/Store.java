package com.syderio.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Stand-in server state shared by the stand-in account and table servers: accounts, sessions, tables, conf. */
public class Store {
	public static class User {
		public int id; public String name; public long coins; public boolean vip; public int gift;
		public String location; public int tableId, seatId, tableType;
		public String email, password, deviceId;
		public int played, won, vipDays, sitNGos, sitNGosWon;
		public long bestPotWin, lastBonusDay;
		public double sitAGoRate;
		public String bestHand = "None"; // else "x|y|c1|c2|c3|c4|c5", cards as PokerCard.code(style, num)
		public List<Integer> gifts = new ArrayList<Integer>();
		public List<String[]> messages = new ArrayList<String[]>();
		public int unread;
	}
	public static class Table { public int id, type, smallBlind, bigBlind, maxSeat, minBuyin, maxBuyin; public boolean vip; public String name; }

	public static int versionWanted, serverVersion, userLimit;
	public static boolean maintenance, blackjack, slotWithFriends, down;
	public static String notice = "";
	public static String[] welcome;
	/** The call the account server answers with a page that is not JSON, or null. */
	public static String garbled;
	public static long startCoins = 10000, dailyBonus = 2000;
	static final Map<Integer, User> users = new HashMap<Integer, User>();
	static final Map<String, User> sessions = new HashMap<String, User>();
	static final Map<String, Boolean> bannedDevices = new HashMap<String, Boolean>();
	static final List<Table> tables = new ArrayList<Table>();
	static final Map<Integer, Integer> giftPrices = new LinkedHashMap<Integer, Integer>();
	static final Map<Integer, String> giftNames = new HashMap<Integer, String>();
	static final List<int[]> sitNGo = new ArrayList<int[]>();
	static final List<int[]> chipPackages = new ArrayList<int[]>();
	static int nextId;

	static { reset(); }

	public static synchronized void reset() {
		versionWanted = 1; serverVersion = 2010; userLimit = 1000; maintenance = blackjack = slotWithFriends = down = false; notice = ""; welcome = null; garbled = null;
		users.clear(); sessions.clear(); bannedDevices.clear(); tables.clear(); giftPrices.clear(); giftNames.clear(); sitNGo.clear(); chipPackages.clear();
		nextId = 1000;
		int[][] t = {{1, 1, 10, 20, 200, 2000}, {2, 1, 50, 100, 1000, 10000}, {3, 1, 500, 1000, 10000, 100000}, {4, 1, 1000, 2000, 20000, 200000}};
		for (int[] r : t) {
			Table x = new Table();
			x.id = r[0]; x.type = r[1]; x.smallBlind = r[2]; x.bigBlind = r[3]; x.minBuyin = r[4]; x.maxBuyin = r[5];
			x.maxSeat = 5; x.vip = x.id == 4; x.name = (x.vip ? "VIP " : "Table ") + x.id;
			tables.add(x);
		}
		String[] g = {"Rose", "Beer", "Diamond"};
		for (int i = 0; i < g.length; i++) { giftPrices.put(i + 1, (int) Math.pow(10, i + 2)); giftNames.put(i + 1, g[i]); }
		sitNGo.add(new int[] {1, 1000, 4500, 10, 20}); sitNGo.add(new int[] {2, 10000, 45000, 50, 100});
		chipPackages.add(new int[] {1, 50000, 199}); chipPackages.add(new int[] {2, 300000, 999});
	}

	public static synchronized User bySession(String sessid) { return sessid == null ? null : sessions.get(sessid); }
	public static synchronized Table table(int id) { for (Table t : tables) if (t.id == id) return t; return null; }
	public static synchronized List<Table> tables() { return new ArrayList<Table>(tables); }
	public static synchronized Integer giftPrice(int giftId) { return giftPrices.get(giftId); }
	public static synchronized Map<Integer, Integer> giftPrices() { return new LinkedHashMap<Integer, Integer>(giftPrices); }
	public static synchronized String giftName(int giftId) { return giftNames.get(giftId); }
	public static synchronized List<int[]> sitNGoTypes() { return new ArrayList<int[]>(sitNGo); }
	public static synchronized List<int[]> chipPackages() { return new ArrayList<int[]>(chipPackages); }
	public static synchronized User user(int id) { return users.get(id); }
	public static synchronized int sessionCount() { return sessions.size(); }

	public static synchronized User byEmail(String email) {
		for (User u : users.values()) if (email != null && email.equalsIgnoreCase(u.email)) return u;
		return null;
	}
	public static synchronized User byDevice(String deviceId) {
		for (User u : users.values()) if (deviceId.equals(u.deviceId)) return u;
		return null;
	}
	public static synchronized boolean full() { return users.size() >= userLimit; }

	/** New account: email+password, or a guest when deviceId is set. */
	public static synchronized User create(String email, String password, String name, String deviceId) {
		User u = new User();
		u.id = ++nextId; u.email = email; u.password = password; u.deviceId = deviceId;
		u.name = name != null ? name : "Guest" + u.id; u.coins = startCoins;
		users.put(u.id, u);
		if (welcome != null) message(u, welcome[0], welcome[1]);
		return u;
	}
	public static synchronized void ban(String deviceId, boolean banned) { bannedDevices.put(deviceId, banned); }
	public static synchronized boolean banned(String deviceId) { return Boolean.TRUE.equals(bannedDevices.get(deviceId)); }

	public static synchronized String open(User u) {
		sessions.values().remove(u);
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, u);
		return s;
	}
	public static synchronized void close(String sessid) { sessions.remove(sessid); }

	public static synchronized void message(User u, String title, String content) {
		u.messages.add(new String[] {title, content}); u.unread++;
	}
}
