// Stand-in for the Baidu location SDK's BDNotifyListener: told when a fix comes within a radius of a set point.
package com.baidu.location;

public class BDNotifyListener {
	double longitude;
	double latitude;
	float radius;
	boolean placeSet;
	/** Whether the last fix was inside the radius: onNotify fires on entering only. */
	boolean inside;

	/** Argument order as the app passes them: longitude, latitude, radius in metres, coordinate type. */
	public void SetNotifyLocation(double longitude, double latitude, float radius, String coorType) {
		// coorType is ignored. Points are compared exactly as given, with no conversion between
		// coordinate systems.
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		placeSet = true;
		inside = false;
	}

	public void onNotify(BDLocation location, float distance) {
	}
}
