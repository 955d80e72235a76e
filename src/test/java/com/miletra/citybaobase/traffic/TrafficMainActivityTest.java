/*
 * Drives the parking finder screen under Robolectric: setUp starts the backend and logs in, each
 * test opens the screen, and it then acts on it through the WebView's script bridge, its
 * WebViewClient or its title bar. The helpers chain into one path: parking() taps the home tile,
 * open() catches the started intent and builds the activity from it, and bridge() takes the
 * registered interface object from the shadow WebView. Background results are awaited with
 * Backend.waitUntil, and the main looper is idled before view state is read.
 */
package com.miletra.citybaobase.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The parking finder page (停停找找) on the backend and Baidu stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMainActivityTest {

	/**
	 * Module id given to the raised notice; opening the screen with Selected=1 is expected to
	 * bring this module's count for the user back to 0.
	 */
	private static final String PARKING_MODULE = "31CC4AD9532833A65FB02A5B23F797E2";
	/**
	 * Logged-in user from setUp; its token is what every loaded page URL is expected to end with.
	 */
	private User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// login() runs after start() and returns the user whose token the assertions compare
		// against.
		user = Backend.login();
	}

	/** The home screen's 停停找找 tile. */
	private static TrafficMainActivity parking() {
		// setup() takes the home screen through create, start and resume so the grid and its
		// adapter exist; grid position 7 is the parking tile, and the click only records a started
		// intent for open() to read.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.grid_view)).performItemClick(null, 7, 7);
		return open(home, TrafficMainActivity.class);
	}

	/**
	 * Takes the next intent the source started, fails if it targets another class, and builds the
	 * target from that same intent so its extras reach onCreate; each call consumes one intent, so
	 * calls must follow the order of starts.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the object registered under the name QuameNia; the cast fails if another type was
	 * registered there.
	 */
	private static TrafficMainActivity.JSkit bridge(TrafficMainActivity parking) {
		return (TrafficMainActivity.JSkit) shadowOf((WebView) parking.findViewById(R.id.webView))
				.getJavascriptInterface("QuameNia");
	}

	@Test
	public void thePageOpensWithTheTokenAndItsScriptOpensTheWalkAndTheDriveOnTheMap() throws Exception {
		TrafficMainActivity parking = parking();
		assertEquals("停停找找", text(parking, R.id.mTitleTV));
		assertEquals("http://parking.example:8080/JTbao/html/ttzz.html?userToken=" + user.getUserToken(),
				shadowOf((WebView) parking.findViewById(R.id.webView)).getLastLoadedUrl());

		bridge(parking).walkingNAVI(100.2782, 25.6118);
		BDlocationActivity walk = open(parking, BDlocationActivity.class);
		// The route text fills in later, so its prefix is awaited before the full match, which
		// accepts 1000 to 1999 metres and 10 to 19 minutes.
		Backend.waitUntil(() -> text(walk, R.id.mRouteInfoTV).startsWith("步行"));
		assertTrue(text(walk, R.id.mRouteInfoTV).matches("步行1\\d{3}米，约1\\d分钟"));

		// Arguments are start longitude and latitude, then end longitude and latitude; the pattern
		// wants one-digit kilometres with one decimal.
		bridge(parking).drivingNAVI(100.2688, 25.6072, 100.319, 25.6494);
		BNDMainActivity drive = open(parking, BNDMainActivity.class);
		Backend.waitUntil(() -> text(drive, R.id.mRouteInfoTV).startsWith("驾车"));
		assertTrue(text(drive, R.id.mRouteInfoTV).matches("驾车\\d\\.\\d公里，约1\\d分钟"));
	}

	@Test
	public void theScriptShowsTheNearbyParkingButtonWhichLoadsItsPage() throws Exception {
		TrafficMainActivity parking = parking();
		TextView right = parking.findViewById(R.id.mRightTV);

		bridge(parking).rightClick("zbtcc.html");
		// Idling runs whatever the bridge posted to the main thread before the button is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(right.isShown());
		assertEquals("周边停车场", right.getText().toString());
		right.performClick();
		assertEquals("http://parking.example:8080/JTbao/html/zbtcc.html?userToken=" + user.getUserToken(),
				shadowOf((WebView) parking.findViewById(R.id.webView)).getLastLoadedUrl());
		// A null page name hides the button again.
		bridge(parking).rightClick(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(right.isShown());
	}

	@Test
	public void withNoOneLoggedInThePagesOpenWithAnEmptyToken() throws Exception {
		// Clearing both the stored users and the current user leaves no token, so both URLs end
		// with an empty userToken value.
		UserInfoManager.userDao.deleteAll();
		UserInfoManager.setUser(null);
		TrafficMainActivity parking = parking();
		WebView web = parking.findViewById(R.id.webView);
		assertEquals("http://parking.example:8080/JTbao/html/ttzz.html?userToken=", shadowOf(web).getLastLoadedUrl());

		bridge(parking).rightClick("zbtcc.html");
		shadowOf(Looper.getMainLooper()).idle();
		parking.findViewById(R.id.mRightTV).performClick();
		assertEquals("http://parking.example:8080/JTbao/html/zbtcc.html?userToken=", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void mapPhoneAndAppLinksGoToOtherAppsAndOtherLinksStayInThePage() throws Exception {
		TrafficMainActivity parking = parking();
		WebView web = parking.findViewById(R.id.webView);
		// The client is called directly, as the WebView would before following a link, and each
		// case is judged by the intent it starts or the URL loaded next.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// With no app for this map scheme installed, the market page of its package is opened
		// instead.
		client.shouldOverrideUrlLoading(web, "androidamap://navi?lat=25.6118&lon=100.2782");
		assertEquals("market://details?id=com.autonavi.minimap", shadowOf(parking).getNextStartedActivity().getDataString());
		// Version 700 gets a toast and a market link while 800 has the URL handed on unchanged, so
		// the needed version code is above 700 and at most 800.
		installBaiduMap(700);
		client.shouldOverrideUrlLoading(web, "bdapp://map/navi?location=25.6118,100.2782");
		assertEquals("百度地图版本过低请先升级到最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(parking).getNextStartedActivity().getDataString());
		installBaiduMap(800);
		client.shouldOverrideUrlLoading(web, "bdapp://map/navi?location=25.6118,100.2782");
		assertEquals("bdapp://map/navi?location=25.6118,100.2782", shadowOf(parking).getNextStartedActivity().getDataString());
		// These schemes carry the real target after '=': phonecall=tel:... starts a dial intent
		// with the tel URI and address=... opens that link.
		client.shouldOverrideUrlLoading(web, "enjoyortel://call?phonecall=tel:08722123456");
		assertEquals("tel:08722123456", shadowOf(parking).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "enjoyorjtb://open?address=http://dl.jtb.example/jtb.apk");
		assertEquals("http://dl.jtb.example/jtb.apk", shadowOf(parking).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "http://parking.example:8080/JTbao/html/detail.html");
		assertEquals("http://parking.example:8080/JTbao/html/detail.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Adds a package with the given version code to the shadow PackageManager, for the screen's
	 * version check on the map app to read.
	 */
	private static void installBaiduMap(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.baidu.BaiduMap";
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void openedFromAParkingNoticeItClearsTheNoticeCount() throws Exception {
		raiseNotice(user.getUserToken(), PARKING_MODULE);
		assertEquals(1, noticeCount());

		// Built directly rather than through the home grid so the Selected extra can be set; the
		// count drops later, hence the wait.
		Robolectric.buildActivity(TrafficMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TrafficMainActivity.class).putExtra("Selected", 1)).setup();
		Backend.waitUntil(() -> noticeCount() == 0);
		assertEquals(0, noticeCount());
	}

	/**
	 * Reads the user's count from the notice service: the reply's data field is AES-encoded JSON
	 * holding num. Failures become an AssertionError so the method can be called inside waitUntil
	 * lambdas without declaring exceptions.
	 */
	private int noticeCount() {
		try {
			JSONObject reply = new JSONObject(Backend.post("http://api.notice.example:8062/web/userNotice/getUserNoticeCount",
					new JSONObject().put("userToken", user.getUserToken()).toString()));
			return new JSONObject(AES.decode(reply.getString("data"))).getInt("num");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** What the parking service does when it has news for the user: the module's count goes up on the stand-in. */
	private static void raiseNotice(String token, String moduleId) throws Exception {
		// Gets the server from BackendServer.start() and raises this module's count for the token
		// by one.
		BackendServer.start().notice(token, moduleId);
	}
}
