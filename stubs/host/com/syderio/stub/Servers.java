package com.syderio.stub;

/**
 * Starts the stand-ins for the game's servers on loopback, once per process: the account server on
 * 8480 (the app's server_url setting) and the table server on 8481 (the address the account server
 * hands out).
 */
public class Servers {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			new AccountServer(8480).start();
			new TableServer(Integer.getInteger("pk.table.port", 8481)).start();
			started = true;
		}
	}
}
