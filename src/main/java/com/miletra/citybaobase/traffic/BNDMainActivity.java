/*
 * Shows a driving route on a Baidu map between an origin and a destination passed in the intent.
 * onCreate reads both points, wires routePlanResultListener to a RoutePlanSearch and sends one
 * driving search at once, with no location fix needed. The callback draws the first route line,
 * fits the map to it and writes its length in kilometres and its time in minutes into
 * mRouteInfoTV, or a not-found text and toast. onDestroy releases the search and then the map
 * view.
 */
package com.miletra.citybaobase.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quamenia.dali.R;

/**
 * 驾车导航：从停车场页面给出的起点（extras "oLng"、"oLat"）驾车到终点（"dLng"、"dLat"）
 */
public class BNDMainActivity extends Activity {
	private MapView mapview;
	private BaiduMap bdMap;
	private TextView mTitleTV;
	private TextView mRouteInfoTV;

	private RoutePlanSearch routePlanSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_route_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mRouteInfoTV = (TextView) findViewById(R.id.mRouteInfoTV);
		mapview = (MapView) findViewById(R.id.bd_mapview);
		bdMap = mapview.getMap();

		mTitleTV.setText("驾车路线");
		mRouteInfoTV.setText("正在规划路线…");
		// Latitude goes first in LatLng; missing extras default to 0 for either point.
		LatLng startLatLng = new LatLng(getIntent().getDoubleExtra("oLat", 0), getIntent().getDoubleExtra("oLng", 0));
		LatLng endLatLng = new LatLng(getIntent().getDoubleExtra("dLat", 0), getIntent().getDoubleExtra("dLng", 0));

		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		// The search starts in onCreate; its listener is a field initialiser, already set when the
		// activity object was built.
		routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(startLatLng))
				.to(PlanNode.withLocation(endLatLng)));
	}

	private OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			// Null, an error code or an empty route list all give the not-found text, so get(0)
			// below is only reached when a line exists.
			if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
					|| drivingRouteResult.getRouteLines().isEmpty()) {
				mRouteInfoTV.setText("未找到驾车路线");
				Toast.makeText(BNDMainActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(bdMap);
			bdMap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn and summarised.
			overlay.setData(drivingRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			int distance = drivingRouteResult.getRouteLines().get(0).getDistance();
			int duration = drivingRouteResult.getRouteLines().get(0).getDuration();
			// distance / 1000.0 is formatted to one decimal, so 12345 becomes "12.3"; minutes are
			// truncated and at least 1, so 1500 gives 25 and 30 gives 1. String.format uses the
			// default locale, which decides the decimal mark.
			mRouteInfoTV.setText("驾车" + String.format("%.1f", distance / 1000.0) + "公里，约"
					+ Math.max(1, duration / 60) + "分钟");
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
		// The search is released before the map view it drew on.
		routePlanSearch.destroy();
		mapview.onDestroy();
		super.onDestroy();
	}

	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
