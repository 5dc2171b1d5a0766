package com.syderio.pokerking.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge with the count of unread messages; hidden at zero.
 */
public class MessageTip extends TextView {
	public MessageTip(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFD02020);
		setTextColor(0xFFFFFFFF);
		setVisibility(GONE);
	}

	public void setMessageCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
