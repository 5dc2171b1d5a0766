package com.syderio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.network.TXSocketManager;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.stub.Device;
import com.syderio.stub.Servers;
import com.syderio.stub.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the app in Robolectric against the stand-in servers, with a fresh server state per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Device device = new Device();

	@Before
	public void freshServers() {
		Servers.start();
		Store.reset();
		TXSocketManager.getInstance().closeSystem();
		HoldemServerApi.getInstance().getUserData().clearSession();
	}

	/** Starts an activity and lets the app run for ms milliseconds; returns the screen then shown. */
	protected Activity start(Class<? extends Activity> c, long ms) {
		device.start(new Intent(RuntimeEnvironment.getApplication(), c));
		return settle(ms);
	}

	protected Activity settle(long ms) {
		device.settle(ms);
		return device.current();
	}

	/** An account on the server, signed in on this device (and saved, as after sign-up). */
	protected Store.User signIn(String email) throws Exception {
		Store.User u = Store.create(email, "secret", email.substring(0, email.indexOf('@')), null);
		final CountDownLatch done = new CountDownLatch(1);
		HoldemServerApi.getInstance().login(email, "secret", new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				done.countDown();
			}

			public void onThrowable(Throwable t, Object cookie) {
			}
		});
		if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("login failed");
		return u;
	}

	/** The message of the dialog shown, or null. */
	protected static String dialogText() {
		Dialog d = Device.dialog();
		TextView t = d == null ? null : (TextView) d.findViewById(android.R.id.message);
		return t == null ? null : t.getText().toString();
	}

	protected void pressDialog(int which) {
		((AlertDialog) Device.dialog()).getButton(which).performClick();
	}
}
