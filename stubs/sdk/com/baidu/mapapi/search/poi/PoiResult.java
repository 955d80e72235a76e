// Stand-in for the Baidu search SDK's PoiResult: one page of the POIs that matched, with the totals.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int totalPoiNum;
	private final int totalPageNum;

	PoiResult(ERRORNO error, List<PoiInfo> pois, int totalPoiNum, int totalPageNum) {
		super(error);
		this.pois = pois;
		this.totalPoiNum = totalPoiNum;
		this.totalPageNum = totalPageNum;
	}

	/** Never null: empty when nothing matched. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
