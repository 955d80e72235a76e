/*
 * Tests the activities screen and its two tabs, business and culture, against the test backend's
 * data. Each test builds ActivitiesMainActivity and gets the visible tab's list through tab(),
 * which waits via Screens.shownList for the first page. From there it clicks rows, pulls for more
 * pages, or feeds a reply straight into a fragment. Tab switches are fragment transactions, so
 * each switch is followed by idling the main looper before the other tab is looked up.
 */
package com.miletra.citybaobase.activities;

import static com.miletra.citybaobase.news.Screens.find;
import static com.miletra.citybaobase.news.Screens.pull;
import static com.miletra.citybaobase.news.Screens.rows;
import static com.miletra.citybaobase.news.Screens.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.activities.ui.ActivitiesDetailsActivity;
import com.miletra.citybaobase.activities.ui.ActivitiesMainActivity;
import com.miletra.citybaobase.activities.ui.BusinessActivitiesFragment;
import com.miletra.citybaobase.activities.ui.CultureActivitiesFragment;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** The list of a tab once it shows its first page. */
	private static PullToRefreshListView tab(ActivitiesMainActivity screen, Class<?> tab) throws Exception {
		// Both tab fragments stay in the fragment manager after a switch, so the shown one is
		// picked by its class and by not being hidden.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment) && !fragment.isHidden()) {
				// 10 matches the ten rows a first page holds in the last test of this class.
				return shownList(fragment.getView(), 10);
			}
		}
		// Fails the test when no fragment of that class is shown.
		throw new AssertionError(tab + " is not shown");
	}

	@Test
	public void bothTabsListTheirActivitiesAndARowOpensItsPage() throws Exception {
		ActivitiesMainActivity screen = Robolectric.buildActivity(ActivitiesMainActivity.class).setup().get();
		assertEquals("赶集", ((TextView) screen.findViewById(R.id.mTitleTV)).getText().toString());
		assertNotNull(find(tab(screen, BusinessActivitiesFragment.class), TextView.class, "古城商业街秋季促销"));

		// Clicking the tab already chosen comes before the switch; the test goes on from the
		// business tab as before.
		screen.findViewById(R.id.mBusinessTV).performClick(); // the tab already chosen
		screen.findViewById(R.id.mCultureTV).performClick();
		// The switch is posted to the main looper; idling runs it so the culture fragment is
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView culture = tab(screen, CultureActivitiesFragment.class);
		assertNotNull(find(culture, TextView.class, "白族三道茶表演"));
		// Row 1 is the 白族三道茶表演 row, whose page the next intent opens.
		culture.getRefreshableView().performItemClick(null, 1, 1);

		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivitiesDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("文化活动", page.getStringExtra("mTitle"));
		assertEquals("白族三道茶表演", page.getStringExtra("MainTitle"));
		// The page URL is built from the row's activity id, act101 here.
		assertEquals("http://oss.portal.example:8080/oss/news/article.html?act=act101", page.getStringExtra("mURL"));
	}

	@Test
	public void anActivityPageShowsItsUrlAndSharesIt() throws Exception {
		ActivitiesMainActivity list = Robolectric.buildActivity(ActivitiesMainActivity.class).setup().get();
		// Position 2 of the business list gives the intent that is reused to build the detail
		// screen.
		tab(list, BusinessActivitiesFragment.class).getRefreshableView().performItemClick(null, 2, 2);
		Intent intent = shadowOf(list).getNextStartedActivity();

		ActivitiesDetailsActivity screen = Robolectric.buildActivity(ActivitiesDetailsActivity.class, intent).setup().get();
		assertEquals("商业活动", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// The WebView is found by type inside show_containerRL; its last loaded URL must be the
		// row's mURL unchanged.
		WebView page = find(screen.findViewById(R.id.show_containerRL), WebView.class, null);
		assertEquals(intent.getStringExtra("mURL"), shadowOf(page).getLastLoadedUrl());

		screen.findViewById(R.id.share3).performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		// Item 2 of the share dialog's grid is the Weibo entry, which starts SinaShareActivity.
		find(share.getWindow().getDecorView(), GridView.class, null).performItemClick(null, 2, 2);

		Intent weibo = shadowOf(screen).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
		// The shared text is the activity title followed by the share module URL, which carries
		// the page URL URL-encoded, city=dali and the appId.
		assertEquals("家电以旧换新http://share.example:3000/web/common/shareModule.html?url="
				+ URLEncoder.encode(intent.getStringExtra("mURL"), "UTF-8") + "&city=dali&appId=YOUR_APP_ID",
				weibo.getStringExtra("content"));
		// Choosing a share target also dismisses the dialog.
		assertFalse(share.isShowing());
	}

	@Test
	public void pullingUpLoadsEachNextPageOnceOnBothTabs() throws Exception {
		ActivitiesMainActivity screen = Robolectric.buildActivity(ActivitiesMainActivity.class).setup().get();
		PullToRefreshListView business = tab(screen, BusinessActivitiesFragment.class);
		screen.findViewById(R.id.mCultureTV).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView culture = tab(screen, CultureActivitiesFragment.class);

		// The culture list is pulled first, then business, so each fragment's paging is checked on
		// its own.
		for (PullToRefreshListView list : new PullToRefreshListView[] {culture, business}) {
			pull(list, true);
			// One pull up adds a second page of 2 rows, taking 10 to 12; waiting for the refresh
			// to end as well lets the list settle.
			Backend.waitUntil(() -> rows(list) == 12 && !list.isRefreshing());
			assertEquals(12, rows(list));
			// A second pull after the last page must neither add nor repeat rows, so the count
			// stays at 12.
			pull(list, true);
			Backend.waitUntil(() -> !list.isRefreshing());
			assertEquals(12, rows(list));
		}
	}

	@Test
	public void aRowShowsItsStartAndEndTimesAndARowWithoutALogoShowsTheDefaultLogo() throws Exception {
		ActivitiesMainActivity screen = Robolectric.buildActivity(ActivitiesMainActivity.class).setup().get();
		screen.findViewById(R.id.mCultureTV).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = tab(screen, CultureActivitiesFragment.class).getRefreshableView();
		// Builds row 1 straight from the adapter, with no view to reuse.
		View row = rows.getAdapter().getView(1, null, rows);
		// The time line puts 时间： before the start time and joins it to the end time with 至.
		assertEquals("时间：2016-10-01 09:00至2016-10-01 17:00", ((TextView) row.findViewById(R.id.mTimeTV)).getText().toString());
		ImageView logo = row.findViewById(R.id.mLogoIV);
		// The logo starts as news_defaultlog and is replaced once the image arrives.
		Backend.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.news_defaultlog);
		assertNotEquals(R.mipmap.news_defaultlog, shadowOf(logo.getDrawable()).getCreatedFromResId());

		// Passing the same row as convertView reuses it, so a row without a logo must set the
		// default back instead of keeping the loaded image.
		rows.getAdapter().getView(4, row, rows); // 洱海诗会 has no logo
		assertEquals(R.mipmap.news_defaultlog, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anEmptyFirstPageAfterTheCachedOneShowsTheNoDataViewOnBothTabs() throws Exception {
		ActivitiesMainActivity first = Robolectric.buildActivity(ActivitiesMainActivity.class).setup().get();
		tab(first, BusinessActivitiesFragment.class);
		first.findViewById(R.id.mCultureTV).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab(first, CultureActivitiesFragment.class);

		// The second screen is only created and started, not resumed, and its lists start from the
		// pages the first screen cached.
		ActivitiesMainActivity again = Robolectric.buildActivity(ActivitiesMainActivity.class).create().start().get();
		again.findViewById(R.id.mCultureTV).performClick();
		// Runs the pending tab switch at once so both fragments are in getFragments.
		again.getSupportFragmentManager().executePendingTransactions();
		for (Fragment tab : again.getSupportFragmentManager().getFragments()) {
			// Each tab first shows the ten cached rows.
			assertEquals(10, rows(find(tab.getView(), PullToRefreshListView.class, null)));
			// the first page's reply, before any other has arrived: no activity any more
			((NetWorkInterface) tab).success("{\"flag\":0,\"data\":[]}", 1);
			// After an empty first page the list is no longer found under the tab's view, and
			// mNoDataTV is there instead.
			assertNull(find(tab.getView(), PullToRefreshListView.class, null));
			assertNotNull(tab.getView().findViewById(R.id.mNoDataTV));
		}
	}
}
