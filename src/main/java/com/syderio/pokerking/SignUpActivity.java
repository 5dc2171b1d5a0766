/*
 * Collects email, password and screen name, checks them locally, then sends a sign-up request to
 * HoldemServerApi with this activity as the response handler. The processLongining flag blocks
 * repeat submissions from the moment the checks begin until a check fails or a response arrives. A
 * successful sign-up leads into an automatic login handled by LoginHandler, which keeps the
 * progress dialog up until login answers and then opens the main menu. Two text watchers clean the
 * password and screen-name fields as the user types.
 */
package com.syderio.pokerking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.StringUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.EmojiFilter;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

public class SignUpActivity extends PKActivity implements QAsyncStringHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup2);
		// The progress dialog is shared by onSignup, both response callbacks and LoginHandler; the
		// paths that end the flow dismiss it.
		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(Utils.getString(R.string.loading_d));
		EditText email = (EditText) findViewById(R.id.email);
		String ownEmail = Utils.getAccountEmail(this);
		if (ownEmail != null) {
			email.setText(ownEmail);
		}
		final EditText name = (EditText) findViewById(R.id.screen_name);
		name.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action on the screen-name field, such as the keyboard's done key,
				// submits the form; returning false leaves the event unconsumed so the default
				// action still runs.
				onSignup(name);
				return false;
			}
		});
		EditText password = (EditText) findViewById(R.id.password);
		password.addTextChangedListener(new PasswordTextWatcher());
		name.addTextChangedListener(new UserNameTextWatcher());
	}

	public void onCancel(View view) {
		Utils.startActivity(this, LoginActivity.class);
	}

	public void onSignup(View view) {
		// Ignores taps while a request is in flight; every failed check below clears the flag
		// again so the user can retry.
		if (!processLongining) {
			processLongining = true;
			EditText email = (EditText) findViewById(R.id.email);
			EditText password = (EditText) findViewById(R.id.password);
			EditText name = (EditText) findViewById(R.id.screen_name);
			String mEmail = email.getText().toString().trim();
			String txPassword = password.getText().toString();
			String txName = name.getText().toString();
			// The error text is wrapped in a dark-red font tag and rendered through Html.fromHtml
			// so setError shows it coloured.
			String error_fm = "<font color=#c10000>%s</font>";
			// Checks run in the order email, password, name and stop at the first failure, so only
			// one field shows an error and takes focus; a blank email and a malformed one show the
			// same message.
			if (StringUtils.isBlank(mEmail)) {
				email.setError(Html.fromHtml(String.format(error_fm, Utils.getString(R.string.email_not_invalid))));
				email.requestFocus();
				processLongining = false;
			} else if (!Utils.isEmail(mEmail)) {
				email.setError(Html.fromHtml(String.format(error_fm, Utils.getString(R.string.email_not_invalid))));
				email.requestFocus();
				processLongining = false;
			} else if (StringUtils.isBlank(txPassword) || txPassword.length() > 20 || txPassword.indexOf(' ') != -1) {
				password.setError(Html.fromHtml(String.format(error_fm, Utils.getString(R.string.password_invalid))));
				password.requestFocus();
				processLongining = false;
			} else if (StringUtils.isBlank(txName) || StringUtils.getStrLength(txName) > 10) {
				name.setError(Html.fromHtml(String.format(error_fm, Utils.getString(R.string.username_invalid))));
				name.requestFocus();
				processLongining = false;
			} else {
				mSpinner.show();
				HoldemServerApi.getInstance().signUp(mEmail, txPassword, txName, this);
			}

		}
	}

	@Override
	public void onCompleted(int statusCode, String Content, Object cookie) {
		// Cleared before the response is parsed, so the form can be submitted again whatever the
		// outcome.
		processLongining = false;
		// Any status other than 200 is reported with the same generic failure message as a thrown
		// error.
		if (statusCode != 200) {
			onThrowable(null, cookie);
		} else {
			JSONObject data = JSONObject.parseObject(Content);
			if (data.getIntValue("result") == 1) {
				// The dialog is not dismissed here; LoginHandler dismisses it once the automatic
				// login answers.
				HoldemServerApi.getInstance().autoLogin(this, new LoginHandler());
			} else {
				JSONObject error = data.getJSONObject("errorMsg");
				// A numeric code is checked first, then email or user keys; code 1 and both keyed
				// forms show the email-exists message, while 501 and 502 show the sign-up limit
				// message.
				if ((error != null) && error.containsKey("code")) {
					mSpinner.dismiss();
					int code = error.getIntValue("code");
					switch (code) {
					case 1:						
						Utils.showMessage(this, Utils.getString(R.string.email_existed), null, null);
						break;
					case 501:
					case 502:
						Utils.showMessage(this, Utils.getString(R.string.signup_limit), null, null);
						break;
					default:
						Utils.showMessage(this, Utils.getString(R.string.signup_error), null, null);
						break;
					}
				}
				else if((error != null) && error.containsKey("email")){
					mSpinner.dismiss();
					Utils.showMessage(this, Utils.getString(R.string.email_existed), null, null);
					
				}
				else if((error != null) && error.containsKey("user")){
					mSpinner.dismiss();
					Utils.showMessage(this, Utils.getString(R.string.email_existed), null, null);
				}
				else {
					// An errorMsg that is missing or has none of these keys falls back to the
					// generic failure message.
					onThrowable(null, cookie);
				}
			}
		}
	}

	@Override
	public void onThrowable(Throwable t, Object cookie) {
		processLongining = false;
		mSpinner.dismiss();
		Utils.showMessage(this, Utils.getString(R.string.signup_faild), null, null);
	}

	private class LoginHandler implements QAsyncStringHandler {

		@Override
		public void onThrowable(final Throwable t, Object cookie) {
			Utils.post(new Runnable() {

				@Override
				public void run() {
					mSpinner.dismiss();
					// Shows the throwable's localized message, or the literal Error when called
					// without one.
					Utils.showMessage(SignUpActivity.this, t == null ? "Error" : t.getLocalizedMessage(), null, null);
				}
			});
		}

		@Override
		public void onCompleted(int statusCode, final String Content, Object cookie) {
			Utils.post(new Runnable() {

				@Override
				public void run() {
					mSpinner.dismiss();
					Utils.startActivity(SignUpActivity.this, MainMenuActivity.class);
				}
			});
		}

	}

	private ProgressDialog mSpinner;

	private boolean processLongining = false;

	/** 
	 * 密码文本改变监视器
	 * 过滤掉 \x00-\xFF 范围以外的字符以及空格
	 *
	 */
	class PasswordTextWatcher implements TextWatcher {
		boolean mEditing;

		public PasswordTextWatcher() {
			mEditing = false;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public synchronized void afterTextChanged(Editable s) {
			// Replacing the Editable content calls afterTextChanged again; mEditing makes that
			// nested call return without filtering a second time.
			if (!mEditing) {
				mEditing = true;

				// Drops every character outside 0x00 to 0xFF and every space, then replaces the
				// whole content, so "pa ss€" becomes "pass".
				String source = s.toString();
				// 去掉空格
				String password = source.replaceAll("[^\\x00-\\xFF]", "").replaceAll(" ", "");
				s.replace(0, s.length(), password);
				mEditing = false;
			}
		}
	}
	
	class UserNameTextWatcher implements TextWatcher {
		boolean mEditing;

		public UserNameTextWatcher() {
			mEditing = false;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public synchronized void afterTextChanged(Editable s) {
			// Same re-entry guard as the password watcher, because the replace below triggers this
			// method again.
			if (!mEditing) {
				mEditing = true;

				String source = s.toString();
				String filtered = EmojiFilter.filter(source);
				s.replace(0, s.length(), filtered);
				mEditing = false;
			}
		}
	}
}
