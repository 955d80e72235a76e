// Stand-in for the Baidu map SDK sample's DrivingRouteOverlay: markers at a driving route's two ends joined by a line.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (routeLine == null) {
			return list;
		}
		addMarker(list, routeLine.getStarting(), "起点");
		addMarker(list, routeLine.getTerminal(), "终点");
		if (routeLine.getStarting() != null && routeLine.getTerminal() != null) {
			// A straight line joins the two ends here, unlike the SDK sample, which draws the
			// route along its steps.
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(routeLine.getStarting().getLocation());
			points.add(routeLine.getTerminal().getLocation());
			addLine(list, points, BUS_COLOR);
		}
		return list;
	}
}
