/*
 * A full-screen FrameLayout that centres one content view at a fixed size and remembers whether it
 * was hidden automatically. checkIfNeedTempClose hides an open panel and marks it;
 * checkIfNeedTempOpen shows it again only if it is marked. Every explicit show, close or
 * setVisible clears the mark, so a panel the player closes during the turn stays closed.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syderio.test.CheckIfNeedTempOpenClose;

/**
 * A table panel: wraps one content view, centred, and opens and closes it.
 */
public class CheckIfNeedTempOpenCloseAdapter extends FrameLayout implements CheckIfNeedTempOpenClose {
	private final int width, height;
	private View content;
	/**
	 * True only between an automatic hide and the next show, close or setVisible.
	 */
	private boolean tempClosed;

	public CheckIfNeedTempOpenCloseAdapter(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Sizes are truncated to ints, so 120.7 becomes 120; the WRAP_CONTENT value from the
	 * one-argument constructor passes through unchanged.
	 */
	public CheckIfNeedTempOpenCloseAdapter(Context context, float width, float height) {
		super(context);
		this.width = (int) width;
		this.height = (int) height;
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addContentView(View v) {
		content = v;
		v.setBackgroundColor(0xE0203040);
		// Each call adds another child, but content keeps only the latest view.
		addView(v, new LayoutParams(width, height, Gravity.CENTER));
	}

	public View getWrapView() {
		return content;
	}

	public void show() {
		tempClosed = false;
		setVisibility(VISIBLE);
	}

	public void close() {
		tempClosed = false;
		setVisibility(GONE);
	}

	public void setVisible(boolean visible) {
		tempClosed = false;
		setVisibility(visible ? VISIBLE : GONE);
	}

	public boolean isVisible() {
		return isOpen();
	}

	public boolean isOpen() {
		return getVisibility() == VISIBLE;
	}

	public void checkIfNeedTempClose() {
		if (isOpen()) {
			setVisibility(GONE);
			tempClosed = true;
		}
	}

	public void checkIfNeedTempOpen() {
		if (tempClosed) {
			show();
		}
	}
}
