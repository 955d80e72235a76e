// Stand-in for the Baidu search SDK's BusLineSearchOption: the city and uid of the line to fetch.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
	String city;
	String uid;

	public BusLineSearchOption() {
	}

	public BusLineSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		this.uid = uid;
		return this;
	}
}
