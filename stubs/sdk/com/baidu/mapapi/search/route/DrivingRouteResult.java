// Stand-in for the Baidu search SDK's DrivingRouteResult: the driving routes found (one, or none when an end has no location) and a taxi estimate.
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

	/** Never null: empty when no route was found. */
	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	/** Null when no route was found. */
	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}
}
