package com.syderio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device: keeps the app's activity stack in Robolectric (the host), starts each
 * activity the app asks for (a singleTask one already there comes back, those above it end; a
 * noHistory one ends when another starts over it), ends finished ones (with those under one that
 * called finishAffinity, and all when the app ends its task), and lets the main looper and
 * its clock run while background work (HTTP, the table connection) goes on.
 */
public class Device {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (mail, browser), which this device does not have. */
	public final List<Intent> elsewhere = new ArrayList<>();
	private ActivityManager.AppTask task;

	public Activity start(Intent intent) {
		if (stack.isEmpty()) {
			task = ShadowAppTask.newInstance();
			shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
		}
		for (int i = stack.size() - 1; i >= 0 && info(intent.getComponent()).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
			Activity a = stack.get(i).get();
			if (a.getClass().getName().equals(intent.getComponent().getClassName()) && !a.isFinishing()) {
				boolean top = i == stack.size() - 1;
				while (stack.size() > i + 1) stack.remove(i + 1).pause().stop().destroy();
				return top ? stack.get(i).newIntent(intent).get() : stack.get(i).newIntent(intent).restart().resume().get();
			}
		}
		ActivityController<? extends Activity> top = top();
		if (top != null) {
			top.pause().stop();
			if ((info(top.get().getComponentName()).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) top.get().finish();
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

	private static ActivityInfo info(ComponentName c) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				elsewhere.add(next);
			} else if (next != null) {
				start(next);
				continue;
			}
			boolean popped = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (shadowOf(task).isFinishedAndRemoved() || ((BackPress) Shadow.extract(stack.get(i).get())).finishedAffinity) {
					for (int j = 0; j <= i; j++) stack.get(j).get().finish();
				}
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
