/*
 * Walks the trip planner flow under Robolectric. The flow goes from the home tile to the planner,
 * then the place picker, the plans list and one plan's steps. Robolectric never launches started
 * activities, so each hop pops the recorded intent and builds the next screen by hand. Picker
 * choices are handed back with receiveResult. Every test begins with planner(), which logs in,
 * opens the planner and waits for its loading dialog to close. Only after that may fields be
 * picked and searches started.
 */
package com.miletra.citybaobase.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.bus.ui.BusLineLocationActivity;
import com.miletra.citybaobase.bus.ui.RouteSearchActivity;
import com.miletra.citybaobase.bus.ui.RouteSearchActivity2;
import com.miletra.citybaobase.bus.ui.SearchListActivity;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trip planner on the Baidu stand-in (stubs/data/baidu.json: the fix is near 大理市政府, a stop of 8路, 4路 and 2路). */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** The home screen's 公交 tile opens the planner; it shows the fix once it has come. */
	private BusLineLocationActivity planner() throws Exception {
		// The login has to come before the home screen is built.
		Backend.login();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View grid = home.findViewById(R.id.grid_view);
		((android.widget.GridView) grid).performItemClick(null, 5, 5);
		BusLineLocationActivity planner = open(home, BusLineLocationActivity.class);
		// The dialog must have been shown, since getLatestDialog would be null otherwise. The
		// helper returns only after the fix has come and the dialog is gone.
		Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return planner;
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Other activities may have been started first, so intents are skipped until one names the
		// wanted class. If the queue runs out, the loop stops on null.
		while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps start_edit or end_edit, types the keyword in the picker and taps its first row (or "my location" when row is -1). */
	private static void pick(BusLineLocationActivity planner, int field, String keyword, int row) throws Exception {
		planner.findViewById(field).performClick();
		Intent request = shadowOf(planner).getNextStartedActivity();
		SearchListActivity picker = Robolectric.buildActivity(SearchListActivity.class, request).setup().get();
		// A negative row taps the my-location button, and the keyword is not used, so callers pass
		// null.
		if (row < 0) {
			picker.findViewById(R.id.my_location).performClick();
		} else {
			((EditText) picker.findViewById(R.id.searchEt)).setText(keyword);
			ListView list = picker.findViewById(R.id.listview_lv);
			Backend.waitUntil(() -> list.getAdapter().getCount() > 0);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		// The picker has to finish itself once a choice is made.
		assertTrue(picker.isFinishing());
		// The picker's result is passed to the planner by hand, which is how the planner's start
		// or end field gets filled.
		shadowOf(planner).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static View row(ListView list, int position) {
		// Inflates a fresh row with no convertView, so visibility comes only from how getView
		// binds that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean shown(View row, int id) {
		// Checks only the view's own visibility, not its parents' as isShown does. That lets
		// detached rows be tested.
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void thePlannerShowsTheFixFollowsItAndItsModeButtonCycles() throws Exception {
		BusLineLocationActivity planner = planner();

		BaiduMap map = ((MapView) planner.findViewById(R.id.bd_mapview)).getMap();
		// The map is centred on the fix, 25.6072 and 100.2688. These are the same numbers that
		// 我的位置 sends in assertSearch.
		assertEquals(25.6072, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(100.2688, map.getMapStatus().target.longitude, 1e-9);
		Button mode = planner.findViewById(R.id.locate_btn);
		String[] labels = {"罗盘", "普通", "跟随"};
		LocationMode[] modes = {LocationMode.COMPASS, LocationMode.NORMAL, LocationMode.FOLLOWING};
		assertEquals("跟随", mode.getText().toString());
		// Each press advances the mode and relabels the button, from FOLLOWING to COMPASS to
		// NORMAL and back to FOLLOWING. The map's location mode must change in step with the
		// label.
		for (int i = 0; i < 3; i++) {
			mode.performClick();
			assertEquals(labels[i], mode.getText().toString());
			assertEquals(modes[i], map.getMyLocationConfigeration().locationMode);
		}
	}

	@Test
	public void thePickerSearchesAsYouTypeAndReturnsTheTappedPlace() throws Exception {
		BusLineLocationActivity planner = planner();
		planner.findViewById(R.id.end_edit).performClick();
		// The for-result request is kept, because receiveResult needs the same intent.
		IntentForResult request = shadowOf(planner).getNextStartedActivityForResult();
		SearchListActivity picker = Robolectric.buildActivity(SearchListActivity.class, request.intent).setup().get();
		EditText search = picker.findViewById(R.id.searchEt);

		search.setText("无此地");
		// A keyword with no place gives a toast rather than an empty list.
		Backend.waitUntil(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		search.setText("古城");
		ListView list = picker.findViewById(R.id.listview_lv);
		// "古城" finds three places. Row 1 shows the name in poi_search_tx and the address in
		// poi_address.
		Backend.waitUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("大理古城北门", text(row, R.id.poi_search_tx));
		assertEquals("大理市古城复兴路北段", text(row, R.id.poi_address));
		list.performItemClick(row, 1, 1);

		shadowOf(planner).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("大理古城北门", text(planner.getWindow().getDecorView(), R.id.end_edit));
	}

	@Test
	public void thePickerListsThePlacesOfTheLatestTextAlone() throws Exception {
		BusLineLocationActivity planner = planner();
		planner.findViewById(R.id.end_edit).performClick();
		SearchListActivity picker = Robolectric.buildActivity(SearchListActivity.class,
				shadowOf(planner).getNextStartedActivity()).setup().get();
		EditText search = picker.findViewById(R.id.searchEt);
		ListView list = picker.findViewById(R.id.listview_lv);

		search.setText("大理");
		// Typed back to back, only the single result for "大理大学" may show, not those of "大理".
		search.setText("大理大学");
		Backend.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		search.setText("大理大学东门");
		Backend.waitUntil(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// The list is laid out after the no-result toast and must have no children left from the
		// earlier search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void thePlannerAsksForAnEndAndRefusesAnEndEqualToTheStart() throws Exception {
		BusLineLocationActivity planner = planner();
		Button search = planner.findViewById(R.id.search_bus_route);

		// Searching without an end is refused with a toast.
		search.performClick();
		assertEquals("请您填写目的地址", ShadowToast.getTextOfLatestToast());
		pick(planner, R.id.end_edit, null, -1);
		assertEquals("我的位置", text(planner.getWindow().getDecorView(), R.id.end_edit));
		// The start is still the fix, so an end of my location equals it. The search is refused,
		// and no activity is started, so the queue stays empty.
		search.performClick();
		assertEquals("起始与终点位置不能相同", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(planner).getNextStartedActivity());
	}

	@Test
	public void thePlansListShowsEachPlansLinesTimeAndLength() throws Exception {
		BusLineLocationActivity planner = planner();
		pick(planner, R.id.end_edit, "大理大学", 0);
		planner.findViewById(R.id.search_bus_route).performClick();
		RouteSearchActivity plans = open(planner, RouteSearchActivity.class);

		ListView list = plans.findViewById(R.id.list_views);
		// The list becomes visible only when results come, and the toast then reports the count of
		// 2.
		Backend.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("共查询出2条符合条件的线路", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("4路", text(first, R.id.bus_route_name));
		// Duration reads like "0小时N分". Distance reads "全长N公里" and may have one decimal.
		assertTrue(text(first, R.id.duration_time).matches("0小时\\d+分"));
		assertTrue(text(first, R.id.distance_tv).matches("全长\\d+(\\.\\d)?公里"));
		assertEquals("8路", text(list.getAdapter().getView(1, null, list), R.id.bus_route_name));
	}

	@Test
	public void onePlanShowsItsStepsWhichFoldAndUnfold() throws Exception {
		BusLineLocationActivity planner = planner();
		pick(planner, R.id.end_edit, "大理机场", 0);
		planner.findViewById(R.id.search_bus_route).performClick();
		RouteSearchActivity plans = open(planner, RouteSearchActivity.class);
		ListView planList = plans.findViewById(R.id.list_views);
		Backend.waitUntil(() -> planList.getVisibility() == View.VISIBLE);
		planList.performItemClick(planList.getAdapter().getView(0, null, planList), 0, 0);
		RouteSearchActivity2 plan = open(plans, RouteSearchActivity2.class);

		ListView steps = plan.findViewById(R.id.list_views);
		// The steps are walk, ride and end, so there are 3 rows. Idling lays the list out so it
		// has children.
		Backend.waitUntil(() -> steps.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(steps.getChildCount() > 0);
		assertEquals("2路", text(plan.getWindow().getDecorView(), R.id.bus_change_name));
		// Walk rows show st_rl and walking text and hide the bus dot. Ride rows show the bus dot
		// and hide walking_rl. The end row shows end_dot.
		View walk = row(steps, 0), ride = row(steps, 1), end = row(steps, 2);
		assertEquals("起点 (我的位置)", text(walk, R.id.start_de));
		assertTrue(shown(walk, R.id.st_rl));
		assertTrue(text(walk, R.id.walking_tx).matches("步行\\d+米"));
		assertFalse(shown(walk, R.id.bus_dot_name));
		assertTrue(shown(ride, R.id.bus_dot_name));
		assertFalse(shown(ride, R.id.walking_rl));
		assertEquals("大理市政府", text(ride, R.id.s_bus_name));
		assertEquals("大理机场", text(ride, R.id.e_bus_name));
		assertEquals("2路", text(ride, R.id.bus_station_name));
		assertEquals("3站", text(ride, R.id.bus_total));
		assertTrue(shown(end, R.id.end_dot));
		assertEquals("终点 (大理机场)", text(end, R.id.end_de));
		assertTrue(text(end, R.id.walking_tx).matches("步行\\d+米"));
		// Each view is bound into a row of another kind, as the list would do when recycling. A
		// ride bound into an end row must hide walking_rl and end_dot. An end bound into a ride
		// row must hide the bus dot.
		View rideInEnd = steps.getAdapter().getView(1, end, steps), endInRide = steps.getAdapter().getView(2, ride, steps);
		assertFalse(shown(rideInEnd, R.id.walking_rl));
		assertFalse(shown(rideInEnd, R.id.end_dot));
		assertFalse(shown(endInRide, R.id.bus_dot_name));

		// zk_rl toggles the steps list, and the label flips between 展开 when folded and 收回 when
		// unfolded.
		plan.findViewById(R.id.zk_rl).performClick();
		assertEquals("展开", text(plan.getWindow().getDecorView(), R.id.zhankai_tv));
		assertFalse(steps.isShown());
		plan.findViewById(R.id.zk_rl).performClick();
		assertEquals("收回", text(plan.getWindow().getDecorView(), R.id.zhankai_tv));
		assertTrue(steps.isShown());
	}

	@Test
	public void aTripNoLineJoinsIsPlannedWithAChangeOfLine() throws Exception {
		BusLineLocationActivity planner = planner();
		pick(planner, R.id.start_edit, "大理机场", 0);
		pick(planner, R.id.end_edit, "喜洲", 0);
		planner.findViewById(R.id.search_bus_route).performClick();
		RouteSearchActivity plans = open(planner, RouteSearchActivity.class);
		ListView planList = plans.findViewById(R.id.list_views);
		Backend.waitUntil(() -> planList.getVisibility() == View.VISIBLE);
		// No single line joins the airport and 喜洲, so the first plan chains two lines with " > ".
		assertEquals("2路 > 19路", text(row(planList, 0), R.id.bus_route_name));
		planList.performItemClick(row(planList, 0), 0, 0);
		RouteSearchActivity2 plan = open(plans, RouteSearchActivity2.class);

		ListView steps = plan.findViewById(R.id.list_views);
		// There are four rows: a walk, 2路 to 下关客运站, 19路 from there to 喜洲古镇, and the end.
		Backend.waitUntil(() -> steps.getAdapter().getCount() == 4);
		View first = row(steps, 1), second = row(steps, 2);
		assertEquals("大理机场", text(first, R.id.s_bus_name));
		assertEquals("下关客运站", text(first, R.id.e_bus_name));
		assertEquals("2路", text(first, R.id.bus_station_name));
		assertEquals("下关客运站", text(second, R.id.s_bus_name));
		assertEquals("喜洲古镇", text(second, R.id.e_bus_name));
		assertEquals("19路", text(second, R.id.bus_station_name));
		assertTrue(shown(row(steps, 3), R.id.end_dot));
	}

	@Test
	public void theSearchStartsFromThePickedStartOrTheFixAndEndsAtThePickedEnd() throws Exception {
		BusLineLocationActivity planner = planner();
		pick(planner, R.id.start_edit, "泰业", 0);
		pick(planner, R.id.end_edit, "大理大学", 0);
		// The start and end names and coordinates come from the picked places.
		assertSearch(planner, "泰业国际广场", "25.5958", "100.2582", "大理大学", "25.6495", "100.1895");

		// Picking my location for the end replaces the picked place with the fix's coordinates.
		pick(planner, R.id.end_edit, null, -1);
		assertSearch(planner, "泰业国际广场", "25.5958", "100.2582", "我的位置", "25.6072", "100.2688");

		pick(planner, R.id.start_edit, null, -1);
		pick(planner, R.id.end_edit, "三塔", 0);
		// With my location as start, the start extras carry the fix.
		assertSearch(planner, "我的位置", "25.6072", "100.2688", "崇圣寺三塔", "25.7118", "100.149");
	}

	/**
	 * Presses search and checks the extras of the intent it records. tittle2 holds the start name
	 * and tittle1 the end name. Coordinates are compared as exact strings, so "100.149" must match
	 * its formatting.
	 */
	private static void assertSearch(BusLineLocationActivity planner, String start, String startLat, String startLng,
			String end, String endLat, String endLng) {
		planner.findViewById(R.id.search_bus_route).performClick();
		Intent search = shadowOf(planner).getNextStartedActivity();
		assertEquals(RouteSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(start, search.getStringExtra("tittle2"));
		assertEquals(startLat, search.getStringExtra("start_latitude"));
		assertEquals(startLng, search.getStringExtra("start_longitude"));
		assertEquals(end, search.getStringExtra("tittle1"));
		assertEquals(endLat, search.getStringExtra("end_latitude"));
		assertEquals(endLng, search.getStringExtra("end_longitude"));
		// The city comes with the fix whatever places were picked.
		assertEquals("大理市", search.getStringExtra("city"));
	}
}
