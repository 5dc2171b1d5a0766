/*
 * Runs the main lobby screen: it wires up the menu buttons, a two-screen horizontal pager, a mail
 * badge and an online-player label, then fills them from asynchronous HoldemServerApi requests.
 * Results are posted back to the UI thread before any view is touched. Showing the second pager
 * screen starts a user-info load, guarded by isGettingUserInfo so only one runs at a time; its
 * callback fills in the stats and best-hand card images. Static flags keep the version check to
 * once per process. Size changes from the root layout are forwarded to the resource manager and
 * the socket API.
 */
package com.syderio.pokerking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.PkBitmapHolder;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.components.SizeDispatcherFrameLayout;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.billing.PkPaypalBill;
import com.syderio.pokerking.util.GPSUtil;
import com.syderio.pokerking.util.PopAdUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerking.widget.HorizontalPager;
import com.syderio.pokerking.widget.MainTab;
import com.syderio.pokerkingprovip.R;
import com.syderio.ui.PkResouceMng;
import com.syderio.ui.event.Event;
import com.syderio.ui.event.IEventListener;
import com.syderio.ui.event.SizeChangeEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MainMenuActivity extends BaseMainActivity implements HorizontalPager.OnScreenSwitchListener,IEventListener {
	private Button tip, mailBtn;
	private Button lucky_btn,blackjack_btn;
	private TextView onlineTv;
	private MainTab mainTab;
	private SizeDispatcherFrameLayout sizeDispatcherLayout;
	/**
	 * Created with the activity, so its runnables run on the thread that built the activity;
	 * GetUserInfoCallback posts its view updates through it.
	 */
	private Handler h = new Handler();
	/**
	 * Set in loadUserInfo and cleared only on a failed or non-200 response, or by onUpdateGPS;
	 * after a successful load it stays true, so later swipes to the profile screen do not reload.
	 */
	private boolean isGettingUserInfo = false;
	/**
	 * Static, so it outlives activity recreation and the version check and notification setup run
	 * once per process.
	 */
	private static boolean checkVersion = false;
	private static boolean chartBoostShowed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base class already ended the activity, the layout is never inflated and none of
		// the views below exist.
		if(isFinishing()) return;
		setContentView(R.layout.main);
		sizeDispatcherLayout = (SizeDispatcherFrameLayout) findViewById(R.id.Splash);
		sizeDispatcherLayout.setKeepScreenOn(true);
		// Size changes of the root layout arrive in onReceivingEvent.
		sizeDispatcherLayout.addEventListener("SIZE_CHANGED", this);
		HorizontalPager mainSwitcher = (HorizontalPager) findViewById(R.id.mswx);
		mainSwitcher.setOnScreenSwitchListener(this);
		LinearLayout chipsFrame = (LinearLayout) findViewById(R.id.chips_frame);
		chipsFrame.setClickable(true);
		mainTab = new MainTab((HoldemApplication) getApplication(), this);
		
		mainTab.show();
		
		lucky_btn = (Button)findViewById(R.id.lucky_btn);
		blackjack_btn = (Button)findViewById(R.id.bj_btn);
		if (!ConfUtil.isEnabledBlackjack()) {
			blackjack_btn.setVisibility(View.GONE);
		}
		this.tip = (Button) this.findViewById(R.id.tip_btn);
		// The badge starts hidden at "0"; getNewMessageCount shows it only when the server reports
		// a count above zero.
		tip.setText("0");
		this.tip.setVisibility(View.INVISIBLE);
		mailBtn = (Button) findViewById(R.id.mail_btn);
		mailBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The badge's visibility doubles as the "has unread mail" flag: visible means
				// fetch and show the last message, hidden means show the no-message tip.
				if (tip.getVisibility() == View.VISIBLE) {
					final ProgressDialog pd = new ProgressDialog(MainMenuActivity.this);
					pd.show();
					QAsyncStringHandler msgCb = new QAsyncStringHandler() {

						@Override
						public void onThrowable(Throwable t, Object cookie) {
							Utils.post(new Runnable() {
								public void run() {
									pd.dismiss();
									Utils.setFullscreen(MainMenuActivity.this);
								}
							});

						}

						@Override
						public void onCompleted(int statusCode, String Content, Object cookie) {
							// The refreshed count drives the badge again, so reading the last
							// message down to a count of 0 hides it.
							JSONObject data = JSONObject.parseObject(Content);
							final int count = data.getIntValue("count");
							Utils.post(new Runnable() {
								public void run() {
									pd.dismiss();
									tip.setText(String.valueOf(count));
									if (count > 0) {
										tip.setVisibility(View.VISIBLE);
									}
									else {
										tip.setVisibility(View.INVISIBLE);
									}
									Utils.setFullscreen(MainMenuActivity.this);
								}
							});

						}
					};
					HoldemServerApi.getInstance().showLastMessage(MainMenuActivity.this, msgCb, msgCb);
				} else {
					Utils.showMessage(MainMenuActivity.this, Utils.getString(R.string.no_message_tip), new Runnable() {
						@Override
						public void run() {
							Utils.setFullscreen(MainMenuActivity.this);
						}
					}, null);
				}

			}

		});
		getNewMessageCount();

		ViewGroup frame = (ViewGroup) findViewById(R.id.card_frame);
		Utils.fillEmptyCards(frame);

		onlineTv = (TextView) findViewById(R.id.onlineCountTv);
		// A cached count of -1 means unknown, and the label keeps its layout text until the
		// request below returns.
		long count = HoldemServerApi.getInstance().getUserData().getOnlineCount();
		if (count != -1) {
			onlineTv.setText(String.valueOf(count));
		}
		HoldemServerApi.getInstance().getOnlineCount(new QAsyncStringHandler() {

			@Override
			public void onThrowable(Throwable t, Object cookie) {
			}

			@Override
			public void onCompleted(int statusCode, String Content, Object cookie) {
				Utils.post(new Runnable() {
					public void run() {
						// The count is read back from the shared user data, not parsed from
						// Content.
						long count = HoldemServerApi.getInstance().getUserData().getOnlineCount();
						if (count != -1) {
							onlineTv.setText(String.valueOf(count));
						}

					}
				});

			}
		});
		if (!HoldemServerApi.showSlots) {
			View luckyBtn = findViewById(R.id.lucky_btn);
			luckyBtn.setVisibility(View.GONE);
		}

		PopAdUtil.showConnectFacebook(this);
		if (!checkVersion) {
			checkVersion = true;
			Utils.checkVersionExpired(this);
			Utils.initNotify(this);	
		}
		
		// createCheckout can return null, in which case no payment environment is set up.
		if (HoldemServerApi.showCheckout) {
			PkPaypalBill bill = HoldemApplication.get().createCheckout();
			if (bill != null) {
				bill.initPaymentEnv();
			}
		}
		
		if (ConfUtil.isEnabledSlotWithFirends()) {
			lucky_btn.setText(Utils.getString(R.string.slot_with_firends));
		}
		
				
	}
	
	private void getNewMessageCount() {
		HoldemServerApi.getInstance().getNewMessageCount(new QAsyncStringHandler() {

			@Override
			public void onThrowable(Throwable t, Object cookie) {
				Utils.post(new Runnable() {
					public void run() {
						tip.setText("0");
						tip.setVisibility(View.INVISIBLE);
					}
				});
			}

			@Override
			public void onCompleted(int statusCode, String Content, Object cookie) {
				// A non-200 status is handled like a thrown error, so the badge is reset to a
				// hidden "0".
				if (statusCode != 200) {
					onThrowable(null, cookie);
				} else {
					JSONObject data = JSONObject.parseObject(Content);
					// A result other than 1, or a count of 0, leaves the badge unchanged rather
					// than hiding it.
					if (data.getIntValue("result") == 1) {
						final int count = data.getIntValue("count");
						if (count > 0) {
							Utils.post(new Runnable() {
								public void run() {
									tip.setText(String.valueOf(count));
									tip.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				}
			}
		});

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, not only on first creation.
		HoldemServerApi.getInstance().showDailyBonus(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onPlayNow(View view) {
		quickGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainTab != null) {
			mainTab.close();
		}
	}

	public void onClickTable(View view) {
		Utils.startActivity(this, HoldemTableActivity.class);
	}

	public void onClickTournament(View view) {
		Utils.startActivity(this,TournamentSelectActivity.class);
	}

	@Override
	public void onUserFrameClick(View view) {
		HorizontalPager h = (HorizontalPager) findViewById(R.id.mswx);
		// Toggles between the lobby (screen 0) and the profile (screen 1).
		int screen = h.getCurrentScreen();
		if (screen == 0) {
			h.setCurrentScreen(1, true);
		} else {
			h.setCurrentScreen(0, true);
		}

	}

	private void loadUserInfo() {
		// Ignores calls while a load is in flight or after one has succeeded; the progress bar is
		// shown until the callback hides it.
		if (!isGettingUserInfo) {
			isGettingUserInfo = true;
			View v = findViewById(R.id.mainUser);
			ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progressBar);
			pbar.setVisibility(View.VISIBLE);
			HoldemServerApi api = HoldemServerApi.getInstance();
			// Always requests the signed-in user's own profile.
			api.getUserInfo(api.getUserData().getUserId(), new GetUserInfoCallback());
		}
	}

	@Override
	public void onScreenSwitched(int screen) {
		// Screen 1 is the profile page, so its data is loaded lazily on the first visit.
		if (screen == 1) {
			loadUserInfo();
		}
	}

	@Override
	public void onBackPressed() {
		// Only the confirm action finishes the activity and shuts down the socket connection;
		// cancel does nothing.
		Utils.showMessage(this, Utils.getString(R.string.leave_game_title), Utils.getString(R.string.leave_game_content),
				Utils.getString(R.string.leave_game_ok), Utils.getString(R.string.leave_game_cancel),
				Utils.postToUI(new Runnable() {
					@Override
					public void run() {
						MainMenuActivity.this.finish();
						HoldemSocketApi.exit();
					}
				}), Utils.nullRun, null);
	}

	private class GetUserInfoCallback implements QAsyncStringHandler {

		@Override
		public void onCompleted(int statusCode, String Content, Object cookie) {
			// Clearing the flag lets the next visit to screen 1 retry, though the progress bar
			// stays visible.
			if (statusCode != 200) {
				isGettingUserInfo = false;
				return;
			}
			// Parse errors are swallowed here, and the flag stays set, so no retry happens on
			// later swipes.
			try {
				final JSONObject userInfo = JSONObject.parseObject(Content);
				h.post(new Runnable() {

					@Override
					public void run() {
						View v = findViewById(R.id.mainUser);
						ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progressBar);
						pbar.setVisibility(View.GONE);
						ViewGroup frame = (ViewGroup) v.findViewById(R.id.card_frame);
						try {
							TextView handsPlayTv = (TextView) v.findViewById(R.id.hands_played);
							TextView handsWonTv = (TextView) v.findViewById(R.id.hands_won);
							TextView biggestPwTv = (TextView) v.findViewById(R.id.biggest_pot_won);
							TextView sitNgosTv = (TextView) v.findViewById(R.id.sit_ngos_won);
							TextView userCoinTv = (TextView) v.findViewById(R.id.user_coins);
							TextView userLocationTv = (TextView) v.findViewById(R.id.user_location);
							LinearLayout userVipView = (LinearLayout) v.findViewById(R.id.vip_view);
							
							// A "vip" key shows its value formatted as VIP days; without it the
							// VIP row is hidden.
							if (userInfo.containsKey("vip")) {
								userVipView.setVisibility(View.VISIBLE);
								TextView userVipTv = (TextView) v.findViewById(R.id.user_vip);
								userVipTv.setText(Utils.getString(R.string.user_vip_days, userInfo.getString("vip")));
							}
							else {
								userVipView.setVisibility(View.GONE);
							}
														
							
							handsPlayTv.setText(userInfo.getString("played"));
							handsWonTv.setText(userInfo.getString("wined"));
							biggestPwTv.setText(Utils.formatCoin(userInfo.getIntValue("bestPotWin")));
							userLocationTv.setText(userInfo.getString("location"));
							userCoinTv.setText(NumberFormat.getNumberInstance().format(userInfo.getLong("coin")));
							DecimalFormat f = new DecimalFormat("#.##");
							// sitAGoRate is a fraction: 0.4567 becomes "45.67%", and because
							// "#.##" drops trailing zeros, 0.5 becomes "50%".
							sitNgosTv.setText(f.format(userInfo.getDouble("sitAGoRate") * 100) + "%");
							String bestHand = userInfo.getString("bestHand");
							// "None" means no best hand, so the placeholder cards are kept.
							// Otherwise the value is split on '|' and fields 2 to 6 are used as
							// the five card names, so "x|y|c1|c2|c3|c4|c5" shows c1 through c5.
							if (!"None".equals(bestHand)) {
								frame.removeAllViews();
								String[] hands = bestHand.split("\\|");
								float fPx = v.getResources().getDimension(R.dimen.layx30);
								// Each card image is the layx30 dimension wide, rounded to whole
								// pixels.
								int iPx = Math.round(fPx);
								for (int i = 2; i < 7; i++) {
									ImageView iv = new ImageView(MainMenuActivity.this);
									PkBitmapHolder pb = HoldemApplication.app.getPokerCard().getCard(hands[i]);
									// The holder is marked requested before its bitmap is read,
									// and it is kept as the view's tag.
									pb.requested();
									iv.setImageBitmap(pb.getBitmap());
									iv.setTag(pb);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iPx, LinearLayout.LayoutParams.WRAP_CONTENT);
									// A 5-pixel left margin, in raw pixels rather than
									// density-scaled units.
									params.setMargins(5, 0, 0, 0);
									frame.addView(iv, params);
								}
							}
						} catch (JSONException e) {
						}

					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public void onThrowable(Throwable t, Object cookie) {
			// Clearing the flag lets a later switch to the profile screen try again.
			isGettingUserInfo = false;
		}
	}

	public void onUpdateGPS(View view) {
		try {
			GPSUtil.updateGPS(this, Utils.postToUI(new Runnable() {

				@Override
				public void run() {
					// The guard is cleared first so that loadUserInfo reloads even after an
					// earlier success, refreshing the shown location.
					isGettingUserInfo = false;
					loadUserInfo();
				}

			}));
		} catch (Exception e) {
			// Failures starting the GPS update are only logged, and the profile is left as it was.
			Log.e("BaseMainActivity", e.getLocalizedMessage());
		}
	}

	@Override
	public boolean onReceivingEvent(Event event) {
		if ("SIZE_CHANGED".equals(event.getType())) {
			PkResouceMng manager = PkResouceMng.getInst();
			SizeChangeEvent sizeChangeEvent = (SizeChangeEvent) event;
			int oldWidth = sizeChangeEvent.getOldWidth();
			int oldHeight = sizeChangeEvent.getOldHeight();
			// Resources are rescaled from the old dimensions, the socket API is told the screen
			// size either way, and the adjust result becomes the handled flag.
			boolean adjusted = manager.adjustOnSizeChange(oldWidth, oldHeight, true);
			HoldemSocketApi.getInst().updateScreenSize();
			return adjusted;
		}
		// Events of any other type are reported as not handled.
		return false;
	}
}
