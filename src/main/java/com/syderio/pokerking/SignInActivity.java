/*
 * Email-and-password sign-in screen. onCreate pre-fills the account email, wires the keyboard
 * action and the sign-in button to onLogin, and sets up the forgot-password and contact links.
 * onLogin shows a progress dialog and calls HoldemServerApi.login on a ThreadUtil worker.
 * LoginHandler's callbacks post to the UI-thread Handler to dismiss the dialog, then open the main
 * menu or show a failure message. Back and cancel return to LoginActivity.
 */
package com.syderio.pokerking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syderio.common.ThreadUtil;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.FeedbackUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

public class SignInActivity extends PKActivity {
	private EditText userText;
	private EditText pwdText;
	protected TextView forgot;
	
	/**
	 * Created on the first login attempt and reused afterwards.
	 */
	private Dialog progressBarDialog;
	
	/**
	 * Created in onCreate, so it posts to the UI thread; LoginHandler uses it to touch views from
	 * login callbacks.
	 */
	private Handler handle;
	/**
	 * Set in onLogin and cleared in both LoginHandler callbacks, so a second tap during a login
	 * attempt does nothing.
	 */
	private boolean processLongining = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.signin2);
		
		userText = (EditText)findViewById(R.id.et_email);
		pwdText = (EditText)findViewById(R.id.et_pwd);
		
		// The field stays empty when no account email is found.
		String ownEmail = Utils.getAccountEmail(this);
		if(ownEmail != null) {
			userText.setText(ownEmail);
		}
		
		View btn = findViewById(R.id.lg_signin_btn);
		
		pwdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				onLogin();
				// Returning false lets the text view also apply its default handling of the
				// action.
				return false;
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLogin();
			}
		});
		
		handle = new Handler();
		
		forgot = (TextView)findViewById(R.id.forgotTv);
		SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(Utils.getForgotHtml()));
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 192, 0)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		forgot.setText(sp);
		forgot.setMovementMethod(LinkMovementMethod.getInstance());
		if(!HoldemServerApi.showForgot) {
			forgot.setVisibility(View.GONE);
		}
		TextView contact = (TextView)findViewById(R.id.contactUsTv);
		FeedbackUtil.initContact(this, contact);
	}
	
	private void onLogin() {
		if(!processLongining) {
			processLongining = true;
			if(progressBarDialog == null) {
				progressBarDialog = new Dialog(SignInActivity.this, R.style.dialog);
				progressBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				progressBarDialog.getWindow().setBackgroundDrawable(null);
				View progressView = LayoutInflater.from(SignInActivity.this).inflate(R.layout.progressbar_dialog, null);
				progressBarDialog.setContentView(progressView);
			}
			progressBarDialog.show();
			ThreadUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					// The email and password are read from the fields when the worker runs, not
					// when the button is pressed.
					HoldemServerApi.getInstance().login(userText.getText().toString(), pwdText.getText().toString(), new LoginHandler());
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		Utils.startActivity(this, LoginActivity.class);
	}
	public void onCancel(View view) {
		Utils.startActivity(this, LoginActivity.class);
	}
	/**
	 * Receives the login result, possibly off the UI thread, so each callback resets the guard
	 * flag and then posts its view work to the handler.
	 */
	private class LoginHandler implements QAsyncStringHandler {
		@Override
		public void onThrowable(Throwable t, Object cookie) {
			processLongining = false;
			handle.post(new Runnable() {
				
				@Override
				public void run() {
					if(progressBarDialog.isShowing()) {
						progressBarDialog.cancel();
					}
					Utils.showMessage(SignInActivity.this, Utils.getString(R.string.signin_failed), null, null);
					// After the failure message, the game socket is disconnected.
					HoldemSocketApi.getInst().getGameSocket().disconnect();
				}
			});
		}
		@Override
		public void onCompleted(int statusCode, String Content, Object cookie) {
			processLongining = false;
			handle.post(new Runnable() {
				
				@Override
				public void run() {
					if(progressBarDialog.isShowing()) {
						progressBarDialog.cancel();
					}
					Utils.startActivity(SignInActivity.this, MainMenuActivity.class);
					// This screen is finished after the main menu starts, so going back from the
					// menu does not return here.
					SignInActivity.this.finish();
				}
			});
		}
		
	}
}
