// Stand-in for the Baidu map SDK sample's TransitRouteOverlay: markers at the start, each stop boarded or left and the end, and a line per step.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (routeLine == null) {
			return list;
		}
		addMarker(list, routeLine.getStarting(), "起点");
		for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
			if (step.getVehicleInfo() != null) {
				addMarker(list, step.getEntrace(), step.getEntrace().getTitle());
				addMarker(list, step.getExit(), step.getExit().getTitle());
			}
		}
		addMarker(list, routeLine.getTerminal(), "终点");
		for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
			addLine(list, step.getWayPoints(), step.getVehicleInfo() != null ? BUS_COLOR : WALK_COLOR);
		}
		return list;
	}
}
