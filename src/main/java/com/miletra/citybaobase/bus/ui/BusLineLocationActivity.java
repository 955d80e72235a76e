/*
 * Shows the user's live position on a Baidu map and gathers a start and an end point for a bus
 * route search. onCreate wires the views and calls init, which starts a LocationClient whose
 * listener fills the shared latitude, longitude and city fields and recenters the map on each fix.
 * The start and end fields open SearchListActivity for a result. onActivityResult stores the
 * chosen labels and coordinate strings in sedit/eedit and the slat_itude/elat_itude family, and
 * the route button forwards them to RouteSearchActivity. A blocking progress dialog stays up until
 * a fix reports a city.
 */
package com.miletra.citybaobase.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.view.chatbox.LocationProgressDialog;

public class BusLineLocationActivity extends Activity implements View.OnClickListener {
	private MapView mapview;
	private BaiduMap bdMap;

	private ImageView searchIc;
	private TextView searchEt;
	private TextView mTittle;
	private TextView start_edit;
	private TextView end_edit;
	private Button search_bus_route;
	private String eedit;
	private RelativeLayout search_bus;
	private String busline;
	private double latitude;
	private double longitude;
	private float radius;
	private String addrStr;
	private float direction;
	private String province;
	private String city;
	private String district;

	private int locType;

	private LocationClient locationClient;
	private BDLocationListener locationListener;
	private BDNotifyListener notifyListener;

	private Vibrator mVibrator;
	private BitmapDescriptor currentMarker = null;
	private boolean isFirstLoc = true;

	/**
	 * One request code serves both the start and end pickers; onActivityResult tells them apart by
	 * the returned extras, not by this code.
	 */
	public static final int REQUSET = 1;
	private static final String TAG = "BusLineLocationActivity";
	/**
	 * Extra key that tells SearchListActivity whether it is picking the start ("START") or the end
	 * ("END").
	 */
	private static final String START_LOCATION_TAG = "START_LOCATION_TAG";
	private String end_et;
	/**
	 * sedit starts as the "my position" label, so the start means the live fix until a start is
	 * picked; the end picker and the route button both compare against this text.
	 */
	private String slat_itude, slong_itude, elat_itude, elot_itude, sedit = "我的位置";
	/**
	 * Starts as "MY_LOCATION", so before any result the route button takes the start from the live
	 * fix.
	 */
	private String othersLocationTag = "MY_LOCATION";

