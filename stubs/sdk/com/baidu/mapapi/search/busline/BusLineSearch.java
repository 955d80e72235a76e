// Stand-in for the Baidu search SDK's BusLineSearch: fetches a line of stubs/data/baidu.json by uid and posts it to the main thread.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetBusLineSearchResultListener listener;
	private boolean destroyed;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns whether the request was issued (false without a uid). The result is RESULT_NOT_FOUND
	 * when no line of the city has that uid.
	 */
	public boolean searchBusLine(BusLineSearchOption option) {
		if (option.uid == null) {
			return false;
		}
		// The line is looked up locally and at once, unlike the Baidu search, which sends a
		// network request.
		StandInData.Line line = StandInData.get().lineByUid(option.uid);
		List<BusLineResult.BusStation> stations = new ArrayList<BusLineResult.BusStation>();
		final BusLineResult result;
		if (line != null && StandInData.inCity(option.city, line.city)) {
			for (StandInData.Station s : line.stations) {
				stations.add(new BusLineResult.BusStation(s.name, new LatLng(s.lat, s.lng)));
			}
			result = new BusLineResult(SearchResult.ERRORNO.NO_ERROR, line.fullName(), line.startTime,
					line.endTime, stations);
		} else {
			result = new BusLineResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, "", null, null, stations);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetBusLineResult(result);
				}
			}
		});
		return true;
	}

	/** No result is delivered after this. */
	public void destroy() {
		destroyed = true;
	}
}
