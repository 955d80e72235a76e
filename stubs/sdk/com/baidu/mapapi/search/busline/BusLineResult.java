// Stand-in for the Baidu search SDK's BusLineResult: a bus line with its stations in riding order and the legs between them.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {

	public static class BusStation extends RouteNode {
		BusStation(String title, LatLng location) {
			super(title, location);
		}
	}

	/** The leg from one station to the next. */
	public static class BusStep {
		private final List<LatLng> wayPoints;

		BusStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}

		@Override
		public String toString() {
			return wayPoints.toString();
		}
	}

	private final String busLineName;
	private final String startTime;
	private final String endTime;
	private final List<BusStation> stations = new ArrayList<BusStation>();
	private final List<BusStep> steps = new ArrayList<BusStep>();

	/** Empty and named "" when the line is not found. */
	BusLineResult(ERRORNO error, String busLineName, String startTime, String endTime, List<BusStation> stations) {
		super(error);
		this.busLineName = busLineName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.stations.addAll(stations);
		for (int i = 1; i < stations.size(); i++) {
			// Each leg is a straight two-point segment between neighbouring stations, unlike the
			// SDK's steps, which follow the road.
			List<LatLng> leg = new ArrayList<LatLng>();
			leg.add(stations.get(i - 1).getLocation());
			leg.add(stations.get(i).getLocation());
			steps.add(new BusStep(leg));
		}
	}

	public String getBusLineName() {
		return busLineName;
	}

	/** First departure, "HH:mm" as the data file gives it. */
	public String getStartTime() {
		return startTime;
	}

	/** Last departure, "HH:mm". */
	public String getEndTime() {
		return endTime;
	}

	public List<BusStation> getStations() {
		return stations;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