	private Button locateBtn;
	private MyLocationConfiguration.LocationMode currentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_location_activity);

		// Shown before location starts and not cancelable; only a fix with a non-null city or
		// onDestroy dismisses it.
		showProgressDialog();
		searchIc = (ImageView) findViewById(R.id.searchIc);
		searchEt = (TextView) findViewById(R.id.searchEt);
		searchEt.setOnClickListener(this);
		searchIc.setOnClickListener(this);
		mTittle = (TextView) findViewById(R.id.mTitleTV);
		end_edit = (TextView) findViewById(R.id.end_edit);
		start_edit = (TextView) findViewById(R.id.start_edit);
		search_bus_route = (Button) findViewById(R.id.search_bus_route);
		// 地图初始化
		mapview = (MapView) findViewById(R.id.bd_mapview);
		bdMap = mapview.getMap();
		locateBtn = (Button) findViewById(R.id.locate_btn);
		locateBtn.setOnClickListener(this);
		currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		locateBtn.setText("普通");

		mTittle.setText("公交查询");
		// 震动
		mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

		// Runs after bdMap and locateBtn are assigned, because the location listener started here
		// writes to both.
		init();

		start_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusLineLocationActivity.this, SearchListActivity.class);
				// Coordinates travel as strings; before the first fix they are the double defaults
				// ("0.0") and city is null.
				i.putExtra("latitude", latitude + "");
				i.putExtra("longitude", longitude + "");
				i.putExtra("city", city);
				i.putExtra(START_LOCATION_TAG, "START");
				startActivityForResult(i, REQUSET);
			}
		});

		end_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusLineLocationActivity.this, SearchListActivity.class);
				i.putExtra("latitude", latitude + "");
				i.putExtra("longitude", longitude + "");
				i.putExtra("city", city);
				// Tells the picker whether the start is still the default label or has been
				// replaced by a chosen place.
				if (sedit.equals("我的位置")) {
					i.putExtra("nu_exchange", "起始点未变");
				} else {
					i.putExtra("nu_exchange", "起始点改变");
				}
				i.putExtra(START_LOCATION_TAG, "END");
				startActivityForResult(i, REQUSET);
			}
		});

		search_bus_route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusLineLocationActivity.this, RouteSearchActivity.class);
				Log.v(TAG, "eedit==" + eedit);
				// eedit stays null until an end is chosen. The same-place check compares display
				// labels only, so two different places with equal text are also refused.
				if (eedit != null) {
					if (eedit.equals(sedit)) {
						Toast.makeText(BusLineLocationActivity.this, "起始与终点位置不能相同", Toast.LENGTH_SHORT).show();
					} else {
						// othersLocationTag holds the tag from the last result. While it is
						// "MY_LOCATION", the start is the latest fix; otherwise it is the picked
						// start coordinates.
						if (othersLocationTag.equals("MY_LOCATION")) {
							i.putExtra("start_latitude", String.valueOf(latitude));
							Log.v(TAG, "latitude==>>>" + latitude);
							i.putExtra("start_longitude", String.valueOf(longitude));
							Log.v(TAG, "longitude==>>>" + longitude);
						} else {
							i.putExtra("start_latitude", slat_itude);
							Log.v(TAG, "start_latitude==>>>" + slat_itude);
							i.putExtra("start_longitude", slong_itude);
							Log.v(TAG, "start_longitude==>>>" + slong_itude);
						}

						// End coordinates are strings, either from the picker or copied from the
						// fix current when "my position" was chosen as the end.
						i.putExtra("end_latitude", elat_itude);
						Log.v(TAG, "end_latitude==>>" + elat_itude);
						i.putExtra("end_longitude", elot_itude);
						Log.v(TAG, "end_longitude==>>" + elot_itude);
						// tittle1 carries the end label and tittle2 the start label.
						i.putExtra("tittle1", eedit);
						i.putExtra("tittle2", sedit);
						i.putExtra("city", city);
						startActivity(i);
					}
				} else {
					Toast.makeText(BusLineLocationActivity.this, "请您填写目的地址", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private LocationProgressDialog mDialog;

	/**
	 * The dialog is created once and reused on later calls.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new LocationProgressDialog(this);
			mDialog.setCancelable(false);
		}
		mDialog.show();
	}

	public void hideProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void init() {
		bdMap.setMyLocationEnabled(true);
		bdMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15.0f).build()));

		locationClient = new LocationClient(getApplicationContext());
		locationListener = new MyLocationListener();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption locOption = new LocationClientOption();
		locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locOption.setCoorType("bd09ll");
		// Asks for a fix about every 5000 ms with address data, which the listener needs to read
		// the city and dismiss the dialog.
		locOption.setScanSpan(5000);
		locOption.setIsNeedAddress(true);
		locOption.setNeedDeviceDirect(true);
		locationClient.setLocOption(locOption);

		notifyListener = new MyNotifyListener();
		// The notify point is read from latitude/longitude as they stand now, before any fix has
		// arrived; later fixes do not move it.
		notifyListener.SetNotifyLocation(longitude, latitude, 3000, "bd09ll");
		locationClient.registerNotify(notifyListener);

		// Started last so the listener and notify are already registered when the first fixes
		// arrive.
		locationClient.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "DO_NOTING" marks an address field the picker left unset. If both are unset, the user
		// chose "my position", and the tag decides which side it applies to. If only the start is
		// unset, an end was picked. Otherwise a start was picked.
		if (requestCode == REQUSET && resultCode == RESULT_OK) {
			if (data.getStringExtra("USER_LOCATION_ADDRESS").equals("DO_NOTING")
					&& data.getStringExtra("END_LOCATION_ADDRESS").equals("DO_NOTING")) {
				othersLocationTag = data.getStringExtra("OTHERS_LOCATION_TAG");
				if (othersLocationTag.equals("MY_LOCATION")) {
					start_edit.setText("我的位置");
					sedit = "我的位置";
				} else {
					end_edit.setText("我的位置");
					eedit = "我的位置";
					// The end is a snapshot of the fix at this moment. Later fixes do not update
					// it, unlike a "my position" start, which reads the live fix when the route
					// button is pressed.
					elat_itude = String.valueOf(latitude);
					elot_itude = String.valueOf(longitude);
					end_edit.setTextColor(getResources().getColor(R.color.textcolor));
				}
			} else if (data.getStringExtra("USER_LOCATION_ADDRESS").equals("DO_NOTING")) {
				end_edit.setText(data.getStringExtra("END_LOCATION_ADDRESS"));
				end_edit.setTextColor(getResources().getColor(R.color.list_text_black));
				eedit = data.getStringExtra("END_LOCATION_ADDRESS");
				elat_itude = data.getStringExtra("USER_LATITUDE");
				elot_itude = data.getStringExtra("USER_LONGITUDE");
				// The tag from this result then decides, in the route button, whether the start
				// comes from the live fix or from slat_itude/slong_itude.
				othersLocationTag = data.getStringExtra("OTHERS_LOCATION_TAG");
			} else {
				start_edit.setText(data.getStringExtra("USER_LOCATION_ADDRESS"));
				sedit = data.getStringExtra("USER_LOCATION_ADDRESS");
				slat_itude = data.getStringExtra("USER_LATITUDE");
				slong_itude = data.getStringExtra("USER_LONGITUDE");
				othersLocationTag = data.getStringExtra("OTHERS_LOCATION_TAG");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchEt:
			Intent i = new Intent(BusLineLocationActivity.this, BusRouteSearchActivity.class);
			// Location updates stop before leaving for the line search screen.
			locationClient.stop();
			i.putExtra("city", city);
			startActivity(i);
			break;

		case R.id.locate_btn:
			// Each tap cycles NORMAL → FOLLOWING → COMPASS → NORMAL and sets the label to match
			// the new mode.
			switch (currentMode) {
			case NORMAL:
				locateBtn.setText("跟随");
				currentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
				break;
			case FOLLOWING:
				locateBtn.setText("罗盘");
				currentMode = MyLocationConfiguration.LocationMode.COMPASS;
				break;
			case COMPASS:
				locateBtn.setText("普通");
				currentMode = MyLocationConfiguration.LocationMode.NORMAL;
				break;
			default:
				break;
			}
			bdMap.setMyLocationConfigeration(new MyLocationConfiguration(currentMode, true, currentMarker));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView lifecycle calls are forwarded from the activity's own callbacks.
		mapview.onResume();
		// The page timing starts under TAG here and ends under the same TAG in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// Callbacks are removed before the client stops, so no fix reaches the listener after the
		// map is destroyed.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.removeNotifyEvent(notifyListener);
		locationClient.stop();
		hideProgressDialog();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locType = location.getLocType();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				if (location.hasRadius()) {
					radius = location.getRadius();
				}
				if (locType == BDLocation.TypeGpsLocation) {

				} else if (locType == BDLocation.TypeNetWorkLocation) {
					addrStr = location.getAddrStr();
				}
				direction = location.getDirection();
				province = location.getProvince();
				city = location.getCity();
				// Fixes without a city leave the dialog up. Once a city arrives, each later fix
				// dismisses it again, which has no further effect.
				if (city != null) {
					hideProgressDialog();
				}
				district = location.getDistrict();
				// The drawn accuracy circle is fixed at 600 rather than taken from the fix's
				// radius.
				MyLocationData locData = new MyLocationData.Builder().accuracy(600).direction(direction)
						.latitude(latitude).longitude(longitude).build();

				bdMap.setMyLocationData(locData);

				// The map is recentered on every fix, so a pan by the user lasts only until the
				// next update.
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
				bdMap.animateMapStatus(msu);

				// Every fix sets the mode back to FOLLOWING, and the label with it, so the button's
				// choice lasts only until the next fix, about 5 s later.
				currentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
				locateBtn.setText("跟随");
				bdMap.setMyLocationConfigeration(
						new MyLocationConfiguration(currentMode, true, currentMarker));

			}
		}

	}

	class MyNotifyListener extends BDNotifyListener {
		/**
		 * Called when a fix falls within the notify radius of the point set in init; the device
		 * vibrates for 1000 ms.
		 */
		public void onNotify(BDLocation mlocation, float distance) {
			super.onNotify(mlocation, distance);
			mVibrator.vibrate(1000);
		}
	}

	/**
	 * The View parameter matches the signature of a layout-declared click handler.
	 */
	public void back(View view) {
		finish();
	}
}
