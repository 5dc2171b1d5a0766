package com.syderio.pokerking;

import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.syderio.pokerkingprovip.R;

/**
 * Connecting the account to Facebook goes through a Facebook sign-in; when it does not open, the screen says so.
 */
public class BindFacebookActivity extends PKActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView t = new TextView(this);
		t.setId(R.id.bind_facebook_text);
		setContentView(t);
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state != SessionState.OPENED) {
					t.setText(R.string.bind_facebook_unavailable);
				}
			}
		});
	}
}
