/*
 * Sets the default table type to 1 before the application starts and installs PkResLocator after
 * the parent setup.
 */
package com.syderio.pokerking;

import com.example.pokerkingbill.ProSkinHoldemApplication;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.ResLocator;

public class SkinHoldemApplication extends ProSkinHoldemApplication{
    static {
        HoldemServerApi.DEFAULT_TABLE_TYPE = 1;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		ResLocator.setResLocator(new PkResLocator());
	}

}
