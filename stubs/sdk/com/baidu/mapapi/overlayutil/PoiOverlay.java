// Stand-in for the Baidu map SDK sample's PoiOverlay: one marker per POI of a result; a tapped marker goes to onPoiClick with the POI's index.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** Marker i is POI i of getPoiResult().getAllPoi(). */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (poiResult != null && poiResult.getAllPoi() != null) {
			for (PoiInfo poi : poiResult.getAllPoi()) {
				list.add(new MarkerOptions().position(poi.location).title(poi.name));
			}
		}
		return list;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
