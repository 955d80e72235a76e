// Stand-in for the Baidu map SDK's Polyline: a recorded line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int color;

	Polyline(List<LatLng> points, int color) {
		this.points = Collections.unmodifiableList(points);
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
