/*
 * While shown, refreshes the cached name and coins every 5 seconds: show starts a tick that
 * reposts itself, and close removes it. When the API's need-update flag is set, the flag is
 * cleared and the player's info is requested; a successful reply overwrites the coin text with the
 * server's value.
 */
package com.syderio.pokerking.widget;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.UserData;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/** The player's name and coins on the main menu; coins are fetched again whenever the need-update flag is set. */
public class MainTab {
	private final TextView name, coins;
	/**
	 * Bound to the constructing thread's looper, so ticks and reply updates run there; construct
	 * on the UI thread.
	 */
	private final Handler h = new Handler();
	private final Runnable tick = new Runnable() {
		public void run() {
			refresh();
			// Calling show twice starts two chains of ticks; removeCallbacks in close drops every
			// pending post of tick.
			h.postDelayed(this, 5000);
		}
	};

	public MainTab(HoldemApplication app, Activity a) {
		name = (TextView) a.findViewById(R.id.tab_name);
		coins = (TextView) a.findViewById(R.id.tab_coins);
	}

	public void show() {
		tick.run();
	}

	public void close() {
		h.removeCallbacks(tick);
	}

	private void refresh() {
		HoldemServerApi api = HoldemServerApi.getInstance();
		UserData u = api.getUserData();
		name.setText(u.getScreenName());
		coins.setText(Utils.formatCoinAll(u.getCoin()));
		if (api.isNeedUpdateInfo()) {
			// Cleared before the request, so a failed request is not retried until something sets
			// the flag again.
			api.setNeedUpdateInfo(false);
			api.getUserInfo(u.getUserId(), new QAsyncStringHandler() {
				public void onCompleted(int statusCode, String content, Object cookie) {
					// Only HTTP 200 is parsed; any other status is ignored.
					final JSONObject r = statusCode == 200 ? JSONObject.parseObject(content) : null;
					if (r != null && r.getIntValue("result") == 1) {
						h.post(new Runnable() {
							public void run() {
								coins.setText(Utils.formatCoinAll(r.getLongValue("coin")));
							}
						});
					}
				}

				public void onThrowable(Throwable t, Object cookie) {
				}
			});
		}
	}
}
