/*
 * Shared activity behaviour. On create it picks slide animations (upward for MainMenuActivity when
 * logged in), starts PayUtil and hides the system bars, and the lifecycle calls forward to
 * MobclickAgent and PayUtil. Back navigation reads the static backActivity and normalBack fields,
 * which other screens can set before the user presses back. Each game-launch method clears the
 * shared card references and starts Utils.getGameClass() with an intent naming the game type and
 * the server's ip and port. Activity results go to the Facebook session first, then to one
 * registered listener.
 */
package com.syderio.pokerking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.syderio.common.PKApplication;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.PayUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;
import com.umeng.analytics.MobclickAgent;

public class PKActivity extends Activity implements ActivityForResultable{
	public final String TAG="PKActivity";
	/**
	 * Static, so it is shared by every instance; onBackPressed uses it once and then sets it back
	 * to null.
	 */
	public static Class<? extends Activity> backActivity;
	/**
	 * When true, the next back press skips every redirect; it is reset to false on each press.
	 */
	public static boolean normalBack=false;
	public Bundle savedInstanceState;
	public Session.StatusCallback statusCallback = new SessionStatusCallback();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState=savedInstanceState;
		Utils.currentActivity=this;
		int in=R.anim.slide_in_down;
		int out=R.anim.slide_out_down;
		// Example: the main menu opened while logged in slides up; every other case slides down.
		if(this instanceof MainMenuActivity){
			if(HoldemServerApi.getInstance().getUserData().isLogin()){
				in=R.anim.slide_in_up;
				out=R.anim.slide_out_up;
			}
		}
		overridePendingTransition(in, out);
		if(HoldemSocketApi.DEBUG){
			HoldemSocketApi.debugView(this);
		}
		PayUtil.onCreate(this);
		//禁止状态栏
        View decorView = getWindow().getDecorView();
        // Hiding the navigation bar as well and using sticky immersion lets the bars show only
        // briefly on a swipe before hiding again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PayUtil.onResume(this);
		Utils.setFullscreen(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PayUtil.onPause(this);
	}
	@Override
	public void onBackPressed(){
		int in=R.anim.slide_in_down;
		int out=R.anim.slide_out_down;
		if(normalBack){
			
		}else{
			if(backActivity!=null){
				Utils.startActivity(this, backActivity);
				backActivity=null;
			}else{
				if(!(this instanceof MainMenuActivity)){
					if(HoldemServerApi.getInstance().getUserData().isLogin()){
						Utils.startActivity(this, MainMenuActivity.class);
						in=R.anim.slide_in_up;
						out=R.anim.slide_out_up;
					}
				}
			}
		}
		normalBack=false;
		super.onBackPressed();
		
		// Called after super.onBackPressed so these animations replace the default exit
		// transition.
		overridePendingTransition(in, out);
	}
	
	



	protected void onDestroy() {
		super.onDestroy();
		PayUtil.onDestroy(this);
	}
	/**
	 * Opens a normal table with the given seat count, table id and vip flag, after turning off the
	 * game-back-show-table setting.
	 */
	public void startGame(int tableID, int maxSeat, boolean vip) {
		HoldemServerApi.getInstance().setGameBackShowTable(false);
		Intent intent = new Intent(this, Utils.getGameClass());
		intent.putExtra("game_type", "normal");
		intent.putExtra("seat_max", maxSeat);
		intent.putExtra("tableID", tableID);
		intent.putExtra("ip", HoldemServerApi.getInstance().getIp());
		intent.putExtra("port", HoldemServerApi.getInstance().getPort());
		intent.putExtra("vip", vip);
		clearCardRef();
		Utils.startGame(this,intent);
	}
	/**
	 * Returns early if the activity is finishing. A type of 1 maps to "normal" and any other value
	 * to "tour"; the intent also sets reconnect to true and carries no seat count.
	 */
	public void reconnectGame(int tableId, int seatId,int type, boolean vip){
		if(this.isFinishing()){
			return;
		}
		HoldemServerApi.getInstance().setGameBackShowTable(false);
		Intent intent=new Intent(this, Utils.getGameClass());
		if(type==1){
			intent.putExtra("game_type", "normal");
		}else{
			intent.putExtra("game_type", "tour");
		}
		intent.putExtra("tableID", tableId);
		intent.putExtra("vip", vip);
		intent.putExtra("reconnect", true);
		intent.putExtra("ip", HoldemServerApi.getInstance().getIp());
		intent.putExtra("port", HoldemServerApi.getInstance().getPort());
		clearCardRef();
		Utils.startGame(this,intent);
	}
	/**
	 * Runs before every game launch, so each game starts with the app-wide poker card references
	 * cleared.
	 */
	private void clearCardRef(){
		PKApplication.app.getPokerCard().clearRef();
	}
	/**
	 * Passes only the quick game type and the server address; table choice is left to the game
	 * screen.
	 */
	public void quickGame(){
		HoldemServerApi.getInstance().setGameBackShowTable(false);
		Intent intent = new Intent(this, Utils.getGameClass());
		intent.putExtra("game_type", "quick");
		intent.putExtra("ip", HoldemServerApi.getInstance().getIp());
		intent.putExtra("port", HoldemServerApi.getInstance().getPort());
		clearCardRef();
		Utils.startGame(this,intent);
	}

	/**
	 * Starts a tournament game, passing the caller's value as tour_type_value.
	 */
	public void startTournmentGame(int value){
		HoldemServerApi.getInstance().setGameBackShowTable(false);
		Intent intent = new Intent(this, Utils.getGameClass());
		intent.putExtra("game_type", "tour");
		intent.putExtra("tour_type_value",value);
		intent.putExtra("ip", HoldemServerApi.getInstance().getIp());
		intent.putExtra("port", HoldemServerApi.getInstance().getPort());
		clearCardRef();
		Utils.startGame(this,intent);
	}
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
		}
	}
	
	private Facebook facebook;
	
	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	
	
	private ActivityForResultListener activityForResultListener;
	@Override
	public void addListener(ActivityForResultListener listener) {
		activityForResultListener=listener;
	}
	/**
	 * Unlike the settings screen, this one checks for a null active session before forwarding the
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if(session!=null)
			session.onActivityResult(this, requestCode, resultCode, data);
		if(activityForResultListener!=null){
			activityForResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The active session is saved only when one exists.
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		if(session!=null)
			Session.saveSession(session, outState);
	}
	
}
