// Stand-in for the device's back key: as on a device, a back press nothing else takes ends the activity through its own finish().
package com.syderio.stub;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class BackPress extends ShadowActivity {
	@Implementation
	protected void onBackPressed() {
		realActivity.finish();
	}
}
