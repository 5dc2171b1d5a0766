/*
 * Drives the poker table screen from the table server's events. Each event method posts a Runnable
 * to the main looper. The event handlers change the table state only inside those Runnables: the
 * GameTable, the hole cards, whose turn it is and the per-seat notes. Each Runnable updates that
 * state and DataCenter.profile, then calls refresh to redraw. Some also pass the same call on to
 * the activity. Input goes the other way: seat and gift taps go to the activity or become a
 * joinSeat request, and the action buttons post a move and hide the controls until the next turn.
 */
package com.syderio.pokerengin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderio.common.PokerCard;
import com.syderio.data.CProfileData;
import com.syderio.netty.EmptyTXNetworkObserver;
import com.syderio.netty.cmd.receive.ForwardACmdAllResult;
import com.syderio.network.ITXSocketManager;
import com.syderio.network.TXSocketManager;
import com.syderio.pokerking.IGame;
import com.syderio.pokerking.util.DataCenter;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The table: hears the table server's events, and on the UI thread applies each to the table it keeps,
 * redraws the seats, pot, cards and action controls, then hands the events it handles to the activity.
 */
public class GameUi extends EmptyTXNetworkObserver {
	/**
	 * Wraps the GameTable so OnGetGameTableInfo can replace the whole snapshot while callers of
	 * getTableData keep the same holder.
	 */
	public static class TableData {
		public ITXSocketManager.GameTable gameTable = new ITXSocketManager.GameTable();
	}

	/**
	 * View ids for at most nine seats, indexed by seat id; seats() caps the seat count at this
	 * length, and GIFT_IDS must keep the same length.
	 */
	private static final int[] SEAT_IDS = {R.id.table_seat0, R.id.table_seat1, R.id.table_seat2, R.id.table_seat3,
			R.id.table_seat4, R.id.table_seat5, R.id.table_seat6, R.id.table_seat7, R.id.table_seat8};
	private static final int[] GIFT_IDS = {R.id.table_gift0, R.id.table_gift1, R.id.table_gift2, R.id.table_gift3,
			R.id.table_gift4, R.id.table_gift5, R.id.table_gift6, R.id.table_gift7, R.id.table_gift8};
	/**
	 * The activity must also implement IGame, because seat and gift taps cast it to that
	 * interface.
	 */
	private final PokerGameActivity act;
	private final String gameType;
	private final TableData tableData = new TableData();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinearLayout view, top, bottom, actions;
	private final TextView centre;
	private final EditText amount;
	private final Button call, raise;
	/**
	 * Holds the last action or win text for each seat id, shown in the seat label; it is cleared
	 * when a hand begins.
	 */
	private final SparseArray<String> notes = new SparseArray<String>();
	/**
	 * Seat and gift views indexed by seat id; both start empty, so the first table snapshot makes
	 * seats() build them.
	 */
	private TextView[] infos = new TextView[0], gifts = new TextView[0];
	private ITXSocketManager.Poker card1, card2;
	/**
	 * A turnSeat of -1 highlights no seat. toCall, minRaise and maxRaise hold the local player's
	 * last turn request and are used by the call and raise buttons.
	 */
	private int turnSeat = -1, toCall, minRaise, maxRaise;

