package com.syderio.pokerking;

import com.syderio.common.PKApplication;
import com.syderio.pokerking.billing.PkPaypalBill;
import com.syderio.ui.PkResouceMng;

/** The game's application: screen size and the checkout (none unless a flavour gives one). */
public class HoldemApplication extends PKApplication {
	public static HoldemApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static HoldemApplication get() {
		return app;
	}

	public void initSize(int w, int h) {
		PkResouceMng.getInst().adjustOnSizeChange(w, h, true);
	}

	public PkPaypalBill createCheckout() {
		return null;
	}
}
