// Stand-in for the Baidu search SDK's PoiCitySearchOption: a keyword searched in a city, one page at a time.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city;
	String keyword;
	/** Pages count from 1, as the app passes them; 0 or less is the first page. */
	int pageNum = 1;
	int pageCapacity = 10;

	public PoiCitySearchOption() {
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/**
	 * Unlike here, the Baidu SDK counts pages from 0.
	 */
	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
