package com.syderio.pokerking.slots;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Slots are off in this program (HoldemServerApi.showSlots is never set), so every call does nothing.
 */
public class SlotsWidget {
	public static void showSlots(Activity activity, ViewGroup vg) {
	}

	public static void resume(ViewGroup vg) {
	}

	public static void pause(ViewGroup vg) {
	}

	public static void destroy(ViewGroup vg) {
	}

	public static void checkClose(ViewGroup vg) {
	}

	public static void windowFocusChanged(ViewGroup vg, boolean hasFocus) {
	}
}
