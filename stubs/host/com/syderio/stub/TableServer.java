// Stand-in for the game's table server: speaks the com.syderio.netty frames on loopback; tables, seats and hands in memory.
package com.syderio.stub;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TableServer {
	static class P { Store.User u; DataOutputStream out; T t; int seat = -1, chips, pot; byte[] cards; }
	static class T {
		Store.Table info; P[] seats; List<P> at = new ArrayList<P>(); int sng;
		T(Store.Table i) { info = i; seats = new P[i.maxSeat]; }
	}

	private final int port;
	private ServerSocket ss;
	private final Map<Integer, P> players = new HashMap<Integer, P>();
	private final Map<Integer, T> tables = new HashMap<Integer, T>();
	private final Set<Socket> conns = new HashSet<Socket>();
	private final Random rnd = new Random();
	private int sngIds = 1000;

	public TableServer(int port) { this.port = port; }

	public synchronized void start() {
		if (ss != null) return;
		try {
			ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final ServerSocket s = ss;
		daemon(new Runnable() { public void run() {
			try {
				while (true) {
					final Socket c = s.accept();
					synchronized (TableServer.this) { conns.add(c); }
					daemon(new Runnable() { public void run() { serve(c); } });
				}
			} catch (IOException e) {
			}
		} });
	}

	public synchronized void stop() {
		try {
			if (ss != null) ss.close();
			for (Socket c : conns) c.close();
		} catch (IOException e) {
		}
		conns.clear();
		ss = null;
	}

	private static void daemon(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); }

	private void serve(Socket so) {
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
			out = new DataOutputStream(so.getOutputStream());
			while (true) {
				byte[] fr = new byte[in.readInt()];
				in.readFully(fr);
				ByteBuffer r = ByteBuffer.wrap(fr);
				if (r.get() == '$') {
					int type = r.getInt();
					handle(out, type, gg(r), r);
				}
			}
		} catch (Exception e) {
		} finally {
			synchronized (this) {
				conns.remove(so);
				for (P p : players.values()) if (p.out == out) p.out = null;
			}
			try { so.close(); } catch (IOException e) { }
		}
	}

	private synchronized void handle(DataOutputStream out, int type, String sess, ByteBuffer r) {
		Store.User u = Store.bySession(sess);
		if (u == null) return;
		P p = players.get(u.id);
		if (p == null) players.put(u.id, p = new P());
		p.u = u;
		if (p.out != null && p.out != out) { send(p.out, f(0x83)); close(p.out); }
		p.out = out;
		T t = p.t;
		switch (type) {
		case 0x26: joinTable(p, r.getInt()); break;
		case 0x28: joinSeat(p, r.getInt()); break;
		case 0x25: quickJoin(p); break;
		case 0x27: if (p.seat >= 0 && t.sng == 0) buyIn(p, r.getInt()); break;
		case 0x29: act(p, r.get(), r.getInt()); break;
		case 0x2A: if (t != null) all(t, s(s(f(0x75).putInt(u.id).putInt(p.seat), gg(r)), u.name)); break;
		case 0x30: leaveSeat(p); break;
		case 0x24:
			if (t != null) { t.at.remove(p); leaveSeat(p); p.t = null; }
			send(out, f(0x65).putLong(u.coins));
			break;
		case 0x31:
			if (p.seat >= 0) { send(out, f(0x84).put((byte) 1).putInt(p.seat)); send(out, info(t, p)); if (p.cards != null) turn(p); }
			else { send(out, f(0x84).put((byte) 2).putInt(-1)); close(out); }
			break;
		case 64: sitNGo(p, r.getInt()); break;
		case 65: gift(p, r.getInt(), r.getInt()); break;
		}
	}

	private T table(int id) {
		T t = tables.get(id);
		Store.Table i = t == null ? Store.table(id) : null;
		if (i != null) tables.put(id, t = new T(i));
		return t;
	}

	private static int free(T t) {
		for (int i = 0; i < t.seats.length; i++) if (t.seats[i] == null) return i;
		return -1;
	}

	private void joinTable(P p, int id) {
		T t = table(id);
		if (t == null || t.info.vip && !p.u.vip) send(p.out, s(f(0x59).put((byte) 2), t == null ? "no table" : "00033"));
		else enter(p, t);
	}

	private void enter(P p, T t) {
		if (p.t != t) {
			if (p.t != null) { p.t.at.remove(p); leaveSeat(p); }
			p.t = t;
			t.at.add(p);
		}
		send(p.out, f(0x59).put((byte) 1));
		send(p.out, info(t, p));
	}

	private void joinSeat(P p, int s) {
		T t = p.t;
		String err = null;
		int code = 2;
		if (t == null) err = "no table";
		else if (p.seat >= 0) err = "1003";
		else if (s < 0 || s >= t.seats.length || t.seats[s] != null) err = "seat taken";
		else if (p.u.coins < t.info.minBuyin) { code = 3; err = "coins"; }
		if (err != null) { send(p.out, s(f(0x60).put((byte) code), err)); return; }
		send(p.out, f(0x60).put((byte) 1).putInt(s));
		sit(p, t, s);
	}

	private void quickJoin(P p) {
		boolean free = false;
		for (Store.Table i : Store.tables()) {
			if (i.type != 1 || i.vip && !p.u.vip) continue;
			T t = table(i.id);
			int s = free(t);
			if (s < 0) continue;
			free = true;
			if (p.u.coins < i.minBuyin) continue;
			enter(p, t);
			send(p.out, f(0x71).put((byte) 1).putInt(s));
			sit(p, t, s);
			return;
		}
		send(p.out, f(0x71).put((byte) (free ? 3 : 2)));
	}

	private void sitNGo(P p, int type) {
		int[] k = null;
		for (int[] x : Store.sitNGoTypes()) if (x[0] == type) k = x;
		if (k == null || p.u.coins < k[1]) { send(p.out, s(f(0x95).put((byte) (k == null ? 2 : 3)), k == null ? "no such type" : "coins")); return; }
		T t = null;
		for (T x : tables.values()) if (x.sng == type && free(x) >= 0) t = x;
		if (t == null) {
			Store.Table i = new Store.Table();
			i.id = ++sngIds; i.type = 3; i.smallBlind = k[3]; i.bigBlind = k[4]; i.maxSeat = 5; i.name = "Sit&Go " + i.id;
			tables.put(i.id, t = new T(i));
			t.sng = type;
		}
		p.u.coins -= k[1];
		enter(p, t);
		int s = free(t);
		send(p.out, f(0x95).put((byte) 1).putInt(s));
		sit(p, t, s);
		p.chips = k[1];
		chips(p);
	}

	private void sit(P p, T t, int s) {
		t.seats[s] = p;
		p.seat = p.u.seatId = s;
		p.u.tableId = t.info.id;
		p.u.tableType = t.info.type;
		Store.User u = p.u;
		ByteBuffer b = s(f(0x61), u.name).putInt(u.id).put(dev(u)).putFloat(0).putLong(u.coins).putInt(s).putInt(u.gift);
		all(t, s(b, u.location));
		if (t.sng == 0) send(p.out, f(0x70).putInt(t.info.minBuyin).putInt(t.info.maxBuyin).putLong(u.coins));
	}

	private void buyIn(P p, int chips) {
		Store.Table i = p.t.info;
		long c = Math.min(Math.max(chips, i.minBuyin), Math.min(i.maxBuyin - p.chips, p.u.coins));
		if (c <= 0) return;
		p.u.coins -= c;
		p.chips += c;
		chips(p);
	}

	private void chips(P p) {
		all(p.t, f(0x72).putInt(p.seat).putInt(p.chips).putLong(p.u.coins).putInt(p.u.id));
		if (p.cards == null) deal(p);
	}

	private void deal(P p) {
		T t = p.t;
		Store.Table i = t.info;
		int a = rnd.nextInt(52), c = (a + 1 + rnd.nextInt(51)) % 52;
		p.cards = new byte[] {(byte) (a / 13), (byte) (a % 13 + 2), (byte) (c / 13), (byte) (c % 13 + 2)};
		p.pot = Math.min(i.bigBlind, p.chips);
		p.chips -= p.pot;
		byte s = (byte) p.seat;
		for (P q : t.at)
			send(q.out, f(0x64).put(q == p ? p.cards : new byte[4]).putInt(i.bigBlind).putInt(i.smallBlind).put(s).put(s).put(s).put((byte) 1).put(s));
		turn(p);
	}

	private void turn(P p) {
		all(p.t, f(0x67).putInt(p.seat).putInt(p.u.id).putInt(p.pot).putInt(0).put((byte) 2).putInt(Math.min(p.t.info.bigBlind, p.chips)).putInt(p.chips));
	}

	private void act(P p, byte cmd, int chip) {
		if (p.cards == null) return;
		int bet = cmd == 1 || cmd == 2 ? 0 : cmd == 6 ? p.chips : Math.max(0, Math.min(chip, p.chips));
		p.chips -= bet;
		p.pot += bet;
		all(p.t, f(0x68).put(cmd).putInt(bet).putInt(p.seat).putInt(p.u.id).putInt(p.chips));
		int win = cmd == 1 ? 0 : p.pot;
		p.chips += win;
		p.u.played++; if (win > 0) p.u.won++; p.u.bestPotWin = Math.max(p.u.bestPotWin, win);
		all(p.t, f(0x69).put((byte) 1).put((byte) 0).putInt(p.pot).putInt(p.seat).putInt(win).putInt(p.chips).putFloat(0));
		p.pot = 0;
		p.cards = null;
		if (p.t.sng != 0) {
			int prize = 0;
			for (int[] x : Store.sitNGoTypes()) if (x[0] == p.t.sng && cmd != 1) prize = x[2];
			p.u.coins += prize;
			p.u.sitNGos++;
			if (prize > 0) p.u.sitNGosWon++;
			p.u.sitAGoRate = (double) p.u.sitNGosWon / p.u.sitNGos;
			send(p.out, f(0x98).put((byte) (cmd == 1 ? 2 : 1)).put((byte) (cmd == 1 ? 2 : 1)).putInt(prize));
			leaveSeat(p);
		}
	}

	private void leaveSeat(P p) {
		T t = p.t;
		if (t == null || p.seat < 0) return;
		if (t.sng == 0) p.u.coins += p.chips;
		int s = p.seat;
		t.seats[s] = null;
		p.seat = -1;
		p.chips = p.pot = 0;
		p.cards = null;
		p.u.tableId = p.u.seatId = p.u.tableType = 0;
		all(t, f(0x85).putInt(s).putInt(p.u.id));
	}

	private void gift(P p, int to, int gift) {
		Integer price = Store.giftPrice(gift);
		P q = null;
		if (p.t != null) for (P x : p.t.at) if (x.u.id == to) q = x;
		if (price == null || q == null || p.u.coins < price) return;
		p.u.coins -= price;
		q.u.gift = gift;
		all(p.t, f(0x96).putInt(p.u.id).putInt(p.seat).putInt(to).putInt(q.seat).putInt(gift));
	}

	private ByteBuffer info(T t, P to) {
		ByteBuffer b = f(0x62);
		int n = 0, pot = 0;
		for (P q : t.seats) if (q != null) { n++; pot += q.pot; }
		b.put((byte) n);
		for (P q : t.seats) if (q != null) {
			s(b, q.u.name).putInt(q.u.id).put(dev(q.u)).putFloat(0).putLong(q.u.coins).putInt(q.chips).putInt(q.pot).putInt(q.seat);
			s(b, q.u.location).put((byte) (q.cards != null ? 1 : 0)).putInt(q.u.gift);
		}
		b.put((byte) 0).putInt(pot).putInt(t.info.smallBlind).putInt(t.info.bigBlind).put((byte) -1).put((byte) -1).put((byte) -1);
		b.putInt(t.info.maxSeat).putInt(15);
		if (to.seat >= 0 && to.cards != null) b.put(to.cards);
		return b;
	}

	private static byte dev(Store.User u) { return (byte) (u.vip ? 0x80 : 0); }

	private static ByteBuffer f(int type) { return ByteBuffer.allocate(4192).putInt(0).put((byte) '$').putInt(type); }

	private static ByteBuffer s(ByteBuffer b, String s) {
		byte[] x = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		return b.putInt(x.length).put(x);
	}

	private static String gg(ByteBuffer r) {
		byte[] x = new byte[r.getInt()];
		r.get(x);
		return new String(x, StandardCharsets.UTF_8);
	}

	private static void close(DataOutputStream o) { try { o.close(); } catch (IOException e) { } }

	private void all(T t, ByteBuffer b) { for (P q : t.at) send(q.out, b); }

	private static void send(DataOutputStream o, ByteBuffer b) {
		if (o == null) return;
		try {
			b.putInt(0, b.position() - 4);
			o.write(b.array(), 0, b.position());
			o.flush();
		} catch (IOException e) {
		}
	}
}
