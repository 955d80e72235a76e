// Stand-in for the Baidu search SDK's RouteLine: what every planned route has (ends, length in metres, time in seconds).
package com.baidu.mapapi.search.core;

public abstract class RouteLine {
	protected RouteNode starting;
	protected RouteNode terminal;
	protected int distance;
	protected int duration;

	protected RouteLine() {
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
