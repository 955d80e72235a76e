/*
 * Base class for the account tests. Backend.start runs before each test, and every screen opened
 * through open is recorded and torn down after it. Navigation is followed the way Robolectric
 * reports it: an activity's startActivity calls queue Intents on its shadow, next takes the oldest
 * one, and waitForStart polls until one is queued. open then checks that the Intent names the
 * expected class and builds that activity from it, so each test walks the app screen by screen.
 * The type, text and click helpers act on views by id, and find searches a view tree by type and
 * text prefix.
 */
package com.miletra.citybaobase.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.loginandregister.ui.IndividualCenterActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;
import com.quamenia.dali.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the account tests share: screens opened as the app opens them, typing, and the waits for the stand-in. */
abstract class AccountScreens {

	/**
	 * Holds every controller built by open, so closeScreens can take each one through pause, stop
	 * and destroy. Activities built with Robolectric.buildActivity directly are not in it.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		Backend.start();
	}

	/** Screens that registered on EventBus must not hear the next test's sign-ins. */
	@After
	public void closeScreens() {
		// The steps follow the normal lifecycle order, so an activity unregisters from EventBus in
		// its usual callback.
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		// These properties are set by the QQ and WeChat login tests and are cleared here so the
		// next test starts without them.
		System.clearProperty("qq.openid");
		System.clearProperty("qq.token");
		System.clearProperty("qq.nickname");
		System.clearProperty("wechat.openid");
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// A screen that started a different activity fails here, before the wrong class is built.
		// An Intent without a component throws NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The home screen, launched as a phone launches the app. */
	MainActivity home() {
		// The Intent is MAIN plus LAUNCHER, naming MainActivity explicitly, which is how a phone
		// launcher starts the app.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		return open(MainActivity.class, intent);
	}

	/** The login screen that the home screen opens when nobody is logged in. */
	LoginPreActivity loginScreen() {
		// This relies on home having queued the login start. If a user is stored, next returns
		// another Intent or null and open fails.
		return open(LoginPreActivity.class, next(home()));
	}

	/** The profile screen, from the home screen's head image. */
	IndividualCenterActivity profile() {
		MainActivity home = home();
		// Tapping the head image queues the profile Intent that the next line consumes.
		click(home, R.id.headIV);
		return open(IndividualCenterActivity.class, next(home));
	}

	/** Logs in on the login screen; gives the screen it starts. */
	Intent logIn(LoginPreActivity login, String account, String password) throws InterruptedException {
		type(login, R.id.edit_phone_user, account);
		type(login, R.id.edit_phone_pwd, password);
		click(login, R.id.mLogBut);
		// It returns the Intent the login screen queued once the reply arrived, without opening
		// it.
		return waitForStart(login);
	}

	/** Logs in through WeChat as the WeChat user with this id. */
	Intent weChatLogIn(String openId) throws InterruptedException {
		// The property is set before the login screen opens and the button is tapped.
		System.setProperty("wechat.openid", openId);
		LoginPreActivity login = loginScreen();
		click(login, R.id.weichat_login);
		// The first start from the login screen must be WXEntryActivity. Opening it completes the
		// WeChat step, and the screen the login screen starts after that is returned.
		open(WXEntryActivity.class, waitForStart(login));
		return waitForStart(login);
	}

	/** Types the code that the stand-in texted to the phone and taps the button under it until the screen takes it. */
	Intent enterCode(Activity screen, String phone) throws Exception {
		// The BackendServer instance is obtained only to read the texts it recorded for each
		// phone.
		BackendServer server = BackendServer.start();
		Backend.waitUntil(() -> server.sms(phone) != null);
		type(screen, R.id.mMessageCodeET, server.sms(phone));
		// The click is retried inside the poll, so a tap that comes before the screen is ready is
		// simply repeated.
		Backend.waitUntil(() -> {
			click(screen, R.id.mReadyRegisterB);
			// peek leaves the Intent queued so next can consume it below.
			return shadowOf(screen).peekNextStartedActivity() != null;
		});
		return next(screen);
	}

	static Intent next(Activity activity) {
		// This consumes the oldest queued start. A second call gives the following start, or null
		// when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent waitForStart(Activity activity) throws InterruptedException {
		// Polls with peek, then consumes the same Intent, so a test can go on to open it.
		Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity);
	}

	/** The user stored in the app's "User" database. */
	static User storedUser() {
		// The held user is cleared first and then asked for again. Tests read the result as what
		// was saved: null after logout, or the user a login left behind.
		UserInfoManager.setUser(null);
		return UserInfoManager.getUser(RuntimeEnvironment.getApplication());
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The first view of the type under root whose text (for TextViews) starts with prefix. */
	static <T extends View> T find(View root, Class<T> type, String prefix) {
		// A view of the type that is not a TextView matches whatever the prefix is, so find(root,
		// ListView.class, "") returns the first ListView in the tree.
		if (type.isInstance(root) && (!(root instanceof TextView) || ((TextView) root).getText().toString().startsWith(prefix))) {
			return type.cast(root);
		}
		// The ViewGroup check sits in the loop condition, so a leaf view ends the loop at once.
		// The search is depth-first in child order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, prefix);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
