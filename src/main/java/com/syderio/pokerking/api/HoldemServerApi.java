/*
 * Talks to the account server for login, profile, messages, bonuses, tables and shop lists, and
 * keeps the logged-in player's UserData and table-server address. Each request builds its body
 * with form, which adds the session id, and runs through call, which posts via ThreadUtil.execute
 * and passes only JSON-object bodies to the handler. Then wraps a handler so that local state
 * changes only on a 200 reply with result 1, before the caller hears of it. Logins go through
 * session, which also saves the account kind in SharedPreferences for autoLogin; logout clears
 * both.
 */
package com.syderio.pokerking.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.ThreadUtil;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.PokerKingActivity;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.security.auth.login.LoginException;

/** Client of the game's account server (HTTP, form posts, JSON replies); one instance, a HoldemSocketApi. */
public class HoldemServerApi {
	/**
	 * Switches not assigned anywhere in this file; each starts false.
	 */
	public static boolean showForgot, showTapjoy, showMyCard, showPaypal, showCheckout, enablePlayCountToShowPaypal, showSlots, needShowUpdate, DEBUG;
	/**
	 * Set by ConfUtil.getConf from the conf reply's version.
	 */
	public static int serverVersion;
	public static int DEFAULT_TABLE_TYPE;
	private static HoldemServerApi instance;

	private final UserData userData = new UserData();
	private boolean needUpdateInfo, gameBackShowTable;
	private int selectTourType, port;
	/**
	 * Table server address from the last login reply; null and 0 before one.
	 */
	private String ip;
	private List<JSONObject> sitAndGoTypeList = new ArrayList<JSONObject>();

	/**
	 * Synchronized so two threads can't build two instances; the instance is a HoldemSocketApi,
	 * which HoldemSocketApi.getInst casts back.
	 */
	public static synchronized HoldemServerApi getInstance() {
		if (instance == null) {
			instance = new HoldemSocketApi();
		}
		return instance;
	}

