// Stand-in for the Baidu map SDK's PolylineOptions: a line through points, in one colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF3385FF;

	public PolylineOptions() {
	}

	/**
	 * This stub keeps any number of points, while Baidu's SDK rejects fewer than two with
	 * IllegalArgumentException.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points, color);
	}
}
