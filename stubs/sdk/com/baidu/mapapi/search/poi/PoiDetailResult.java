// Stand-in for the Baidu search SDK's PoiDetailResult: whether the POI looked up by uid exists (the app reads only the outcome).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	PoiDetailResult(ERRORNO error) {
		super(error);
	}
}
