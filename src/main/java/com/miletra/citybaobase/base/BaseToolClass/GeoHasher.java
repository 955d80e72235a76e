/*
 * Computes straight-line distances on the Earth's surface from latitude and longitude in degrees.
 */
package com.miletra.citybaobase.base.BaseToolClass;

/**
 * Geographic helpers.
 */
public class GeoHasher {

	/** 地球半径（千米） */
	private static final double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Great-circle distance in kilometres between two points given in degrees (haversine).
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine: the 2·asin(sqrt(...)) term is the central angle in radians; times the radius
		// gives kilometres. Points one degree of latitude apart give about 111.3 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
