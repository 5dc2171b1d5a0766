/*
 * Takes the first cached fix among the enabled providers, formats it and reports it to the server.
 * The done callback runs once the request ends, whether it succeeded or failed, so callers can
 * chain the next step on it.
 */
package com.syderio.pokerking.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;

import java.util.Locale;

/** Sends the device's last known location ("Unknown" when there is none) to the account server. */
public class GPSUtil {
	public static void updateGPS(Activity a, final Runnable done) {
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		Location l = null;
		// getLastKnownLocation only returns a cached value and never waits for a new fix; once l
		// is set, later providers are skipped.
		for (String p : lm.getProviders(true)) {
			if (l == null) {
				l = lm.getLastKnownLocation(p);
			}
		}
		// Locale.US keeps the decimal point a dot, for example 48.85661 and 2.35222 become
		// "48.857,2.352".
		String where = l == null ? "Unknown" : String.format(Locale.US, "%.3f,%.3f", l.getLatitude(), l.getLongitude());
		HoldemServerApi.getInstance().updateGPS(where, new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				done.run();
			}

			public void onThrowable(Throwable t, Object cookie) {
				done.run();
			}
		});
	}
}
