/*
 * A vertical panel with an info line and a close button. setUserId blanks the line, asks the
 * server for that player, then posts the formatted name, coins, location and hand count to the UI
 * thread. A failed request or a result other than 1 leaves the line blank. The close button runs
 * closeFun, which must be set before it is tapped.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * A player's profile at the table: name, coins, location and hands played, from the account server.
 */
public class UserProfileView extends LinearLayout {
	private final TextView info;
	private Runnable closeFun;

	public UserProfileView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		info = new TextView(context);
		info.setId(R.id.table_profile_info);
		addView(info);
		Button close = new Button(context);
		close.setId(R.id.table_profile_close);
		close.setText(R.string.table_close);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeFun.run();
			}
		});
		addView(close);
	}

	public void setUserId(long userId) {
		// Blanked first so the previous player's details are not shown while the request runs.
		info.setText("");
		HoldemServerApi.getInstance().getUserInfo(userId, new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				// Parsed on the callback's thread; only the view update is posted.
				final JSONObject u = JSONObject.parseObject(content);
				if (u.getIntValue("result") == 1) {
					Utils.post(new Runnable() {
						public void run() {
							// Coins use the short form, for example 12500 shows as "12.5K".
							info.setText(Utils.getString(R.string.table_profile, u.getString("name"),
									Utils.formatCoin(u.getLongValue("coin")), u.getString("location"),
									u.getIntValue("played")));
						}
					});
				}
			}

			public void onThrowable(Throwable t, Object cookie) {
			}
		});
	}

	public void setCloseFun(Runnable closeFun) {
		this.closeFun = closeFun;
	}
}
