// Stand-in for the Baidu search SDK's SuggestionResult: the app's suggestion callback compiles against it; the app registers no listener, so none is delivered.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	SuggestionResult(ERRORNO error) {
		super(error);
	}
}
