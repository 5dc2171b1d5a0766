package com.syderio.pokerking.util;

import com.syderio.data.CProfileData;

import java.util.ArrayList;

/**
 * The table's shared state: the local player, the session, the table server's address, the image
 * servers and the player's table settings.
 */
public class DataCenter {
	public static CProfileData profile = new CProfileData();
	public static String session;
	public static String normalGameServerIP;
	public static int normalGameServerPort;
	public static String sitngoServerIP;
	public static int sitngoServerPort;
	public static String profileImageServer;
	public static String giftImageServer;
	public static boolean blockAllChat;
	public static boolean blockSpecator;
	public static boolean playingSound;
	public static boolean verbit;
	public static boolean show_snap_button;
	public static ArrayList<Integer> blockList = new ArrayList<Integer>();
}
