/*
 * Fetches the chip packages and, on the UI thread, rebuilds the list as one button per package. A
 * button hands its package id to the application's checkout. A failed request leaves the list as
 * it was, while a reply whose result is not 1 empties it.
 */
package com.syderio.pokerking.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The chip packages on sale (layout get_chips); buying one goes through the checkout.
 */
public class GetChipsTab {
	private final Activity activity;
	private final LinearLayout list;

	public GetChipsTab(Activity activity, View root) {
		this.activity = activity;
		// The root must contain get_chips_list; otherwise list is null and fill fails at its first
		// line.
		list = (LinearLayout) root.findViewById(R.id.get_chips_list);
	}

	public void show() {
		HoldemServerApi.getInstance().getChipPackages(new QAsyncStringHandler() {
			public void onCompleted(int statusCode, final String content, Object cookie) {
				// Parsing and view work both happen inside the post, so the callback's thread does
				// not matter.
				Utils.post(new Runnable() {
					public void run() {
						fill(JSONObject.parseObject(content));
					}
				});
			}

			public void onThrowable(Throwable t, Object cookie) {
			}
		});
	}

	private void fill(JSONObject reply) {
		// Cleared before the result check, so a rejected reply leaves an empty list rather than
		// the old buttons.
		list.removeAllViews();
		if (reply.getIntValue("result") != 1) {
			return;
		}
		JSONArray data = reply.getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			final JSONObject p = data.getJSONObject(i);
			Button b = new Button(activity);
			// For example, 25000 chips show as "25K" next to the server's price string, laid out
			// by get_chips_item.
			b.setText(Utils.getString(R.string.get_chips_item, Utils.formatCoin(p.getLongValue("chips")), p.getString("price")));
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// p is a new final per pass, so each button buys its own package id.
					HoldemApplication.get().createCheckout().buy(activity, p.getString("id"));
				}
			});
			list.addView(b);
		}
	}
}
