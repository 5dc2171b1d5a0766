/*
 * A vertical list topped by a close button. The constructor requests the gift list at once, and
 * the reply adds one button per gift below it on the UI thread. A tap checks the price against
 * DataCenter.profile.coins: if the coins are short it calls observer.coinNotEnough; otherwise it
 * calls observer.onBuyGift with the current userId and the gift id, then closes through closeFunc.
 * setObserver and setCloseFunc must be called before any tap, since both handlers use those fields
 * without null checks.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The gifts on sale; choosing one buys it for the chosen player when the coins cover its price.
 */
public class GiftListView extends LinearLayout {
	/**
	 * Receives the outcome of a tap; the view itself sends nothing to the server.
	 */
	public interface BuyGiftObserver {
		void coinNotEnough();

		void onBuyGift(long userId, int giftId);
	}

	/**
	 * Read at tap time, so setUserId can retarget the list after it has loaded.
	 */
	private long userId;
	private BuyGiftObserver observer;
	private Runnable closeFunc;

	public GiftListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addView(button(R.id.table_gift_close, Utils.getString(R.string.table_close), new OnClickListener() {
			public void onClick(View v) {
				closeFunc.run();
			}
		}));
		HoldemServerApi.getInstance().getGiftList(new QAsyncStringHandler() {
			public void onCompleted(int statusCode, final String content, Object cookie) {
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
		// Any reply whose result is not 1 leaves only the close button.
		if (reply.getIntValue("result") != 1) {
			return;
		}
		JSONArray data = reply.getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			final JSONObject gift = data.getJSONObject(i);
			addView(button(View.NO_ID, Utils.getString(R.string.table_gift_item, gift.getString("name"),
					Utils.formatCoin(gift.getLongValue("price"))), new OnClickListener() {
				public void onClick(View v) {
					// The test is strictly less than, so 500 coins still buy a gift priced 500.
					if (DataCenter.profile.coins < gift.getLongValue("price")) {
						observer.coinNotEnough();
					} else {
						observer.onBuyGift(userId, gift.getIntValue("id"));
						// The list closes only after a purchase is passed on; a short-coin tap
						// leaves it open.
						closeFunc.run();
					}
				}
			}));
		}
	}

	private Button button(int id, String text, OnClickListener l) {
		Button b = new Button(getContext());
		// Gift buttons get NO_ID; only the close button carries a resource id.
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setObserver(BuyGiftObserver observer) {
		this.observer = observer;
	}

	public void setCloseFunc(Runnable closeFunc) {
		this.closeFunc = closeFunc;
	}
}
