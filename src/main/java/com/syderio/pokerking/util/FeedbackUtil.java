/*
 * Gives two ways to reach the same support address: a tappable mailto link set into a TextView,
 * and a SENDTO intent that opens a mail app with a preset subject.
 */
package com.syderio.pokerking.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.syderio.pokerkingprovip.R;

/** Contact by mail: the support address from R.string.feedback_email. */
public class FeedbackUtil {
	public static void initContact(Activity a, TextView tv) {
		tv.setText(Html.fromHtml("<a href=\"mailto:" + a.getString(R.string.feedback_email) + "\">" + a.getString(R.string.contact_us) + "</a>"));
		// Without LinkMovementMethod the anchor is drawn but taps on it do nothing.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void feedBackEmail(Activity a) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + a.getString(R.string.feedback_email)));
		i.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.feedback_subject));
		// If no installed app handles mailto, startActivity throws ActivityNotFoundException.
		a.startActivity(i);
	}
}
