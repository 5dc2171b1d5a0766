package com.example.pokerkingbill;

import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.billing.PkPaypalBill;

/** The flavour that sells chips through the PayPal checkout. */
public class ProSkinHoldemApplication extends HoldemApplication {
	@Override
	public PkPaypalBill createCheckout() {
		return new PkPaypalBill();
	}
}
