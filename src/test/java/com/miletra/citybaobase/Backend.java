/*
 * Test helpers around BackendServer. start() brings the server up and resets the app's static
 * login and click state; waitUntil() pumps the Robolectric main looper while watching the OkHttp
 * dispatcher inside HttpProxy. register(), login() and post() talk to the server directly over
 * HttpURLConnection, outside the app's own client. login() makes a new account, signs in the way
 * the app's login does, decodes the reply and stores the user through greenDAO so the app sees it
 * as logged in. Tests call start() first, then login() when they need a user.
 */
package com.miletra.citybaobase;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.Gson;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.utils.ButtonContinuousClick;
import com.miletra.citybaobase.loginandregister.bean.UserInfo;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.User;
import com.miletra.greendao.UserDao;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The backend stand-in for the tests: started once per run, with accounts made on it and the waits for its replies. */
public final class Backend {

	/**
	 * One unseeded generator shared by every newPhone call in the run.
	 */
	private static final Random random = new Random();

	/**
	 * Starts the stand-in, lets the replies to requests that an earlier test left open arrive first, and forgets
	 * the login and the last guarded click that an earlier test left in the app's static state.
	 */
	public static void start() throws Exception {
		BackendServer.start();
		// Draining here lets requests an earlier test left in the dispatcher finish before this
		// test's state is reset.
		waitForReplies();
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
		Field lastClick = ButtonContinuousClick.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// Long.MIN_VALUE / 2 lies far in the past, and the current time minus it still fits in a
		// long, where the current time minus Long.MIN_VALUE would overflow.
		lastClick.setLong(null, Long.MIN_VALUE / 2);
	}

	/** Runs the main looper until every request the app has sent is answered. */
	public static void waitForReplies() throws InterruptedException {
		// The condition holds at once, so only the wait for outstanding requests runs.
		waitUntil(() -> true);
	}

	/**
	 * Runs the main looper until the condition holds and every request the app has sent is answered: replies
	 * from the stand-in arrive there.
	 */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		Dispatcher requests = requests();
		// Each pass idles the main looper, where replies are delivered, then sleeps 20 ms; 500
		// passes cap the wait at about 10 s. Reaching the cap throws nothing, so the caller's
		// assertions report the outcome.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Then waits, again up to about 10 s, until the dispatcher has no running and no queued
		// calls.
		for (int i = 0; i < 500 && requests.getRunningCallCount() + requests.getQueuedCallCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs whatever the final reply posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dispatcher requests() {
		try {
			// Reads the static client field of HttpProxy by reflection; a missing field surfaces
			// as IllegalStateException.
			Field client = HttpProxy.class.getDeclaredField("client");
			client.setAccessible(true);
			return ((OkHttpClient) client.get(null)).getDispatcher();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A phone number that no test has registered yet. */
	public static String newPhone() {
		// nextInt gives 0 to 99999999, padded to eight digits: 42 becomes "13900000042".
		return "139" + String.format("%08d", random.nextInt(100000000));
	}

	/** Registers the phone with the password on the stand-in. */
	public static void register(String phone, String password) throws Exception {
		// The password is sent as its MD5 hex, and the whole JSON body as AES.encode output.
		JSONObject json = new JSONObject().put("userPhone", phone).put("userPwd", DigestUtils.md5Hex(password))
				.put("appId", "YOUR_APP_ID");
		post("http://api.regapp.example:8060/core/user/regist", AES.encode(json.toString()));
	}

	/** A new account, logged in on the stand-in and stored in the app as its login screen stores it. */
	public static User login() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		String timestamp = String.valueOf(System.currentTimeMillis());
		List<String> parts = new ArrayList<>();
		// The signature is the SHA-1 hex of the five strings sorted and joined; String order puts
		// digit-led strings before "YOUR_APP_ID" and that before lowercase ones such as "nonce".
		Collections.addAll(parts, phone, DigestUtils.md5Hex("123456"), timestamp, "nonce", "YOUR_APP_ID");
		Collections.sort(parts);
		JSONObject json = new JSONObject().put("userAccount", phone).put("nonce", "nonce").put("timestamp", timestamp)
				.put("appId", "YOUR_APP_ID").put("signature", DigestUtils.shaHex(String.join("", parts)));
		JSONObject reply = new JSONObject(post("http://api.service.example:8060/core/user/auth", AES.encode(json.toString())));
		// The reply's data field is AES text; once decoded, Gson maps it to UserInfo.
		UserInfo info = new Gson().fromJson(AES.decode(reply.getString("data")), UserInfo.class);
		// The token comes beside the user in the reply, so it is copied onto the user before
		// storing.
		info.user.setUserToken(info.userToken);
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "User", null).getWritableDatabase();
		UserDao dao = new DaoMaster(db).newSession().getUserDao();
		// Emptying the table first leaves exactly one stored user.
		dao.deleteAll();
		dao.insert(info.user);
		// Clears the cached user and DAO so getUser cannot hand back anything cached earlier in
		// the run.
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
		return UserInfoManager.getUser(RuntimeEnvironment.getApplication());
	}

	/** POSTs a body to the stand-in and gives the reply body. */
	public static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send a POST; a reply status of 400 or higher makes
		// getInputStream throw.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
