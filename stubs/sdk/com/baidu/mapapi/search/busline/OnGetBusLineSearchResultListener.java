// Stand-in for the Baidu search SDK's OnGetBusLineSearchResultListener: receives a bus line on the main thread.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
	void onGetBusLineResult(BusLineResult result);
}
