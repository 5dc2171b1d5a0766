/*
 * Shows one check box per flag, in the order of NAMES, each starting from the matching DataCenter
 * value. Every toggle rewrites all five flags from the boxes, so the boxes and DataCenter agree
 * after any change. The order of NAMES, the flags array and the indexes in onCheckedChanged must
 * stay aligned.
 */
package com.syderio.test;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerking.widget.CheckIfNeedTempOpenCloseAdapter;
import com.syderio.pokerkingprovip.R;

/**
 * The table settings: the five DataCenter switches, written back to the user data when the table closes.
 */
public class SettingLayout extends CheckIfNeedTempOpenCloseAdapter implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Index i here pairs with flags[i] in the constructor and with boxes[i] in onCheckedChanged.
	 */
	private static final int[] NAMES = {R.string.table_set_block_chat, R.string.table_set_block_spectator,
			R.string.table_set_sound, R.string.table_set_vibrate, R.string.table_set_snap};
	private final CheckBox[] boxes = new CheckBox[NAMES.length];

	public SettingLayout(Context context) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		boolean[] flags = {DataCenter.blockAllChat, DataCenter.blockSpecator, DataCenter.playingSound,
				DataCenter.verbit, DataCenter.show_snap_button};
		for (int i = 0; i < NAMES.length; i++) {
			boxes[i] = new CheckBox(context);
			boxes[i].setText(NAMES[i]);
			// Set before the listener is attached, so building the panel writes nothing back.
			boxes[i].setChecked(flags[i]);
			boxes[i].setOnCheckedChangeListener(this);
			box.addView(boxes[i]);
		}
		addContentView(box);
	}

	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// The changed box is ignored and all five flags are copied.
		DataCenter.blockAllChat = boxes[0].isChecked();
		DataCenter.blockSpecator = boxes[1].isChecked();
		DataCenter.playingSound = boxes[2].isChecked();
		DataCenter.verbit = boxes[3].isChecked();
		DataCenter.show_snap_button = boxes[4].isChecked();
	}

	public void appearSettingLayout() {
		show();
		bringToFront();
	}
}
