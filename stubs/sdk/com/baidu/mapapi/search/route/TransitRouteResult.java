// Stand-in for the Baidu search SDK's TransitRouteResult: the transit plans found, fastest first, and a taxi estimate.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines;
	private final TaxiInfo taxiInfo;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines, TaxiInfo taxiInfo) {
		super(error);
		this.routeLines = routeLines;
		this.taxiInfo = taxiInfo;
	}

	/** Never null: empty when no plan was found. */
	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}

	/** Never null. */
	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}
}
