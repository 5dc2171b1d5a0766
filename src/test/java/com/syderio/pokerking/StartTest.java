/*
 * Starts the entry activity under different Store and network states and checks where it goes. A
 * saved account reaches the main menu, none reaches the login screen, and maintenance, a network,
 * server or version check failure shows a dialog that ends the start screen.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syderio.AppTest;
import com.syderio.pokerkingprovip.R;
import com.syderio.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends AppTest {
	@Test
	public void savedAccountOpensTheMainMenuAndNoneTheLoginScreen() throws Exception {
		// Without a signed-in account the entry screen routes to login; after signIn the same
		// start reaches the main menu.
		assertEquals(LoginActivity.class, start(PokerKingActivity.class, 3000).getClass());
		signIn("ann@example.com");
		assertEquals(MainMenuActivity.class, start(PokerKingActivity.class, 3000).getClass());
	}

	@Test
	public void maintenanceShowsTheServersNotice() {
		Store.maintenance = true;
		Store.notice = "Back at noon";
		start(PokerKingActivity.class, 3000);
		// The dialog text doubles as the assertion message, so a failure shows what the dialog
		// held.
		assertTrue(dialogText(), dialogText().contains("Back at noon"));
	}

	/** Each failed check says so and its OK closes the start screen. */
	@Test
	public void noNetworkNotConnectedAndUnreachableServerSaySoAndClose() throws Exception {
		signIn("ann@example.com");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, a disconnected Wi-Fi one, and a connected one with Store.down
		// each fail a different check with a different message.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertClosesWith(R.string.network_not_available);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertClosesWith(R.string.network_not_connected);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Store.down = true;
		assertClosesWith(R.string.cannot_connect_server);
	}

	@Test
	public void forcedUpdateStopsTheStartUntilTheServerAcceptsThisVersion() throws Exception {
		signIn("ann@example.com");
		// Wanting version 2 ends the start; lowering it to 1 lets the same start reach the main
		// menu.
		Store.versionWanted = 2;
		assertClosesWith(R.string.version_expired);
		Store.versionWanted = 1;
		assertEquals(MainMenuActivity.class, start(PokerKingActivity.class, 2000).getClass());
	}

	private void assertClosesWith(int message) {
		// The start screen must still be current when the dialog shows, and OK must leave it
		// finishing.
		Activity a = start(PokerKingActivity.class, 2000);
		assertEquals(PokerKingActivity.class, a.getClass());
		assertEquals(a.getString(message), dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		settle(100);
		assertTrue(a.isFinishing());
	}
}
