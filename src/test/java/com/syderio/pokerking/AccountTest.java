/*
 * Drives the login, sign-in, sign-up and guest screens through the AppTest helpers against the
 * Store stub. start opens a screen and lets it run, settle runs the app a while and yields the
 * current screen, and dialogText and pressDialog read and answer the open dialog. Each test seeds
 * Store first, then checks which message appears or which screen follows.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.EditText;

import com.syderio.AppTest;
import com.syderio.pokerkingprovip.R;
import com.syderio.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {
	@Test
	public void loginScreenLeadsToSignInAndSignUpAndTheirCancelBack() {
		// Each cancel must bring the login screen back, so the next button is clicked on it.
		start(LoginActivity.class, 200).findViewById(R.id.login_signin).performClick();
		((SignInActivity) settle(200)).onCancel(null);
		settle(200).findViewById(R.id.login_signup).performClick();
		((SignUpActivity) settle(200)).onCancel(null);
		assertEquals(LoginActivity.class, settle(200).getClass());
	}

	@Test
	public void signInSaysAWrongPasswordAndStaysThenOpensTheMainMenu() {
		Store.create("ann@example.com", "secret", "Ann", null);
		Activity a = start(SignInActivity.class, 200);
		type(a, R.id.et_email, "ann@example.com");
		type(a, R.id.et_pwd, "wrong");
		a.findViewById(R.id.lg_signin_btn).performClick();
		// The wrong password shows the failure dialog while the sign-in screen stays current;
		// after OK the same form is reused with the right password.
		assertEquals(a.getString(R.string.signin_failed), settleDialog(a));
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		type(a, R.id.et_pwd, "secret");
		a.findViewById(R.id.lg_signin_btn).performClick();
		assertEquals(MainMenuActivity.class, settle(2000).getClass());
	}

	@Test
	public void signUpChecksEachFieldInTurn() {
		Activity a = start(SignUpActivity.class, 200);
		// The email cases fail first, then the empty and 21-character passwords, then the blank
		// and 11-character screen names; each call reports only the first marked field.
		assertEquals(R.id.email, signUp(a, "", "secret", "Ann"));
		assertEquals(R.id.email, signUp(a, "ann@example", "secret", "Ann"));
		assertEquals(R.id.password, signUp(a, "ann@example.com", "", "Ann"));
		assertEquals(R.id.password, signUp(a, "ann@example.com", "123456789012345678901", "Ann"));
		assertEquals(R.id.screen_name, signUp(a, "ann@example.com", "secret", " "));
		assertEquals(R.id.screen_name, signUp(a, "ann@example.com", "secret", "Elevenchars"));
	}

	@Test
	public void signUpRefusesATakenEmailAndTheLimitThenLogsIn() {
		Store.create("ann@example.com", "secret", "Ann", null);
		Activity a = start(SignUpActivity.class, 200);
		// With Ann stored her email is refused; a limit of 1 then refuses Bob, and raising it to 2
		// lets the same sign-up through to the main menu.
		signUp(a, "ann@example.com", "secret", "Ann");
		assertEquals(a.getString(R.string.email_existed), settleDialog(a));
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		Store.userLimit = 1;
		signUp(a, "bob@example.com", "secret", "Bob");
		assertEquals(a.getString(R.string.signup_limit), settleDialog(a));
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		Store.userLimit = 2;
		signUp(a, "bob@example.com", "secret", "Bob");
		assertEquals(MainMenuActivity.class, settle(2000).getClass());
	}

	@Test
	public void guestOpensTheMainMenu() {
		start(LoginActivity.class, 200).findViewById(R.id.login_guest).performClick();
		assertEquals(MainMenuActivity.class, settle(2000).getClass());
	}

	@Test
	public void guestBannedDeviceAndLimitErrorsLeadToTheLoginScreen() {
		// A banned device, a malformed id and a zero user limit each give their own message, and
		// OK on each returns to the login screen.
		Store.ban("device-0001", true);
		guestFails("device-0001", R.string.user_banned);
		guestFails("bad id", R.string.udid_error);
		Store.userLimit = 0;
		guestFails("device-0002", R.string.signup_limit);
	}

	private void guestFails(String device, int message) {
		// Each case sets ANDROID_ID in Robolectric's secure settings before starting the guest
		// screen, so the case's device id is the one in play.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		Activity a = start(PlayGuestActivity.class, 1500);
		assertEquals(a.getString(message), dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class, settle(200).getClass());
	}

	private String settleDialog(Activity a) {
		// The screen must still be current, so the error came as a dialog over the form and not
		// after moving on.
		settle(1500);
		assertEquals(a, device.current());
		return dialogText();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the sign-up form and sends it; returns the field marked wrong, or 0. */
	private static int signUp(Activity a, String email, String password, String name) {
		int[] ids = {R.id.email, R.id.password, R.id.screen_name};
		String[] v = {email, password, name};
		// Errors are cleared before submitting so getError below reflects only this submission and
		// not a mark left by the previous call.
		for (int i = 0; i < 3; i++) {
			type(a, ids[i], v[i]);
			((EditText) a.findViewById(ids[i])).setError(null);
		}
		((SignUpActivity) a).onSignup(null);
		// Fields are checked in email, password, name order, so only the first marked one is
		// returned.
		for (int id : ids) if (((EditText) a.findViewById(id)).getError() != null) return id;
		return 0;
	}
}
