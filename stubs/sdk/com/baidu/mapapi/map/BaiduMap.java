// Stand-in for the Baidu map SDK's BaiduMap: records the overlays, the device position, its display mode and the map status; its MapView draws them.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** How far (in pixels) from a marker a tap still hits it. */
	private static final int TAP_SLOP = 40;

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(null, 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Removes every overlay; the device position stays. */
	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** What is drawn, in the order it was added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status, width(), height());
		view.invalidate();
	}

	/** The stand-in has no animation: the change applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** In FOLLOWING and COMPASS mode the map centres on each new position. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		follow();
		view.invalidate();
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		follow();
		view.invalidate();
	}

	public MyLocationConfiguration getMyLocationConfigeration() {
		return myLocationConfiguration;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	private void follow() {
		if (myLocationData != null && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
			status = new MapStatus(new LatLng(myLocationData.latitude, myLocationData.longitude), status.zoom);
		}
	}

	/** The point the view is centred on: the status target, else the device position, else the first marker. */
	LatLng center() {
		if (status.target != null) {
			return status.target;
		}
		if (myLocationData != null) {
			return new LatLng(myLocationData.latitude, myLocationData.longitude);
		}
		for (Overlay o : overlays) {
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				return ((Marker) o).getPosition();
			}
		}
		return null;
	}

	int width() {
		return view.getWidth() > 0 ? view.getWidth() : 480;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : 800;
	}

	/** A tap on the view at (x, y): the nearest marker within reach goes to the listener. */
	boolean tap(float x, float y) {
		Projection projection = getProjection();
		Marker hit = null;
		double best = TAP_SLOP;
		for (Overlay o : overlays) {
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				Point p = projection.toScreenLocation(((Marker) o).getPosition());
				double d = Math.hypot(p.x - x, p.y - y);
				if (d <= best) {
					best = d;
					hit = (Marker) o;
				}
			}
		}
		return hit != null && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit);
	}
}
