// Stand-in for the Baidu search SDK's DrivingRouteResult: the app's driving callback compiles against it; no search produces one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines;
	private final TaxiInfo taxiInfo;

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines, TaxiInfo taxiInfo) {
		super(error);
		this.routeLines = routeLines;
		this.taxiInfo = taxiInfo;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}
}
