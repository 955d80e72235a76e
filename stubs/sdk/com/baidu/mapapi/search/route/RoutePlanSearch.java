// Stand-in for the Baidu search SDK's RoutePlanSearch: plans transit trips over the bus lines of stubs/data/baidu.json, and straight walks and drives, and posts them to the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plan walks from the start to a stop of one line, rides that line (either way along its
 * stations) and walks from the alighting stop to the end. Each line of the city gives at most one
 * plan, the fastest of its stop pairs that are both within MAX_WALK of their end and walk less in
 * all than the straight line between the ends. Distances are great-circle distances; walks take
 * WALK_SPEED and rides BUS_SPEED. A plan may also change once: ride one line, then another from
 * the stop where the first is left (or from one within MAX_WALK of it, with a walk between), each
 * pair of lines giving at most one such plan, listed only when faster than every plan of one line.
 * Plans come fastest first (which is what EBUS_TIME_FIRST asks, and the order without a policy
 * too). No plan gives RESULT_NOT_FOUND.
 *
 * A walk or a drive is one route straight from the start to the end: a walk covers the
 * great-circle distance at WALK_SPEED, a drive ROAD_FACTOR times it at DRIVE_SPEED. An end without
 * a location gives RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {
	private static final double MAX_WALK = 1500;
	private static final double WALK_SPEED = 4.5 / 3.6;
	private static final double BUS_SPEED = 15 / 3.6;
	private static final double TAXI_SPEED = 30 / 3.6;
	private static final double DRIVE_SPEED = 30 / 3.6;
	private static final double ROAD_FACTOR = 1.3;

	private static final Comparator<TransitRouteLine> BY_DURATION = new Comparator<TransitRouteLine>() {
		@Override
		public int compare(TransitRouteLine a, TransitRouteLine b) {
			return a.getDuration() - b.getDuration();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Returns whether the request was issued: false when an end is missing. */
	public boolean transitSearch(TransitRoutePlanOption option) {
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			return false;
		}
		final TransitRouteResult result = plan(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Returns whether the request was issued: false when an end is missing. */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option.from == null || option.to == null) {
			return false;
		}
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		if (from != null && to != null) {
			// The walk runs straight between the ends, while the Baidu SDK plans it along roads
			// and paths.
			double length = distance(from, to);
			lines.add(new WalkingRouteLine(new RouteNode(null, from), new RouteNode(null, to),
					(int) Math.round(length), (int) Math.round(length / WALK_SPEED)));
		}
		final WalkingRouteResult result = new WalkingRouteResult(lines.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, lines);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Returns whether the request was issued: false when an end is missing. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option.from == null || option.to == null) {
			return false;
		}
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		TaxiInfo taxiInfo = null;
		if (from != null && to != null) {
			double direct = distance(from, to);
			// The drive is the straight line stretched by ROAD_FACTOR, while the Baidu SDK plans
			// it along the road network.
			double length = direct * ROAD_FACTOR;
			lines.add(new DrivingRouteLine(new RouteNode(null, from), new RouteNode(null, to),
					(int) Math.round(length), (int) Math.round(length / DRIVE_SPEED)));
			taxiInfo = taxi(StandInData.get().taxi, direct);
		}
		final DrivingRouteResult result = new DrivingRouteResult(lines.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, lines, taxiInfo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** No result is delivered after this. */
	public void destroy() {
		destroyed = true;
	}

	private static TransitRouteResult plan(TransitRoutePlanOption option) {
		StandInData data = StandInData.get();
		RouteNode start = new RouteNode(null, option.from.location);
		LatLng to = option.to.location;
		double direct = distance(start.getLocation(), to);
		List<StandInData.Line> lines = new ArrayList<StandInData.Line>();
		List<TransitRouteLine> plans = new ArrayList<TransitRouteLine>();
		for (StandInData.Line line : data.lines) {
			if (!StandInData.inCity(option.city, line.city)) {
				continue;
			}
			lines.add(line);
			TransitRouteLine best = best(line, start, to);
			if (best != null) {
				plans.add(best);
			}
		}
		int fastest = plans.isEmpty() ? Integer.MAX_VALUE : Collections.min(plans, BY_DURATION).getDuration();
		for (StandInData.Line a : lines) {
			for (StandInData.Line b : lines) {
				TransitRouteLine change = a == b ? null : change(a, b, start, to);
				if (change != null && change.getDuration() < fastest) {
					plans.add(change);
				}
			}
		}
		Collections.sort(plans, BY_DURATION);
		return new TransitRouteResult(plans.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, plans, taxi(data.taxi, direct));
	}

	/** The line's fastest plan from start to the end, or null. */
	private static TransitRouteLine best(StandInData.Line line, RouteNode start, LatLng to) {
		LatLng from = start.getLocation();
		double direct = distance(from, to);
		TransitRouteLine best = null;
		for (int i = 0; i < line.stations.size(); i++) {
			double walkIn = distance(from, at(line.stations.get(i)));
			if (walkIn > MAX_WALK) {
				continue;
			}
			for (int j = 0; j < line.stations.size(); j++) {
				double walkOut = distance(at(line.stations.get(j)), to);
				if (j == i || walkOut > MAX_WALK || walkIn + walkOut >= direct) {
					continue;
				}
				TransitRouteLine plan = plan(line, i, j, start, to);
				if (best == null || plan.getDuration() < best.getDuration()) {
					best = plan;
				}
			}
		}
		return best;
	}

	/**
	 * The fastest plan that rides a from a stop within MAX_WALK of the start and then b from the
	 * stop where a is left, or from one within MAX_WALK of it (walking there), to the end; or null.
	 * The ride on b is b's fastest plan from the stop where a is left.
	 */
	private static TransitRouteLine change(StandInData.Line a, StandInData.Line b, RouteNode start, LatLng to) {
		TransitRouteLine best = null;
		for (int i = 0; i < a.stations.size(); i++) {
			if (distance(start.getLocation(), at(a.stations.get(i))) > MAX_WALK) {
				continue;
			}
			for (int j = 0; j < a.stations.size(); j++) {
				if (j == i) {
					continue;
				}
				List<TransitRouteLine.TransitStep> steps = ride(a, i, j, start);
				TransitRouteLine rest = best(b, steps.get(1).getExit(), to);
				if (rest == null) {
					continue;
				}
				List<TransitRouteLine.TransitStep> next = rest.getAllStep();
				steps.addAll(next.get(0).getDistance() == 0 ? next.subList(1, next.size()) : next);
				TransitRouteLine plan = new TransitRouteLine(start, rest.getTerminal(), steps);
				if (best == null || plan.getDuration() < best.getDuration()) {
					best = plan;
				}
			}
		}
		return best;
	}

	/** Walk to station i, ride to station j, walk to the end. */
	private static TransitRouteLine plan(StandInData.Line line, int i, int j, RouteNode start, LatLng to) {
		RouteNode end = new RouteNode(null, to);
		List<TransitRouteLine.TransitStep> steps = ride(line, i, j, start);
		RouteNode alightNode = steps.get(1).getExit();
		LatLng alight = alightNode.getLocation();
		int walkOut = (int) Math.round(distance(alight, to));
		steps.add(new TransitRouteLine.TransitStep("步行" + walkOut + "米到达终点", walkOut,
				(int) Math.round(walkOut / WALK_SPEED), alightNode, end, null, points(alight, to)));
		return new TransitRouteLine(start, end, steps);
	}

	/** The walk from start to station i and the ride on to station j. */
	private static List<TransitRouteLine.TransitStep> ride(StandInData.Line line, int i, int j, RouteNode start) {
		LatLng from = start.getLocation();
		StandInData.Station board = line.stations.get(i);
		StandInData.Station alight = line.stations.get(j);
		RouteNode boardNode = new RouteNode(board.name, at(board));
		RouteNode alightNode = new RouteNode(alight.name, at(alight));
		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();

		int walkIn = (int) Math.round(distance(from, at(board)));
		steps.add(new TransitRouteLine.TransitStep("步行" + walkIn + "米到达" + board.name, walkIn,
				(int) Math.round(walkIn / WALK_SPEED), start, boardNode, null, points(from, at(board))));

		int stops = Math.abs(j - i);
		int way = j > i ? 1 : -1;
		List<LatLng> ride = new ArrayList<LatLng>();
		double rideLength = 0;
		for (int k = i; k != j + way; k += way) {
			LatLng p = at(line.stations.get(k));
			if (!ride.isEmpty()) {
				rideLength += distance(ride.get(ride.size() - 1), p);
			}
			ride.add(p);
		}
		int rideDistance = (int) Math.round(rideLength);
		steps.add(new TransitRouteLine.TransitStep("乘坐" + line.name + "，经过" + stops + "站，到达" + alight.name,
				rideDistance, (int) Math.round(rideLength / BUS_SPEED), boardNode, alightNode,
				new VehicleInfo(line.name, stops, line.price), ride));
		return steps;
	}

	/** Fare: the start price up to startDistance, then perKmPrice a kilometre; over the straight line. */
	private static TaxiInfo taxi(StandInData.Taxi taxi, double direct) {
		double extraKm = Math.max(0, direct - taxi.startDistance) / 1000;
		float total = Math.round((taxi.startPrice + extraKm * taxi.perKmPrice) * 10) / 10f;
		return new TaxiInfo((int) Math.round(direct), (int) Math.round(direct / TAXI_SPEED),
				(float) taxi.perKmPrice, total, "打车约" + Math.round(total) + "元");
	}

	private static LatLng at(StandInData.Station s) {
		return new LatLng(s.lat, s.lng);
	}

	private static double distance(LatLng a, LatLng b) {
		return StandInData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	private static List<LatLng> points(LatLng a, LatLng b) {
		List<LatLng> list = new ArrayList<LatLng>();
		list.add(a);
		list.add(b);
		return list;
	}
}
