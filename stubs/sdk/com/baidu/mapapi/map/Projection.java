// Stand-in for the Baidu map SDK's Projection: where a point falls on the stand-in MapView (a flat projection round the map centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	/** Pixels from the view's top left; the view's centre while the map has no centre yet. */
	public Point toScreenLocation(LatLng point) {
		int w = map.width();
		int h = map.height();
		LatLng c = map.center();
		if (c == null) {
			return new Point(w / 2, h / 2);
		}
		// 256 * 2^zoom pixels round the world.
		double perDegree = 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
		// Latitude is scaled like longitude, with no Mercator stretch, unlike the Baidu
		// projection.
		return new Point((int) Math.round(w / 2.0 + (point.longitude - c.longitude) * perDegree),
				(int) Math.round(h / 2.0 - (point.latitude - c.latitude) * perDegree));
	}
}
