/*
 * A titled list of check boxes inside the shared panel frame, one box per player. Each box starts
 * from DataCenter.blockList and writes back on every toggle, so whoever reads that list sees the
 * change at once. When the seats change, the caller rebuilds the list with removeAllUser and then
 * one addUser per player.
 */
package com.syderio.test;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerking.widget.CheckIfNeedTempOpenCloseAdapter;
import com.syderio.pokerkingprovip.R;

/**
 * One check box per player at the table; a checked player's chat is not shown (DataCenter.blockList).
 */
public class BlockChatLayout extends CheckIfNeedTempOpenCloseAdapter {
	private final LinearLayout users;

	public BlockChatLayout(Context context) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(R.string.table_block_title);
		box.addView(title);
		users = new LinearLayout(context);
		users.setOrientation(LinearLayout.VERTICAL);
		box.addView(users);
		addContentView(box);
	}

	public void removeAllUser() {
		users.removeAllViews();
	}

	public void addUser(int seatID, String userName, final int userID) {
		CheckBox c = new CheckBox(getContext());
		c.setText(userName);
		// Set before the listener is attached, so setting the starting state does not touch
		// blockList.
		c.setChecked(DataCenter.blockList.contains(userID));
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				// Integer.valueOf removes by value rather than by index; removing first and then
				// adding keeps at most one entry per id.
				DataCenter.blockList.remove(Integer.valueOf(userID));
				if (checked) {
					DataCenter.blockList.add(userID);
				}
			}
		});
		users.addView(c);
	}

	public void appearBlockChatTextLayout() {
		show();
		// Raised above the sibling panels in the same parent.
		bringToFront();
	}

	public void disappearBlockChatTextLayout() {
		close();
	}
}
