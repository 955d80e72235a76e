/*
 * Shows a walking route on a Baidu map from the device's first location fix to the destination
 * passed in the intent. onCreate centres the map on the destination, wires a RoutePlanSearch to
 * routePlanResultListener and starts a LocationClient. The first non-null fix stops the client and
 * sends one walking search. The result callback draws the first route line and writes its distance
 * and time into mRouteInfoTV, so the status text moves from locating to planning to a summary or a
 * not-found message. onDestroy releases the location client, the search and the map view.
 */
package com.miletra.citybaobase.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quamenia.dali.R;

/**
 * 步行导航：从当前位置步行到停车场页面给出的地点（extras "lon"、"lat"）
 */
public class BDlocationActivity extends Activity {
	private MapView mapview;
	private BaiduMap bdMap;
	private TextView mTitleTV;
	private TextView mRouteInfoTV;

	private LocationClient locationClient;
	private BDLocationListener locationListener;
	private RoutePlanSearch routePlanSearch;
	private LatLng endLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_route_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mRouteInfoTV = (TextView) findViewById(R.id.mRouteInfoTV);
		mapview = (MapView) findViewById(R.id.bd_mapview);
		bdMap = mapview.getMap();

		mTitleTV.setText("步行路线");
		mRouteInfoTV.setText("正在定位…");
		// LatLng takes latitude first, so "lat" feeds the first argument; a missing extra becomes
		// 0, which puts the destination at latitude 0, longitude 0.
		endLatLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
		// Centres the map on the destination before any location is known, so the target is
		// visible while the fix is pending.
		bdMap.setMapStatus(MapStatusUpdateFactory.newLatLng(endLatLng));

		routePlanSearch = RoutePlanSearch.newInstance();
		// routePlanResultListener is a field initialiser, run when the activity object is built
		// and so before onCreate; it is already set here.
		routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);

		// 第一次定位后从当前位置规划步行路线
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Asks for bd09ll coordinates, the system in which this code passes the fix unconverted to
		// the map and to PlanNode.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null callback is ignored and the client keeps running until a usable fix
				// arrives.
				if (location == null) {
					return;
				}
				// Stopping on the first fix means only one walking search is sent; later movement
				// never redraws the route.
				locationClient.stop();
				bdMap.setMyLocationEnabled(true);
				bdMap.setMyLocationData(new MyLocationData.Builder()
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build());
				LatLng startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				mRouteInfoTV.setText("正在规划路线…");
				routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
						.from(PlanNode.withLocation(startLatLng))
						.to(PlanNode.withLocation(endLatLng)));
			}
		};
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	private OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			// Null, a search error and an empty route list all end in the same not-found text and
			// toast, so get(0) below always has a line to read.
			if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
					|| walkingRouteResult.getRouteLines().isEmpty()) {
				mRouteInfoTV.setText("未找到步行路线");
				Toast.makeText(BDlocationActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(bdMap);
			bdMap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn and summarised; any other lines are ignored.
			overlay.setData(walkingRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the camera to the drawn route, replacing the destination-centred view set in
			// onCreate.
			overlay.zoomToSpan();
			int distance = walkingRouteResult.getRouteLines().get(0).getDistance();
			int duration = walkingRouteResult.getRouteLines().get(0).getDuration();
			// Integer division truncates to whole minutes and Math.max keeps at least 1: a 600 m
			// line with duration 45 gives 0, shown as "步行600米，约1分钟"; duration 479 gives 7.
			mRouteInfoTV.setText("步行" + distance + "米，约" + Math.max(1, duration / 60) + "分钟");
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped even when the first fix already
		// stopped it.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		routePlanSearch.destroy();
		mapview.onDestroy();
		super.onDestroy();
	}

	/**
	 * Has the View parameter a layout onClick handler needs; it closes the screen and sets the
	 * push-left animation right after finish.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
