/*
 * Shows a chip purchase page in an embedded WebView. Its address is the mobile server,
 * "paypalbuy/", the launching intent's "id" extra and the session query string. Back steps through
 * the page history first and then returns to GetChipsActivity; any navigation whose URL contains
 * "/notify/cancel/" is handled as a back press. The progress bar is hidden once a page finishes
 * loading.
 */
package com.syderio.pokerking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

public class PaypalActivity extends BaseMainActivity {
	private WebView _webView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate may already have finished the activity; returning here skips all
        // view setup.
        if(isFinishing()){
        	return;
        }
		setContentView(R.layout.paypal_go);
		ViewGroup vg = (ViewGroup)findViewById(R.id.contentView);
		final ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar);
		Intent intent = this.getIntent();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		_webView = new WebView(this);
		vg.addView(_webView, layoutParams);
		
		_webView.getSettings().setJavaScriptEnabled(true);

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("GetChips", url);
				if (url.contains("/notify/cancel/")) {
					onBackPressed();
				}
				// Returning false lets the WebView load every URL itself, including the cancel URL
				// after the back press has run.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
			}
		});
		_webView.loadUrl(HoldemServerApi.getInstance().getMobileServer()+"paypalbuy/"+intent.getStringExtra("id")+"?"+HoldemServerApi.getInstance().getSessionUrl());
		_webView.requestFocus(View.FOCUS_DOWN);
	}
	/**
	 * If _webView can go back, this only moves back one page; leaving the activity needs an empty
	 * history or the on-screen back button.
	 */
	public void onBackPressed() {
		if(_webView.canGoBack()){
			_webView.goBack();
		}else{
			goBack();
		}
	}
	public void onBackClick(View view) {
		goBack();
	}
	/**
	 * Opens GetChipsActivity, finishes this screen and uses a fade in place of the default
	 * transition.
	 */
	private void goBack(){
		Utils.startActivity(this, GetChipsActivity.class);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
