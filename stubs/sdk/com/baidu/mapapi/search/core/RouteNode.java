// Stand-in for the Baidu search SDK's RouteNode: a named (or unnamed) point of a route or bus line.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private final String title;
	private final LatLng location;

	/** The title is null for a point given only by its coordinates. */
	public RouteNode(String title, LatLng location) {
		this.title = title;
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return title != null ? title : String.valueOf(location);
	}
}
