/*
 * Static helpers shared by the screens: UI-thread posting, activity starts, coin formatting, input
 * checks and dialogs. Every dialog overload funnels into show, which posts its work to one
 * main-looper Handler, so a message can be raised from a network callback. checkVersionExpired
 * combines isForceUpdate with such a dialog and ends the screen. getString reads
 * PKApplication.app, so that field must be set before any helper that formats a resource string
 * runs.
 */
package com.syderio.pokerking.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syderio.common.PKApplication;
import com.syderio.pokerking.Game2Activity;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerkingprovip.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
	public static Activity currentActivity;
	/**
	 * One shared do-nothing action for calls that require a Runnable when nothing should happen.
	 */
	public static Runnable nullRun = new Runnable() {
		public void run() {
		}
	};
	/**
	 * Bound to the main looper when the class loads, so posts made from any thread run on the UI
	 * thread.
	 */
	private static final Handler ui = new Handler(Looper.getMainLooper());

	public static String getString(int id, Object... args) {
		// Uses the application's resources, so it works with no Activity at hand; args fill the
		// string's format placeholders.
		return PKApplication.app.getString(id, args);
	}

	public static void post(Runnable r) {
		ui.post(r);
	}

	/**
	 * Running the returned wrapper never runs r inline; it only queues r on the UI thread, from
	 * whichever thread calls it.
	 */
	public static Runnable postToUI(final Runnable r) {
		return new Runnable() {
			public void run() {
				post(r);
			}
		};
	}

	public static void startActivity(Activity from, Class<?> cls) {
		from.startActivity(new Intent(from, cls));
	}

	public static void startGame(Activity from, Intent i) {
		from.startActivity(i);
	}

	public static Class<? extends Activity> getGameClass() {
		return Game2Activity.class;
	}

	public static void setFullscreen(Activity a) {
		a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Up to 9,999 in full; then K, M or B with at most one decimal (12.5K, 1.5M). */
	public static String formatCoin(long n) {
		// Math.abs lets negative amounts use the same tiers; Long.MIN_VALUE stays negative under
		// abs and so takes the full-digit branch.
		long a = Math.abs(n);
		if (a < 10000) {
			return formatCoinAll(n);
		}
		// "#.#" drops a trailing ".0" and rounds half-even, so 12,500 gives "12.5K" and 10,000
		// gives "10K"; US symbols keep the dot.
		DecimalFormat f = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
		if (a < 1000000) {
			return f.format(n / 1e3) + "K";
		}
		// For example, 1,500,000 gives "1.5M" and 1,234,567,890 gives "1.2B".
		return a < 1000000000 ? f.format(n / 1e6) + "M" : f.format(n / 1e9) + "B";
	}

	public static String formatCoinAll(long n) {
		// Full digits with US grouping, for example 1234567 gives "1,234,567".
		return NumberFormat.getNumberInstance(Locale.US).format(n);
	}

	public static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String getAccountEmail(Context c) {
		Account[] accounts = AccountManager.get(c).getAccountsByType("com.google");
		// Only the first Google account is used; with none registered the result is null.
		return accounts.length > 0 ? accounts[0].name : null;
	}

	public static String getForgotHtml() {
		// The path is appended straight onto server_url with no separator added.
		return "<a href=\"" + getString(R.string.server_url) + "forgot\">" + getString(R.string.forgot_password) + "</a>";
	}

	/** Five card backs in the best-hand frame. */
	public static void fillEmptyCards(ViewGroup frame) {
		// Cleared first so repeated calls still leave exactly five backs.
		frame.removeAllViews();
		int w = Math.round(frame.getResources().getDimension(R.dimen.layx30));
		for (int i = 0; i < 5; i++) {
			View back = new View(frame.getContext());
			back.setBackgroundColor(Color.rgb(40, 70, 150));
			// Height is 7/5 of the width in integer math, so a width of 30 gives 30 by 42.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w * 7 / 5);
			params.setMargins(5, 0, 0, 0);
			frame.addView(back, params);
		}
	}

	public static void initNotify(Context c) {
		// No local notifications are scheduled in this build.
	}

	/** True when the server's conf wants a newer app version than this one. */
	public static boolean isForceUpdate(Context c) {
		try {
			// ConfUtil.appVersion is read at call time: installed 12 against 13 gives true, and
			// equal values give false.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode < ConfUtil.appVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// Only the app's own package is looked up, so a lookup failure is rethrown unchecked
			// rather than handled.
			throw new IllegalStateException(e);
		}
	}

	/** When an update is required, says so; the screen closes however the message goes away. */
	public static void checkVersionExpired(final Activity a) {
		// ok and cancel are null, so only the OK button shows; finish runs from the dismiss
		// listener, which fires for OK, back or an outside tap alike.
		if (isForceUpdate(a)) {
			showMessage(a, getString(R.string.version_expired), null, null, new Runnable() {
				public void run() {
					a.finish();
				}
			});
		}
	}

	public static void showMessage(Context c, String msg, Runnable ok, Runnable cancel) {
		showMessage(c, null, msg, ok, cancel, null);
	}

	public static void showMessage(Context c, String msg, Runnable ok, Runnable cancel, Runnable dismiss) {
		showMessage(c, null, msg, ok, cancel, dismiss);
	}

	public static void showMessage(Context c, String title, CharSequence content, Runnable ok, Runnable cancel, Runnable dismiss) {
		// Cancel appears only when a cancel action is given; OK always appears, and with a null ok
		// it only closes the dialog.
		show(c, title, content, c.getString(android.R.string.ok), cancel == null ? null : c.getString(android.R.string.cancel), ok, cancel, dismiss);
	}

	public static void showMessage(Context c, String title, String content, String okLabel, String cancelLabel, Runnable ok, Runnable cancel, Runnable dismiss) {
		show(c, title, content, okLabel, cancelLabel, ok, cancel, dismiss);
	}

	/** Any thread: builds and shows the dialog on the UI thread; a null label leaves its button out. */
	private static void show(final Context c, final String title, final CharSequence content, final String okLabel, final String cancelLabel,
			final Runnable ok, final Runnable cancel, final Runnable dismiss) {
		// The dialog is built and shown later on the UI thread, so the call returns before it
		// appears.
		post(new Runnable() {
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title).setMessage(content);
				if (okLabel != null) {
					b.setPositiveButton(okLabel, click(ok));
				}
				if (cancelLabel != null) {
					b.setNegativeButton(cancelLabel, click(cancel));
				}
				AlertDialog d = b.create();
				// A button click runs its action and then dismisses, so the dismiss action runs
				// after ok or cancel.
				if (dismiss != null) {
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							dismiss.run();
						}
					});
				}
				d.show();
			}
		});
	}

	/**
	 * A null action gives a listener that does nothing, so the button only closes the dialog.
	 */
	private static DialogInterface.OnClickListener click(final Runnable r) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (r != null) {
					r.run();
				}
			}
		};
	}
}
