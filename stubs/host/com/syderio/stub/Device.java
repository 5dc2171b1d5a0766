package com.syderio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device: keeps the app's activity stack in Robolectric (the host), starts each
 * activity the app asks for, ends finished ones, and lets the main looper run while background work
 * (HTTP, the table connection) goes on.
 */
public class Device {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public Activity start(Intent intent) {
		ActivityController<? extends Activity> top = top();
		if (top != null) {
			top.pause().stop();
		}
		ActivityController<? extends Activity> c;
		try {
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		stack.add(c);
		c.setup();
		return c.get();
	}

	public Activity current() {
		ActivityController<? extends Activity> top = top();
		return top == null ? null : top.get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Runs the main looper for about ms milliseconds, following started and finished activities. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				start(next);
				continue;
			}
			boolean popped = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i).pause().stop().destroy();
					popped |= wasTop;
				}
			}
			if (popped && top() != null) {
				top().restart().resume();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The dialog shown last, while it is showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}
}
