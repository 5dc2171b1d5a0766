package com.syderio.stub;

/**
 * Starts the stand-ins for the game's servers on loopback, once per process: the account server on
 * 8480 (the app's server_url setting) and the table server on 8481 (the address the account server
 * hands out). The launcher may set the stand-in's state: -Dpk.maintenance=NOTICE, -Dpk.versionWanted=N,
 * -Dpk.userLimit=N, -Dpk.down=true (the account server answers every call with an error),
 * -Dpk.message=TITLE|TEXT (an unread message for every account created after the start),
 * -Dpk.garbled=CALL (the account server answers that call with a page that is not JSON).
 */
public class Servers {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			new AccountServer(8480).start();
			new TableServer(Integer.getInteger("pk.table.port", 8481)).start();
			started = true;
			String m = System.getProperty("pk.maintenance");
			if (m != null) { Store.maintenance = true; Store.notice = m; }
			Store.versionWanted = Integer.getInteger("pk.versionWanted", Store.versionWanted);
			Store.userLimit = Integer.getInteger("pk.userLimit", Store.userLimit);
			Store.down = Boolean.getBoolean("pk.down");
			m = System.getProperty("pk.message");
			if (m != null) Store.welcome = m.split("\\|", 2);
			Store.garbled = System.getProperty("pk.garbled");
		}
	}
}
