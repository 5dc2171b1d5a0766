package com.syderio.ui;

/** Keeps the screen size the layouts are sized against. */
public class PkResouceMng {
	private static final PkResouceMng inst = new PkResouceMng();
	private int screenWidth, screenHeight;

	public static PkResouceMng getInst() {
		return inst;
	}

	/** Takes a new size (ignored when empty); landscape keeps the longer side as the width. True when it changed. */
	public boolean adjustOnSizeChange(int w, int h, boolean landscape) {
		if (w <= 0 || h <= 0) {
			return false;
		}
		if (landscape && w < h) {
			int t = w;
			w = h;
			h = t;
		}
		boolean changed = w != screenWidth || h != screenHeight;
		screenWidth = w;
		screenHeight = h;
		return changed;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
