/*
 * Searches a city's bus lines by name as the user types and lists the matching lines. Each
 * accepted edit of the line field starts a keyword search in the city passed with the launching
 * intent. onGetPoiResult turns each bus-line result into a row of the shared listItems shown by
 * BusLineAdapter. It also stores the bus and subway line uids and asks for details of one of them,
 * keeping only the digits of the returned name. Tapping a row opens BusLineRouteActivity with that
 * row's title, the typed keyword, the row's uid and the city.
 */
package com.miletra.citybaobase.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRouteSearchActivity extends Activity implements
		View.OnClickListener {

	private Button nextlineBtn, searchBtn;
	EditText cityEt, buslineEt;
	/**
	 * Position in buslineIdList of the next uid that searchBusline looks up; it moves past the end
	 * after the last uid and is reset to 0 on the next call.
	 */
	private int buslineIndex = 0;
	// 搜索相关
	private PoiSearch poiSearch;
	private BusLineSearch busLineSearch;
	private String city;
	private String busline;
	/**
	 * Uids of the bus and subway lines from the latest error-free search result, rebuilt each time
	 * such a result arrives.
	 */
	private List<String> buslineIdList;
	/**
	 * Digits of the last line name returned by the detail search, as set by getNumber.
	 */
	private String bus_route_no;
	private String firstStaion;
	private String endStaion;
	private BusLineAdapter mBusLineRouteAdapter;
	private ImageView up_image, down_image;
	private TextView tx_view1, tx_view2;
	private boolean tag = true;
	private RelativeLayout search_bus_result;
	private String bus_no;
	private ListView bus_list_view;
	private LinearLayout back_ground_image;
	private CommonProgressDialog mDialog;
	private static final String TGA = "BusRouteSearchActivity";
	MapView mapView;
	BaiduMap bdMap;
	private LinearLayout more_LL;
	private TextView mTitleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_bus_layout);
		init();
		// init only registers listeners, so these extras are set before any search the text
		// watcher can start.
		city = getIntent().getStringExtra("city");
		busline = getIntent().getStringExtra("busline");
	}

	/**
	 * The adapter holds this same list instance, so every change here needs notifyDataSetChanged
	 * before the ListView shows it.
	 */
	List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private void init() {

		bus_list_view = (ListView) findViewById(R.id.bus_list_view);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mTitleTV.setText("公交查询");
		buslineEt = (EditText) findViewById(R.id.bus_edit);
		back_ground_image = (LinearLayout) findViewById(R.id.back_ground_image);
		mBusLineRouteAdapter = new BusLineAdapter(this, listItems);
		listItems.clear();
		bus_list_view.setAdapter(mBusLineRouteAdapter);
		buslineIdList = new ArrayList<String>();
		// Listeners are attached before any search can run, so every answer reaches the callbacks
		// below; both instances are released in onDestroy.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(busLineSearchResultListener);
		buslineEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Updated on every edit, including rejected ones, because this keyword is what a
				// row tap passes on to BusLineRouteActivity.
				busline = buslineEt.getText().toString();
				String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
				if (buslineEt.getText().toString().matches(regex)) {
					// Rows are cleared here, before the new search, and again when a result
					// arrives in onGetPoiResult.
					listItems.clear();
					mBusLineRouteAdapter.notifyDataSetChanged();
					// The city is read again from the intent on each edit rather than taken from
					// the field.
					city = getIntent().getStringExtra("city");
					busRouteData();

				} else {
					Toast.makeText(BusRouteSearchActivity.this,
							"请填正确的公交路线,如：y9或123", Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		bus_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(BusRouteSearchActivity.this,
						BusLineRouteActivity.class);
				// Rows are built in onGetPoiResult with the keys "buslinename" and "uid", and the
				// list position indexes listItems directly.
				String buslinename = (String) listItems.get(position).get("buslinename");
				// The title is the text before the first "(" of the row name, so "12路(A-B)" gives
				// "12路"; a name without "(" is the title as it is.
				i.putExtra("tittle", buslinename.split("\\(")[0]);
				Log.v("BusRouteSearchActivity", "tittle===" + buslinename.split("\\(")[0]);
				i.putExtra("busline", busline);
				i.putExtra("uid", (String) listItems.get(position).get("uid"));
				i.putExtra("city", city);
				startActivity(i);

			}

		});

	}

	/**
	 * The dialog is created once, cannot be cancelled by the user, and is reused on later calls.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(this);
			mDialog.setCancelable(false);
		}
		mDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created.
	 */
	public void hideProgressDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each click looks up the next stored line uid, wrapping back to the first.
		case R.id.nextline_btn:
			searchBusline();
			break;
		default:
			break;
		}

	}

	/**
	 * The search runs asynchronously, and its answer arrives in onGetPoiResult.
	 */
	private void busRouteData() {
		poiSearch.searchInCity((new PoiCitySearchOption())
				.city(city).keyword(busline));
	}

	private void searchBusline() {
		// With 3 uids and an index of 3, the index resets to 0, uid 0 is searched and the index
		// becomes 1. With no uids, the index is set to 0 and nothing is searched.
		if (buslineIndex >= buslineIdList.size()) {
			buslineIndex = 0;
		}
		if (buslineIndex >= 0 && buslineIndex < buslineIdList.size()
				&& buslineIdList.size() > 0) {
			// When the request cannot be sent, the method returns false and the failure toast is
			// shown; a sent request is answered in onGetBusLineResult.
			boolean flag = busLineSearch.searchBusLine((new BusLineSearchOption()).city(city).uid(
					buslineIdList.get(buslineIndex)));
			if (flag) {
				hideProgressDialog();
			} else {
				hideProgressDialog();
				Toast.makeText(BusRouteSearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			// The index advances only after a request was attempted.
			buslineIndex++;
		}
	}

	/** 提取线路名称中的数字作为公交编号 */
	public void getNumber(String busNumber) {
		String bus_NO = busNumber;
		bus_NO = bus_NO.trim();
		String digits = "";
		if (bus_NO == null || "".equals(bus_NO)) {

		} else {
			for (int i = 0; i < bus_NO.length(); i++) {
				// Character codes 48 to 57 are '0' to '9', so "y9路" gives "9", "12路(A-B)" gives
				// "12", and a name with no digit gives "".
				if (bus_NO.charAt(i) >= 48 && bus_NO.charAt(i) <= 57) {
					digits += bus_NO.charAt(i);
				}
			}
		}
		Log.v("BusRouteSearchActivity", "BUS_NO==" + digits);
		bus_route_no = digits;
		System.out.println(digits);

	}

	OnGetPoiSearchResultListener poiSearchResultListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Each result replaces the rows, so those of an earlier search that answered late go.
			listItems.clear();
			mBusLineRouteAdapter.notifyDataSetChanged();
			// A null or not-found result leaves the list empty and stops. Other error codes skip
			// rebuilding the uid list but still run the loop below.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(BusRouteSearchActivity.this, "未找到结果",
						Toast.LENGTH_LONG).show();
				hideProgressDialog();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Subway lines also go into the uid list, although only bus lines become rows.
				// buslineIndex is not reset here, so searchBusline continues from the previous
				// position, wrapping if it is past the new list.
				buslineIdList.clear();
				for (PoiInfo info : result.getAllPoi()) {
					if (info.type == PoiInfo.POITYPE.BUS_LINE
							|| info.type == PoiInfo.POITYPE.SUBWAY_LINE) {
						buslineIdList.add(info.uid);
					}
				}
				searchBusline();
			}

			Log.v(TGA, "buslineIdList==" + result.getTotalPoiNum());
			// Every result is logged by type, but only BUS_LINE entries add a row.
			for (PoiInfo info : result.getAllPoi()) {
				if (info.type == PoiInfo.POITYPE.POINT) {
					String[] busName = info.address.split(";");
					for (int i = 0; i < busName.length; i++) {
						Log.v(TGA, "point1===" + info.name);
						Log.v(TGA, "point2===" + info.uid);
						Log.v(TGA, "point3===" + info.address);

					}
				}

				if (info.type == PoiInfo.POITYPE.SUBWAY_LINE) {

					String[] busName = info.address.split(";");

					for (int i = 0; i < busName.length; i++) {
						Log.v(TGA, "SUBWAY_LINE1===" + info.name);
						Log.v(TGA, "SUBWAY_LINE2===" + info.uid);
						Log.v(TGA, "SUBWAY_LINE3===" + info.address);

					}
				}
				if (info.type == PoiInfo.POITYPE.BUS_LINE) {
					String[] busName = info.address.split(";");
					for (int i = 0; i < busName.length; i++) {
						Log.v(TGA, "BUS_LINE1===" + info.name);
						Log.v(TGA, "BUS_LINE2===" + info.uid);
						Log.v(TGA, "BUS_LINE3===" + info.address);

					}
					// One row is added for each line, however many ";"-separated stations its
					// address lists.
					final Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("buslinename", info.name);
					listItem.put("uid", info.uid);
					listItems.add(listItem);
					// Once a bus-line row exists, the list replaces the background image and the
					// progress dialog is closed.
					if (busName.length > 0) {
						mBusLineRouteAdapter.notifyDataSetChanged();
						hideProgressDialog();

						bus_list_view.setVisibility(View.VISIBLE);
						back_ground_image.setVisibility(View.GONE);
					}

				}
				if (info.type == PoiInfo.POITYPE.BUS_STATION) {

					String[] busName = info.address.split(";");

					for (int i = 0; i < busName.length; i++) {
						Log.v(TGA, "busName===" + info.name);
						Log.v(TGA, "uid===" + info.uid);
						Log.v(TGA, "address===" + info.address);

					}
				}

			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

	};

	OnGetBusLineSearchResultListener busLineSearchResultListener = new OnGetBusLineSearchResultListener() {

		@Override
		public void onGetBusLineResult(BusLineResult result) {
			// Any error code other than NO_ERROR gives only the not-found toast; the stored name
			// and digits keep their earlier values.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusRouteSearchActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(BusRouteSearchActivity.this,
						result.getBusLineName(), Toast.LENGTH_SHORT);
				Log.d(TGA, "名字" + result.getBusLineName());
				// The returned line name is kept and reduced to its digits in bus_route_no by
				// getNumber.
				bus_no = result.getBusLineName();
				getNumber(bus_no);
				Log.d(TGA, "首班车" + result.getStartTime());
				Log.d(TGA, "末班车" + result.getEndTime());
				Log.d(TGA, "分段信息" + result.getSteps());

			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the two search instances created in init, after which they can no longer deliver
		// results.
		poiSearch.destroy();
		busLineSearch.destroy();
	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Shows one text row per map in the activity's shared listItems, using its "buslinename"
	 * value.
	 */
	class BusLineAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<Map<String, Object>> listItems;

		public BusLineAdapter(Context context,
				List<Map<String, Object>> listItems) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView mBuslineRoute;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its TextView is kept in a
			// ViewHolder tag so reused views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.bus_route_item,
						null);
				holder.mBuslineRoute = (TextView) convertView
						.findViewById(R.id.bus_route_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> listItem = listItems.get(position);
			// The row text comes from the same "buslinename" key that a row tap later splits into
			// the title.
			holder.mBuslineRoute.setText((String) listItem.get("buslinename"));
			return convertView;
		}

	}
}
