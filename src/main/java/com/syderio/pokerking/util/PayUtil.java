package com.syderio.pokerking.util;

import android.app.Activity;

/** Offer-wall payment hooks; no payment SDK is in this build, so the lifecycle calls do nothing. */
public class PayUtil {
	public static String fyber_id, fyber_token;

	public static void onCreate(Activity a) {
	}

	public static void onResume(Activity a) {
	}

	public static void onPause(Activity a) {
	}

	public static void onDestroy(Activity a) {
	}
}
