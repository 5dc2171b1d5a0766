/*
 * Startup screen that checks the network and server configuration in the background and then logs
 * in automatically. onCreate sets up the startup layout and calls init, which starts or rebinds
 * the static CheckNetWork task and resets session state. The task's result code arrives on the UI
 * thread. It either triggers HoldemServerApi.autoLogin with this activity as handler or shows a
 * message for the failing check. A successful login opens the main menu; a LoginException opens
 * the login screen.
 */
package com.syderio.pokerking;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syderio.common.StringUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.components.SizeDispatcherFrameLayout;
import com.syderio.pokerking.api.ConfUtil;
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

public class PokerKingActivity extends PKActivity implements QAsyncStringHandler, Runnable, IEventListener{
	private SizeDispatcherFrameLayout sizeDispatcherLayout;
	private TextView loadingTv;
	/**
	 * This field is static, so a check still running when the screen is made again is kept and
	 * reports to the new screen.
	 */
	private static CheckNetWork checkN;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    HoldemApplication.app.initSize(metric.widthPixels, metric.heightPixels);
		setContentView(R.layout.startup);
		
		sizeDispatcherLayout = (SizeDispatcherFrameLayout)findViewById(R.id.Splash);
		sizeDispatcherLayout.setKeepScreenOn(true);
		sizeDispatcherLayout.addEventListener("SIZE_CHANGED", this);
		
		
		loadingTv = (TextView)findViewById(R.id.loading_lb);
		TextView forgot = (TextView)findViewById(R.id.forgotTv);
		SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(Utils.getForgotHtml()));
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 192, 0)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		forgot.setText(sp);
		forgot.setMovementMethod(LinkMovementMethod.getInstance());
		if(!HoldemServerApi.showForgot) {
			forgot.setVisibility(View.GONE);
		}
		TextView contact = (TextView)findViewById(R.id.contactUsTv);
		FeedbackUtil.initContact(this, contact);
		
		Log.i("CheckNetWork", "CheckNetWork"+this);
		init();
	}
	@Override
	public void finish() {
		Log.i("finish", "finish"+this);
		super.finish();
	}
	@Override
	public boolean onReceivingEvent(Event event) {
		boolean result = false;
		if ("SIZE_CHANGED".equals(event.getType())) {
			SizeChangeEvent e = (SizeChangeEvent) event;
			result = PkResouceMng.getInst().adjustOnSizeChange(
					e.getOldWidth(), e.getOldHeight(), true);
			HoldemSocketApi.getInst().updateScreenSize();
		}
		return result;
	}
	protected void init() {
		// A task still RUNNING from an earlier instance is kept. A null, PENDING or FINISHED task
		// is replaced, because an AsyncTask can be executed only once.
		if(checkN == null || checkN.getStatus()!=AsyncTask.Status.RUNNING) {
			checkN = new CheckNetWork();
		}
		// Rebinds the task so its result goes to this screen instead of an earlier one.
		checkN.setActivity(this);
		// Only a newly created task is started; a running one simply reports to this activity when
		// it finishes.
		if(checkN.getStatus()!=AsyncTask.Status.RUNNING){
			checkN.execute();
		}
		// When init runs on the UI thread, as from onCreate, these resets finish before
		// onPostExecute can run, so autoLogin starts only after the old session is cleared.
		HoldemServerApi.needShowUpdate = true;
		HoldemApplication.app.getPokerCard().clearCache();
		if(HoldemSocketApi.getInst().isConnected()) {
			HoldemSocketApi.getInst().getUserData().clearSession();
			
			HoldemSocketApi.getInst().getGameSocket().disconnect();
		}
		HoldemServerApi.getInstance().setNeedUpdateInfo(false);
	}
	/**
	 * Result codes: 0 means ready to log in, 1 no active or available network, 2 network available
	 * but not connected, 3 server maintenance, and 4 when ConfUtil.getConf returns -3.
	 */
	protected static class CheckNetWork extends AsyncTask<Object, Object, Integer> {
		/**
		 * Set by setActivity before execute; doInBackground reads it to get the connectivity
		 * service.
		 */
		PokerKingActivity activity;
		public void setActivity(PokerKingActivity a){
			activity = a;
		}
		@Override
		protected Integer doInBackground(Object... params) {
			ConnectivityManager nw = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = nw.getActiveNetworkInfo();
			if(netinfo != null && netinfo.isAvailable()) {
				if(!netinfo.isConnected()) {
					return 2;
				} else {
					// Example: getConf returning -2 gives 3 and -3 gives 4; any other value gives
					// 3 if ConfUtil.maintenance is set, otherwise 0.
					long p = ConfUtil.getConf();
					if(p == -2l) {
						return 3;
					} else if(p == -3l) {
						return 4;
					} else if(ConfUtil.maintenance){
						return 3;
					} else {
						return 0;
					}
				}
			} else {
				return 1;
			}
		}
		@Override
		protected void onPostExecute(Integer result) {
			// The force-update check runs first and takes precedence over any result, including 0.
			if(Utils.isForceUpdate(activity)) {
				Utils.checkVersionExpired(activity);
			} else {
				if(result == 0) {
					HoldemServerApi.getInstance().autoLogin(activity, activity);
				} else {
					// The message is shown through Utils.post, with the result code captured by
					// the runnable.
					Utils.post(new Runnable() {
						
						@Override
						public void run() {
							switch(result) {
							// Cases 1 and 2 pass the activity as the third argument, so its run()
							// finishes the screen.
							case 1:Utils.showMessage(activity, Utils.getString(R.string.network_not_available), activity, null);break;
							case 2:Utils.showMessage(activity, Utils.getString(R.string.network_not_connected), activity, null);break;
							case 3:{
								// If ConfUtil.notify holds non-blank HTML, it is rendered in the
								// same tint and shown with the maintenance message.
								if(StringUtils.isNotBlank(ConfUtil.notify)) {
									SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(ConfUtil.notify));
									sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 192, 0)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									Utils.showMessage(activity, Utils.getString(R.string.server_maintenance),sp, null, null,activity);
								} else {
									Utils.showMessage(activity, Utils.getString(R.string.server_maintenance), null, null,activity);
								}
							};break;
							case 4:Utils.showMessage(activity, Utils.getString(R.string.cannot_connect_server), null, null,activity);break;
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		HoldemSocketApi.exit();
	}
	@Override
	public void onCompleted(int statusCode, String Content, Object cookie) {
		Utils.startActivity(this, MainMenuActivity.class);
	}
	@Override
	public void onThrowable(Throwable t, Object cookie) {
		HoldemSocketApi.getInst().getGameSocket().disconnect();
		// A login rejection sends the user to LoginActivity to sign in manually; other throwables
		// show a message and pass this activity, whose run() finishes it.
		if(t instanceof LoginException) {
			Utils.startActivity(this, LoginActivity.class);
		} else {
			Utils.showMessage(this, Utils.getString(R.string.cannot_connect_server), null, null,this);
		}
	}
	@Override
	public void run() {
		this.finish();
	}
}
