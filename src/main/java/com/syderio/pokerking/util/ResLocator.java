package com.syderio.pokerking.util;

/** The skin's resource locator; the application sets its own at start. */
public class ResLocator {
	private static ResLocator inst = new ResLocator();

	public static void setResLocator(ResLocator locator) {
		inst = locator;
	}

	public static ResLocator getInst() {
		return inst;
	}
}
