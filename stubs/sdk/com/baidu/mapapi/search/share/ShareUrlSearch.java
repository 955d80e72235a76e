// Stand-in for the Baidu search SDK's ShareUrlSearch: the app only creates one and never asks it for a URL.
package com.baidu.mapapi.search.share;

public class ShareUrlSearch {

	private ShareUrlSearch() {
	}

	public static ShareUrlSearch newInstance() {
		return new ShareUrlSearch();
	}
}
