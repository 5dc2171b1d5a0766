package com.syderio.pokerking;

import android.os.Bundle;
import android.widget.TextView;

import com.syderio.pokerkingprovip.R;

/**
 * Connecting the account to Facebook needs a Facebook sign-in, which the sign-in stand-in never gives; the screen says so.
 */
public class BindFacebookActivity extends PKActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setId(R.id.bind_facebook_text);
		t.setText(R.string.bind_facebook_unavailable);
		setContentView(t);
	}
}
