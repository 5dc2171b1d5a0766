/*
 * Sets this build's feature flags on shared utility classes at start-up. The static block fills
 * PayUtil's ids when the class loads; onCreate, after the parent setup, creates the socket API
 * singleton and sets the ad and HoldemServerApi flags.
 */
package com.syderio.pokerking;

import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.PayUtil;
import com.syderio.pokerking.util.PopAdUtil;

public class ProSkinHoldemApplication extends SkinHoldemApplication{
	static {
		PayUtil.fyber_id = "YOUR_FYBER_APP_ID";
		PayUtil.fyber_token = "YOUR_FYBER_TOKEN";
	}
	public void onCreate() {
		super.onCreate();
		HoldemSocketApi.getInstance();
		PopAdUtil.RATE_NEED_SHOW = true;
		PopAdUtil.RATE_CHPS = false;
		HoldemServerApi.showForgot = true;
		HoldemServerApi.showTapjoy = true;
		HoldemServerApi.showMyCard = false;
		HoldemServerApi.showPaypal = false;
		HoldemServerApi.showCheckout = true;
		HoldemServerApi.enablePlayCountToShowPaypal = true;
	}
}
