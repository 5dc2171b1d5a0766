package com.syderio.pokerking;

import android.os.Bundle;
import android.widget.TextView;

import com.syderio.pokerkingprovip.R;

/**
 * Inviting friends needs a Facebook sign-in, which the sign-in stand-in never gives; the screen says so.
 */
public class InviteFriendActivity extends PKActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setId(R.id.invite_friend_text);
		t.setText(R.string.invite_friend_unavailable);
		setContentView(t);
	}
}
