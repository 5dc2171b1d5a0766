/*
 * Calls MainPreferenceActivity's change and click handlers directly, answers their confirm
 * dialogs, and checks the effects on the stored user, on DataCenter and on intents sent out of the
 * app. Preferences are looked up by key, so each key string must match the preference screen.
 */
package com.syderio.pokerking;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syderio.AppTest;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	@Test
	public void settingsRenameKeepASwitchForTheTableClearAndMail() throws Exception {
		Store.User u = signIn("ann@example.com");
		// Today's day number keeps the daily bonus dialog from opening over the preferences.
		u.lastBonusDay = System.currentTimeMillis() / 86400000L;
		u.location = "Paris";
		u.gifts.add(1);
		MainPreferenceActivity p = (MainPreferenceActivity) start(MainPreferenceActivity.class, 1000);
		// Surrounding spaces are dropped: " Annie " is stored and summarized as "Annie".
		p.onPreferenceChange(p.findPreference("CHANGE_NAME"), " Annie ");
		p.onPreferenceChange(p.findPreference("SOUND"), false);
		// Both clear actions ask first; after OK the location is empty and the gift list is empty.
		for (String k : new String[] {"CLEAR_GPS", "CLEAR_GIFT"}) {
			p.onPreferenceClick(p.findPreference(k));
			settle(200);
			pressDialog(BUTTON_POSITIVE);
		}
		p.onPreferenceClick(p.findPreference("FEEDBACK"));
		p.onPreferenceClick(p.findPreference("PRIVACYPOLICY"));
		settle(1000);
		assertEquals("Annie", p.findPreference("CHANGE_NAME").getSummary());
		assertEquals("Annie", u.name);
		assertEquals("", u.location);
		assertTrue(u.gifts.isEmpty());
		// The two intents that left the app are recorded in device.elsewhere, the view intent
		// first and the support mailto second.
		assertEquals(Intent.ACTION_VIEW, device.elsewhere.get(0).getAction());
		assertEquals("mailto:support@example.com", device.elsewhere.get(1).getDataString());
		// The sound switch set to false earlier must show in DataCenter.playingSound once a game
		// starts from the main menu.
		p.onBackPressed();
		((MainMenuActivity) settle(1000)).onPlayNow(null);
		settle(1000);
		assertFalse(DataCenter.playingSound);
	}

	@Test
	public void nameAndPasswordChecks() throws Exception {
		Store.User u = signIn("ann@example.com");
		MainPreferenceActivity p = (MainPreferenceActivity) start(MainPreferenceActivity.class, 1000);
		// An 11-character name, a name with a heart symbol and a blank name are all refused with
		// false.
		for (String bad : new String[] {"Abcdefghijk", "Ann\u2764", "  "}) assertFalse(p.onPreferenceChange(p.findPreference("CHANGE_NAME"), bad));
		// A 21-character password is refused with a dialog, while 20 characters is accepted and
		// stored.
		assertFalse(p.onPreferenceChange(p.findPreference("CHANGE_PASSWORD"), "123456789012345678901"));
		settle(300);
		assertEquals("Please enter a valid password.", dialogText());
		assertTrue(p.onPreferenceChange(p.findPreference("CHANGE_PASSWORD"), "secret"));
		settle(1000);
		// Accepting "secret" shows no toast.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(p.onPreferenceChange(p.findPreference("CHANGE_PASSWORD"), "12345678901234567890"));
		settle(1000);
		assertEquals("12345678901234567890", u.password);
		// The refused names left the name as it was.
		assertEquals("ann", u.name);
	}

	@Test
	public void guestConnectsFacebookAndLogsOut() {
		start(PlayGuestActivity.class, 3000);
		MainPreferenceActivity p = (MainPreferenceActivity) start(MainPreferenceActivity.class, 1000);
		// A guest has no password preference, so findPreference returns null.
		assertNull(p.findPreference("CHANGE_PASSWORD"));
		p.onPreferenceClick(p.findPreference("FACEBOOK_CONNECT"));
		assertEquals(BindFacebookActivity.class, settle(1000).getClass());
		device.current().finish();
		p.onPreferenceClick(p.findPreference("LOGOUT"));
		settle(200);
		pressDialog(BUTTON_POSITIVE);
		assertEquals(LoginActivity.class, settle(1000).getClass());
		// After the logout confirmation no session is left in Store.
		assertEquals(0, Store.sessionCount());
		((LoginActivity) settle(0)).onSignUp(null);
		// Back from sign-up, opened from the login screen, leaves no screen at all.
		settle(1000).onBackPressed();
		assertNull(settle(500));
	}
}
