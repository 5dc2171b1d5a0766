package com.syderio.pokerking.util;

/** The table screen's size and the number of seats at the current table. */
public class PositionUtil {
	private static int screenWidth, screenHeight, tableMaxPlayer = 5;

	public static void setScreenWidth(int w) {
		screenWidth = w;
	}

	public static void setScreenheight(int h) {
		screenHeight = h;
	}

	public static void setTableMaxPlayer(int n) {
		tableMaxPlayer = n;
	}

	public static int getMaxSupportPlayer() {
		return tableMaxPlayer;
	}
}
