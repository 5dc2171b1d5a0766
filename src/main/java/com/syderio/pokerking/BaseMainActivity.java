package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;

import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.UserData;

/** Base of the screens of a logged-in player: a logged-out user goes to the start, a seated one back to the table. */
public class BaseMainActivity extends PKActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!HoldemServerApi.getInstance().getUserData().isLogin()) {
			HoldemServerApi.getInstance().gotoStart(this);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserData u = HoldemServerApi.getInstance().getUserData();
		int tableId = u.getTableId();
		if (tableId > 0) {
			int seatId = u.getSeatId(), type = u.getTableType();
			u.clearTableId();
			reconnectGame(tableId, seatId, type, u.isVip());
		}
	}

	/** The player frame; screens that show one override this. */
	public void onUserFrameClick(View view) {
	}
}
