// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom, or both, or a box to fit in the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status after this update, on a view of the given size in pixels. */
	MapStatus applyTo(MapStatus current, int width, int height) {
		if (bounds != null) {
			double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
			double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
			float z = current.zoom;
			if (spanLat > 0 || spanLng > 0) {
				// Pixels per degree at zoom z are 256 * 2^z / 360; leave a tenth free on each side.
				double fitLng = spanLng > 0 ? log2(0.8 * width * 360 / (256 * spanLng)) : MAX_ZOOM;
				// The same degrees-to-pixels scale is used for latitude as for longitude, with no
				// Mercator stretch. At high latitudes the fitted zoom therefore differs from the
				// Baidu SDK's.
				double fitLat = spanLat > 0 ? log2(0.8 * height * 360 / (256 * spanLat)) : MAX_ZOOM;
				z = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(fitLng, fitLat)));
			}
			return new MapStatus(bounds.getCenter(), z);
		}
		return new MapStatus(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
