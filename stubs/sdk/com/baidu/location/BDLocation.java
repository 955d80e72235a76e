// Stand-in for the Baidu location SDK's BDLocation: one fix reported by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
	/**
	 * These values differ from the Baidu SDK, where a GPS fix is 61 and a network fix is 161.
	 * Compare against the constant names only.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String addrStr;
	private final String province;
	private final String city;
	private final String district;

	BDLocation(int locType, double latitude, double longitude, float radius, float direction, String addrStr,
			String province, String city, String district) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasRadius() {
		return radius > 0;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
