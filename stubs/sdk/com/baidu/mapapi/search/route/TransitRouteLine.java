// Stand-in for the Baidu search SDK's TransitRouteLine: one transit plan, its steps in order and their totals.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine {

	/** A walk (no vehicle) or a ride on one line. Distance in metres, duration in seconds. */
	public static class TransitStep {
		private final String instructions;
		private final int distance;
		private final int duration;
		private final RouteNode entrance;
		private final RouteNode exit;
		/**
		 * There is no getStepType here; the Baidu SDK's TransitStep uses it to tell whether a step
		 * walks or rides a bus or subway.
		 */
		private final VehicleInfo vehicleInfo;
		private final List<LatLng> wayPoints;

		TransitStep(String instructions, int distance, int duration, RouteNode entrance, RouteNode exit,
				VehicleInfo vehicleInfo, List<LatLng> wayPoints) {
			this.instructions = instructions;
			this.distance = distance;
			this.duration = duration;
			this.entrance = entrance;
			this.exit = exit;
			this.vehicleInfo = vehicleInfo;
			this.wayPoints = wayPoints;
		}

		public String getInstructions() {
			return instructions;
		}

		public int getDistance() {
			return distance;
		}

		public int getDuration() {
			return duration;
		}

		public RouteNode getEntrace() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		/** Null for a walk. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	private final List<TransitStep> steps;

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = new ArrayList<TransitStep>(steps);
		for (TransitStep step : steps) {
			distance += step.distance;
			duration += step.duration;
		}
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}
}