	public UserData getUserData() {
		return userData;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public boolean isNeedUpdateInfo() {
		return needUpdateInfo;
	}

	public void setNeedUpdateInfo(boolean b) {
		needUpdateInfo = b;
	}

	public boolean isGameBackShowTable() {
		return gameBackShowTable;
	}

	public void setGameBackShowTable(boolean b) {
		gameBackShowTable = b;
	}

	public int getSelectTourType() {
		return selectTourType;
	}

	public void setSelectTourType(int t) {
		selectTourType = t;
	}

	public List<JSONObject> getSitAndGoTypeList() {
		return sitAndGoTypeList;
	}

	public String getMobileServer() {
		return Utils.getString(R.string.server_url);
	}

	public String getSessionUrl() {
		return "sessid=" + userData.getSessid();
	}

	public void gotoStart(Activity a) {
		Utils.startActivity(a, PokerKingActivity.class);
	}

	public void login(String email, String pwd, QAsyncStringHandler h) {
		session("login", form("email", email, "password", pwd), email, pwd, null, h);
	}

	/** Logs in with the saved account; none saved ends in a LoginException. */
	public void autoLogin(Context ctx, QAsyncStringHandler h) {
		SharedPreferences p = UserData.prefs();
		// "guest" and "email" are the kinds session and signUp save; logout removes the key, which
		// sends autoLogin to the failure branch.
		if ("guest".equals(p.getString("kind", null))) {
			autoGuest(ctx, h);
		} else if ("email".equals(p.getString("kind", null))) {
			login(p.getString("email", null), p.getString("passwd", null), h);
		} else {
			// Unlike the network paths, this failure reaches h at once, on the caller's thread,
			// with a null cookie.
			h.onThrowable(new LoginException("no saved account"), null);
		}
	}

	public void autoGuest(Context ctx, QAsyncStringHandler h) {
		// ANDROID_ID can be null; then a random UUID is stored under "device" and reused on later
		// guest logins, so the same device id is sent each time.
		String d = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (d == null) {
			d = UserData.prefs().getString("device", null);
			if (d == null) {
				d = UUID.randomUUID().toString();
				UserData.prefs().edit().putString("device", d).commit();
			}
		}
		session("guest", form("device", d), null, null, d, h);
	}

	private void session(String path, String params, final String email, final String pwd, final String device, final QAsyncStringHandler h) {
		call(path, params, new QAsyncStringHandler() {
			public void onCompleted(int status, String body, Object cookie) {
				// A non-200 status fails even when the body is JSON.
				if (status != 200) {
					h.onThrowable(new IOException("HTTP " + status), cookie);
					return;
				}
				JSONObject r = JSONObject.parseObject(body);
				if (r.getIntValue("result") != 1) {
					h.onThrowable(new LoginException(body), cookie);
					return;
				}
				// A device id marks the login as a guest's.
				userData.login(r, email, pwd, device != null);
				ip = r.getString("ip");
				port = r.getIntValue("port");
				// Arrays.asList gives a fixed-size list, and replacing the field leaves a list
				// returned earlier by getSitAndGoTypeList holding the old types.
				sitAndGoTypeList = Arrays.asList(r.getJSONArray("sitAndGoTypes").toArray(new JSONObject[0]));
				// For a guest, email and pwd are null, and putString with null removes the key, so
				// a guest login drops any saved email account.
				UserData.prefs().edit().putString("kind", device != null ? "guest" : "email").putString("email", email).putString("passwd", pwd).commit();
				// h runs only after userData and the address are stored, so it can read them.
				h.onCompleted(status, body, cookie);
			}

			public void onThrowable(Throwable t, Object cookie) {
				h.onThrowable(t, cookie);
			}
		});
	}

	/** On success the account is saved, so autoLogin can sign it in. */
	public void signUp(final String email, final String pwd, String name, final QAsyncStringHandler h) {
		// Then runs ok only on result 1, before h hears of the reply.
		call("signup", form("email", email, "password", pwd, "name", name), new Then(h) {
			void ok(JSONObject r) {
				UserData.prefs().edit().putString("kind", "email").putString("email", email).putString("passwd", pwd).commit();
			}
		});
	}

	/** After done opens the next screen, a and the old account's screens under it end. */
	public void logout(final Activity a, final Runnable done) {
		// after runs on both the completed and the failed path, so the local session and saved
		// account go even when the server call fails.
		call("logout", form(), new Then(null) {
			void ok(JSONObject r) {
			}

			void after() {
				userData.clearSession();
				UserData.prefs().edit().remove("kind").remove("email").remove("passwd").commit();
				Utils.post(new Runnable() {
					public void run() {
						done.run();
						a.finishAffinity();
					}
				});
			}
		});
	}

	public void getUserInfo(final Long userId, QAsyncStringHandler h) {
		call("userinfo", form("userId", String.valueOf(userId)), new Then(h) {
			void ok(JSONObject r) {
				// Only the player's own info updates the cached coin; Long.equals compares values,
				// where == on boxed Longs can compare identities.
				if (userId.equals(userData.getUserId())) {
					userData.setCoin(r.getLongValue("coin"));
				}
			}
		});
	}

	public void modifyUserInfo(String name, String oldPwd, final String newPwd, QAsyncStringHandler h) {
		// form drops null values, so passing null passwords changes only the name.
		call("modify", form("name", name, "oldPassword", oldPwd, "password", newPwd), new Then(h) {
			void ok(JSONObject r) {
				userData.setScreenName(r.getString("name"));
				// Guests keep no password, locally or in preferences.
				if (!userData.isGuest()) {
					userData.setPasswd(newPwd);
					UserData.prefs().edit().putString("passwd", newPwd).commit();
				}
			}
		});
	}

	public void getOnlineCount(QAsyncStringHandler h) {
		call("online", form(), new Then(h) {
			void ok(JSONObject r) {
				userData.setOnlineCount(r.getLongValue("count"));
			}
		});
	}

	public void getNewMessageCount(QAsyncStringHandler h) {
		call("msgcount", form(), h);
	}

	/** Shows the next message; reply gets the reply with the unread count left, failure the failures. */
	public void showLastMessage(final Activity a, final QAsyncStringHandler failure, final QAsyncStringHandler reply) {
		// A plain handler, not Then: reply gets every 200 JSON reply whatever its result, and the
		// dialog shows only when the reply has a title.
		call("lastmsg", form(), new QAsyncStringHandler() {
			public void onCompleted(int status, String body, Object cookie) {
				if (status != 200) {
					failure.onThrowable(new IOException("HTTP " + status), cookie);
					return;
				}
				JSONObject r = JSONObject.parseObject(body);
				if (r.containsKey("title")) {
					Utils.showMessage(a, r.getString("title"), r.getString("content"), null, null, null);
				}
				reply.onCompleted(status, body, cookie);
			}

			public void onThrowable(Throwable t, Object cookie) {
				failure.onThrowable(t, cookie);
			}
		});
	}

	public void showDailyBonus(final Activity a) {
		call("dailybonus", form(), new Then(null) {
			void ok(JSONObject r) {
				userData.setCoin(r.getLongValue("coin"));
				setNeedUpdateInfo(true);
				Utils.showMessage(a, r.getString("msg"), null, null);
			}
		});
	}

	public void clearGPS(QAsyncStringHandler h) {
		call("cleargps", form(), h);
	}

	public void clearUserGift(QAsyncStringHandler h) {
		call("cleargifts", form(), h);
	}

	public void updateGPS(String location, QAsyncStringHandler h) {
		call("updategps", form("location", location), h);
	}

	public void tournamentGettourtypes(int max, QAsyncStringHandler h) {
		call("tourtypes", form("max", String.valueOf(max)), h);
	}

	public void getTables(int type, QAsyncStringHandler h) {
		call("tables", form("type", String.valueOf(type)), h);
	}

	public void getChipPackages(QAsyncStringHandler h) {
		call("chips", form(), h);
	}

	public void getGiftList(QAsyncStringHandler h) {
		call("gifts", form(), h);
	}

	/** Runs ok() on a 200 reply with result 1, then hands the reply on to h (when given). */
	private abstract static class Then implements QAsyncStringHandler {
		private final QAsyncStringHandler h;

		Then(QAsyncStringHandler h) {
			this.h = h;
		}

		abstract void ok(JSONObject r);

		/** Runs after either outcome. */
		void after() {
		}

		/**
		 * h still gets onCompleted for a non-200 status or a result other than 1, so callers check
		 * result themselves.
		 */
		public void onCompleted(int status, String body, Object cookie) {
			if (status == 200) {
				JSONObject r = JSONObject.parseObject(body);
				if (r.getIntValue("result") == 1) {
					ok(r);
				}
			}
			// after runs before h, so h sees its changes, e.g. logout's cleared session.
			after();
			if (h != null) {
				h.onCompleted(status, body, cookie);
			}
		}

		public void onThrowable(Throwable t, Object cookie) {
			after();
			if (h != null) {
				h.onThrowable(t, cookie);
			}
		}
	}

	/** Form parameters, with the session when logged in; null values are left out. */
	private String form(String... kv) {
		// Example: with session S, form("max", "10") gives "sessid=S&max=10"; logged out,
		// form("type", "3", "x", null) gives "type=3".
		StringBuilder b = new StringBuilder();
		try {
			if (userData.getSessid() != null) {
				b.append("sessid=").append(userData.getSessid());
			}
			// kv is read in key-value pairs; an odd length throws ArrayIndexOutOfBoundsException
			// on the last key.
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					b.append(b.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toString();
	}

	/** A reply whose body is not a JSON object counts as a failed call. */
	private void call(final String path, final String params, final QAsyncStringHandler h) {
		// post blocks, so it runs in the runnable given to ThreadUtil.execute; handlers are called
		// from there, each time with a null cookie.
		ThreadUtil.execute(new Runnable() {
			public void run() {
				int[] status = new int[1];
				String body;
				try {
					body = post(path, params, status);
				} catch (IOException e) {
					h.onThrowable(e, null);
					return;
				}
				// A body that isn't a JSON object, such as an HTML error page, fails whatever the
				// status.
				if (!JSON.isValidObject(body)) {
					h.onThrowable(new IOException("HTTP " + status[0] + " without a JSON reply"), null);
					return;
				}
				// A JSON body arrives with its status as is, 200 or not.
				h.onCompleted(status[0], body, null);
			}
		});
	}

	/** Blocking form post to the account server; status[0] gets the HTTP status. */
	static String post(String path, String params, int[] status) throws IOException {
		// The path is appended straight to server_url, so that string must end where a path can
		// follow.
		HttpURLConnection c = (HttpURLConnection) new URL(getInstance().getMobileServer() + path).openConnection();
		// 10 s to connect and 20 s per read; a timeout surfaces as an IOException.
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		// A null params posts an empty body, as ConfUtil.getConf does.
		o.write((params == null ? "" : params).getBytes("UTF-8"));
		o.close();
		status[0] = c.getResponseCode();
		// Statuses of 400 and up are read from the error stream, which can be null; the loop below
		// then reads nothing.
		InputStream in = status[0] < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which stops the loop.
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		c.disconnect();
		return out.toString("UTF-8");
	}
}
