package com.syderio.common;

import android.app.Application;

/** Base application: the one app instance and its card cache. */
public class PKApplication extends Application {
	public static PKApplication app;
	private final PokerCard pokerCard = new PokerCard();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public PokerCard getPokerCard() {
		return pokerCard;
	}
}