	public GameUi(PokerGameActivity act, String gameType) {
		this.act = act;
		this.gameType = gameType;
		view = new LinearLayout(act);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		top = new LinearLayout(act);
		bottom = new LinearLayout(act);
		actions = new LinearLayout(act);
		actions.setVisibility(View.GONE);
		// Views stack vertically: the first half of the seats, the pot and card text, the other
		// half of the seats, then the action row.
		centre = text(R.id.table_centre);
		view.addView(top);
		view.addView(centre);
		view.addView(bottom);
		view.addView(actions);
		// button() also adds each button to the actions row, so the row holds fold, call, the
		// amount field and raise in that order.
		button(R.id.table_fold, act.getString(R.string.table_fold)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(ForwardACmdAllResult.CMD_FOLD, 0);
			}
		});
		call = button(R.id.table_call, "");
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing to call, the same button checks instead; the amount sent is toCall
				// in both cases, which is 0 for a check.
				send(toCall == 0 ? ForwardACmdAllResult.CMD_CHECK : ForwardACmdAllResult.CMD_CALL, toCall);
			}
		});
		amount = new EditText(act);
		amount.setId(R.id.table_amount);
		amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		actions.addView(amount);
		raise = button(R.id.table_raise, act.getString(R.string.table_raise));
		raise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a bet when there is nothing to call and a raise otherwise; the typed
				// amount is clamped, e.g. 5000 with a range of 200 to 1800 sends 1800, and a blank
				// field sends 200.
				send(toCall == 0 ? ForwardACmdAllResult.CMD_BET : ForwardACmdAllResult.CMD_RAISE,
						amount(amount, minRaise, maxRaise));
			}
		});
	}

	public View getView() {
		return view;
	}

	public String getGameType() {
		return gameType;
	}

	public TableData getTableData() {
		return tableData;
	}

	/**
	 * Matches the profile's user id among seated entries; returns null when the local player has
	 * no seat, which lets a tap on an empty seat send joinSeat.
	 */
	public CProfileData getMyPlayerOnTable() {
		for (CProfileData p : tableData.gameTable.userList) {
			if (p.userID == DataCenter.profile.userID && p.seatID >= 0) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Linear search by seat id; returns the first match, or null for an empty seat.
	 */
	private CProfileData player(int seat) {
		for (CProfileData p : tableData.gameTable.userList) {
			if (p.seatID == seat) {
				return p;
			}
		}
		return null;
	}

	private TextView text(int id) {
		TextView t = new TextView(act);
		t.setId(id);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xFFFFFFFF);
		t.setPadding(8, 8, 8, 8);
		return t;
	}

	private Button button(int id, String label) {
		Button b = new Button(act);
		b.setId(id);
		b.setText(label);
		actions.addView(b);
		return b;
	}

	/**
	 * Clamps the parsed number into min..max. Empty text, non-digits or numbers beyond the int
	 * range throw NumberFormatException and give min. If max is below min, the outer Math.max also
	 * gives min.
	 */
	private static int amount(EditText e, int min, int max) {
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(e.getText().toString())));
		} catch (NumberFormatException x) {
			return min;
		}
	}

	/**
	 * Hides the action row right after posting, so the buttons cannot be tapped again until the
	 * next turn request shows the row.
	 */
	private void send(int cmd, int chips) {
		TXSocketManager.getInstance().postACMD((byte) cmd, chips);
		actions.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the seat views only when the seat count changes, so repeated snapshots keep the
	 * existing views and their listeners.
	 */
	private void seats(int count) {
		// A supportMaxPlayer above nine shows only seats 0 to 8.
		count = Math.min(count, SEAT_IDS.length);
		if (infos.length == count) {
			return;
		}
		top.removeAllViews();
		bottom.removeAllViews();
		infos = new TextView[count];
		gifts = new TextView[count];
		for (int i = 0; i < count; i++) {
			// The listeners capture the seat number and look up the player at tap time, so they
			// stay correct as players come and go.
			final int seat = i;
			LinearLayout s = new LinearLayout(act);
			s.setOrientation(LinearLayout.VERTICAL);
			infos[i] = text(SEAT_IDS[i]);
			infos[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An occupied seat is reported to the activity; an empty seat is requested
					// only if the local player holds no seat yet.
					CProfileData p = player(seat);
					if (p != null) {
						((IGame) act).onPlayerClick(seat, p.userID);
					} else if (getMyPlayerOnTable() == null) {
						TXSocketManager.getInstance().joinSeat(seat);
					}
				}
			});
			gifts[i] = text(GIFT_IDS[i]);
			gifts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CProfileData p = player(seat);
					if (p != null) {
						((IGame) act).onGiftClick(seat, p.userID);
					}
				}
			});
			s.addView(infos[i]);
			s.addView(gifts[i]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first (count + 1) / 2 seats go in the top row: with 9 seats, seats 0 to 4 are on
			// top and 5 to 8 below.
			lp.setMargins(8, 8, 8, 8);
			(i < (count + 1) / 2 ? top : bottom).addView(s, lp);
		}
	}

	/**
	 * Redraws from the stored state only. The loop covers just the seat views that exist, and the
	 * turn colour is tested first, so an occupied seat on its turn shows the turn colour.
	 */
	private void refresh() {
		ITXSocketManager.GameTable t = tableData.gameTable;
		for (int i = 0; i < infos.length; i++) {
			CProfileData p = player(i);
			infos[i].setText(p == null ? act.getString(R.string.table_sit)
					: act.getString(R.string.table_seat, p.userName, Utils.formatCoin(p.chips), notes.get(i, "")));
			infos[i].setBackgroundColor(i == turnSeat ? 0xFFB06000 : p == null ? 0xFF2E7D32 : 0xFF203040);
			gifts[i].setVisibility(p == null ? View.INVISIBLE : View.VISIBLE);
			gifts[i].setText(p != null && p.giftID > 0 ? act.getString(R.string.table_gift_got, p.giftID)
					: act.getString(R.string.table_gift));
		}
		// The centre text lists the pot, then the community cards as rank and suit labels, then
		// the local hole cards when they are held.
		StringBuilder b = new StringBuilder(act.getString(R.string.table_pot, Utils.formatCoin(t.totalCoinInTable))).append('\n');
		for (ITXSocketManager.Poker c : t.pokerList) {
			b.append(PokerCard.label(c.pokerStyle, c.pokerNum)).append(' ');
		}
		if (card1 != null) {
			b.append('\n').append(act.getString(R.string.table_my_cards, PokerCard.label(card1.pokerStyle, card1.pokerNum),
					PokerCard.label(card2.pokerStyle, card2.pokerNum)));
		}
		centre.setText(b);
	}

	/**
	 * The buy-in dialog starts filled with the maximum, and OK requests the clamped amount. The
	 * negative button calls cancel(), which runs the same cancel listener as the back key and so
	 * leaves the seat; OK only dismisses and does not leave.
	 */
	private void buyin(final int min, final int max) {
		final EditText e = new EditText(act);
		e.setId(R.id.table_buyin_amount);
		e.setInputType(InputType.TYPE_CLASS_NUMBER);
		e.setText(String.valueOf(max));
		new AlertDialog.Builder(act).setTitle(R.string.table_buyin_title)
				.setMessage(act.getString(R.string.table_buyin, Utils.formatCoin(min), Utils.formatCoin(max)))
				.setView(e)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						TXSocketManager.getInstance().requestBuyin(amount(e, min, max));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						d.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						TXSocketManager.getInstance().userLeaveSeat();
					}
				})
				.show();
	}

	/**
	 * All event work goes through the main looper, so the UI state is changed on one thread, in
	 * the order the events arrive.
	 */
	private void post(Runnable r) {
		handler.post(r);
	}

	public void OnGetGameTableInfo(ITXSocketManager.GameTable t) {
		post(new Runnable() {
			@Override
			public void run() {
				// Replaces the whole table, userList and pokerList included, with the server's
				// snapshot; players added by earlier events are dropped.
				tableData.gameTable = t;
				card1 = t.poker1;
				card2 = t.poker2;
				CProfileData me = getMyPlayerOnTable();
				if (me != null) {
					// Keeps the shared profile's seat and chips in step with the snapshot.
					DataCenter.profile.seatID = me.seatID;
					DataCenter.profile.setChips(me.chips);
				}
				// The seat views are sized before refresh, which loops over them.
				seats(t.supportMaxPlayer);
				refresh();
				act.OnGetGameTableInfo(t);
			}
		});
	}

	public void OnJoinSeatS2All(CProfileData p) {
		post(new Runnable() {
			@Override
			public void run() {
				// Removes any entry in the same seat or for the same user, so a player who changes
				// seats is not listed twice.
				for (Iterator<CProfileData> it = tableData.gameTable.userList.iterator(); it.hasNext();) {
					CProfileData u = it.next();
					if (u.seatID == p.seatID || u.userID == p.userID) {
						it.remove();
					}
				}
				// isMySelf is worked out here from the profile rather than taken from the server
				// data.
				p.isMySelf = p.userID == DataCenter.profile.userID;
				if (p.isMySelf) {
					DataCenter.profile.seatID = p.seatID;
				}
				tableData.gameTable.userList.add(p);
				refresh();
			}
		});
	}

	public void OnRequestBuyin(int minBuyin, int maxBuyin, long coins) {
		post(new Runnable() {
			@Override
			public void run() {
				buyin(minBuyin, maxBuyin);
			}
		});
	}

	public void OnRequestBuyinResult(int seatID, int chips, long coins, int userID) {
		post(new Runnable() {
			@Override
			public void run() {
				// If no known player sits in that seat, only the profile is updated when the user
				// is the local player.
				CProfileData p = player(seatID);
				if (p != null) {
					p.chips = chips;
					p.coins = coins;
				}
				if (userID == DataCenter.profile.userID) {
					DataCenter.profile.setChips(chips);
					DataCenter.profile.buyin = chips;
				}
				refresh();
			}
		});
	}

	public void OnUserLeaveSeat(int seatID, int userID) {
		post(new Runnable() {
			@Override
			public void run() {
				for (Iterator<CProfileData> it = tableData.gameTable.userList.iterator(); it.hasNext();) {
					CProfileData u = it.next();
					// Players are removed by seat only; the user id decides whether the local
					// player's seat, cards and controls are reset.
					if (u.seatID == seatID) {
						it.remove();
					}
				}
				if (userID == DataCenter.profile.userID) {
					DataCenter.profile.seatID = -1;
					card1 = card2 = null;
					actions.setVisibility(View.GONE);
				}
				refresh();
			}
		});
	}

	public void OnGameBegin(ArrayList<Byte> playSeats, ITXSocketManager.Poker c1, ITXSocketManager.Poker c2, byte dealer,
			int bigBlind, int smallBlind, byte bigSeat, byte smallSeat) {
		post(new Runnable() {
			@Override
			public void run() {
				// A new hand clears the community cards, the pot and the per-seat notes.
				tableData.gameTable.pokerList.clear();
				tableData.gameTable.totalCoinInTable = 0;
				notes.clear();
				CProfileData me = getMyPlayerOnTable();
				// Hole cards show only if the local seat is among the dealt seats; the seat is
				// cast to byte so it boxes to a Byte and can equal the list's elements.
				boolean playing = me != null && playSeats.contains((byte) me.seatID);
				card1 = playing ? c1 : null;
				card2 = playing ? c2 : null;
				refresh();
			}
		});
	}

	public void OnNewPoker(byte pokerType, int total, ArrayList<ITXSocketManager.Poker> cards) {
		post(new Runnable() {
			@Override
			public void run() {
				// Cards are appended, so the board builds up through the hand, while total
				// replaces the pot.
				tableData.gameTable.pokerList.addAll(cards);
				tableData.gameTable.totalCoinInTable = total;
				refresh();
			}
		});
	}

	/** The player's turn: chip is what calling costs (0: check), a raise puts in minBet to maxBet. */
	public void OnRequestACMD(int seatID, int userId, int totalBetChip, int chip, byte cmdType, int minBet, int maxBet) {
		post(new Runnable() {
			@Override
			public void run() {
				turnSeat = seatID;
				// The total bet replaces the pot shown, whichever player's turn it is.
				tableData.gameTable.totalCoinInTable = totalBetChip;
				// Only the local player's turn fills in and shows the action row; other players'
				// turns only move the highlight.
				if (userId == DataCenter.profile.userID) {
					toCall = chip;
					minRaise = minBet;
					maxRaise = maxBet;
					call.setText(chip == 0 ? act.getString(R.string.table_check) : act.getString(R.string.table_call, Utils.formatCoin(chip)));
					amount.setText(String.valueOf(minBet));
					// The amount field and raise button show only when there is a positive raise
					// range, e.g. 200 to 1800; a max of 0 or a max below the min hides both and
					// leaves fold and call.
					amount.setVisibility(maxBet >= minBet && maxBet > 0 ? View.VISIBLE : View.GONE);
					raise.setVisibility(amount.getVisibility());
					actions.setVisibility(View.VISIBLE);
				}
				refresh();
				act.OnRequestACMD(seatID, userId, totalBetChip, chip, cmdType, minBet, maxBet);
			}
		});
	}

	public void OnForwardACMD(byte cmdID, int chip, int seatID, int userID, int leftChip) {
		post(new Runnable() {
			@Override
			public void run() {
				CProfileData p = player(seatID);
				if (p != null) {
					p.chips = leftChip;
				}
				if (userID == DataCenter.profile.userID) {
					DataCenter.profile.setChips(leftChip);
					actions.setVisibility(View.GONE);
				}
				// The action's chips are added to the pot; cmdID indexes the table_actions array,
				// so that array must list the action texts in code order.
				tableData.gameTable.totalCoinInTable += chip;
				notes.put(seatID, act.getResources().getStringArray(R.array.table_actions)[cmdID]
						+ (chip > 0 ? " " + Utils.formatCoin(chip) : ""));
				// The action ends the turn, so no seat is highlighted until the next request.
				turnSeat = -1;
				refresh();
				act.OnForwardACMD(cmdID, chip, seatID, userID, leftChip);
			}
		});
	}

	public void OnGameResult(ITXSocketManager.GameResult result) {
		post(new Runnable() {
			@Override
			public void run() {
				// Each winner entry sets its seat's remaining chips; only a positive win adds a
				// note.
				for (ITXSocketManager.Winner w : result.winners) {
					CProfileData p = player(w.seatID);
					if (p != null) {
						p.chips = w.leftChip;
					}
					if (w.winChip > 0) {
						notes.put(w.seatID, act.getString(R.string.table_win, Utils.formatCoin(w.winChip)));
					}
				}
				// The pot empties and the controls stay hidden until the next turn request.
				tableData.gameTable.totalCoinInTable = 0;
				turnSeat = -1;
				actions.setVisibility(View.GONE);
				refresh();
			}
		});
	}

	public void onBuyGiftS2All(int sendUserID, int sendSeatID, int getUserID, int getSeatID, int giftID) {
		post(new Runnable() {
			@Override
			public void run() {
				CProfileData p = player(getSeatID);
				if (p != null) {
					// The gift is shown on the receiving seat; the sender's seat is left
					// unchanged.
					p.giftID = giftID;
				}
				refresh();
			}
		});
	}

	/** Seat from the quick join: >= 0 seated, -2 too few chips, -1 any other failure. */
	public void OnQuickJoin(int seatID) {
		post(new Runnable() {
			@Override
			public void run() {
				// Maps the seat to the activity's result code: 1 when seated, 3 for -2 and 2
				// otherwise; e.g. -1 gives 2, and seat 4 gives 1.
				act.OnQuickJoin(seatID >= 0 ? 1 : seatID == -2 ? 3 : 2, seatID);
			}
		});
	}

	public void OnJoinTable(int result, String error) {
		post(new Runnable() {
			@Override
			public void run() {
				// This handler and the ones below pass their arguments unchanged and touch no
				// table state; they only move the call onto the UI thread.
				act.OnJoinTable(result, error);
			}
		});
	}

	public void OnJoinSeat(int result, int seatId, String error) {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnJoinSeat(result, seatId, error);
			}
		});
	}

	public void OnLoginInAnotherDevice() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnLoginInAnotherDevice();
			}
		});
	}

	public void OnReconnect(byte result, int seatID) {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnReconnect(result, seatID);
			}
		});
	}

	public void OnUserLeaveTable() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnUserLeaveTable();
			}
		});
	}

	public void OnBuyCredit(String htmlUri) {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnBuyCredit(htmlUri);
			}
		});
	}

	public void OnChat(int userID, int seatID, String text, String name) {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnChat(userID, seatID, text, name);
			}
		});
	}

	public void onJoinSitNGo(byte result, int seatID, String errorMsg) {
		post(new Runnable() {
			@Override
			public void run() {
				act.onJoinSitNGo(result, seatID, errorMsg);
			}
		});
	}

	public void onSitNGoResult(byte result, byte prizeNum, int prize) {
		post(new Runnable() {
			@Override
			public void run() {
				act.onSitNGoResult(result, prizeNum, prize);
			}
		});
	}

	public void OnNetLostConnection() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnNetLostConnection();
			}
		});
	}

	public void OnNetConnected() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnNetConnected();
			}
		});
	}

	public void OnNetReconnected() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnNetReconnected();
			}
		});
	}

	public void OnNetUnconnected() {
		post(new Runnable() {
			@Override
			public void run() {
				act.OnNetUnconnected();
			}
		});
	}

	public void onMessage(int unread) {
		post(new Runnable() {
			@Override
			public void run() {
				// The unread count goes only to the activity; the table view does not show it.
				act.onMessage(unread);
			}
		});
	}
}
