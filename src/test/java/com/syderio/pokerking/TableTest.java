/*
 * Plays the table screens against a fresh TableServer stub on a free port per test, driving views
 * by id, the options menu and dialogs through small helpers. table opens a game from a lobby and
 * ready waits until the table draws its seats or its own dialog; sit, menu, leave and shown build
 * on that. other writes raw frames to the stub as a second client, so a test can bring in another
 * player's session. The teardown closes the shared TXSocketManager, stops the server and clears
 * the static block list so no state reaches the next test.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syderio.AppTest;
import com.syderio.network.TXSocketManager;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerkingprovip.R;
import com.syderio.stub.Device;
import com.syderio.stub.Store;
import com.syderio.stub.TableServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** The table, the table list, the chip shop and the Facebook screens, against a fresh table server per test. */
public class TableTest extends AppTest {
	private TableServer server;
	private int port;

	@Before
	public void tableServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		(server = new TableServer(port)).start();
		System.setProperty("pk.table.port", "" + port);
	}

	@After
	public void stopTableServer() {
		// The socket manager is a singleton and DataCenter.blockList is static, so both would
		// otherwise carry over into the next test.
		TXSocketManager.getInstance().closeSystem();
		server.stop();
		System.clearProperty("pk.table.port");
		DataCenter.blockList.clear();
	}

	private PKActivity lobby() {
		return (PKActivity) start(HoldemTableActivity.class, 300);
	}

	private Activity table(int id) {
		// A fresh lobby is started each call, so table works from any current screen.
		lobby().startGame(id, 5, false);
		return ready();
	}

	/** Lets the app run until c holds (at most 8 s), then a little more. */
	private void until(BooleanSupplier c) {
		for (int i = 0; i < 80 && !c.getAsBoolean(); i++) settle(100);
		settle(300);
	}

	/** Lets the app run until the table shows its seats or a dialog of its own. */
	private Activity ready() {
		until(() -> {
			Activity a = device.current();
			Dialog d = Device.dialog();
			// A dialog counts only if its context wraps this table activity, since a dialog's
			// context can be a themed wrapper; a dialog from another screen does not end the wait.
			return a instanceof Game2Activity && (a.findViewById(R.id.table_seat0) != null || d != null && ((ContextWrapper) d.getContext()).getBaseContext() == a);
		});
		return device.current();
	}

	private View v(int id) {
		return device.current().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private void tap(View v) {
		v.performClick();
		settle(800);
	}

	private void sit(int seat, int chips) {
		// Taps the seat, types the buy-in into the dialog that opens, and confirms.
		tap(v(seat));
		((TextView) Device.dialog().findViewById(R.id.table_buyin_amount)).setText("" + chips);
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		settle(800);
	}

	private RoboMenu menu() {
		Activity a = device.current();
		// The menu is built and prepared anew each time, so enabled flags reflect the table's
		// current state.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	private void menu(int n) {
		// n is the item's position in the built menu, not its id.
		device.current().onMenuItemSelected(0, menu().getItem(n));
		settle(800);
	}

	/** Back until the table asks, then confirms. */
	private Activity leave() {
		String q = "Are you sure you want to leave the table?";
		// Back may first close a panel such as the chat, so up to three presses are tried before
		// the question must show.
		for (int i = 0; i < 3 && !q.equals(dialogText()); i++) {
			device.current().onBackPressed();
			settle(300);
		}
		assertEquals(q, dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		return settle(1000);
	}

	/** The shown view with this text, or null. */
	private View shown(String t) {
		return find(device.current().getWindow().getDecorView(), t);
	}

	private static View find(View v, String t) {
		// Depth-first; a hidden TextView is not matched, and each child checks its own isShown.
		if (v.isShown() && v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), t);
			if (f != null) return f;
		}
		return null;
	}

	/** Another device: sends one frame to the table server with this session. */
	private void other(Socket s, String sess, int type, Object... a) throws Exception {
		DataOutputStream o = new DataOutputStream(s.getOutputStream());
		// The length counts the marker byte, the int type and the int session length (9), the
		// session bytes, and per argument 4 for an int or 4 plus its characters for a string.
		// Example: a 5-character session and one int give 9 + 5 + 4 = 18. writeBytes keeps only
		// the low byte of each char, so sessions and strings are treated as ASCII.
		int n = 9 + sess.length();
		for (Object x : a) n += x instanceof String ? 4 + ((String) x).length() : 4;
		o.writeInt(n);
		o.write('$');
		o.writeInt(type);
		o.writeInt(sess.length());
		o.writeBytes(sess);
		for (Object x : a) {
			if (x instanceof String) {
				o.writeInt(((String) x).length());
				o.writeBytes((String) x);
			} else o.writeInt((Integer) x);
		}
		// Gives the app time to receive what the server relays.
		settle(500);
	}

	@Test
	public void tableListOpensTheChosenTableAndLeavingComesBack() throws Exception {
		signIn("ann@example.com");
		ListView l = (ListView) start(HoldemTableActivity.class, 1000).findViewById(R.id.table_list);
		// Position 1 is the second table in the list; clicking it opens that table.
		assertEquals("Table 2 blinds 50/100 players 0/5", l.getItemAtPosition(1));
		l.performItemClick(null, 1, 0);
		ready();
		tap(v(R.id.table_seat0));
		assertEquals("Chips to bring to the table, from 1,000 to 10K:", dialogText());
		// Cancel on the buy-in dialog leaves the seat free.
		pressDialog(AlertDialog.BUTTON_NEGATIVE);
		settle(800);
		assertEquals("Sit here", text(R.id.table_seat0));
		assertEquals(HoldemTableActivity.class, leave().getClass());
	}

	@Test
	public void sitBuyInPlayTheTurnChatStandUpAndLeave() throws Exception {
		Store.User u = signIn("ann@example.com");
		((Game2Activity) table(1)).clickChat();
		// With the chat open and no seat taken, the first menu item is disabled.
		assertFalse(menu().getItem(0).isEnabled());
		// Coins are 9,500 while 500 sits on the table and back to 10,000 after standing up through
		// menu item 0.
		sit(R.id.table_seat1, 500);
		assertEquals("Check", text(R.id.table_call));
		assertFalse(v(R.id.table_chat_history).isShown());
		tap(v(R.id.table_call));
		// After the turn action the chat history shows and the action button hides.
		assertTrue(v(R.id.table_chat_history).isShown());
		assertFalse(v(R.id.table_call).isShown());
		assertEquals("ann\n500\nWon 20", text(R.id.table_seat1));
		assertEquals(9500, u.coins);
		((TextView) v(R.id.table_chat_input)).setText("hi");
		tap(v(R.id.table_chat_send));
		Spanned h = (Spanned) ((TextView) v(R.id.table_chat_history)).getText();
		assertEquals("ann:hi\n", h.toString());
		// The sent line carries exactly one color span.
		assertEquals(1, h.getSpans(0, h.length(), ForegroundColorSpan.class).length);
		menu(0);
		assertEquals("Sit here", text(R.id.table_seat1));
		assertEquals(10000, u.coins);
		device.current().onBackPressed();
		// Back closes the chat first, so leave needs further presses for the question.
		assertFalse(v(R.id.table_chat_history).isShown());
		assertEquals(MainMenuActivity.class, leave().getClass());
		// Leaving resets the stored table id to 0.
		assertEquals(0, HoldemServerApi.getInstance().getUserData().getTableId());
	}

	@Test
	public void othersChatShowsUnlessBlockedAndTableSettingsAreKept() throws Exception {
		signIn("ann@example.com");
		table(1);
		String bob = Store.open(Store.create(null, null, "bob", null));
		Socket s = new Socket("127.0.0.1", port);
		// The frames come from bob's session on its own socket; of his two strings only "yo" is
		// expected in the history.
		other(s, bob, 0x26, 1);
		other(s, bob, 0x28, 0);
		other(s, bob, 0x2A, "yo");
		// Picking bob from menu item 1 and then "Block all chat" from item 4 keep "again" and
		// Ann's own "hi" out of the history.
		menu(1);
		tap(shown("bob"));
		other(s, bob, 0x2A, "again");
		menu(4);
		tap(shown("Block all chat"));
		((TextView) v(R.id.table_chat_input)).setText("hi");
		tap(v(R.id.table_chat_send));
		assertEquals("bob:yo\n", text(R.id.table_chat_history));
		leave();
		// The block-all choice is still set in the user data after leaving.
		assertTrue(HoldemServerApi.getInstance().getUserData().getBlockAllChat());
	}

	@Test
	public void giftsNeedASeatAndTheCoinsThenShowAndAProfileComesFromTheServer() throws Exception {
		Store.User u = signIn("ann@example.com");
		table(1);
		Store.User b = Store.create(null, null, "bob", null);
		String bob = Store.open(b);
		Socket s = new Socket("127.0.0.1", port);
		other(s, bob, 0x26, 1);
		other(s, bob, 0x28, 0);
		tap(v(R.id.table_gift0));
		// Gifts are refused before taking a seat.
		assertEquals("Take a seat to buy gifts.", dialogText());
		Device.dialog().dismiss();
		tap(v(R.id.table_seat0));
		// The seat 0 tap opens bob's profile, filled from the server with his 10K coins.
		assertTrue(text(R.id.table_profile_info).startsWith("bob\nCoins: 10K"));
		tap(v(R.id.table_profile_close));
		// 350 coins minus a 200 buy-in leaves 150, so the 1,000-coin beer is refused and the
		// 100-coin rose goes through, leaving 50.
		u.coins = 350;
		sit(R.id.table_seat1, 200);
		tap(v(R.id.table_gift0));
		tap(shown("Beer (1,000 coins)"));
		assertEquals("You do not have enough chips for this table.", dialogText());
		pressDialog(AlertDialog.BUTTON_NEGATIVE);
		tap(shown("Rose (100 coins)"));
		assertEquals("Gift #1", text(R.id.table_gift0));
		// Bob's stored gift becomes 1, and seat 0's gift slot shows it.
		assertEquals(1, b.gift);
		assertEquals(50, u.coins);
	}

	@Test
	public void joinFailuresSayWhy() throws Exception {
		Store.User u = signIn("ann@example.com");
		// Table 9 fails to join and returns to the main menu; table 4 refuses a non-VIP and opens
		// the chip shop.
		table(9);
		assertEquals("Could not join the table.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenuActivity.class, settle(800).getClass());
		table(4);
		assertEquals("Only VIP players can sit at this table.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(GetChipsActivity.class, settle(800).getClass());
		// With 100 coins the seat tap is refused and the two chip offers show on the table; a
		// quick game gives the same refusal and opens the chip shop.
		u.coins = 100;
		table(1);
		tap(v(R.id.table_seat0));
		assertEquals("You do not have enough chips for this table.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		settle(800);
		assertEquals(2, ((ViewGroup) v(R.id.get_chips_list)).getChildCount());
		assertTrue(v(R.id.get_chips_list).isShown());
		lobby().quickGame();
		ready();
		assertEquals("You do not have enough chips for this table.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(GetChipsActivity.class, settle(800).getClass());
	}

	@Test
	public void sitNGoResultTellsThePlace() throws Exception {
		signIn("ann@example.com");
		lobby().startTournmentGame(1);
		ready();
		// Folding finishes 2nd and Cancel returns to the main menu; calling finishes 1st with the
		// OK button hidden, so that dialog is dismissed directly.
		tap(v(R.id.table_fold));
		assertEquals("You finished 2nd.", dialogText());
		pressDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainMenuActivity.class, settle(800).getClass());
		lobby().startTournmentGame(1);
		ready();
		tap(v(R.id.table_call));
		assertEquals("You finished 1st and won 4,500 chips.", dialogText());
		assertEquals(View.GONE, ((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		Device.dialog().dismiss();
		assertEquals(MainMenuActivity.class, settle(800).getClass());
	}

	@Test
	public void lostConnectionLeavesAWatcherAndReconnectsASeatedPlayerUntilItGivesUp() throws Exception {
		signIn("ann@example.com");
		table(1);
		// A watcher without a seat gets "Connection lost." and goes back to the main menu.
		server.stop();
		settle(800);
		assertEquals("Connection lost.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenuActivity.class, settle(800).getClass());
		server.start();
		table(1);
		sit(R.id.table_seat1, 500);
		// A seated player sees the waiting notice while the server is down, it clears once the
		// server is back and play continues; the next stop ends with the lost-connection dialog.
		server.stop();
		until(() -> shown("Waiting for the network…") != null);
		assertTrue(shown("Waiting for the network…") != null);
		server.start();
		until(() -> shown("Waiting for the network…") == null);
		tap(v(R.id.table_call));
		assertEquals("ann\n500\nWon 20", text(R.id.table_seat1));
		server.stop();
		until(() -> dialogText() != null);
		assertEquals("You have lost connection!", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenuActivity.class, settle(800).getClass());
	}

	@Test
	public void loginElsewhereEndsTheTableWithoutReconnecting() throws Exception {
		Store.User u = signIn("ann@example.com");
		table(1);
		sit(R.id.table_seat1, 500);
		// A frame from a second session of Ann's, on its own socket, ends the table quietly: after
		// 1.5 s there is neither a dialog nor the waiting notice.
		other(new Socket("127.0.0.1", port), Store.open(u), 0x31);
		settle(1500);
		assertNull(dialogText());
		assertNull(shown("Waiting for the network…"));
	}

	@Test
	public void aTableTheServerKeepsIsRejoinedFromTheMainScreens() throws Exception {
		Store.User u = signIn("ann@example.com");
		table(1);
		sit(R.id.table_seat1, 500);
		// Restarting from the entry screen with a seat held returns to the table with Ann seated
		// and her turn button shown.
		start(PokerKingActivity.class, 3000);
		assertEquals(Game2Activity.class, device.current().getClass());
		assertTrue(text(R.id.table_seat1).startsWith("ann\n"));
		assertTrue(v(R.id.table_call).isShown());
		assertEquals(MainMenuActivity.class, leave().getClass());
		// With stored table id 2 and table type 1, the rejoin from the entry screen ends in
		// "Connection lost." and the main menu.
		u.tableId = 2;
		u.tableType = 1;
		start(PokerKingActivity.class, 3000);
		assertEquals("Connection lost.", dialogText());
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenuActivity.class, settle(800).getClass());
	}

	@Test
	public void chipPackagesOpenThePaypalPageAndCancelReturns() throws Exception {
		signIn("ann@example.com");
		start(GetChipsActivity.class, 1000);
		tap(shown("50K chips for $1.99"));
		WebView w = (WebView) ((ViewGroup) v(R.id.contentView)).getChildAt(0);
		String url = shadowOf(w).getLastLoadedUrl();
		// The shop page URL carries the current session id; a cancel URL passed to the
		// WebViewClient returns to the chip shop.
		assertEquals("http://127.0.0.1:8480/paypalbuy/1?sessid=" + HoldemServerApi.getInstance().getUserData().getSessid(), url);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1:8480/notify/cancel/1");
		assertEquals(GetChipsActivity.class, settle(800).getClass());
	}

	@Test
	public void facebookScreensSayTheSignInIsNotAvailable() throws Exception {
		signIn("ann@example.com");
		table(1);
		// Menu item 3 opens the invite screen, which reports the failed Facebook sign-in; back
		// returns to the table.
		menu(3);
		assertTrue(text(R.id.invite_friend_text).contains("Facebook sign-in did not go through"));
		device.current().onBackPressed();
		assertEquals(Game2Activity.class, settle(500).getClass());
		start(BindFacebookActivity.class, 300);
		assertTrue(text(R.id.bind_facebook_text).contains("Facebook sign-in did not go through"));
	}
}
