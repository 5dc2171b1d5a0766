/*
 * Drives the tournament screens end to end on Robolectric through the helpers of AppTest. The
 * first test opens the tournament screen from the main menu, joins a sit-n-go, leaves the game and
 * checks the coins tab. The second checks that the join button follows the coin balance, and that
 * the seek bar's position picks the tour type sent to the game. Both tests set HoldemServerApi's
 * static serverVersion and its shared singleton before any activity starts.
 */
package com.syderio.pokerking;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syderio.AppTest;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

import org.junit.Test;

import java.time.Duration;

public class TournamentTest extends AppTest {
	@Test
	public void tournamentStartsASitNGoAndTheMenuShowsTheCoinsLeft() throws Exception {
		// Setting today's day number (milliseconds since the epoch divided by 86400000) matches
		// the value the account server's dailybonus call compares against. That call then answers
		// result 0 and adds no bonus, so the coin count checked at the end depends only on the
		// fee.
		signIn("ann@example.com").lastBonusDay = System.currentTimeMillis() / 86400000L;
		HoldemServerApi.serverVersion = 2010;
		HoldemServerApi.getInstance().setSelectTourType(0);
		MainMenuActivity m = (MainMenuActivity) start(MainMenuActivity.class, 1500);
		m.onClickTournament(null);
		Activity t = settle(1500);
		assertEquals("$1,000", ((TextView) t.findViewById(R.id.tournament_fee)).getText().toString());
		t.findViewById(R.id.msg_yes).performClick();
		Game2Activity g = (Game2Activity) settle(1500);
		assertEquals("tour", g.getIntent().getStringExtra("game_type"));
		g.finish();
		settle(300);
		pressDialog(BUTTON_POSITIVE);
		assertSame(m, settle(1000));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle(1000);
		// With Store's defaults this is the 10000 start coins less the 1000 fee of the first
		// sit-n-go type.
		assertEquals("9,000", ((TextView) m.findViewById(R.id.tab_coins)).getText().toString());
	}

	@Test
	public void feeAgainstCoinsAndTypeFromProgress() throws Exception {
		signIn("ann@example.com");
		HoldemServerApi.serverVersion = 2000;
		HoldemServerApi api = HoldemServerApi.getInstance();
		api.getUserData().setCoin(9999);
		Activity t = start(TournamentSelectActivity.class, 1000);
		SeekBar s = (SeekBar) t.findViewById(R.id.tournament_seekbar);
		View yes = t.findViewById(R.id.msg_yes);
		s.setProgress(100);
		assertFalse(yes.isEnabled());
		// 10000 equals the fee of Store's second sit-n-go type, so a balance equal to the fee is
		// enough to enable the join button once the progress changes again.
		api.getUserData().setCoin(10000);
		s.setProgress(99);
		s.setProgress(199);
		assertTrue(yes.isEnabled());
		yes.performClick();
		assertEquals(2, settle(1000).getIntent().getIntExtra("tour_type_value", 0));
		assertEquals(1, api.getSelectTourType());
	}
}
