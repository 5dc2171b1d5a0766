/*
 * A fixed-size panel (table_panel_width by table_panel_height) with a scrolling history above an
 * input row. Send trims the input, speaks non-empty text through TXSocketManager and clears the
 * box. appendChatText is the only path that adds lines to the history, so sending does not echo
 * the text there. close is overridden to run onClosed after the panel hides;
 * disappearChatTextLayout also goes through it.
 */
package com.syderio.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syderio.network.TXSocketManager;
import com.syderio.pokerking.widget.CheckIfNeedTempOpenCloseAdapter;
import com.syderio.pokerkingprovip.R;

/**
 * The table chat: the lines heard so far and an input that says a line to the table.
 */
public class ChatTextLayout extends CheckIfNeedTempOpenCloseAdapter {
	private final TextView history;
	private final ScrollView scroll;
	private Runnable onClosed;

	public ChatTextLayout(Context context) {
		super(context, context.getResources().getDimension(R.dimen.table_panel_width),
				context.getResources().getDimension(R.dimen.table_panel_height));
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		scroll = new ScrollView(context);
		history = new TextView(context);
		history.setId(R.id.table_chat_history);
		scroll.addView(history);
		// Zero height with weight 1 gives the history all the space the input row leaves.
		box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout row = new LinearLayout(context);
		final EditText input = new EditText(context);
		input.setId(R.id.table_chat_input);
		input.setSingleLine();
		// Zero width with weight 1 lets the input fill the row beside the send button.
		row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setId(R.id.table_chat_send);
		send.setText(R.string.table_chat_send);
		send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Whitespace-only input sends nothing and stays in the box.
				if (text.length() > 0) {
					TXSocketManager.getInstance().speak(text);
					input.setText("");
				}
			}
		});
		row.addView(send);
		box.addView(row);
		addContentView(box);
	}

	public void setOnClosed(Runnable onClosed) {
		this.onClosed = onClosed;
	}

	public void appendChatText(CharSequence text) {
		history.append(text);
		history.append("\n");
		// Posted so the scroll runs after the new text is laid out; scrolling straight away could
		// stop short of the last line.
		scroll.post(new Runnable() {
			public void run() {
				scroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	public void appearChatTextLayout() {
		show();
		bringToFront();
	}

	public void disappearChatTextLayout() {
		close();
	}

	@Override
	public void close() {
		super.close();
		// onClosed must be set before any close; a temporary close uses setVisibility and skips
		// this.
		onClosed.run();
	}
}
