package com.syderio.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's account server: HTTP on loopback, answers computed from the request and
 * Store's state. Billing pages answer UNPAID and credit nothing.
 */
public class AccountServer implements HttpHandler {
	private final int port;
	private HttpServer server;

	public AccountServer(int port) { this.port = port; }

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "account-server"); t.setDaemon(true); return t; }));
		server.start();
	}

	public void stop() { server.stop(0); }

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
		String path = ex.getRequestURI().getPath().substring(1);
		int status = 200;
		String body, type = "application/json";
		synchronized (Store.class) {
			Store.User u = Store.bySession(p.get("sessid"));
			if (Store.down) {
				status = 503;
				body = fail("error", "down");
			} else if (path.equals(Store.garbled)) {
				type = "text/html";
				body = "<html>busy</html>";
			} else if (path.startsWith("paypalbuy/") || path.startsWith("notify/cancel/")) {
				type = "text/html";
				body = page(path, u);
			} else if (u == null && needsSession(path)) {
				status = 403;
				body = fail("error", "session");
			} else {
				Object r = answer(path, p, u);
				if (r == null) status = 404;
				body = r == null ? fail("error", "unknown") : r.toString();
			}
		}
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private static boolean needsSession(String path) {
		return !(path.equals("conf") || path.equals("login") || path.equals("guest") || path.equals("signup") || path.equals("chips") || path.equals("gifts"));
	}

	private static Object answer(String path, Map<String, String> p, Store.User u) {
		JSONObject r = new JSONObject();
		r.put("result", 1);
		switch (path) {
		case "conf":
			r.put("version", Store.serverVersion); r.put("appVersion", Store.versionWanted);
			r.put("maintenance", Store.maintenance); r.put("notice", Store.notice);
			r.put("blackjack", Store.blackjack); r.put("slotWithFriends", Store.slotWithFriends);
			return r;
		case "login": {
			Store.User x = Store.byEmail(p.get("email"));
			if (x == null || x.password == null || !x.password.equals(p.get("password"))) return fail("error", "password");
			return session(x);
		}
		case "guest": {
			String d = p.get("device");
			if (d == null || !d.matches("[0-9A-Za-z-]{8,64}")) return fail("error", "115");
			if (Store.banned(d)) return fail("error", "111");
			Store.User x = Store.byDevice(d);
			if (x == null) {
				if (Store.full()) return fail("error", "501");
				x = Store.create(null, null, null, d);
			}
			return session(x);
		}
		case "signup":
			if (Store.byEmail(p.get("email")) != null) return fail("code", 1);
			if (Store.full()) return fail("code", 501);
			Store.create(p.get("email"), p.get("password"), p.get("name"), null);
			return r;
		case "logout":
			Store.close(p.get("sessid"));
			return r;
		case "userinfo": {
			Store.User x = Store.user(Integer.parseInt(p.get("userId")));
			if (x == null) return fail("error", "user");
			r.put("userId", x.id); r.put("name", x.name); r.put("coin", x.coins); r.put("played", x.played);
			r.put("wined", x.won); r.put("bestPotWin", x.bestPotWin); r.put("location", x.location == null ? "" : x.location);
			r.put("sitAGoRate", x.sitAGoRate); r.put("bestHand", x.bestHand); r.put("gifts", x.gifts);
			if (x.vip) r.put("vip", String.valueOf(x.vipDays));
			return r;
		}
		case "modify":
			if (u.password != null && !u.password.equals(p.get("oldPassword")) || p.get("name") == null || p.get("name").trim().isEmpty()) {
				r.put("result", 2);
				return r;
			}
			u.name = p.get("name").trim();
			if (u.password != null && p.get("password") != null) u.password = p.get("password");
			r.put("name", u.name);
			return r;
		case "online":
			r.put("count", Store.sessionCount());
			return r;
		case "msgcount":
			r.put("count", u.unread);
			return r;
		case "lastmsg":
			if (!u.messages.isEmpty()) {
				String[] m = u.messages.get(u.messages.size() - Math.max(u.unread, 1));
				r.put("title", m[0]); r.put("content", m[1]);
				if (u.unread > 0) u.unread--;
			}
			r.put("count", u.unread);
			return r;
		case "dailybonus": {
			long day = System.currentTimeMillis() / 86400000L;
			if (u.lastBonusDay == day) {
				r.put("result", 0);
			} else {
				u.lastBonusDay = day;
				u.coins += Store.dailyBonus;
				r.put("bonus", Store.dailyBonus); r.put("coin", u.coins);
				r.put("msg", "Daily bonus: " + Store.dailyBonus + " coins");
			}
			return r;
		}
		case "cleargps":
			u.location = "";
			return r;
		case "updategps":
			u.location = p.get("location");
			return r;
		case "cleargifts":
			u.gifts.clear(); u.gift = 0;
			return r;
		case "tourtypes": {
			JSONArray a = new JSONArray();
			int max = p.get("max") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("max"));
			for (int[] t : Store.sitNGoTypes()) if (a.size() < max) a.add(sitNGo(t));
			r.put("data", a);
			return r;
		}
		case "tables": {
			JSONArray a = new JSONArray();
			int type = Integer.parseInt(p.get("type"));
			for (Store.Table t : Store.tables()) {
				if (t.type != type) continue;
				int players = 0;
				for (Store.User x : Store.users.values()) if (x.tableId == t.id) players++;
				JSONObject o = new JSONObject();
				o.put("id", t.id); o.put("name", t.name); o.put("smallBlind", t.smallBlind); o.put("bigBlind", t.bigBlind);
				o.put("maxSeat", t.maxSeat); o.put("minBuyin", t.minBuyin); o.put("maxBuyin", t.maxBuyin);
				o.put("vip", t.vip); o.put("players", players);
				a.add(o);
			}
			r.put("data", a);
			return r;
		}
		case "chips": {
			JSONArray a = new JSONArray();
			for (int[] c : Store.chipPackages()) {
				JSONObject o = new JSONObject();
				o.put("id", c[0]); o.put("chips", c[1]); o.put("price", c[2] / 100.0);
				a.add(o);
			}
			r.put("data", a);
			return r;
		}
		case "gifts": {
			JSONArray a = new JSONArray();
			for (Map.Entry<Integer, Integer> g : Store.giftPrices().entrySet()) {
				JSONObject o = new JSONObject();
				o.put("id", g.getKey()); o.put("name", Store.giftName(g.getKey())); o.put("price", g.getValue());
				a.add(o);
			}
			r.put("data", a);
			return r;
		}
		}
		return null;
	}

	private static JSONObject session(Store.User x) {
		JSONObject r = new JSONObject();
		r.put("result", 1); r.put("sessid", Store.open(x)); r.put("userId", x.id); r.put("name", x.name);
		r.put("coin", x.coins); r.put("vip", x.vip); r.put("gift", x.gift); r.put("level", 1 + x.played / 50);
		r.put("ip", "127.0.0.1"); r.put("port", Integer.getInteger("pk.table.port", 8481));
		r.put("tableId", x.tableId); r.put("seatId", x.seatId); r.put("tableType", x.tableType);
		JSONArray a = new JSONArray();
		for (int[] t : Store.sitNGoTypes()) a.add(sitNGo(t));
		r.put("sitAndGoTypes", a);
		return r;
	}

	private static JSONObject sitNGo(int[] t) {
		JSONObject o = new JSONObject();
		o.put("type", t[0]); o.put("fee", t[1]); o.put("prize", t[2]); o.put("smallBlind", t[3]); o.put("bigBlind", t[4]);
		return o;
	}

	private static String page(String path, Store.User u) {
		String id = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("notify/cancel/")) return "<html><body><p>Purchase of package " + id + " cancelled.</p></body></html>";
		int[] pkg = null;
		for (int[] c : Store.chipPackages()) if (String.valueOf(c[0]).equals(id)) pkg = c;
		if (pkg == null || u == null) return "<html><body><p>Unknown package or session.</p></body></html>";
		return "<html><body><p>" + pkg[1] + " chips for $" + pkg[2] / 100.0 + "</p><p>Payment is not completed here: UNPAID, no chips are credited.</p>"
				+ "<a href=\"/notify/cancel/" + id + "\">Cancel</a></body></html>";
	}

	private static String fail(String key, Object value) {
		JSONObject e = new JSONObject();
		e.put(key, value);
		JSONObject r = new JSONObject();
		r.put("result", 0);
		r.put("errorMsg", e);
		return r.toJSONString();
	}

	private static void parse(String q, Map<String, String> p) throws IOException {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}
}
