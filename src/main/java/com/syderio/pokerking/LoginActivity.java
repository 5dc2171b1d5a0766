package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;

import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/** The login screen: sign in, sign up or play as a guest. */
public class LoginActivity extends PKActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	public void onSignIn(View view) {
		go(SignInActivity.class);
	}

	public void onSignUp(View view) {
		go(SignUpActivity.class);
	}

	public void onPlayGuest(View view) {
		go(PlayGuestActivity.class);
	}

	/** Those screens come back by starting this one again. */
	private void go(Class<?> cls) {
		Utils.startActivity(this, cls);
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		HoldemSocketApi.exit();
	}
}
