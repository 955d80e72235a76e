/*
 * Robolectric tests that drive the circle feed screen against the backend that Backend.start
 * brings up: opening it from home, paging by pulling, likes, the picture pager, and the login
 * prompt for visitors. Each test builds activities with Robolectric and polls with
 * Backend.waitUntil until asynchronous loads reach the MyListAdapter behind the pull-to-refresh
 * list. It then checks rows, rendered row views or the intents the screen started. Tests that need
 * a user call Backend.login first, and the others run as a visitor; tearDown clears the static
 * login after every test.
 */
package com.miletra.citybaobase.interaction;

import static com.miletra.citybaobase.interaction.CircleScreens.call;
import static com.miletra.citybaobase.interaction.CircleScreens.count;
import static com.miletra.citybaobase.interaction.CircleScreens.list;
import static com.miletra.citybaobase.interaction.CircleScreens.openFeed;
import static com.miletra.citybaobase.interaction.CircleScreens.pull;
import static com.miletra.citybaobase.interaction.CircleScreens.rows;
import static com.miletra.citybaobase.interaction.CircleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.adapter.NoScrollGridView;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.citybaobase.interaction.ui.ImagePagerActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.quamenia.dali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The circle's feed: browsing, paging, likes, pictures and the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

	/** Later test classes start logged out: the app keeps its login in a static cache. */
	@After
	public void tearDown() {
		// Clearing both the user and its DAO keeps this test's login from leaking into the next
		// test or class.
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
	}

	@Before
	public void setUp() throws Exception {
		// This runs before each test, and every test relies on the backend answering the screens'
		// requests.
		Backend.start();
	}

	/**
	 * This is the prefix for the picture links sent in tappingAPictureOpensItFullScreen; the file
	 * names are appended to it.
	 */
	private static final String OSS = "http://oss.portal.example:8080/oss/circle/";

	/**
	 * The rows come from the adapter of the list mContainerSLVC, so the result reflects whatever
	 * that screen has loaded so far.
	 */
	private static MyListAdapter feedRows(Activity feed) {
		return rows(list(feed, R.id.mContainerSLVC));
	}

	@Test
	public void theFeedOpensFromTheHomeScreenAndShowsItsCachedFirstPageAtOnce() throws Exception {
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click only records the started intent; the feed is built from that intent by hand on
		// the next lines.
		home.findViewById(R.id.ll_notice).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(InteractionMainActivity.class.getName(), intent.getComponent().getClassName());

		InteractionMainActivity feed = Robolectric.buildActivity(InteractionMainActivity.class, intent).setup().get();
		// Pages load asynchronously, so reading row 0 before at least one row has arrived would
		// fail.
		Backend.waitUntil(() -> count(list(feed, R.id.mContainerSLVC)) > 0);
		assertEquals("圈子", text(feed, R.id.mTitleTV));
		InteractionBean first = feedRows(feed).getItem(0);
		// Row 0 is expected to be the pinned post (level name 置顶), and its type tag mTypeTV is
		// checked as visible.
		assertEquals("置顶", first.getLevelname());
		// getView renders a fresh row from the adapter, so text and visibility are checked on what
		// the adapter draws, not on an attached view.
		View row = feedRows(feed).getView(0, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		assertEquals(first.getContent(), ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.mTypeTV).getVisibility());

		// Before the second screen asks the stand-in anything, it shows page 1 from the cache.
		InteractionMainActivity again = Robolectric.buildActivity(InteractionMainActivity.class, intent).create().get();
		// Only create() runs on this screen, so a matching pkid ties its first row to the page the
		// first screen received.
		assertEquals(first.getPkid(), feedRows(again).getItem(0).getPkid());
	}

	@Test
	public void pullingUpLoadsTheNextPagesAndStopsOnAnEmptyPage() throws Exception {
		// Nobody logs in here, so paging runs as a visitor.
		InteractionMainActivity feed = openFeed();
		PullToRefreshListView list = list(feed, R.id.mContainerSLVC);
		ListView inner = list.getRefreshableView();
		MyListAdapter rows = rows(list);
		int before;
		int pulls = 0;
		// The loop ends when a pull adds nothing, and it is capped at 10 pulls so a feed that
		// never ends fails instead of hanging. For example, pages of 10, 10, 5 and then 0 go 10→20
		// (pulls=1), 20→25 (pulls=2), then 25→25, which stops with end=25 and pulls=2.
		do {
			before = rows.getCount();
			// Selecting two rows from the bottom puts the list at its end, so pull(list, true)
			// asks for the next page rather than a reload.
			inner.setSelection(inner.getCount() - 2);
			pull(list, true);
			// Counts are compared only after the refresh finishes; otherwise the new page may not
			// have arrived yet.
			Backend.waitUntil(() -> !list.isRefreshing());
		} while (rows.getCount() > before && ++pulls < 10);
		// The last pull brought an empty page: nothing was added and no page came twice.
		int end = rows.getCount();
		// end > 10 proves that at least one page beyond the first 10 rows came in, and pulls < 10
		// proves the loop stopped on an empty page, not on the cap.
		assertTrue("more than one page: " + end, end > 10 && pulls < 10);
		// If the set of pkids is as large as the row count, no post arrived twice across pages.
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < end; i++) {
			ids.add(rows.getItem(i).getPkid());
		}
		assertEquals(end, ids.size());

		// Pulling down reloads page 1 alone.
		inner.setSelection(0);
		pull(list, false);
		// Page 1 holds 10 rows, so a count back at 10 shows the later pages were dropped rather
		// than page 1 being added on top.
		Backend.waitUntil(() -> rows.getCount() == 10);
		assertEquals(10, rows.getCount());
	}

	@Test
	public void aLikeTurnsTheHeartRedAndStaysOnReloadAndATapTakesItBack() throws Exception {
		// The token is kept so that flag can ask the backend directly.
		String token = Backend.login().getUserToken();
		InteractionMainActivity feed = openFeed();
		MyListAdapter rows = feedRows(feed);
		InteractionBean post = rows.getItem(1);
		int likes = Integer.parseInt(post.getSupport_num());
		// Row 1 is used and must start unliked; row 0 is the pinned post checked in the first
		// test.
		assertEquals("0", post.getSupport_flag());
		View row = rows.getView(1, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		row.findViewById(R.id.mClick_Like).performClick();
		// The heart and the count change on the tap itself, before any reply from the backend is
		// awaited.
		assertEquals(View.VISIBLE, row.findViewById(R.id.mLikes).getVisibility());
		assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.mSupportNumTV)).getText().toString());

		// Waiting until the backend itself reports the like keeps the reload below from racing the
		// like request.
		Backend.waitUntil(() -> flag(token, post.getPkid()).equals("1"));
		// A fresh screen gets flag and count from the backend, which proves the like was stored
		// and not only drawn.
		InteractionMainActivity reload = openFeed();
		Backend.waitUntil(() -> "1".equals(feedRows(reload).getItem(1).getSupport_flag()));
		assertEquals(String.valueOf(likes + 1), feedRows(reload).getItem(1).getSupport_num());

		// Tapping the reloaded row's heart takes the like back, and the count must return to its
		// original value.
		View again = feedRows(reload).getView(1, null, list(reload, R.id.mContainerSLVC).getRefreshableView());
		again.findViewById(R.id.mClick_Like).performClick();
		Backend.waitUntil(() -> flag(token, post.getPkid()).equals("0"));
		InteractionMainActivity third = openFeed();
		Backend.waitUntil(() -> "0".equals(feedRows(third).getItem(1).getSupport_flag()));
		assertEquals(String.valueOf(likes), feedRows(third).getItem(1).getSupport_num());
	}

	/** The like flag the stand-in's feed gives this user for the post (a check that the like request has landed). */
	private static String flag(String token, String pkid) {
		try {
			JSONArray page = call("/web/appinter/getInteractList", new JSONObject().put("pageIndex", 1).put("userToken", token))
					.getJSONArray("list");
			// Only page 1 is searched; a post not found gives "", so callers comparing with "1" or
			// "0" keep waiting.
			for (int i = 0; i < page.length(); i++) {
				if (page.getJSONObject(i).getString("pkid").equals(pkid)) {
					return page.getJSONObject(i).getString("support_flag");
				}
			}
			return "";
		} catch (Exception e) {
			// Checked JSON and call errors become test failures, so the method needs no throws
			// clause and fits inside the waitUntil lambdas.
			throw new AssertionError(e);
		}
	}

	@Test
	public void tappingAPictureOpensItFullScreen() throws Exception {
		String other = Backend.login().getUserToken();
		// A freshly logged-in user publishes a post with empty text and two pictures; it lands at
		// row 1, under the pinned post.
		call("/web/appinter/addMyInteract", new JSONObject().put("userToken", other).put("content", "").put("pic_list",
				new JSONArray().put(OSS + "erhai.png").put(OSS + "santa.png")));
		InteractionMainActivity feed = openFeed();
		View row = feedRows(feed).getView(1, null, list(feed, R.id.mContainerSLVC).getRefreshableView());
		NoScrollGridView grid = row.findViewById(R.id.gridView);
		// This clicks the second grid cell (position 1), so the pager should open on picture 2 of
		// 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		// "2/2" checks both the picture count and that the pager starts at the tapped picture.
		assertEquals("2/2", text(pager, R.id.image_indicator));
	}

	@Test
	public void aVisitorWhoTapsPublishGetsTheLoginPrompt() throws Exception {
		// There is no login in this test, so the publish button shows the login dialog instead of
		// the publish screen.
		InteractionMainActivity feed = openFeed();
		feed.findViewById(R.id.tobuild).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		// The dialog's mLogB button must lead to LoginPreActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.mLogB).performClick();
		assertEquals(LoginPreActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}
}
