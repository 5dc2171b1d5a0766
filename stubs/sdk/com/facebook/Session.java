package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the Facebook sign-in session: it signs nobody in, so the active session is never open. */
public class Session {
	private static final Session active = new Session();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return active;
	}

	/** A sign-in asked for here never succeeds: the callback hears that the login failed. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		callback.call(active, SessionState.CLOSED_LOGIN_FAILED, null);
		return active;
	}

	/** No sign-in is ever started, so no result is ours. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** There is no token to keep. */
	public static void saveSession(Session session, Bundle bundle) {
	}

	/** There is no token to clear. */
	public void closeAndClearTokenInformation() {
	}
}
