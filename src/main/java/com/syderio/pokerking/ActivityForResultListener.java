/*
 * Callback for a screen's activity result, with the values Activity.onActivityResult receives.
 */
package com.syderio.pokerking;

import android.content.Intent;

public interface ActivityForResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
