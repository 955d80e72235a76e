/*
 * Shared view helpers for the news tests. They search the view tree depth first by type and text,
 * count rows without the pull-to-refresh header and footer, and wait until a container shows a
 * list of a given size. They also drive the pull-to-refresh library's own touch handling with a
 * synthetic gesture to start a refresh from either end.
 */
package com.miletra.citybaobase.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;

import java.time.Duration;

/** What the area's tests do on screens: find views, pull lists as a finger would, count the rows shown. */
public final class Screens {

	/** The first view of the type under root (root included), whose text is the given one when text isn't null. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth first, so the first match in child order wins. The cast to TextView is reached
		// only when text is given, so a text search is meant for TextView types.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows of a list, without the pull-to-refresh header and footer. */
	public static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// An adapter count of 12 with one header and one footer gives 10 rows.
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** Waits until the container shows a list of that many rows, and gives it. */
	public static PullToRefreshListView shownList(View container, int rows) throws InterruptedException {
		Backend.waitUntil(() -> {
			PullToRefreshListView list = find(container, PullToRefreshListView.class, null);
			return list != null && rows(list) == rows;
		});
		// The list is looked up again after the wait, since the lambda's copy is out of scope. A
		// missing list makes the assert report 0 rows instead of failing on null.
		PullToRefreshListView list = find(container, PullToRefreshListView.class, null);
		assertEquals(rows, list == null ? 0 : rows(list));
		return list;
	}

	/** Pulls down from the top, or (fromEnd) scrolls to the end and pulls up: down, moves past the loading row (30, 60, 600, 1200 px), up. */
	public static void pull(PullToRefreshBase<?> view, boolean fromEnd) {
		if (fromEnd && view.getRefreshableView() instanceof ListView) {
			ListView list = (ListView) view.getRefreshableView();
			// Scrolling by one height, 50 times over, takes any list up to 50 screens long to its
			// end, so the pull up starts from the last row.
			for (int i = 0; i < 50; i++) {
				list.scrollListBy(list.getHeight());
			}
		} else if (fromEnd) {
			ScrollView scroll = (ScrollView) view.getRefreshableView();
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		}
		// Idling 100 ms lets the scroll settle and posted work run before the gesture begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px inside the edge it pulls from and moves toward the other. From
		// the end of an 800 px view it goes down at 790 and ends at 790 - 1200 = -410.
		float y = fromEnd ? view.getHeight() - 10 : 10;
		int direction = fromEnd ? -1 : 1;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int offset : new int[] {30, 60, 600, 1200}) {
			// Each move comes 10 ms after the previous one, and the growing offsets carry the pull
			// past the loading row before the finger lifts.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y + direction * offset, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y + direction * 1200, 0));
	}
}
