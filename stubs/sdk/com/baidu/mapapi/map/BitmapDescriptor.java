// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image; the app only passes null, and the stand-in map draws plain dots.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
