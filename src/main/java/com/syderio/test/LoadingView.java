/*
 * A full-screen dimmed label shown over the table. Both setters post their work through
 * Utils.post, so network threads can drive it, and updates apply in the order they were called.
 */
package com.syderio.test;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syderio.pokerking.util.Utils;

/**
 * Covers the table with a status line while connecting or joining. May be called from any thread.
 */
public class LoadingView extends TextView {
	public LoadingView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xC0000000);
		setTextColor(0xFFFFFFFF);
		// Clickable so taps stop here instead of reaching the table beneath.
		setClickable(true);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setString(final String text) {
		Utils.post(new Runnable() {
			public void run() {
				setText(text);
			}
		});
	}

	public void setVisible(final boolean visible) {
		Utils.post(new Runnable() {
			public void run() {
				setVisibility(visible ? VISIBLE : GONE);
				// Raised on every call, shown or hidden, so it stays above views added since the
				// last call.
				bringToFront();
			}
		});
	}
}
