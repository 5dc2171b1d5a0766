/*
 * Shows the settings screen for a logged-in user, built from one of two preference XML layouts
 * depending on whether the socket API reports a guest account. onCreate fills each checkbox and
 * the name and logout summaries from the shared HoldemServerApi user data, and registers this
 * activity as the change and click listener. onPreferenceChange writes toggles straight back into
 * that user data or sends name and password edits to the server. onPreferenceClick handles logout,
 * feedback, the privacy page, the two confirm-then-clear server calls and the Facebook binding
 * screen. Server replies post their toasts and summary updates through the Handler h, and Facebook
 * session results and state pass through onActivityResult and onSaveInstanceState.
 */
package com.syderio.pokerking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.Session;
import com.facebook.SessionState;
import com.syderio.common.StringUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.EmojiFilter;
import com.syderio.pokerking.util.FeedbackUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;
import com.umeng.analytics.MobclickAgent;

public class MainPreferenceActivity extends PreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener,ActivityForResultable{
	public static final String KEY_BLOCK_ALL = "BLOCK_ALL";
	public static final String KEY_BLOCK_SPECATOR = "BLOCK_SPECATOR";
	public static final String KEY_SOUND = "SOUND";
	public static final String KEY_VERBIT = "VERBIT";
	public static final String KEY_SNAPSHOT = "SNAPSHOT";
	public static final String KEY_FEEDBACK = "FEEDBACK";
	public static final String KEY_LOGOUT = "LOGOUT";
	public static final String KEY_PRIVACYPOLICY = "PRIVACYPOLICY";
	public static final String KEY_CLEAR_GPS = "CLEAR_GPS";
	public static final String KEY_CLEAR_GIFT = "CLEAR_GIFT";
	public static final String KEY_CHANGE_PASSWORD = "CHANGE_PASSWORD";
	public static final String KEY_FACEBOOK_CONNECT = "FACEBOOK_CONNECT";
	
