/*
 * Lists the tables of DEFAULT_TABLE_TYPE from the account server and starts a game on the tapped
 * one. The reply's data array and the row adapter are set together in one Utils.post runnable, so
 * a row position indexes the same table in the array.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The tables of the skin's table type; choosing one opens it, and leaving it comes back here.
 */
public class HoldemTableActivity extends BaseMainActivity {
	private JSONArray tables = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A logged-out user was already sent away by BaseMainActivity.
		if (isFinishing()) {
			return;
		}
		final ListView list = new ListView(this);
		list.setId(R.id.table_list);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject t = tables.getJSONObject(position);
				startGame(t.getIntValue("id"), t.getIntValue("maxSeat"), t.getBooleanValue("vip"));
				HoldemServerApi.getInstance().setGameBackShowTable(true);
			}
		});
		// DEFAULT_TABLE_TYPE is 0 unless something assigns it.
		HoldemServerApi.getInstance().getTables(HoldemServerApi.DEFAULT_TABLE_TYPE, new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				final JSONObject reply = JSONObject.parseObject(content);
				// Any result other than 1 leaves the list empty, with no message.
				if (reply.getIntValue("result") != 1) {
					return;
				}
				Utils.post(new Runnable() {
					public void run() {
						tables = reply.getJSONArray("data");
						ArrayAdapter<String> rows = new ArrayAdapter<String>(HoldemTableActivity.this,
								android.R.layout.simple_list_item_1);
						for (int i = 0; i < tables.size(); i++) {
							JSONObject t = tables.getJSONObject(i);
							// Each row shows the name, small and big blinds via formatCoin,
							// players and maxSeat, placed by the table_list_item string.
							rows.add(Utils.getString(R.string.table_list_item, t.getString("name"),
									Utils.formatCoin(t.getLongValue("smallBlind")), Utils.formatCoin(t.getLongValue("bigBlind")),
									t.getIntValue("players"), t.getIntValue("maxSeat")));
						}
						list.setAdapter(rows);
					}
				});
			}

			// A failed request also leaves the list empty.
			public void onThrowable(Throwable t, Object cookie) {
			}
		});
	}
}
