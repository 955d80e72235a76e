// Stand-in for the Baidu search SDK's TaxiInfo: a taxi fare estimate between a route's two ends.
package com.baidu.mapapi.search.core;

public class TaxiInfo {
	private final int distance;
	private final int duration;
	private final float perKMPrice;
	private final float totalPrice;
	private final String desc;

	public TaxiInfo(int distance, int duration, float perKMPrice, float totalPrice, String desc) {
		this.distance = distance;
		this.duration = duration;
		this.perKMPrice = perKMPrice;
		this.totalPrice = totalPrice;
		this.desc = desc;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public float getPerKMPrice() {
		return perKMPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public String getDesc() {
		return desc;
	}
}
