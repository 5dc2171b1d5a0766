package com.syderio.pokerking.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.syderio.common.PKApplication;
import com.syderio.network.ITXSocketManager;
import com.syderio.network.TXSocketManager;

/** The game's server client as seen by the table screens: the same one instance as HoldemServerApi. */
public class HoldemSocketApi extends HoldemServerApi {
	public static HoldemSocketApi getInst() {
		return (HoldemSocketApi) getInstance();
	}

	public ITXSocketManager getGameSocket() {
		return TXSocketManager.getInstance();
	}

	public boolean isConnected() {
		return getUserData().isLogin();
	}

	public void updateScreenSize() {
	}

	/** Leaves the game: closes the table connection, drops the session and ends every screen of the app. */
	public static void exit() {
		TXSocketManager.getInstance().closeSystem();
		getInstance().getUserData().clearSession();
		for (ActivityManager.AppTask task : ((ActivityManager) PKApplication.app.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
			task.finishAndRemoveTask();
		}
	}

	public static void dLog(String s) {
		Log.d("HoldemSocketApi", s);
	}

	public static void debugView(Activity a) {
		Log.d("HoldemSocketApi", "debug: " + a.getClass().getSimpleName());
	}
}
