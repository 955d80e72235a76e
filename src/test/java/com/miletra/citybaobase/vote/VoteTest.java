/*
 * Drives the vote screens under Robolectric: the vote list with its paging pulls, the HTML vote
 * page with its script bridge, and the user's own votes opened from a notice. Static helpers wait
 * for the pull-to-refresh list that each screen adds to its container, unwrap its adapter from the
 * header wrapper, fake taps and finger drags, and call bridge methods from a separate thread as a
 * page script would. Background loads are awaited with Backend.waitUntil, and the main looper is
 * idled so posted UI changes land before views are read.
 */
package com.miletra.citybaobase.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.vote.ui.MyVoteActivity;
import com.miletra.citybaobase.vote.ui.VoteHtmlActivity;
import com.miletra.citybaobase.vote.ui.VoteMainActivity;
import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/**
	 * Notice-count endpoint; notices() sends it an AES-encoded body and decodes the data field of
	 * its reply.
	 */
	private static final String NOTICES = "http://api.vote-service.example:8062/web/userNotice/getUserNoticeCount";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/**
	 * The list is put into the container later, so this blocks until child 0 is a
	 * PullToRefreshListView and then returns that child.
	 */
	static PullToRefreshListView list(Activity screen) throws InterruptedException {
		ViewGroup container = screen.findViewById(R.id.mVoteMianRTRLV);
		Backend.waitUntil(() -> container.getChildAt(0) instanceof PullToRefreshListView);
		return (PullToRefreshListView) container.getChildAt(0);
	}

	/**
	 * The ListView wraps its adapter because it has a header; unwrapping gives counts and
	 * positions without header rows.
	 */
	static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row (after the list's header) and gives what it started. */
	static Intent tap(Activity screen, PullToRefreshListView list, int row) {
		ListView view = list.getRefreshableView();
		// Position 0 is the header, so row 0 is clicked at position 1; the result is null if
		// nothing was started.
		view.performItemClick(view, row + 1, row + 1);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** A finger pulling the list down from its top, or up from its end, in small moves. */
	static void pull(PullToRefreshListView list, boolean up) {
		// For an upward pull the list is first moved to its second-last item so it sits at its
		// end, and a downward pull starts at the top; the 100 ms idle lets that settle before the
		// touch.
		list.getRefreshableView().setSelection(up ? list.getRefreshableView().getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The finger starts 20 px inside the edge and makes 12 moves of 50 px, 10 ms apart: 600 px
		// in 120 ms, lifting at 130 ms; y grows when pulling down and shrinks when pulling up.
		float y = up ? list.getHeight() - 20 : 20;
		float step = up ? -50 : 50;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + step * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 100, y + step * 12, 0));
	}

	static int notices(String token) throws Exception {
		// Encodes the request, decodes the reply's data field and returns its num.
		String reply = Backend.post(NOTICES, AES.encode(new JSONObject().put("userToken", token).toString()));
		return new JSONObject(AES.decode(new JSONObject(reply).getString("data"))).getInt("num");
	}

	/** The page's script calls the bridge on a thread of its own, as the JavaBridge thread does. */
	static void script(Activity page, String method) throws Exception {
		// The WebView is the container's first child; the bridge method is looked up by name with
		// one String parameter and invoked with an empty string.
		WebView web = (WebView) ((RelativeLayout) page.findViewById(R.id.mContainerRL)).getChildAt(0);
		Object bridge = shadowOf(web).getJavascriptInterface("QuameNia");
		Method call = bridge.getClass().getMethod(method, String.class);
		call.setAccessible(true);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// Runs the call on a new thread and joins it; an exception thrown by the bridge method
		// arrives wrapped, so its cause is kept and rethrown on the test thread.
		Thread thread = new Thread(() -> {
			try {
				call.invoke(bridge, "");
			} catch (Exception e) {
				failure.set(e.getCause());
			}
		});
		thread.start();
		thread.join();
		if (failure.get() != null) {
			throw new AssertionError(method + " failed on the script's thread", failure.get());
		}
		// Runs what the bridge posted to the main thread so its title or dialog change can be
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theVoteListShowsEachVoteAndKeepsItForTheNextVisit() throws Exception {
		Backend.login();
		VoteMainActivity votes = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
		assertEquals("调查", ((TextView) votes.findViewById(R.id.mTitleTV)).getText().toString());
		PullToRefreshListView list = list(votes);
		// The first load is expected to fill 10 rows; the first row shows neither the involved nor
		// the ended marker.
		Backend.waitUntil(() -> rows(list).getCount() == 10);
		View first = rows(list).getView(0, null, list);
		assertEquals("大理古城停车收费意见征集", text(first, R.id.mTitleTV));
		assertEquals("起止时间：2016-02-012099-12-31", text(first, R.id.mTimeTV));
		assertEquals(View.GONE, first.findViewById(R.id.mInvoledIV).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.vote_over).getVisibility());

		// A tapped row starts the HTML page with that vote's id in pikId and the title 投票; the
		// right title-bar button opens the user's own votes.
		Intent page = tap(votes, list, 0);
		assertEquals(VoteHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("V001", page.getStringExtra("pikId"));
		assertEquals("投票", page.getStringExtra("mTitle"));
		votes.findViewById(R.id.mRightTV).performClick();
		assertEquals(MyVoteActivity.class.getName(), shadowOf(votes).getNextStartedActivity().getComponent().getClassName());

		// Only create() runs and no wait for rows happens, so the 10 rows must come from what the
		// first visit kept.
		VoteMainActivity again = Robolectric.buildActivity(VoteMainActivity.class).create().get();
		assertEquals(10, rows(list(again)).getCount());
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() throws Exception {
		VoteMainActivity votes = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
		PullToRefreshListView list = list(votes);
		Backend.waitUntil(() -> rows(list).getCount() == 10);
		// Pulling up from the end appends the next page, taking 10 rows to 12; row 11 is an ended
		// vote, so its ended marker shows.
		pull(list, true);
		Backend.waitUntil(() -> rows(list).getCount() == 12);
		assertEquals(12, rows(list).getCount());
		View last = rows(list).getView(11, null, list);
		assertEquals("2015年度十佳便民服务评选", text(last, R.id.mTitleTV));
		assertEquals(View.VISIBLE, last.findViewById(R.id.vote_over).getVisibility());
		assertEquals("V010", ((com.miletra.greendao.VoreListBean) rows(list).getItem(9)).getPkid());

		// The second pull starts only after the first refresh ends; pulling down reloads from the
		// first page, back to 10 rows beginning with V001.
		Backend.waitUntil(() -> !list.isRefreshing());
		pull(list, false);
		Backend.waitUntil(() -> rows(list).getCount() == 10);
		assertEquals(10, rows(list).getCount());
		assertEquals("V001", ((com.miletra.greendao.VoreListBean) rows(list).getItem(0)).getPkid());
	}

	@Test
	public void aVotesPageTakesItsTitleAndShareFromTheScript() throws Exception {
		String token = Backend.login().getUserToken();
		VoteMainActivity votes = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
		PullToRefreshListView list = list(votes);
		Backend.waitUntil(() -> rows(list).getCount() == 10);
		// Row 1 opens V002: the URL it carries has an empty userToken, while the page itself is
		// expected to load a fillContent call with the real token.
		Intent intent = tap(votes, list, 1);
		VoteHtmlActivity page = Robolectric.buildActivity(VoteHtmlActivity.class, intent).setup().get();
		WebView web = (WebView) ((RelativeLayout) page.findViewById(R.id.mContainerRL)).getChildAt(0);
		assertEquals("http://vote.example:8556/web/csb/vote/V002.html?userToken=", intent.getStringExtra("mURL"));
		assertEquals("javascript:fillContent('" + token + "')", shadowOf(web).getLastLoadedUrl());
		assertEquals("投票", ((TextView) page.findViewById(R.id.mTitleTV)).getText().toString());

		// setUserTittle switches the title to 投票结果, and setShareQuestionnaire shows a ShareDialog
		// whose target grid is found by searching its window's views.
		script(page, "setUserTittle");
		assertEquals("投票结果", ((TextView) page.findViewById(R.id.mTitleTV)).getText().toString());
		script(page, "setShareQuestionnaire");
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		GridView targets = findGrid(share.getWindow().getDecorView());
		// Grid position 2 starts the share activity; its text embeds the vote's share page as the
		// url parameter, percent-encoded so ':' becomes %3A, '/' %2F, '?' %3F and '=' %3D.
		targets.performItemClick(targets, 2, 2);
		Intent weibo = shadowOf(page).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertTrue(weibo.getStringExtra("content").startsWith("洱海保护你我参与问卷http://share.example:3000/web/common/shareModule.html?url="
				+ "http%3A%2F%2Fvote.example%3A8556%2Fweb%2Fcsb%2Fvote%2Fvote_share.html%3Fid%3DV002"));

		// The same intent opened in the second VoteHtmlActivity class must show a new ShareDialog
		// of its own.
		com.quamenia.dali.VoteHtmlActivity other = Robolectric.buildActivity(com.quamenia.dali.VoteHtmlActivity.class, intent).setup().get();
		script(other, "setShareQuestionnaire");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog() != share);
	}

	@Test
	public void aVotesPageRetriedAfterAFailedLoadStillTakesItsTitleFromTheScript() throws Exception {
		Backend.login();
		// Extras are built by hand so the page opens without going through the list.
		Intent intent = new Intent().putExtra("mURL", "http://vote.example:8556/web/csb/vote/V002.html?userToken=")
				.putExtra("mTitle", "投票").putExtra("pikId", "V002");
		for (Class<? extends Activity> type : Arrays.asList(VoteHtmlActivity.class, com.quamenia.dali.VoteHtmlActivity.class)) {
			Activity page = Robolectric.buildActivity(type, intent).setup().get();
			RelativeLayout container = page.findViewById(R.id.mContainerRL);
			WebView web = (WebView) container.getChildAt(0);
			// A connect error is reported to the client and the retry button is clicked before the
			// script call; the title must still change after the retry, for both page classes.
			shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "unreachable", web.getUrl());
			container.findViewById(R.id.mTryAgainB).performClick();

			script(page, "setUserTittle");
			assertEquals("投票结果", ((TextView) page.findViewById(R.id.mTitleTV)).getText().toString());
		}
	}

	/**
	 * Depth-first search that returns the first GridView found, or null when the tree has none.
	 */
	static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}

	@Test
	public void myVotesListTheVotesTakenAndOpeningThemFromTheNoticeClearsIt() throws Exception {
		String token = Backend.login().getUserToken();
		// Casting a vote for V003 is expected to raise one notice for the user.
		Backend.post("http://vote.example:8556/web/appVote/doVote",
				new JSONObject().put("userToken", token).put("pkid", "V003").put("option", "赞成").toString());
		assertEquals(1, notices(token));

		// Opened with Selected=1 as from a notice; the single row shows V003's title and 54 in the
		// involved field.
		MyVoteActivity mine = Robolectric.buildActivity(MyVoteActivity.class, new Intent().putExtra("Selected", 1)).setup().get();
		assertEquals("我的参与", ((TextView) mine.findViewById(R.id.mTitleTV)).getText().toString());
		PullToRefreshListView list = list(mine);
		Backend.waitUntil(() -> rows(list).getCount() == 1);
		assertEquals("2016年最受欢迎的大理小吃", text(rows(list).getView(0, null, list), R.id.mTitleTV));
		assertEquals("54", text(rows(list).getView(0, null, list), R.id.mInvolvedTV));
		// The count is cleared in the background, so it is polled up to 50 times, 20 ms apart,
		// about one second, before the final check.
		for (int i = 0; i < 50 && notices(token) > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, notices(token));

		// From this list the page opens with the title 投票结果 rather than 投票.
		Intent page = tap(mine, list, 0);
		assertEquals("V003", page.getStringExtra("pikId"));
		assertEquals("投票结果", page.getStringExtra("mTitle"));
	}
}
