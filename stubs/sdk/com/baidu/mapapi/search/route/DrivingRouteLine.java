// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route (the app issues no driving search, so none is built).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
}
