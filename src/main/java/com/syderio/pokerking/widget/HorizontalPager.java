/*
 * Stacks screens as FrameLayout children and shows one of them by switching visibility, with no
 * scrolling between them. setCurrentScreen stores the index, hides the other children, can slide
 * the chosen one in, then tells the listener. Inflation selects screen 0 before a listener can be
 * set.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/** Screens side by side as children; only the current one is shown. */
public class HorizontalPager extends FrameLayout {
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private int current;
	private OnScreenSwitchListener listener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the XML children exist, so only the first child starts visible.
		setCurrentScreen(0, false);
	}

	public int getCurrentScreen() {
		return current;
	}

	/** Shows the screen; animate slides it in. */
	public void setCurrentScreen(int screen, boolean animate) {
		// The index is not checked: a value out of range hides every child, and with animate it
		// fails because getChildAt returns null.
		current = screen;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == screen ? VISIBLE : GONE);
		}
		if (animate) {
			getChildAt(screen).startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
		}
		if (listener != null) {
			// Fires on every call, even when the screen did not change.
			listener.onScreenSwitched(screen);
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener l) {
		listener = l;
	}
}
