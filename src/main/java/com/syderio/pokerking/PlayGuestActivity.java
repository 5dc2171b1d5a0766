/*
 * Signs the player in as a guest from a startup screen, then moves on to the next screen. onCreate
 * records the display size, builds the layout and its links, and calls init. init clears socket,
 * card-cache and Facebook session state, then asks HoldemServerApi.autoGuest to sign in with this
 * activity as the handler. onCompleted opens the main menu. onThrowable disconnects the game
 * socket and shows an error message, passing either a task that opens the login screen or this
 * activity, whose run() finishes it.
 */
package com.syderio.pokerking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.StringUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.components.SizeDispatcherFrameLayout;
import com.syderio.pokerking.api.FacebookUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.FeedbackUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;
import com.syderio.ui.PkResouceMng;
import com.syderio.ui.event.Event;
import com.syderio.ui.event.IEventListener;
import com.syderio.ui.event.SizeChangeEvent;

import javax.security.auth.login.LoginException;

public class PlayGuestActivity extends PKActivity implements QAsyncStringHandler, Runnable, IEventListener{
	private SizeDispatcherFrameLayout sizeDispatcherLayout;
	private TextView loadingTv;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    HoldemApplication.app.initSize(metric.widthPixels, metric.heightPixels);
		setContentView(R.layout.startup);
		
		sizeDispatcherLayout = (SizeDispatcherFrameLayout)findViewById(R.id.Splash);
		sizeDispatcherLayout.setKeepScreenOn(true);
		// Layout size changes reach onReceivingEvent under this same event type string.
		sizeDispatcherLayout.addEventListener("SIZE_CHANGED", this);
		
		loadingTv = (TextView)findViewById(R.id.loading_lb);
		TextView forgot = (TextView)findViewById(R.id.forgotTv);
		// The forgot-password HTML gets one colour span over its whole length, and
		// LinkMovementMethod makes its links clickable; the view is hidden when showForgot is
		// false.
		SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(Utils.getForgotHtml()));
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 192, 0)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		forgot.setText(sp);
		forgot.setMovementMethod(LinkMovementMethod.getInstance());
		if(!HoldemServerApi.showForgot) {
			forgot.setVisibility(View.GONE);
		}
		TextView contact = (TextView)findViewById(R.id.contactUsTv);
		FeedbackUtil.initContact(this, contact);
		
		init();
	}
	@Override
	public boolean onReceivingEvent(Event event) {
		boolean result = false;
		if ("SIZE_CHANGED".equals(event.getType())) {
			SizeChangeEvent e = (SizeChangeEvent) event;
			// The return value is whatever the resource manager reports, after which the socket
			// API is told the screen size changed; any other event type returns false.
			result = PkResouceMng.getInst().adjustOnSizeChange(
					e.getOldWidth(), e.getOldHeight(), true);
			HoldemSocketApi.getInst().updateScreenSize();
		}
		return result;
	}
	/**
	 * Resets state left by an earlier session. It marks that an update prompt may be shown and
	 * empties the card cache. If the socket is connected, it drops the user session before
	 * disconnecting, so the guest sign-in starts from nothing.
	 */
	protected void init() {
		HoldemServerApi.needShowUpdate = true;
		HoldemApplication.app.getPokerCard().clearCache();
		if(HoldemSocketApi.getInst().isConnected()) {
			HoldemSocketApi.getInst().getUserData().clearSession();
			
			HoldemSocketApi.getInst().getGameSocket().disconnect();
		}
		HoldemServerApi.getInstance().setNeedUpdateInfo(false);
		FacebookUtil.clearSession();
		// This activity is passed twice: once as the context and once as the handler that receives
		// onCompleted or onThrowable.
		HoldemServerApi.getInstance().autoGuest(this, this);
	}
	
	@Override
	public void onBackPressed() {
		// The screen is finished before HoldemSocketApi.exit is called.
		this.finish();
		HoldemSocketApi.exit();
	}
	@Override
	public void onCompleted(int statusCode, String Content, Object cookie) {
		Utils.startActivity(this, MainMenuActivity.class);
	}
	@Override
	public void onThrowable(Throwable t, Object cookie) {
		// The game socket is disconnected on every failure, before the message is chosen.
		HoldemSocketApi.getInst().getGameSocket().disconnect();
		if(t instanceof LoginException) {
			LoginException le = (LoginException)t;
			// The exception message is parsed as JSON and its "errorMsg" object is read. When that
			// object is absent, or its "error" value is not numeric, the generic sign-up error is
			// shown.
			JSONObject errorMsg = JSONObject.parseObject(le.getMessage()).getJSONObject("errorMsg");
			// Handed to each login-error message so that LoginActivity is opened from it instead
			// of this screen closing.
			Runnable task = new Runnable() {
				
				@Override
				public void run() {
					Utils.startActivity(PlayGuestActivity.this, LoginActivity.class);
				}
			};
			if(errorMsg != null) {
				String error =errorMsg.getString("error");
				if(StringUtils.isNumeric(error)) {
					int err = Integer.parseInt(error);
					// For example, "error":"501" parses to 501 and shows the sign-up limit
					// message; 500 and unknown codes such as 999 both show the generic sign-up
					// error.
					switch(err) {
					case 111:Utils.showMessage(this, Utils.getString(R.string.user_banned), task, null);break;
					case 115:Utils.showMessage(this, Utils.getString(R.string.udid_error), task, null);break;
					case 500:Utils.showMessage(this, Utils.getString(R.string.signup_error),task,null);break;
					case 501:Utils.showMessage(this, Utils.getString(R.string.signup_limit),task,null);break;
					default: Utils.showMessage(this, Utils.getString(R.string.signup_error),task,null);break;
					}
				} else {
					Utils.showMessage(this, Utils.getString(R.string.signup_error),task,null);
				}
			} else {
				Utils.showMessage(this, Utils.getString(R.string.signup_error),task,null);
			}
		} else {
			// Failures other than login errors pass this activity as the Runnable, so its run()
			// finishes the screen.
			Utils.showMessage(this, Utils.getString(R.string.cannot_connect_server), null, null,this);
		}
	}
	@Override
	public void run() {
		this.finish();
	}
}
