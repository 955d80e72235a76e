// Stand-in for the Baidu search SDK's OnGetShareUrlResultListener: the two share callbacks the app implements.
package com.baidu.mapapi.search.share;

public interface OnGetShareUrlResultListener {
	void onGetPoiDetailShareUrlResult(ShareUrlResult result);

	void onGetLocationShareUrlResult(ShareUrlResult result);
}
