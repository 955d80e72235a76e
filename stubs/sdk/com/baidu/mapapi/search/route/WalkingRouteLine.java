// Stand-in for the Baidu search SDK's WalkingRouteLine: a walking route (the app issues no walking search, so none is built).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
}
