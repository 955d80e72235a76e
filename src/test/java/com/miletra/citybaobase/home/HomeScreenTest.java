package com.miletra.citybaobase.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.news.ui.HomeNewsActivity;
import com.miletra.citybaobase.news.ui.NewsDetailsActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	static final String CIRCLE = "4242FEBFDEBFC3C97079B0F8A00AA216";

	private User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.login();
	}

	static MainActivity loadedHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout news = home.findViewById(R.id.mNewsContainerLL);
		Backend.waitUntil(() -> news.getChildCount() == 10 && ShadowAlertDialog.getLatestAlertDialog() != null);
		return home;
	}

	static String started(MainActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theHomeScreenShowsTheUserTheNewsTheWeatherTheBadgeAndTheAdverts() throws Exception {
		BackendServer.start().notice(user.getUserToken(), CIRCLE);
		MainActivity home = loadedHome();
		TextView badge = home.findViewById(R.id.mTopMessageCountTV);
		Backend.waitUntil(() -> badge.getText().length() > 0);

		assertEquals(user.getNickName(), ((TextView) home.findViewById(R.id.userNameTV)).getText().toString());
		assertEquals("18℃", ((TextView) home.findViewById(R.id.ic_wendu)).getText().toString());
		assertEquals(R.mipmap.d1, shadowOf(home.findViewById(R.id.iv_weather).getBackground()).getCreatedFromResId());
		assertEquals("1", badge.getText().toString());
		View first = ((LinearLayout) home.findViewById(R.id.mNewsContainerLL)).getChildAt(0);
		assertEquals("大理古城新增三条步行街", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tvTopNews).getVisibility());
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		assertEquals(4, banner.getAdapter().getCount());

		banner.getChildAt(0).performClick();
		Intent advert = shadowOf(home).getNextStartedActivity();
		assertTrue(advert.getStringExtra("mURL").endsWith("?userToken=" + user.getUserToken() + "&appId=" + user.getAppId()));
		first.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("home01", detail.getStringExtra("newsId"));
		assertEquals("本地新闻", detail.getStringExtra("mTitle"));
		home.findViewById(R.id.mMoreNews).performClick();
		assertEquals(HomeNewsActivity.class.getName(), started(home));
	}

	@Test
	public void theNewsComeFirstFromTheCacheAndAPullUpOpensTheNewsList() throws Exception {
		loadedHome();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(10, ((LinearLayout) again.findViewById(R.id.mNewsContainerLL)).getChildCount());

		PullToRefreshScrollView scroll = again.findViewById(R.id.ps_scrollview);
		scroll.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 350; y >= -200; y -= 50) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(HomeNewsActivity.class.getName(), started(again));
	}
}
