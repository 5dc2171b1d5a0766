/*
 * Opens the main menu for a signed-in or logged-out user seeded in Store. It checks the daily
 * bonus, the online count, the mail badge and dialog, the player page figures and card images, the
 * location reset, and the way back out. text reads a TextView by id from a given screen.
 */
package com.syderio.pokerking;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderio.AppTest;
import com.syderio.common.PKApplication;
import com.syderio.common.PokerCard;
import com.syderio.pokerkingprovip.R;
import com.syderio.stub.Device;
import com.syderio.stub.Store;

import org.junit.Test;

public class MainMenuTest extends AppTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuShowsMailAndPlayerPageOpensTablesAndLeaves() throws Exception {
		Store.User u = signIn("ann@example.com");
		Store.message(u, "Hello", "Welcome");
		// The rate 0.4567 is expected on the player page as "45.67%".
		u.vip = true; u.vipDays = 12; u.played = 120; u.sitAGoRate = 0.4567;
		u.bestHand = "8|1|114|113|112|111|110";
		start(LoginActivity.class, 500);
		MainMenuActivity m = (MainMenuActivity) start(MainMenuActivity.class, 2000);
		assertEquals("Daily bonus: 2000 coins", dialogText());
		pressDialog(BUTTON_POSITIVE);
		assertEquals("1", text(m, R.id.onlineCountTv));
		assertEquals("1", text(m, R.id.tip_btn));
		// While Store.garbled names lastmsg the mail tap must show no dialog; with it cleared the
		// stored message body appears, and the badge hides after OK.
		Store.garbled = "lastmsg";
		m.findViewById(R.id.mail_btn).performClick();
		settle(1000);
		assertNull(Device.dialog());
		Store.garbled = null;
		m.findViewById(R.id.mail_btn).performClick();
		settle(1000);
		assertEquals("Welcome", dialogText());
		pressDialog(BUTTON_POSITIVE);
		assertFalse(m.findViewById(R.id.tip_btn).isShown());
		m.findViewById(R.id.chips_frame).performClick();
		settle(1000);
		assertEquals("120", text(m, R.id.hands_played));
		assertEquals("45.67%", text(m, R.id.sit_ngos_won));
		assertEquals("12,000", text(m, R.id.user_coins));
		assertEquals("VIP: 12 days left", text(m, R.id.user_vip));
		// The first card view is tagged with the card image for the expected code, compared by
		// identity against the application's shared PokerCard set.
		ImageView card = (ImageView) ((ViewGroup) m.findViewById(R.id.card_frame)).getChildAt(0);
		assertSame(PKApplication.app.getPokerCard().getCard(PokerCard.code((byte) 1, (byte) 14)), card.getTag());
		m.onUpdateGPS(null);
		settle(1000);
		assertEquals("Unknown", text(m, R.id.user_location));
		// The table screen opened here backs out to this same menu instance.
		m.onClickTable(null);
		settle(1000).onBackPressed();
		assertSame(m, settle(1000));
		// Back on the menu asks for confirmation; after OK no screen is left.
		m.onBackPressed();
		settle(200);
		pressDialog(BUTTON_POSITIVE);
		assertNull(settle(500));
	}

	@Test
	public void loggedOutGoesToStartAndNoMailVipOrBestHand() throws Exception {
		// Without a session the tournament screen hands over to the login screen.
		assertEquals(LoginActivity.class, start(TournamentSelectActivity.class, 2000).getClass());
		// Today's day number, millis divided by 86,400,000, marks the bonus as given, so no bonus
		// dialog covers the menu.
		signIn("bob@example.com").lastBonusDay = System.currentTimeMillis() / 86400000L;
		MainMenuActivity m = (MainMenuActivity) start(MainMenuActivity.class, 2000);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.tip_btn).getVisibility());
		m.findViewById(R.id.mail_btn).performClick();
		settle(500);
		assertEquals("You have no new messages.", dialogText());
		Device.dialog().dismiss();
		m.onUserFrameClick(null);
		settle(1000);
		assertEquals("0", text(m, R.id.hands_played));
		assertEquals(View.GONE, m.findViewById(R.id.vip_view).getVisibility());
		// With no best hand the frame still holds 5 children, and the first is not a card image.
		ViewGroup cards = (ViewGroup) m.findViewById(R.id.card_frame);
		assertEquals(5, cards.getChildCount());
		assertFalse(cards.getChildAt(0) instanceof ImageView);
	}
}
