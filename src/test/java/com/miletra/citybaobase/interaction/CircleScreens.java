/*
 * Test helpers for the circle screens. They find the pull-to-refresh list that a
 * SuperListViewContainer is showing, count or fetch its rows, drive a pull gesture with raw touch
 * events, and search a view tree by text. The list helpers work on the live activity. call,
 * publish, comment and reply go straight to the server with AES-encoded JSON, so a test can create
 * posts, comments and replies that the app must then load. publish, comment and reply all go
 * through call, which returns null for any refused request.
 */
package com.miletra.citybaobase.interaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.quamenia.dali.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;

/** What the circle's tests share: finding the lists and views on its screens, pulling a list, and calls another user makes. */
final class CircleScreens {

	/** The list in the container, or null while the container shows its loading, error or no-data view. */
	static PullToRefreshListView list(View root, int containerId) {
		// Only the child at index 0 is looked at. The cast throws ClassCastException if
		// containerId names a view that is not a SuperListViewContainer.
		View shown = ((SuperListViewContainer) root.findViewById(containerId)).getChildAt(0);
		return shown instanceof PullToRefreshListView ? (PullToRefreshListView) shown : null;
	}

	static PullToRefreshListView list(Activity activity, int containerId) {
		return list(activity.getWindow().getDecorView(), containerId);
	}

	@SuppressWarnings("unchecked")
	static <A> A rows(PullToRefreshListView list) {
		// The ListView hands back a HeaderViewListAdapter, so the test's own adapter is reached
		// through getWrappedAdapter. A is whatever type the caller assigns the result to, and the
		// cast is unchecked, so a wrong type fails at the caller's assignment.
		return (A) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static int count(PullToRefreshListView list) {
		// A null list counts as 0. This lets waitUntil keep polling while the container still
		// shows its loading view instead of failing with a NullPointerException.
		return list == null ? 0 : ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** The feed as the home screen opens it, once its rows have come. */
	static InteractionMainActivity openFeed() throws Exception {
		// setup drives the activity through create, start and resume until it is visible. The
		// extra carries the title string the screen is given.
		InteractionMainActivity feed = Robolectric.buildActivity(InteractionMainActivity.class,
				new Intent().putExtra("mTitle", "圈子")).setup().get();
		// Waiting for at least one row means tests always start from a loaded feed and never from
		// the loading view.
		Backend.waitUntil(() -> count(list(feed, R.id.mContainerSLVC)) > 0);
		return feed;
	}

	/** Puts a finger on the list, drags it 600 px down (pull from the top) or up (pull from the end) in small moves, lets go. */
	static void pull(View view, boolean fromEnd) {
		// Idling the main looper for 100 ms runs work already posted to it and moves the clock on,
		// so the gesture's timestamps come after that work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// For a pull from the top, y goes 20, 70, … 620 over the twelve moves. For a pull from the
		// end it goes from height-20 down to height-620, 600 px either way.
		float y = fromEnd ? view.getHeight() - 20 : 20;
		float step = fromEnd ? -50 : 50;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 12; i++) {
			// Moves are 10 ms apart, at t+10 through t+120, and all share the down time t so they
			// form one gesture.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + step * i, 0));
		}
		// The release comes 10 ms after the last move, at the same final y, so the list sees no
		// further drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 100, y + step * 12, 0));
	}

	/** The first shown view under root whose text is the given one. */
	static View byText(View root, String text) {
		// The search is depth-first in child order and the match is exact, so extra spaces or a
		// different case fail to match.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A call that another user's app makes (or this user's, on another phone): the decoded reply data, or null. */
	static JSONObject call(String path, JSONObject json) throws Exception {
		// The request body is the AES-encoded JSON text. The reply is a plain JSON envelope with
		// errCode and data.
		JSONObject reply = new JSONObject(Backend.post("http://api.portal.example:8062" + path, AES.encode(json.toString())));
		// A refused call yields null instead of an exception.
		if (reply.getInt("errCode") != 0) {
			return null;
		}
		// An empty data field becomes an empty object. Any other value is AES-decoded first.
		String data = reply.getString("data").isEmpty() ? "{}" : AES.decode(reply.getString("data"));
		// A decoded array is wrapped so callers always get an object. For example, [{"pkid":"7"}]
		// becomes {"list":[{"pkid":"7"}]}, which publish reads with getJSONArray("list").
		return new JSONObject(data.startsWith("[") ? "{\"list\":" + data + "}" : data);
	}

	/** Publishes a text post as the user with this token; gives its pkid. */
	static String publish(String token, String content) throws Exception {
		// The add call's reply is not read. The pkid is taken from the user's own list afterwards.
		call("/web/appinter/addMyInteract", new JSONObject().put("userToken", token).put("content", content)
				.put("interact_location", "").put("pic_list", ""));
		// It takes the first row of page 1 as the new post.
		return call("/web/appinter/getMyinteractList", new JSONObject().put("userToken", token).put("pageIndex", 1))
				.getJSONArray("list").getJSONObject(0).getString("pkid");
	}

	/** Comments on the post as the user with this token; gives the commId. */
	static String comment(String token, String pkid, String text) throws Exception {
		// The comment goes on subjectType 2 with the fixed moduleId shown, and the reply's commId
		// is returned for reply to use.
		return call("/web/comment/addComment", new JSONObject().put("subjectType", 2).put("userToken", token).put("subjectId", pkid)
				.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216").put("commContent", text)).getString("commId");
	}

	/** Replies to the comment as the user with this token. */
	static void reply(String token, String pkid, String commId, String text) throws Exception {
		// This sends pId 0 and beReplyUserId "0" as given. The reply is not checked.
		call("/web/comment/addReply", new JSONObject().put("subjectType", 2).put("subjectId", pkid).put("commId", commId)
				.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216").put("userToken", token).put("beReplyUserId", "0")
				.put("pId", 0).put("replyContent", text));
	}
}
