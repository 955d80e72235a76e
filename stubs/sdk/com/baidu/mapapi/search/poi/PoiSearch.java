// Stand-in for the Baidu search SDK's PoiSearch: searches the places and bus lines of stubs/data/baidu.json and posts the result to the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A city search matches the keyword (case-insensitive, anywhere in the name) against the places of
 * the city, then against the bus lines of the city by their full name ("8路(大理火车站-崇圣寺三塔)"),
 * which come back as BUS_LINE POIs whose uid BusLineSearch accepts. An empty keyword, no match or a
 * page past the last gives RESULT_NOT_FOUND with an empty list.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> matches = new ArrayList<PoiInfo>();
		if (option.keyword != null && !option.keyword.trim().isEmpty()) {
			StandInData data = StandInData.get();
			for (StandInData.Place p : data.places) {
				if (StandInData.inCity(option.city, p.city) && StandInData.matches(p.name, option.keyword)) {
					matches.add(poi(p));
				}
			}
			for (StandInData.Line l : data.lines) {
				if (StandInData.inCity(option.city, l.city) && StandInData.matches(l.fullName(), option.keyword)) {
					matches.add(poi(l));
				}
			}
		}
		int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
		// Pages count from 1 here, and 0 also gives the first page, while the Baidu SDK counts
		// pages from 0, so there pageNum(1) asks for the second page; with a capacity of 10,
		// pageNum 2 here starts at match 10.
		int from = (Math.max(option.pageNum, 1) - 1) * capacity;
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = from; i < matches.size() && i < from + capacity; i++) {
			page.add(matches.get(i));
		}
		int pages = (matches.size() + capacity - 1) / capacity;
		final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, page, matches.size(), pages);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		StandInData data = StandInData.get();
		StandInData.Place place = data.placeByUid(option.uid);
		StandInData.Line line = data.lineByUid(option.uid);
		final PoiDetailResult result = new PoiDetailResult(place != null || line != null
				? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** No result is delivered after this. */
	public void destroy() {
		destroyed = true;
	}

	private static PoiInfo poi(StandInData.Place p) {
		PoiInfo.POITYPE type = "bus_station".equals(p.kind) ? PoiInfo.POITYPE.BUS_STATION : PoiInfo.POITYPE.POINT;
		return new PoiInfo(p.uid, p.name, p.address, new LatLng(p.lat, p.lng), type);
	}

	/** A line POI sits at its first station; its address names the two terminals. */
	private static PoiInfo poi(StandInData.Line l) {
		LatLng at = l.stations.isEmpty() ? null
				: new LatLng(l.stations.get(0).lat, l.stations.get(0).lng);
		return new PoiInfo(l.uid, l.fullName(), l.stations.isEmpty() ? "" : l.terminals(), at,
				PoiInfo.POITYPE.BUS_LINE);
	}
}
