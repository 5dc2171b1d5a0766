// Stand-in for the device's back key: as on a device, a back press nothing else takes ends the activity through its own finish().
// It also marks finishAffinity, so that the device stand-in ends the activities under this one too.
package com.syderio.stub;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class BackPress extends ShadowActivity {
	boolean finishedAffinity;

	@Implementation
	protected void onBackPressed() {
		realActivity.finish();
	}

	@Implementation
	protected void finishAffinity() {
		finishedAffinity = true;
		realActivity.finish();
	}
}
