/*
 * Robolectric tests for the app's web-page screens. Pages are opened from the home tiles, the
 * weather and into-Dali entries, and the banner, and each is checked for its title, loaded URL,
 * volume-key passthrough, failed-load retry and two-level back navigation. The into-Dali screen's
 * sharing is tested on its own, with and without a retry first. So is the advert page, whose back
 * key leads to login or to home depending on whether a user is logged in. find, open and back are
 * helpers that other tests reuse; SettingsTest calls find.
 */
package com.miletra.citybaobase.home;

import static com.miletra.citybaobase.home.HomeScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.BaseActivity.AdvertHtmlActivity;
import com.miletra.citybaobase.base.BaseActivity.IntoDaliHtmlActivity;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/**
	 * A depth-first search that checks the view itself before its children and returns the first
	 * match, or null when none is found. The instanceof test sits in the loop condition, so a view
	 * that is not a ViewGroup ends the loop at once.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent page) throws Exception {
		// The activity class is loaded by the name in the intent's component, and the intent is
		// passed in so its extras reach the screen. A name with no class behind it throws
		// ClassNotFoundException.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
	}

	static void back(Activity screen) {
		// Activity acts on back at the key-up that follows a tracked key-down, so both events are
		// sent.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theWebTilesOpenTheirPageRetryAFailedLoadAndGoBackThroughThePages() throws Exception {
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Intent> pages = new ArrayList<>();
		// Five home tiles by position, then the weather and into-Dali entries, then the first
		// banner item. Each contributes the intent it starts.
		for (int position : new int[]{2, 6, 8, 9, 10}) {
			pages.add(HomeScreenTest.tile(home, position));
		}
		for (int tile : new int[]{R.id.ic_weather, R.id.ll_into_dali}) {
			home.findViewById(tile).performClick();
			pages.add(shadowOf(home).getNextStartedActivity());
		}
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		// The banner's pages appear only after its data loads, so the test waits for a child
		// before clicking.
		Backend.waitUntil(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		pages.add(shadowOf(home).getNextStartedActivity());
		for (Intent page : pages) {
			Activity screen = open(page);
			String url = page.getStringExtra("mURL");
			// The into-Dali screen uses a different title view id from the other web screens.
			TextView title = screen.findViewById(screen instanceof IntoDaliHtmlActivity ? R.id.title : R.id.mTitleTV);
			assertEquals(page.getStringExtra("mTitle"), title.getText().toString());
			assertFalse("volume key kept by " + page.getComponent().getClassName(),
					screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			ViewGroup container = screen.findViewById(R.id.mContainerRL);
			WebView web = find(container, WebView.class);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			// The csb bridge may be absent on some screens. The later assert only demands that a
			// retry keeps the same presence or absence.
			Object bridge = shadowOf(web).getJavascriptInterface("csb");

			// A simulated connection error must remove the WebView from the container. The retry
			// button then puts a new WebView there that loads the same URL.
			shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "unreachable", url);
			assertEquals(null, find(container, WebView.class));
			container.findViewById(R.id.mTryAgainB).performClick();
			web = find(container, WebView.class);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			assertEquals("csb bridge after a retry", bridge == null, shadowOf(web).getJavascriptInterface("csb") == null);

			// A history of url, then url#next, is built by hand. The first back must step back
			// inside the page without finishing, and only the second back must finish.
			shadowOf(web).pushEntryToHistory(url); // a link followed in the page
			web.loadUrl(url + "#next");
			shadowOf(web).pushEntryToHistory(url + "#next");
			back(screen);
			assertEquals(url, web.getUrl());
			assertFalse(screen.isFinishing());
			back(screen);
			assertTrue(page.getComponent().getClassName(), screen.isFinishing());
		}
	}

	@Test
	public void intoDaliSharesAResourcePageUnderItsTitle() throws Exception {
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ll_into_dali).performClick();
		IntoDaliHtmlActivity screen = (IntoDaliHtmlActivity) open(shadowOf(home).getNextStartedActivity());
		View share = screen.findViewById(R.id.share3);
		WebView web = find(screen.findViewById(R.id.mContainerRL), WebView.class);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		shadowOf(Looper.getMainLooper()).idle();
		// On the start page, before any resource page is shown, the share button stays hidden.
		assertEquals(View.GONE, share.getVisibility());

		String article = "http://resources.example/dali/intodali/erhai.html";
		web.loadUrl(article);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, share.getVisibility());
		// The shared content includes the page's title, so sharing waits until the screen's
		// private mainTitle field has been filled.
		Backend.waitUntil(() -> ReflectionHelpers.getField(screen, "mainTitle") != null);
		share.performClick();
		GridView targets = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		targets.performItemClick(null, 0, 0);
		// Share target 0 needs an app that is not installed, so it only toasts.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		share.performClick();
		targets = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		targets.performItemClick(null, 2, 2);
		Intent weibo = shadowOf(screen).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
		// The content is the fixed prefix and the title, followed by the share-module URL. The
		// article URL is URL-encoded as a query parameter, then the city and ids follow.
		assertEquals("走进大理：洱海http://api.example:3000/web/common/shareModule.html?url=" + URLEncoder.encode(article, "UTF-8")
				+ "&city=dali&appId=YOUR_APP_ID&moduleId=YOUR_MODULE_ID", weibo.getStringExtra("content"));
	}

	@Test
	public void intoDaliRetriedSharesAResourcePageUnderItsTitle() throws Exception {
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ll_into_dali).performClick();
		IntoDaliHtmlActivity screen = (IntoDaliHtmlActivity) open(shadowOf(home).getNextStartedActivity());
		WebView web = find(screen.findViewById(R.id.mContainerRL), WebView.class);
		// A failed load and retry replace the WebView, so this checks that sharing still follows
		// pages loaded in the replacement.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "unreachable", web.getUrl());
		screen.findViewById(R.id.mTryAgainB).performClick();
		web = find(screen.findViewById(R.id.mContainerRL), WebView.class);

		// The start page's load callbacks run on the new WebView before the article is loaded in
		// it.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		web.loadUrl("http://resources.example/dali/intodali/erhai.html");
		shadowOf(Looper.getMainLooper()).idle();
		Backend.waitUntil(() -> ReflectionHelpers.getField(screen, "mainTitle") != null);
		screen.findViewById(R.id.share3).performClick();
		GridView targets = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		targets.performItemClick(null, 2, 2);
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("content").startsWith("走进大理：洱海http://"));
	}

	@Test
	public void theAdvertPageLeavesForTheLoginScreenOrTheHomeScreen() throws Exception {
		// The page is opened logged out first, so back leads to the login screen. After
		// Backend.login the same intent is reopened, and back leads home.
		Intent advert = new Intent(RuntimeEnvironment.getApplication(), AdvertHtmlActivity.class)
				.putExtra("mURL", "http://api.portal.example:8062/web/csb/advert/erhai.html").putExtra("mTitle", "洱海保护倡议");
		Activity page = open(advert);
		assertEquals("洱海保护倡议", text(page, R.id.mTitleTV));
		assertEquals(advert.getStringExtra("mURL"), shadowOf(find(page.findViewById(R.id.mContainerRL), WebView.class)).getLastLoadedUrl());
		back(page);
		assertTrue(page.isFinishing());
		assertEquals(LoginPreActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		Backend.login();
		page = open(advert);
		back(page);
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
