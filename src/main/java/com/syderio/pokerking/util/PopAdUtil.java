package com.syderio.pokerking.util;

import android.app.Activity;

/** Pop-up ads and rating prompts. */
public class PopAdUtil {
	public static boolean RATE_NEED_SHOW, RATE_CHPS;

	public static void showConnectFacebook(Activity a) {
		// Ads: nothing to show in this build.
	}
}
