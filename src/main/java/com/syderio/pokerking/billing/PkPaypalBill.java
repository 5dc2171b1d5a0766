package com.syderio.pokerking.billing;

import android.app.Activity;
import android.content.Intent;

import com.syderio.pokerking.PaypalActivity;

/** Checkout through the server's PayPal page; the purchase is made and credited on the server side only. */
public class PkPaypalBill {
	public void initPaymentEnv() {
		// The PayPal page needs nothing set up on the device.
	}

	public void buy(Activity a, String packageId) {
		Intent i = new Intent(a, PaypalActivity.class);
		i.putExtra("id", packageId);
		a.startActivity(i);
	}
}
