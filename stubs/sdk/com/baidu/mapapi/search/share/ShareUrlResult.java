// Stand-in for the Baidu search SDK's ShareUrlResult: the app's share callbacks compile against it; no search produces one.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {

	ShareUrlResult(ERRORNO error) {
		super(error);
	}
}
