/*
 * Drives the bus line search end to end under Robolectric. Every test goes through lineSearch,
 * which opens the planner, waits for its fix and follows the search field into the line search
 * screen. Results arrive asynchronously, so each check after typing waits on Backend.waitUntil
 * before it reads an adapter or a label. The line tests then build the line screen from the intent
 * the search recorded. They check its terminals and stations and step through the lines found for
 * the typed number.
 */
package com.miletra.citybaobase.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.bus.ui.BusLineLocationActivity;
import com.miletra.citybaobase.bus.ui.BusLineRouteActivity;
import com.miletra.citybaobase.bus.ui.BusRouteSearchActivity;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Bus lines by number, on the Baidu stand-in's lines (stubs/data/baidu.json: "1" finds 19路 and 1路). */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so any activity a test builds finds the backend running.
		Backend.start();
	}

	/** The planner's search field opens the line search in the fix's city. */
	private static BusRouteSearchActivity lineSearch() throws Exception {
		BusLineLocationActivity planner = Robolectric.buildActivity(BusLineLocationActivity.class).setup().get();
		// The fix has to arrive before the field is tapped, because the started intent must carry
		// the city. The locate button's label is what the wait watches.
		Backend.waitUntil(() -> text(planner.getWindow().getDecorView(), R.id.locate_btn).equals("跟随"));
		planner.findViewById(R.id.searchEt).performClick();
		// Robolectric only records a started activity and never launches it. This pops the
		// recorded intent, and the screen is built from it by hand below.
		Intent intent = shadowOf(planner).getNextStartedActivity();
		assertEquals("大理市", intent.getStringExtra("city"));
		return Robolectric.buildActivity(BusRouteSearchActivity.class, intent).setup().get();
	}

	private static String text(View parent, int id) {
		// The id must name a TextView under parent. A missing id gives null and the call throws.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row the list shows first, once it has been laid out. */
	private static String firstShown(ListView list) {
		// Idling the looper lets the ListView lay out, so getChildAt(0) is a real child rather
		// than null. Child 0 is the first row on screen, which depends on scroll position, not
		// adapter position 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return text(list.getChildAt(0), R.id.bus_route_name);
	}

	@Test
	public void aNumberListsItsLinesAndTheTappedLineShowsItsStationsThenTheNext() throws Exception {
		BusRouteSearchActivity search = lineSearch();
		((EditText) search.findViewById(R.id.bus_edit)).setText("1");
		ListView lines = search.findViewById(R.id.bus_list_view);
		Backend.waitUntil(() -> lines.getAdapter().getCount() == 2);
		assertTrue(lines.isShown());
		assertFalse(search.findViewById(R.id.back_ground_image).isShown());
		View row = lines.getAdapter().getView(1, null, lines);
		assertEquals("1路(大理火车站-下关客运站)", text(row, R.id.bus_route_name));
		// Position 1 and id 1 match the row inflated above, so the activity reacts as it would to
		// a tap on 1路.
		lines.performItemClick(row, 1, 1);

		BusLineRouteActivity line = Robolectric.buildActivity(BusLineRouteActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		View screen = line.getWindow().getDecorView();
		// The terminals fill in only after the line loads, so an empty tx_view1 means it isn't
		// ready yet.
		Backend.waitUntil(() -> !text(screen, R.id.tx_view1).isEmpty());
		assertEquals("1路详情", text(screen, R.id.mTitleTV));
		assertEquals("大理火车站", text(screen, R.id.tx_view1));
		assertEquals("下关客运站", text(screen, R.id.tx_view2));
		ListView stations = line.findViewById(R.id.bus_route_list);
		// The station list starts hidden, and more_LL reveals it.
		assertFalse(stations.isShown());
		line.findViewById(R.id.more_LL).performClick();
		assertTrue(stations.isShown());
		assertEquals(6, stations.getAdapter().getCount());
		assertEquals("大理火车站", firstShown(stations));

		// Next steps to the other line found for "1". 19路 runs from 下关客运站 to 喜洲古镇 and has 7
		// stations. A second press wraps back to 1路, whose first station is 大理火车站 again.
		line.findViewById(R.id.nextline_btn).performClick();
		Backend.waitUntil(() -> text(screen, R.id.tx_view2).equals("喜洲古镇"));
		assertEquals("下关客运站", text(screen, R.id.tx_view1));
		assertEquals(7, stations.getAdapter().getCount());
		assertEquals("下关客运站", firstShown(stations));
		line.findViewById(R.id.nextline_btn).performClick();
		Backend.waitUntil(() -> text(screen, R.id.tx_view2).equals("下关客运站"));
		assertEquals("大理火车站", firstShown(stations));
	}

	@Test
	public void theLineFieldTakesLettersDigitsAndChineseOnly() throws Exception {
		BusRouteSearchActivity search = lineSearch();
		EditText field = search.findViewById(R.id.bus_edit);
		ListView lines = search.findViewById(R.id.bus_list_view);

		field.setText("8 路");
		// A space makes "8 路" invalid, so it raises a toast. The count of 1 at the next check
		// shows that the valid "8路" raised none.
		assertEquals("请填正确的公交路线,如：y9或123", ShadowToast.getTextOfLatestToast());
		field.setText("8路");
		Backend.waitUntil(() -> lines.getAdapter().getCount() > 0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("8路(大理火车站-崇圣寺三塔)", text(lines.getAdapter().getView(0, null, lines), R.id.bus_route_name));
	}

	@Test
	public void theListShowsTheLinesOfTheLatestTextAlone() throws Exception {
		BusRouteSearchActivity search = lineSearch();
		EditText field = search.findViewById(R.id.bus_edit);
		ListView lines = search.findViewById(R.id.bus_list_view);

		field.setText("1");
		// Both texts are typed back to back. Only the single 19路 result may show, so an earlier
		// search's answer must not replace or join the latest one.
		field.setText("19");
		Backend.waitUntil(() -> lines.getAdapter().getCount() > 0);
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("19路(下关客运站-喜洲古镇)", firstShown(lines));
		field.setText("19路快线");
		Backend.waitUntil(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// After "19路快线" finds nothing, the list is laid out again and must have no rows left from
		// 19路.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, lines.getChildCount());
	}

	/** A keyword that finds places but no line. */
	@Test
	public void aLineScreenWhoseSearchFindsNoLineHidesItsDialog() throws Exception {
		// The line name here is a place, so the search finds places but no line.
		Robolectric.buildActivity(BusLineRouteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BusLineRouteActivity.class).putExtra("city", "大理市").putExtra("busline", "大理大学").putExtra("tittle", "大理大学")).setup();
		// getLatestDialog is null when no dialog was ever shown, and the wait would then throw. So
		// the test also requires that a dialog appeared before it was hidden.
		Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
