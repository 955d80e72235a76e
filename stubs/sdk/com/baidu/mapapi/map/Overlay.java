// Stand-in for the Baidu map SDK's Overlay: one thing drawn on the map, as recorded by BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

	Overlay() {
	}
}
