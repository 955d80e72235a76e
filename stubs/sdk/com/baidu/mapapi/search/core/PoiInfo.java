// Stand-in for the Baidu search SDK's PoiInfo: one place, bus station or bus line found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public enum POITYPE {
		POINT, BUS_STATION, BUS_LINE, SUBWAY_LINE
	}

	public String uid;
	public String name;
	public String address;
	public LatLng location;
	public POITYPE type;

	public PoiInfo(String uid, String name, String address, LatLng location, POITYPE type) {
		this.uid = uid;
		this.name = name;
		this.address = address;
		this.location = location;
		this.type = type;
	}
}
