/*
 * Robolectric tests of the home screen with a logged-in user, a started backend and a backend
 * server handle for posting notices, all made in setUp. loadedHome builds the home screen and
 * waits until ten news rows and the upgrade alert are shown and all replies are in, so tests start
 * from a settled screen. The static helpers text, started, tile and slide read views, pop started
 * intents, click service tiles and play the drawer animation. CIRCLE and VOTE are module ids
 * posted with notices and push extras; the notice list shows the former as "我的圈子" and the latter
 * as "我的投票".
 */
package com.miletra.citybaobase.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.activities.ui.ActivitiesMainActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseHtmlActivity2;
import com.miletra.citybaobase.base.BaseActivity.BaseHtmlActivity;
import com.miletra.citybaobase.base.BaseActivity.SameNameSerachActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.beautydali.ui.BeautyDaliActivity;
import com.miletra.citybaobase.bus.ui.BusLineLocationActivity;
import com.miletra.citybaobase.govermentaffairs.ui.GovermentAffairsActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.interaction.ui.MyInteractionActivity;
import com.miletra.citybaobase.loginandregister.ui.IndividualCenterActivity;
import com.miletra.citybaobase.news.ui.HomeNewsActivity;
import com.miletra.citybaobase.news.ui.NewsDetailsActivity;
import com.miletra.citybaobase.notice.ui.NoticeMainListActivity;
import com.miletra.citybaobase.services.IdentificationCardActivity;
import com.miletra.citybaobase.setting.ui.FeedBackActivity;
import com.miletra.citybaobase.setting.ui.SettingActivity;
import com.miletra.citybaobase.smartcardpass.ui.SmartCardPassActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.citybaobase.traffic.TrafficMainActivity;
import com.miletra.citybaobase.vote.ui.VoteHtmlActivity;
import com.miletra.citybaobase.vote.ui.VoteMainActivity;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Sent as moduleId in notices, push extras and the notice-read request.
	 */
	static final String CIRCLE = "4242FEBFDEBFC3C97079B0F8A00AA216";
	static final String VOTE = "1A630A66986B90646F0BC0104A89FBF7";

	/**
	 * The user from Backend.login. Its nickname, token and app id show up in the screens and URLs
	 * checked below.
	 */
	private User user;
	/**
	 * Posts notices for a user token and module id, which the badge and notice-list tests count.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The backend starts first, then the login, then the server handle, so every screen built
		// in a test sees a logged-in user.
		Backend.start();
		user = Backend.login();
		server = BackendServer.start();
	}

	/**
	 * The alert dialog is the upgrade offer, which the upgrade tests later answer through
	 * getLatestAlertDialog.
	 */
	static MainActivity loadedHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout news = home.findViewById(R.id.mNewsContainerLL);
		Backend.waitUntil(() -> news.getChildCount() == 10 && ShadowAlertDialog.getLatestAlertDialog() != null);
		// Waiting for every reply keeps a late response from changing the screen after a test has
		// begun its checks.
		Backend.waitForReplies();
		return home;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		// Searches the whole window, so views inside the drawer are found as well.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String started(MainActivity home) {
		// Pops the next started intent and returns its class name; with nothing started it throws
		// a NullPointerException instead of failing an assertion.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theHomeScreenShowsTheUserTheNewsTheWeatherAndTheAdverts() throws Exception {
		MainActivity home = loadedHome();

		assertEquals(user.getNickName(), text(home, R.id.userNameTV));
		assertEquals("18℃", text(home, R.id.ic_wendu));
		// The weather icon is checked by the resource id its background drawable was created from.
		assertEquals(R.mipmap.d1, shadowOf(home.findViewById(R.id.iv_weather).getBackground()).getCreatedFromResId());
		View first = ((LinearLayout) home.findViewById(R.id.mNewsContainerLL)).getChildAt(0);
		assertEquals("大理古城北门片区完成排水改造", text(first, R.id.tvTitle));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tvHotNews).getVisibility());
		// The banner container's first child is the ViewPager, and its four pages are the adverts
		// from the reply.
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		assertEquals(4, banner.getAdapter().getCount());

		banner.getChildAt(0).performClick();
		Intent advert = shadowOf(home).getNextStartedActivity();
		// The advert URL ends with the user's token and then the app id, in that order.
		assertTrue(advert.getStringExtra("mURL").endsWith("?userToken=" + user.getUserToken() + "&appId=" + user.getAppId()));
		first.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The news tap sends the row's id and the screen title; the news-list link then opens the
		// full list.
		assertEquals("1601", detail.getStringExtra("newsId"));
		assertEquals("本地新闻", detail.getStringExtra("mTitle"));
		home.findViewById(R.id.mMoreNews).performClick();
		assertEquals(HomeNewsActivity.class.getName(), started(home));
	}

	@Test
	public void theNewsComeFirstFromTheCacheAndAPullUpOpensTheNewsList() throws Exception {
		loadedHome();
		// This second screen is checked straight after setup with no wait, so its ten rows come
		// from what the first load cached.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(10, ((LinearLayout) again.findViewById(R.id.mNewsContainerLL)).getChildCount());

		PullToRefreshScrollView scroll = again.findViewById(R.id.ps_scrollview);
		// Scrolling far past the content puts the scroll view at its bottom, where an upward drag
		// counts as a pull up.
		scroll.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// The drag runs from y 400 to -200 in steps of 50, 600 px in all, and is released at -200.
		// One idle second lets the pull finish and open the news list.
		for (int y = 350; y >= -200; y -= 50) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(HomeNewsActivity.class.getName(), started(again));
	}

	static Intent tile(MainActivity home, int position) {
		AdapterView<?> grid = home.findViewById(R.id.grid_view);
		// The click passes the view the adapter draws for that position, in case the listener
		// reads it. The returned intent is null if the tile started nothing.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachServiceTileOpensItsScreen() throws Exception {
		MainActivity home = loadedHome();
		String web = "http://api.portal.example:8062/web/";
		// Each row holds position, expected class, expected "mURL" and expected "mTitle", with
		// null for an absent extra. Tiles 3 and 4 are checked on their own.
		Object[][] tiles = {{0, SmartCardPassActivity.class, null, null}, {1, ActivitiesMainActivity.class, null, null},
				{2, BaseHtmlActivity.class, web + "csb/kuaidi/index.html", "快递查询"}, {5, BusLineLocationActivity.class, null, null},
				{6, BaseHtmlActivity.class, web + "csb/huocheshike/index.html?appId=" + user.getAppId() + "&userToken=" + user.getUserToken(), "火车时刻"},
				{7, TrafficMainActivity.class, null, null}, {8, SameNameSerachActivity.class, web + "quamenia/dali/name/index.html", "重名查询"},
				{9, BaseHtmlActivity2.class, "http://m.travel.example?userToken=" + user.getUserToken(), "旅游"},
				{10, IdentificationCardActivity.class, web + "csb/shenfenzheng/index.html", "身份证"}, {11, FeedBackActivity.class, null, null}};
		for (Object[] expected : tiles) {
			Intent opened = tile(home, (Integer) expected[0]);
			assertEquals(((Class<?>) expected[1]).getName(), opened.getComponent().getClassName());
			assertEquals(expected[2], opened.getStringExtra("mURL"));
			assertEquals(expected[3], opened.getStringExtra("mTitle"));
		}
		// The contest tile opens the contest page when the stand-in has past contests, else the contest's web page.
		Intent contest = tile(home, 3);
		// On the contest page the serialized "homebean" extra must be present; otherwise the
		// intent must carry type 3.
		assertTrue(contest.getComponent().getClassName().equals(BeautyDaliActivity.class.getName())
				? contest.getSerializableExtra("homebean") != null : contest.getIntExtra("type", 0) == 3);
	}

	@Test
	public void theViolationsTileOpensTheCarsListOnceACarIsBoundAndNothingForOtherCodes() throws Exception {
		MainActivity home = loadedHome();
		String page = "http://api.portal.example:8062/web/csb/weizhang/";
		// The page is chosen only after a reply, so the intent is checked once it appears. With no
		// car bound, the violations tile opens the index page.
		tile(home, 4);
		Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(page + "index.html?userToken=" + user.getUserToken(), shadowOf(home).getNextStartedActivity().getStringExtra("mURL"));

		// Binds a car to the user, after which the same tile opens the list page.
		Backend.post("http://api.portal.example:8062/web/query/wzCars",
				"{\"userToken\":\"" + user.getUserToken() + "\",\"carNo\":\"云L12345\",\"engineNo\":\"5678\",\"classNo\":\"\"}");
		tile(home, 4);
		Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(page + "list.html?userToken=" + user.getUserToken(), shadowOf(home).getNextStartedActivity().getStringExtra("mURL"));

		// With a token the backend rejects, nothing is started. The test waits 1.5 s of wall time
		// and then checks that the queue is still empty.
		user.setUserToken("expired");
		tile(home, 4);
		long end = System.currentTimeMillis() + 1500;
		Backend.waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** The drawer slides in or out as frames are drawn. */
	static void slide(MainActivity home) {
		// Each of the 20 frames moves the shadow clock 50 ms and redraws the window into an
		// off-screen bitmap, one second in all.
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			home.getWindow().getDecorView().draw(screen);
		}
	}

	@Test
	public void theDrawerOpensTheProfileNoticesMyCircleSettingsAffairsTheCircleAndTheSurvey() throws Exception {
		MainActivity home = loadedHome();
		home.findViewById(R.id.mLeftIV).performClick();
		slide(home);
		assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		// Views and screens pair by index. Only the first, the profile head, also checks an extra:
		// the title "我".
		int[] views = {R.id.headIV, R.id.mLeftMessageCountRL, R.id.mBrokeNewsRL, R.id.settingsRL, R.id.ll_zw, R.id.ll_notice, R.id.imageView4};
		Class<?>[] screens = {IndividualCenterActivity.class, NoticeMainListActivity.class, MyInteractionActivity.class,
				SettingActivity.class, GovermentAffairsActivity.class, InteractionMainActivity.class, VoteMainActivity.class};
		for (int i = 0; i < views.length; i++) {
			home.findViewById(views[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			if (i == 0) {
				assertEquals("我", opened.getStringExtra("title"));
			}
		}
	}

	@Test
	public void aLinkOpenedIntoTheAppOpensTheVoteOrTheNewsPage() throws Exception {
		String vote = "http://api.vote-app.example:8062/web/csb/vote/index.html?id=v1";
		// The link carries a module id and a URL-encoded target. The home screen decodes the URL
		// and opens the screen for that module.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("moduleId", "1A630A66986B90646F0BC0104A89FBF7").putExtra("url", URLEncoder.encode(vote, "UTF-8"));
		Intent opened = shadowOf(Robolectric.buildActivity(MainActivity.class, link).setup().get()).getNextStartedActivity();
		assertEquals(VoteHtmlActivity.class.getName(), opened.getComponent().getClassName());
		// The vote page gets the decoded URL with an empty "userToken" parameter added.
		assertEquals(vote + "&userToken=", opened.getStringExtra("mURL"));
		assertEquals("我的参与", opened.getStringExtra("myjoin"));

		String news = "http://api.portal.example:8062/web/csb/news/detail.html?id=home02";
		// The same intent is reused with the other module id and URL. The news screen built from
		// the opened intent loads that URL into its web view.
		link.putExtra("moduleId", "412074EA9CEFA5CB198C9EE0FBB65F64").putExtra("url", URLEncoder.encode(news, "UTF-8"));
		opened = shadowOf(Robolectric.buildActivity(MainActivity.class, link).setup().get()).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
		NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class, opened).setup().get();
		assertEquals("本地新闻", text(article, R.id.title));
		WebView page = WebPagesTest.find(article.findViewById(R.id.show_containerRL), WebView.class);
		assertEquals(news, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theUpgradeIsOfferedAndForcedBelowTheLowestVersion() throws Exception {
		// The stand-in's release: apkNo 2, apkLowestNo 1; the app is version 1, so the upgrade is offered.
		MainActivity home = loadedHome();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本过低需要升级", shadowOf(offer).getMessage().toString());
		// Declining leaves the home screen running while the app's version is at least the lowest
		// allowed.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());

		// Dropping the installed versionCode to 0 puts it below the lowest allowed. After the
		// reset, the latest alert is the new screen's, and declining it finishes that screen.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 0;
		ShadowAlertDialog.reset();
		MainActivity old = loadedHome();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(old.isFinishing());
	}

	@Test
	public void theUpgradeDownloadsTheReleaseFromTheStorage() throws Exception {
		MainActivity home = loadedHome();
		// Accepting shows a progress dialog and starts the download. The toast marks its end, and
		// the test then compares the saved file with the source bytes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The file goes to the public external-storage folder "CitibaoBase", named after the
		// app_name string.
		File apk = new File(Environment.getExternalStoragePublicDirectory("CitibaoBase"), home.getString(R.string.app_name) + ".apk");
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/oss/download/dali/app-release.apk").toPath())),
				new String(Files.readAllBytes(apk.toPath())));
		// The stand-in's release is a placeholder, not a package signed like the app: the home screen refuses to install it.
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheOpenDrawerAndOnTheHomeScreenLeavesTheApp() throws Exception {
		MainActivity home = loadedHome();
		home.findViewById(R.id.mLeftIV).performClick();
		slide(home);
		// With the drawer open, a full back press closes the drawer and leaves the process alive.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		slide(home);
		assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// Back on the home screen, a key-down alone starts the launcher's home intent and kills
		// the process.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theNoticeListShowsEachModuleAndATapOpensIt() throws Exception {
		// Two notices for CIRCLE and one for VOTE become two rows, one per module. The circle row
		// counts 2.
		server.notice(user.getUserToken(), CIRCLE);
		server.notice(user.getUserToken(), CIRCLE);
		server.notice(user.getUserToken(), VOTE);
		NoticeMainListActivity notices = Robolectric.buildActivity(NoticeMainListActivity.class).setup().get();
		ListView list = WebPagesTest.find(notices.findViewById(R.id.mVoteMianRTRLV), PullToRefreshListView.class).getRefreshableView();
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		Backend.waitUntil(() -> rows.getWrappedAdapter().getCount() == 2);

		View circle = rows.getWrappedAdapter().getView(1, null, list);
		assertEquals("我的圈子", text(circle, R.id.mTypeTV));
		assertEquals("你有新的圈子评论消息，请及时查收", text(circle, R.id.mTitleTV));
		assertEquals("2", text(circle, R.id.mNumTV));
		assertEquals("我的投票", text(rows.getWrappedAdapter().getView(0, null, list), R.id.mTypeTV));
		// Position 2 counts the header row, so it opens the circle row, adapter index 1. That row
		// leads to the interaction screen with tab "Selected" 1.
		list.performItemClick(circle, 2, 2);
		Intent opened = shadowOf(notices).getNextStartedActivity();
		assertEquals(MyInteractionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("Selected", 0));
	}

	@Test
	public void aPushRaisesTheHomeBadgeAndOpenedShowsTheNotices() throws Exception {
		// The badge starts from the server's notice count of 1. Then a received push adds one
		// without a new request.
		server.notice(user.getUserToken(), CIRCLE);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = home.findViewById(R.id.mTopMessageCountTV);
		Backend.waitUntil(() -> badge.getText().length() > 0);
		assertEquals("1", badge.getText().toString());

		Intent push = new Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("title", "圈子")
				.putExtra("summary", "你有新的圈子评论消息").putExtra("extraMap", "{\"moduleId\":\"" + CIRCLE + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", badge.getText().toString());

		// The notification-opened action starts the notice list from the application context, so
		// it sets FLAG_ACTIVITY_NEW_TASK.
		RuntimeEnvironment.getApplication().sendBroadcast(push.setAction("com.alibaba.push2.action.NOTIFICATION_OPENED"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NoticeMainListActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theBadgeShows99PlusPast99AndHidesWithoutNotices() throws Exception {
		// One hundred notices is past 99, so the top badge and the drawer badge both read "99+".
		for (int i = 0; i < 100; i++) {
			server.notice(user.getUserToken(), VOTE);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView top = controller.get().findViewById(R.id.mTopMessageCountTV);
		TextView left = controller.get().findViewById(R.id.mLeftMessageCountTV);
		Backend.waitUntil(() -> top.getText().length() > 0);
		assertEquals("99+", top.getText().toString());
		assertEquals("99+", left.getText().toString());

		// Marks the VOTE notices read on the backend. The pause and resume refetch the count, and
		// with none left both badges are hidden.
		Backend.post("http://api.portal.example:8062/web/userNotice/updateUserNotice",
				AES.encode("{\"userToken\":\"" + user.getUserToken() + "\",\"moduleId\":\"" + VOTE + "\"}"));
		controller.pause().resume();
		Backend.waitUntil(() -> top.getVisibility() == View.GONE);
		assertEquals(View.GONE, left.getVisibility());
	}
}
