/*
 * Shows the chip shop layout and lets a GetChipsTab run it.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;

import com.syderio.pokerking.widget.GetChipsTab;
import com.syderio.pokerkingprovip.R;

/**
 * The chip shop screen.
 */
public class GetChipsActivity extends BaseMainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseMainActivity.onCreate has already finished the screen for a logged-out user.
		if (isFinishing()) {
			return;
		}
		View v = getLayoutInflater().inflate(R.layout.get_chips, null);
		setContentView(v);
		new GetChipsTab(this, v).show();
	}
}