	private EditTextPreference password;
	private Preference facebookConnect;
	private CheckBoxPreference blockAll;
	private CheckBoxPreference blockSpecator;
	private CheckBoxPreference sound;
	private CheckBoxPreference verbit;
	private CheckBoxPreference snapshot;
	private Preference feedback;
	private Preference clearGift;
	private Preference privacypolicy;
	private Preference clearGps;
	private EditTextPreference changeNameEtp; 
	/**
	 * Bound to the looper of the thread that constructs the activity; the server callbacks below
	 * use it to touch views and show toasts from whatever thread they are called on.
	 */
	private Handler h=new Handler();
	public Bundle savedInstanceState;
	/**
	 * Every session event is ignored, because SessionStatusCallback.call has an empty body.
	 */
	public Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set in onCreate when the user data holds an access token, and used there to lock name and
	 * password editing.
	 */
	private boolean isFacebook=false;
	@Override
	public void onBackPressed(){
		Utils.startActivity(this, MainMenuActivity.class);
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setFullscreen(this);
		Utils.currentActivity=this;
		this.savedInstanceState=savedInstanceState;
		// Without a login the activity hands off to the start flow and finishes; all setup sits in
		// the else branch, so in that case no preference field is assigned.
		if(!HoldemServerApi.getInstance().getUserData().isLogin()){
			HoldemServerApi.getInstance().gotoStart(this);
			super.finish();
		}else{
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			// Each key looked up below is cast and used without a null check, so whichever layout
			// loads has to contain every one of them.
			if(HoldemSocketApi.getInst().getUserData().isGuest()){
				addPreferencesFromResource(R.xml.preference_guest_layout);
			}else{
				addPreferencesFromResource(R.xml.preference_layout);
			}
			HoldemServerApi api=HoldemServerApi.getInstance();
			this.isFacebook = HoldemServerApi.getInstance().getUserData().getAccessToken()!=null;
			// The "CHANGE_NAME" key has no constant; onPreferenceChange matches the same literal.
			changeNameEtp=(EditTextPreference)findPreference("CHANGE_NAME");
			changeNameEtp.setSummary(api.getUserData().getScreenName());
			changeNameEtp.setText(api.getUserData().getScreenName());
			changeNameEtp.setOnPreferenceChangeListener(this);
			getListView().setBackgroundResource(R.drawable.table_rect_bg);
			Preference logout = findPreference(KEY_LOGOUT);
			logout.setOnPreferenceClickListener(this);
			String logoutSummary=HoldemServerApi.getInstance().getUserData().getEmail();
			// An account with no email but an access token is labelled as a Facebook account, and
			// a null label becomes an empty summary; onPreferenceClick repeats this for the logout
			// prompt.
			if(logoutSummary==null&&HoldemServerApi.getInstance().getUserData().getAccessToken()!=null){
				logoutSummary="Facebook Account";
			}
			logout.setSummary(logoutSummary==null?"":logoutSummary);
			blockAll = (CheckBoxPreference)findPreference(KEY_BLOCK_ALL);
			blockAll.setChecked(api.getUserData().getBlockAllChat());
			blockSpecator = (CheckBoxPreference)findPreference(KEY_BLOCK_SPECATOR);
			blockSpecator.setChecked(api.getUserData().getBlockSpecator());
			verbit=(CheckBoxPreference)findPreference(KEY_VERBIT);
			verbit.setChecked(api.getUserData().getVerbit());
			sound=(CheckBoxPreference)findPreference(KEY_SOUND);
			sound.setChecked(api.getUserData().getPlayingSound());
			snapshot=(CheckBoxPreference)findPreference(KEY_SNAPSHOT);
			snapshot.setChecked(api.getUserData().getShowSnapButton());
			feedback = findPreference(KEY_FEEDBACK);
			privacypolicy = findPreference(KEY_PRIVACYPOLICY);
			clearGps = findPreference(KEY_CLEAR_GPS);
			clearGift = findPreference(KEY_CLEAR_GIFT);
			facebookConnect = findPreference(KEY_FACEBOOK_CONNECT);
			password =(EditTextPreference)findPreference(KEY_CHANGE_PASSWORD);
			blockAll.setOnPreferenceChangeListener(this);
			blockSpecator.setOnPreferenceChangeListener(this);
			verbit.setOnPreferenceChangeListener(this);
			sound.setOnPreferenceChangeListener(this);
			snapshot.setOnPreferenceChangeListener(this);
			feedback.setOnPreferenceClickListener(this);	
			clearGps.setOnPreferenceClickListener(this);
			clearGift.setOnPreferenceClickListener(this);			
			privacypolicy.setOnPreferenceClickListener(this);
			// Guests may rename and open Facebook connect. Non-guests with no email or with a
			// token get password and name disabled and the name listener removed. Only the
			// remaining accounts get a password listener, so guests never reach the password
			// branch of onPreferenceChange.
			if(HoldemSocketApi.getInst().getUserData().isGuest()){
				changeNameEtp.setEnabled(true);
				changeNameEtp.setOnPreferenceChangeListener(this);
				facebookConnect.setOnPreferenceClickListener(this);
			}else if(StringUtils.isBlank(logoutSummary)||isFacebook){
				password.setEnabled(false);
				changeNameEtp.setEnabled(false);
				changeNameEtp.setOnPreferenceChangeListener(null);
			}else{
				password.setOnPreferenceChangeListener(this);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
		Utils.setFullscreen(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void onBackClick(View view){
		onBackPressed();
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.preference_list_content);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		HoldemServerApi api=HoldemServerApi.getInstance();
		if("CHANGE_NAME".equals(preference.getKey())){
			String txName=newValue.toString().trim();
			// The name is trimmed and then checked: "  Ace  " becomes "Ace" (3 characters) and
			// passes, while a blank, 11-character or emoji-bearing name is refused with the
			// username_invalid message.
			if(StringUtils.isBlank(txName)||txName.length()>10||EmojiFilter.containsEmoji(txName)){
				Utils.showMessage(this,Utils.getString(R.string.username_invalid), null, null);
				return false;
			}
			// The stored password is sent as both the old and the new value, so only the name
			// changes.
			api.modifyUserInfo(txName, api.getUserData().getPasswd(), api.getUserData().getPasswd(), new ModifyNameCallback());
		}else if(KEY_BLOCK_ALL.equals(preference.getKey())){
			api.getUserData().setBlockAllChat((Boolean)newValue);
		}else if(KEY_BLOCK_SPECATOR.equals(preference.getKey())){
			api.getUserData().setBlockSpecator((Boolean)newValue);
		}else if(KEY_SOUND.equals(preference.getKey())){
			api.getUserData().setPlayingSound((Boolean)newValue);
		}else if(KEY_VERBIT.equals(preference.getKey())){
			api.getUserData().setVerbit((Boolean)newValue);
		}else if(KEY_SNAPSHOT.equals(preference.getKey())){
			api.getUserData().setShowSnapButton((Boolean)newValue);
		}else if(KEY_CHANGE_PASSWORD.equals(preference.getKey())){
			String txPassword=newValue.toString().trim();
			// A password must be non-blank and at most 20 characters after trimming.
			if(StringUtils.isBlank(txPassword)||txPassword.length()>20){
				Utils.showMessage(this,Utils.getString(R.string.password_invalid), null, null);
				return false;
			}
			// An unchanged password is accepted without a server call.
			if(StringUtils.equals(api.getUserData().getPasswd(), txPassword)){
				return true;
			}else{
				// This reuses ModifyNameCallback, so a successful password change also rewrites
				// the name summary from the reply's "name" field.
				api.modifyUserInfo(api.getUserData().getScreenName(), api.getUserData().getPasswd(), txPassword, new ModifyNameCallback());
			}
		}
		
		return true;
	}
	/**
	 * Handles modifyUserInfo replies. A non-200 status or a result of 2 leads to the failure toast
	 * in onThrowable; any other reply copies its "name" into the name preference's summary and
	 * text on the handler's thread.
	 */
	private class ModifyNameCallback implements QAsyncStringHandler{

		@Override
		public void onCompleted(int statusCode, String Content, Object cookie) {
			if(statusCode!=200){
				onThrowable(null, cookie);
				return;
			}
			// Declared final so the posted Runnable can read the parsed reply.
			final JSONObject obj = JSONObject.parseObject(Content);
			// fastjson returns 0 for a missing "result", so only an explicit 2 counts as a
			// rejection.
			int result=obj.getIntValue("result");
			if(2==result){
				onThrowable(null, cookie);
				return;
			}
			h.post(new Runnable() {
				@Override
				public void run() {
					changeNameEtp.setSummary(obj.getString("name"));
					changeNameEtp.setText(obj.getString("name"));
					Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.success), 1000).show();
				}
			});	
		}

		@Override
		public void onThrowable(Throwable t, Object cookie) {
			h.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.failure), 1000).show();
				}
			});
		}
		
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(KEY_LOGOUT.equals(preference.getKey())){
			String logoutSummary=HoldemServerApi.getInstance().getUserData().getEmail();
			if(logoutSummary==null&&HoldemServerApi.getInstance().getUserData().getAccessToken()!=null){
				logoutSummary="Facebook Account";
			}
			// The account label plus a trailing space fills request_logout. The confirm runnable
			// is wrapped by Utils.postToUI, and after logout completes it opens LoginActivity and
			// finishes this screen.
			Utils.showMessage(this,getResources().getString(R.string.request_logout,(logoutSummary==null?"":logoutSummary)+" "),Utils.postToUI(new Runnable() {
				@Override
				public void run() {
					HoldemServerApi.getInstance().logout(MainPreferenceActivity.this,new Runnable() {
							@Override
							public void run() {
								Utils.startActivity(MainPreferenceActivity.this, LoginActivity.class);
								finish();
							}
						});
					
				}
			}), Utils.nullRun);
		}else if(KEY_FEEDBACK.equals(preference.getKey())){
			FeedbackUtil.feedBackEmail(this);
		}else if(KEY_PRIVACYPOLICY.equals(preference.getKey())){
			// Opens the privacy policy page in whatever app handles ACTION_VIEW for that address.
			Intent intent = new Intent();        
	        intent.setAction(Intent.ACTION_VIEW);    
	        Uri contentUrl = Uri.parse("https://policy.example/PrivacyPolicy.html");   
	        intent.setData(contentUrl);  
	        startActivity(intent);
		}else if(KEY_CLEAR_GPS.equals(preference.getKey())){
			// A status other than 200 or a failed call shows the failure toast.
			Utils.showMessage(this, Utils.getString(R.string.clear_gps), new Runnable() {
				@Override
				public void run() {
					HoldemServerApi.getInstance().clearGPS(new QAsyncStringHandler(){
						@Override
						public void onThrowable(Throwable t, Object cookie) {
							h.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.failure), 1000).show();
								}
							});
						}
						@Override
						public void onCompleted(int statusCode, String Content,Object cookie) {
							if(statusCode!=200){
								onThrowable(null, cookie);
								return;
							}
							h.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.success), 1000).show();
								}
							});
						}
						
					});
				}
			}, Utils.nullRun);
		}else if(KEY_CLEAR_GIFT.equals(preference.getKey())){
			// Same flow as clearing GPS: confirm, call the server, then post a success toast for
			// status 200 or a failure toast otherwise.
			Utils.showMessage(this, Utils.getString(R.string.clear_gift), new Runnable() {
				@Override
				public void run() {
					HoldemServerApi.getInstance().clearUserGift(new QAsyncStringHandler(){
						@Override
						public void onThrowable(Throwable t, Object cookie) {
							h.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.failure), 1000).show();
								}
							});
						}
						@Override
						public void onCompleted(int statusCode, String Content,Object cookie) {
							if(statusCode!=200){
								onThrowable(null, cookie);
								return;
							}
							h.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainPreferenceActivity.this, Utils.getString(R.string.success), 1000).show();
								}
							});
						}
					});
				}
			}, Utils.nullRun);
		}else if(KEY_FACEBOOK_CONNECT.equals(preference.getKey())){				
			// Reached only by guests, since the click listener for this key is set only in the
			// guest branch of onCreate.
			Utils.startActivity(MainPreferenceActivity.this, BindFacebookActivity.class);
		}
		return false;
	}
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
		}
	}
	/**
	 * Holds a single listener; addListener replaces any earlier one.
	 */
	private ActivityForResultListener activityForResultListener;
	@Override
	public void addListener(ActivityForResultListener listener) {
		activityForResultListener=listener;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook session sees each result first, then the registered listener, if any.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if(activityForResultListener!=null){
			activityForResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the active Facebook session in the saved state so it can be restored with the
		// activity.
		Session.saveSession(session, outState);
	}
}
