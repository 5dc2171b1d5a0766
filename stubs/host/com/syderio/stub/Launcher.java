package com.syderio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syderio.pokerking.PokerKingActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the device: starts the stand-in servers and then the app's launcher activity in
 * Robolectric, and reads typed lines (see README) to show the screen and act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private final Device device = new Device();
	private int toasts;

	public static void main(String[] args) {
		Servers.start();
		JUnitCore.runClasses(Launcher.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(0);
	}

	@Test
	public void run() throws Exception {
		device.start(new Intent(RuntimeEnvironment.getApplication(), PokerKingActivity.class));
		device.settle(2000);
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			System.out.println("> " + line);
			try {
				String[] w = line.trim().split(" ", 2);
				if (line.trim().isEmpty() || !act(w[0], w.length > 1 ? w[1] : "")) {
					System.out.println("? show | tap ID|TEXT | type ID TEXT | button 1|2|3 | pref KEY [VALUE] | back | menu N | start Activity [k=v,..] | wait MS | quit");
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
		}
	}

	private boolean act(String cmd, String arg) throws Exception {
		Activity a = device.current();
		String[] w = arg.split(" ", 2);
		String rest = w.length > 1 ? w[1] : null;
		switch (cmd) {
		case "show": show(); return true;
		case "wait": device.settle(Long.parseLong(arg)); show(); return true;
		case "back":
			// On a device the back key goes through the activity's key handling (onKeyDown and
			// onKeyUp), which then calls onBackPressed. This calls onBackPressed directly, so an
			// activity that takes the back key in its key handlers behaves differently here.
			if (Device.dialog() != null) Device.dialog().cancel(); else a.onBackPressed();
			break;
		case "tap": {
			View v = find(arg);
			if (v.getParent() instanceof AdapterView) ((AdapterView<?>) v.getParent()).performItemClick(v, ((AdapterView<?>) v.getParent()).getPositionForView(v), 0);
			else v.performClick();
			break;
		}
		case "type": {
			View v = find(w[0]);
			if (v instanceof SeekBar) ((SeekBar) v).setProgress(Integer.parseInt(rest)); else ((TextView) v).setText(rest == null ? "" : rest);
			break;
		}
		case "button": ((AlertDialog) Device.dialog()).getButton(-Integer.parseInt(arg)).performClick(); break;
		case "menu": {
			// Android calls onCreateOptionsMenu only the first time the menu is shown (or after
			// invalidateOptionsMenu), and then only onPrepareOptionsMenu. This builds a fresh menu
			// and calls both on every menu command.
			RoboMenu menu = new RoboMenu(a);
			a.onCreateOptionsMenu(menu);
			a.onPrepareOptionsMenu(menu);
			MenuItem item = menu.getItem(Integer.parseInt(arg));
			if (item.isEnabled()) a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item); else System.out.println("! disabled");
			break;
		}
		case "pref": pref((PreferenceActivity) a, w[0], rest == null ? "" : rest); break;
		case "start": {
			Intent i = new Intent().setClassName(a, "com.syderio.pokerking." + w[0]);
			for (String kv : rest != null ? rest.split(",") : new String[0]) {
				String[] p = kv.split("=", 2);
				if (p[1].matches("-?\\d+")) i.putExtra(p[0], Integer.parseInt(p[1]));
				else if (p[1].matches("true|false")) i.putExtra(p[0], Boolean.parseBoolean(p[1]));
				else i.putExtra(p[0], p[1]);
			}
			device.start(i);
			break;
		}
		default: return false;
		}
		device.settle(1500);
		show();
		return true;
	}

	@SuppressWarnings("deprecation")
	private void pref(PreferenceActivity a, String key, String value) {
		Preference p = a.findPreference(key);
		Object v = p instanceof CheckBoxPreference ? !((CheckBoxPreference) p).isChecked() : value;
		// On Android a preference click skips disabled preferences and calls the click listener
		// for check box and text preferences too, and a text preference opens its dialog. This
		// sets the value straight through the change listener and calls the click listener only
		// for other kinds. It also ignores whether the preference is enabled.
		if (p instanceof CheckBoxPreference || p instanceof EditTextPreference) {
			if (p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, v)) {
				if (p instanceof CheckBoxPreference) ((CheckBoxPreference) p).setChecked((Boolean) v);
				else ((EditTextPreference) p).setText(value);
			}
		} else if (p.getOnPreferenceClickListener() != null) {
			p.getOnPreferenceClickListener().onPreferenceClick(p);
		}
	}

	private View root() {
		Dialog d = Device.dialog();
		return (d != null ? d.getWindow() : device.current().getWindow()).getDecorView();
	}

	private View find(String idOrText) {
		View root = root();
		int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
		View v = id != 0 ? root.findViewById(id) : null;
		v = v != null ? v : byText(root, idOrText);
		if (v == null) throw new IllegalArgumentException("no view " + idOrText);
		if (!v.isEnabled()) throw new IllegalArgumentException("disabled: " + idOrText);
		return v;
	}

	private static View byText(View v, String text) {
		if (v.isShown() && (v instanceof TextView && text.equals(((TextView) v).getText().toString()) || text.equals(art(v)))) {
			while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The drawable name of a clickable picture (an ImageView without text), or null. */
	private static String art(View v) {
		int r = v instanceof ImageView && v.isClickable() && ((ImageView) v).getDrawable() != null ? shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() : 0;
		return r > 0 ? v.getResources().getResourceEntryName(r) : null;
	}

	@SuppressWarnings("deprecation")
	private void show() {
		Activity a = device.current();
		System.out.println("== " + (a == null ? "(no activity)" : a.getClass().getSimpleName()));
		if (a == null) return;
		dump(a.getWindow().getDecorView(), "");
		if (a instanceof PreferenceActivity && ((PreferenceActivity) a).getPreferenceScreen() != null) {
			for (int i = 0; i < ((PreferenceActivity) a).getPreferenceScreen().getPreferenceCount(); i++) {
				Preference p = ((PreferenceActivity) a).getPreferenceScreen().getPreference(i);
				System.out.println("  pref " + p.getKey() + ": " + p.getTitle() + (p.getSummary() != null ? " [" + p.getSummary() + "]" : "")
						+ (p instanceof CheckBoxPreference ? (((CheckBoxPreference) p).isChecked() ? " (on)" : " (off)") : "")
						+ (p.isEnabled() ? "" : " (disabled)"));
			}
		}
		for (Intent i : device.elsewhere) System.out.println("  -> to another app: " + i.getAction() + " " + i.getData());
		device.elsewhere.clear();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog d = Device.dialog();
		if (d != null) {
			System.out.println("  -- dialog" + (d instanceof AlertDialog ? " (button 1 ok, 2 cancel, 3 neutral)" : ""));
			dump(d.getWindow().getDecorView(), "  ");
		}
	}

	private static void dump(View v, String indent) {
		if (!v.isShown()) return;
		if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v.getId() != View.NO_ID)) {
			String id = "-";
			if (v.getId() != View.NO_ID) try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
			}
			CharSequence err = ((TextView) v).getError();
			System.out.println(indent + "  [" + id + "] " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText().toString().replace("\n", " | ")
					+ (v.isEnabled() ? "" : " (disabled)") + (err != null ? " (error: " + err + ")" : ""));
		}
		if (art(v) != null) System.out.println(indent + "  [" + art(v) + "] picture");
		if (v instanceof WebView) System.out.println(indent + "  [web] " + ((WebView) v).getUrl());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
		}
	}
}
