// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener: the suggestion callback the app implements.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
