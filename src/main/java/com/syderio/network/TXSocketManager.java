package com.syderio.network;

/**
 * Holds the app's one table server connection.
 */
public class TXSocketManager {
	private static final ITXSocketManager instance = new NettyTXSocketManager();

	public static ITXSocketManager getInstance() {
		return instance;
	}
}
