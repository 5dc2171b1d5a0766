/*
 * Closes the active Facebook session and clears its saved token.
 */
package com.syderio.pokerking.api;

import com.facebook.Session;

/** Facebook sign-in helpers. */
public class FacebookUtil {
	public static void clearSession() {
		Session.getActiveSession().closeAndClearTokenInformation();
	}
}
