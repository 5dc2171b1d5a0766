package com.syderio.gengine;

/**
 * Whether the table may play sound; the table allows it only while it is in front.
 */
public class SoundManager {
	public static boolean allowed;

	public static void allow() {
		allowed = true;
	}

	public static void denny() {
		allowed = false;
	}
}
