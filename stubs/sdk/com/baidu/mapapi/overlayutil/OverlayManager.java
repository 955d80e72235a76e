// Stand-in for the Baidu map SDK sample's OverlayManager: adds a set of overlay options to a BaiduMap and fits the map round them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	static final int BUS_COLOR = 0xFF3385FF;
	static final int WALK_COLOR = 0xFF88AA55;

	protected final BaiduMap mBaiduMap;
	/** What addToMap added, in the order of getOverlayOptions(). */
	private final List<Overlay> added = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** What this overlay draws; markers that can be tapped come first. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		// Overlays from an earlier call stay on the map here, unlike the SDK sample's addToMap,
		// which removes them first.
		added.clear();
		for (OverlayOptions options : getOverlayOptions()) {
			added.add(mBaiduMap.addOverlay(options));
		}
	}

	/** Centres the map on everything this overlay draws, at the largest zoom that shows it all. */
	public void zoomToSpan() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (OverlayOptions options : getOverlayOptions()) {
			if (options instanceof MarkerOptions && ((MarkerOptions) options).getPosition() != null) {
				bounds.include(((MarkerOptions) options).getPosition());
			} else if (options instanceof PolylineOptions) {
				for (LatLng p : ((PolylineOptions) options).getPoints()) {
					bounds.include(p);
				}
			}
		}
		LatLngBounds box = bounds.build();
		if (box != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(box));
		}
	}

	/** Markers of this overlay have no action unless a subclass gives them one. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/** The position of a marker in getOverlayOptions(), or -1 if this overlay did not add it. */
	int indexOf(Marker marker) {
		return added.indexOf(marker);
	}

	static void addMarker(List<OverlayOptions> list, RouteNode node, String title) {
		if (node != null && node.getLocation() != null) {
			list.add(new MarkerOptions().position(node.getLocation()).title(title));
		}
	}

	static void addLine(List<OverlayOptions> list, List<LatLng> points, int color) {
		if (points != null && points.size() > 1) {
			list.add(new PolylineOptions().points(points).color(color));
		}
	}
}
