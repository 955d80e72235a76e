// Stand-in for the Baidu map SDK sample's BusLineOverlay: a marker per station in riding order, then the line; a tapped station goes to onBusStationClick.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends OverlayManager {
	private BusLineResult busLineResult;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult busLineResult) {
		this.busLineResult = busLineResult;
	}

	/** Options 0 .. n-1 are the n station markers (MarkerOptions), in station order; the line comes last. */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (busLineResult == null) {
			return list;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (BusLineResult.BusStation station : busLineResult.getStations()) {
			addMarker(list, station, station.getTitle());
			points.add(station.getLocation());
		}
		addLine(list, points, BUS_COLOR);
		return list;
	}

	public boolean onBusStationClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = indexOf(marker);
		return index >= 0 && index < busLineResult.getStations().size() && onBusStationClick(index);
	}
}
