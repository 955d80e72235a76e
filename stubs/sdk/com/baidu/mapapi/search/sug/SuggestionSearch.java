// Stand-in for the Baidu search SDK's SuggestionSearch: accepts a request; the app sets no listener, so there is no one to answer.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	/** Returns whether the request was issued: it needs a keyword and a city. */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		// Nothing is searched here; the Baidu SDK queries suggestions online.
		return option.keyword != null && !option.keyword.isEmpty() && option.city != null && !option.city.isEmpty();
	}
}
