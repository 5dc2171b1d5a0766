package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syderio.AppTest;
import com.syderio.stub.Store;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void savedAccountOpensTheMainMenuAndNoneTheLoginScreen() throws Exception {
		assertEquals(LoginActivity.class, start(PokerKingActivity.class, 3000).getClass());
		signIn("ann@example.com");
		assertEquals(MainMenuActivity.class, start(PokerKingActivity.class, 3000).getClass());
	}

	@Test
	public void maintenanceShowsTheServersNotice() {
		Store.maintenance = true;
		Store.notice = "Back at noon";
		start(PokerKingActivity.class, 3000);
		assertTrue(dialogText(), dialogText().contains("Back at noon"));
	}
}
