// Stand-in for the Baidu search SDK's WalkingRouteResult: the walking routes found (one, or none when an end has no location).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		super(error);
		this.routeLines = routeLines;
	}

	/** Never null: empty when no route was found. */
	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
