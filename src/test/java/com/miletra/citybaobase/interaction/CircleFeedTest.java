package com.miletra.citybaobase.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.adapter.NoScrollGridView;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.citybaobase.interaction.ui.ImagePagerActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.quamenia.dali.R;

import com.miletra.citybaobase.base.codedecode.AES;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The circle's feed: browsing, paging, likes, pictures and the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	static PullToRefreshListView list(Activity activity, int containerId) {
		return (PullToRefreshListView) ((SuperListViewContainer) activity.findViewById(containerId)).getChildAt(0);
	}

	static MyListAdapter rows(PullToRefreshListView list) {
		return (MyListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static InteractionMainActivity openFeed() throws Exception {
		InteractionMainActivity feed = Robolectric.buildActivity(InteractionMainActivity.class,
				new Intent().putExtra("mTitle", "圈子")).setup().get();
		Backend.waitUntil(() -> list(feed, R.id.mContainerSLVC) != null && rows(list(feed, R.id.mContainerSLVC)).getCount() > 0);
		return feed;
	}

	/** Puts a finger on the list, drags it 600 px down (pull from the top) or up (pull from the end) in small moves, lets go. */
	static void pull(View view, boolean fromEnd) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = fromEnd ? view.getHeight() - 20 : 20;
		float step = fromEnd ? -50 : 50;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 12; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + step * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 100, y + step * 12, 0));
	}

	@Test
	public void theFeedOpensFromTheHomeScreenAndShowsItsCachedFirstPageAtOnce() throws Exception {
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ll_notice).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(InteractionMainActivity.class.getName(), intent.getComponent().getClassName());

		InteractionMainActivity feed = Robolectric.buildActivity(InteractionMainActivity.class, intent).setup().get();
		Backend.waitUntil(() -> rows(list(feed, R.id.mContainerSLVC)).getCount() > 0);
		assertEquals("圈子", ((TextView) feed.findViewById(R.id.mTitleTV)).getText().toString());
		InteractionBean first = rows(list(feed, R.id.mContainerSLVC)).getItem(0);
		assertEquals("置顶", first.getLevelname());
		View row = rows(list(feed, R.id.mContainerSLVC)).getView(0, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		assertEquals(first.getContent(), ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.mTypeTV).getVisibility());

		// Before the second screen asks the stand-in anything, it shows page 1 from the cache.
		InteractionMainActivity again = Robolectric.buildActivity(InteractionMainActivity.class, intent).create().get();
		assertEquals(first.getPkid(), rows(list(again, R.id.mContainerSLVC)).getItem(0).getPkid());
	}

	@Test
	public void pullingUpLoadsTheNextPagesAndStopsOnAnEmptyPage() throws Exception {
		InteractionMainActivity feed = openFeed();
		PullToRefreshListView list = list(feed, R.id.mContainerSLVC);
		ListView inner = list.getRefreshableView();
		int before;
		int pulls = 0;
		do {
			before = rows(list).getCount();
			inner.setSelection(inner.getCount() - 2);
			pull(list, true);
			Backend.waitUntil(() -> !list.isRefreshing());
		} while (rows(list).getCount() > before && ++pulls < 10);
		// The last pull brought an empty page: nothing was added and no page came twice.
		int end = rows(list).getCount();
		assertTrue("more than one page: " + end, end > 10 && pulls < 10);
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < end; i++) {
			ids.add(rows(list).getItem(i).getPkid());
		}
		assertEquals(end, ids.size());

		// Pulling down reloads page 1 alone.
		inner.setSelection(0);
		pull(list, false);
		Backend.waitUntil(() -> rows(list).getCount() == 10);
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void aLikeTurnsTheHeartRedAndStaysOnReloadAndATapTakesItBack() throws Exception {
		String token = Backend.login().getUserToken();
		InteractionMainActivity feed = openFeed();
		MyListAdapter rows = rows(list(feed, R.id.mContainerSLVC));
		InteractionBean post = rows.getItem(1);
		int likes = Integer.parseInt(post.getSupport_num());
		assertEquals("0", post.getSupport_flag());
		View row = rows.getView(1, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		row.findViewById(R.id.mClick_Like).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.mLikes).getVisibility());
		assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.mSupportNumTV)).getText().toString());

		Backend.waitUntil(() -> flag(token, post.getPkid()).equals("1"));
		InteractionMainActivity reload = openFeed();
		Backend.waitUntil(() -> "1".equals(rows(list(reload, R.id.mContainerSLVC)).getItem(1).getSupport_flag()));
		assertEquals(String.valueOf(likes + 1), rows(list(reload, R.id.mContainerSLVC)).getItem(1).getSupport_num());

		View again = rows(list(reload, R.id.mContainerSLVC)).getView(1, null, list(reload, R.id.mContainerSLVC).getRefreshableView());
		again.findViewById(R.id.mClick_Like).performClick();
		Backend.waitUntil(() -> flag(token, post.getPkid()).equals("0"));
		InteractionMainActivity third = openFeed();
		Backend.waitUntil(() -> "0".equals(rows(list(third, R.id.mContainerSLVC)).getItem(1).getSupport_flag()));
		assertEquals(String.valueOf(likes), rows(list(third, R.id.mContainerSLVC)).getItem(1).getSupport_num());
	}

	/** The like flag the stand-in's feed gives this user for the post (a check that the like request has landed). */
	static String flag(String token, String pkid) {
		try {
			JSONObject reply = new JSONObject(Backend.post("http://api.service.example:8062/web/appinter/getInteractList",
					new JSONObject().put("pageIndex", 1).put("userToken", token).toString()));
			JSONArray page = new JSONArray(AES.decode(reply.getString("data")));
			for (int i = 0; i < page.length(); i++) {
				if (page.getJSONObject(i).getString("pkid").equals(pkid)) {
					return page.getJSONObject(i).getString("support_flag");
				}
			}
			return "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void tappingAPictureOpensItFullScreen() throws Exception {
		InteractionMainActivity feed = openFeed();
		MyListAdapter rows = rows(list(feed, R.id.mContainerSLVC));
		int withPictures = 0;
		while (rows.getItem(withPictures).getPic_path().length < 2) {
			withPictures++;
		}
		View row = rows.getView(withPictures, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		NoScrollGridView grid = row.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.image_indicator)).getText().toString());
	}

	@Test
	public void aVisitorWhoTapsPublishGetsTheLoginPrompt() throws Exception {
		InteractionMainActivity feed = openFeed();
		feed.findViewById(R.id.tobuild).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.mLogB).performClick();
		assertEquals(LoginPreActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}
}
