/*
 * Looks up a transit line by city and name, draws its route on a Baidu map and lists its stations
 * under the map. onCreate shows a progress dialog, init wires the views and the two search
 * instances, and busRouteData starts a POI city search. poiSearchResultListener collects the uids
 * of bus and subway lines and calls searchBusline. busLineSearchResultListener then draws the
 * route overlay and refills listItems, which BusLineAdapter shares. The next-line button walks
 * buslineIndex through buslineIdList, wrapping back to the first uid.
 */
package com.miletra.citybaobase.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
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

public class BusLineRouteActivity extends Activity implements View.OnClickListener {

	private PoiSearch poiSearch;
	private BusLineSearch busLineSearch;
	private MapView mapView;
	private EditText cityEt, buslineEt;
	private Button searchBtn, nextlineBtn;
	private BaiduMap bdMap;
	/**
	 * Index into buslineIdList of the next line to request; searchBusline raises it after each
	 * request and resets it to 0 once it passes the end.
	 */
	private int buslineIndex = 0;
	/**
	 * Uids of the BUS_LINE and SUBWAY_LINE POIs from the latest successful POI result.
	 */
	private List<String> buslineIdList;
	private LinearLayout more_LL;
	private String busline,TAG="BusLineRouteActivity",city,bus_route_no,bus_no,firstStaion,endStaion;
	private RelativeLayout search_bus_result;
	/**
	 * True while the station list is hidden; each tap on more_LL flips it.
	 */
	private boolean tag=true;
	private ListView listView;
	private TextView mTitleTV,tx_view1,tx_view2;
	private ImageView up_image,down_image;
	/**
	 * The same list instance is handed to BusLineAdapter in init, so clearing and refilling it and
	 * then calling notifyDataSetChanged updates the rows without a new adapter.
	 */
	List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private CommonProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busroute_search);
		showProgressDialog();
		// init must run before busRouteData because it creates poiSearch and registers its
		// listener; city and busline are read after init but before the search uses them.
		init();
		/**取出传递过来的值*/
		city=getIntent().getStringExtra("city");
		busline=getIntent().getStringExtra("busline");
		/**使用获取公交信息的方法*/
		busRouteData();

	}

	private void init() {
		mapView = (MapView) findViewById(R.id.mapview);
		bdMap = mapView.getMap();
		/**控件初始化*/
		listView=(ListView) findViewById(R.id.bus_route_list);
		mTitleTV=(TextView)findViewById(R.id.mTitleTV);
		up_image=(ImageView) findViewById(R.id.up_image);
		down_image=(ImageView) findViewById(R.id.down_image);
		mTitleTV.setText(getIntent().getStringExtra("tittle")+"详情");
		
		// The adapter keeps this reference to listItems, which is empty here; rows appear only
		// once a bus line result fills it.
		listView.setAdapter(new BusLineAdapter(BusLineRouteActivity.this, listItems));
	
		more_LL=(LinearLayout) findViewById(R.id.more_LL);
		tx_view1=(TextView) findViewById(R.id.tx_view1);
		tx_view2=(TextView) findViewById(R.id.tx_view2);
		search_bus_result=(RelativeLayout) findViewById(R.id.search_bus_result);
		cityEt = (EditText) findViewById(R.id.city_et);
		buslineEt = (EditText) findViewById(R.id.searchkey_et);
		searchBtn = (Button) findViewById(R.id.busline_search_btn);
		nextlineBtn = (Button) findViewById(R.id.nextline_btn);
		/**搜索按钮*/
		searchBtn.setOnClickListener(this);
		/**下一条线路按钮*/
		nextlineBtn.setOnClickListener(this);
		buslineIdList = new ArrayList<String>();
		/**地址检索实例*/
		poiSearch = PoiSearch.newInstance();
		/**设置poi检索监听者*/
		poiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
		/**创建公交车搜索实例*/
		busLineSearch = BusLineSearch.newInstance();
		/**设置公交车详情查询监听者*/
		busLineSearch.setOnGetBusLineSearchResultListener(busLineSearchResultListener);
		
		/**显示/隐藏 的控制（就是下边的一个小图标控制整个下层的显示和隐藏）*/
		more_LL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// First tap, with tag true, shows the list and the up arrow; the next tap hides
				// the list and shows the down arrow again.
				if(tag){
					listView.setVisibility(View.VISIBLE);
					down_image.setVisibility(View.GONE);
					up_image.setVisibility(View.VISIBLE);
					tag=false; 
				}else{
					listView.setVisibility(View.GONE);
					down_image.setVisibility(View.VISIBLE);
					up_image.setVisibility(View.GONE);
					tag=true;
				}
			}
		});
	}
	/**显示进度条*/
	public void showProgressDialog() {
		// The dialog is built once and reused on later calls; it is not cancelable, so it stays up
		// until hideProgressDialog runs.
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(this);
			mDialog.setCancelable(false);
		}
		mDialog.show();
	}

	/**取消进度条*/
	public void hideProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Each press of nextline_btn requests the line at buslineIndex, so repeated presses cycle
		// through every uid in buslineIdList.
		switch(v.getId()) {
		/**点击nextlineBtn检索下一条公交路线*/
		case R.id.nextline_btn:
			searchBusline();
			break;
		}
	}
	/**按城市和线路名检索POI*/
	private void busRouteData() {
		/**城市的检索*/
		poiSearch.searchInCity(new PoiCitySearchOption().city(city)
				.keyword(busline));
		
	}
	/** 公交搜索*/
	private void searchBusline() {
		// With three uids, the request for index 2 leaves the index at 3, so the next call resets
		// it to 0.
		if (buslineIndex >= buslineIdList.size()) {//超出范围时从第一条开始
			buslineIndex = 0;
		}
		// With an empty list nothing is requested and the index stays at 0.
		if (buslineIndex >= 0 && buslineIndex < buslineIdList.size()
				&& buslineIdList.size() > 0) {//索引有效时进行公交检索
			// flag only says whether the request was sent; the route itself arrives later in
			// busLineSearchResultListener, and the dialog is hidden in both branches.
			boolean flag = busLineSearch
					.searchBusLine(new BusLineSearchOption().city(city).uid(
							buslineIdList.get(buslineIndex)));
			if (flag) { //检索请求成功
				hideProgressDialog();
				Toast.makeText(BusLineRouteActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
			} else { //查询失败
				hideProgressDialog();
				Toast.makeText(BusLineRouteActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
				mTitleTV.setText("公交查询");
			}
			// Raised even when the request was not sent, so the next press moves on to the
			// following uid.
			buslineIndex++;//下一条线路索引+1
		}
	}
	/**POI检索结果监听*/
	OnGetPoiSearchResultListener poiSearchResultListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult poiResult) {
			// Only a null result or RESULT_NOT_FOUND returns here; other error codes skip the uid
			// collection but still reach hideProgressDialog and the logging below.
			if (poiResult == null
					|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {//If can not get results
				Toast.makeText(BusLineRouteActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				hideProgressDialog();
				return;
			}
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// Cleared so that uids from an earlier result do not mix with this one.
				buslineIdList.clear();
				/**获得查询到所有的公交路线*/
				for (PoiInfo poi : poiResult.getAllPoi()) {
					if (poi.type == PoiInfo.POITYPE.BUS_LINE
							|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
						buslineIdList.add(poi.uid);
					}
				}
				// The search starts at the line tapped in the list.
				buslineIndex = Math.max(0, buslineIdList.indexOf(getIntent().getStringExtra("uid")));
				/**获取数据成功，公交检索*/
				searchBusline();
			}
			// With no line to search, or another error code, nothing else hides the dialog.
			hideProgressDialog();
			//获取所有公车站信息
			Log.v(TAG, "buslineIdList=="+poiResult.getTotalPoiNum());
			// This pass only logs; it changes no state. The number of ';' segments in the address
			// sets how many times the same name, uid and address are logged.
			for (PoiInfo poi : poiResult.getAllPoi()) {
				
				if (poi.type == PoiInfo.POITYPE.BUS_STATION) {
					String busName[]= poi.address.split(";");
					for(int i=0;i<busName.length;i++) {
						
						Log.v(TAG, "busName==="+poi.name);
						Log.v(TAG, "uid==="+poi.uid);
						
						Log.v(TAG, "address==="+poi.address);
					}
				}
			}
		}
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			
		}
	};

	OnGetBusLineSearchResultListener busLineSearchResultListener = new OnGetBusLineSearchResultListener() {

		@Override
		public void onGetBusLineResult(BusLineResult busLineResult) {
			// For any code other than NO_ERROR only a toast appears; the map and the station list
			// keep the previous line.
			if (busLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusLineRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			} else {
				/**在地图上显示查询到的公交路线*/
				bdMap.clear();
				BusLineOverlay overlay = new MyBuslineOverlay(bdMap);
				
				overlay.setData(busLineResult);
				overlay.addToMap();
				overlay.zoomToSpan();
				// Registering the overlay as the marker listener routes taps on station markers to
				// onBusStationClick.
				bdMap.setOnMarkerClickListener(overlay);
				overlay.setData(busLineResult);
				Toast.makeText(BusLineRouteActivity.this, busLineResult.getBusLineName(), Toast.LENGTH_SHORT);
				Log.d(TAG, "名字"+busLineResult.getBusLineName());
				bus_no=busLineResult.getBusLineName();
				// Keeps only the digits of the line name in bus_route_no.
				getNumber(bus_no);
				Log.d(TAG, "首班车"+busLineResult.getStartTime());
				Log.d(TAG, "末班车"+busLineResult.getEndTime());
				Log.d(TAG, "分段信息"+busLineResult.getSteps());
				// Each station appends one row under the key "buslinename", the key BusLineAdapter
				// reads; the rows of the line shown before are dropped first.
				listItems.clear();
				// For stations A, B and C this adds three rows, and tx_view1 and tx_view2 end up
				// showing A and C.
				for(int i=0;i< busLineResult.getStations().size();i++){
					String buslinename[]=new String[busLineResult.getStations().size()];
					buslinename[i]= busLineResult.getStations().get(i).getTitle();
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("buslinename", buslinename[i]);
					listItems.add(listItem);
					
					firstStaion=busLineResult.getStations().get(0).getTitle();
					endStaion=busLineResult.getStations().get(busLineResult.getStations().size()-1).getTitle();
					tx_view1.setText(firstStaion);
					tx_view2.setText(endStaion);
					Log.d(TAG, "公交信息"+busLineResult.getStations().get(i).getTitle());
				}
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				
			}
		}
	};
	class MyBuslineOverlay extends BusLineOverlay {
		public MyBuslineOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onBusStationClick(int index) {
			// index points into getOverlayOptions(); the cast expects the option at that index to be a
			// MarkerOptions.
			MarkerOptions options = (MarkerOptions) getOverlayOptions().get(index);
			// Moves the map centre to the tapped station without changing the zoom; returning true
			// marks the click as handled.
			bdMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(options.getPosition()));
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls forwarded to it; onPause and onDestroy do
		// the same.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both search instances before the map view is destroyed.
		poiSearch.destroy();
		busLineSearch.destroy();
		mapView.onDestroy();
	}

	public void getNumber(String busNumber){
		 // " K12路 " becomes "12" and "地铁1号线" becomes "1"; only the ASCII digits 0 to 9 are kept,
		 // in their original order.
		 busNumber = busNumber.trim();
		 String buserno="";
		        if(busNumber!=null && !"".equals(busNumber)){
		        	for(int i=0;i<busNumber.length();i++)
		        	{
		        		
		        		if(busNumber.charAt(i)<='9'&&busNumber.charAt(i)>='0')
		        		buserno = buserno+busNumber.charAt(i);
		        	}
		        }
		        Log.v(TAG, "BUS_NO=="+buserno);
		        bus_route_no=buserno;
		        System.out.println(buserno);

	}
	/**
	 * 反回按钮操作
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Public and taking a View, the signature an XML onClick attribute needs; finishing
		// returns to the previous screen.
		finish();
	} 
	
	class BusLineAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<Map<String, Object>> listItems;

		public BusLineAdapter(Context mContext,
				List<Map<String, Object>> listItems) {
			mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since rows carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// A new row view is inflated only when there is none to recycle; its TextView is
			// cached in the tag, so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.bus_route_item, null);
				viewHolder.mBuslineRoute = (TextView) convertView
						.findViewById(R.id.bus_route_name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> listItem = listItems.get(position);
			// Reads the "buslinename" key, which onGetBusLineResult writes for each station.
			viewHolder.mBuslineRoute.setText((String) listItem.get("buslinename"));
			
			return convertView;
		}

		private class ViewHolder {
			TextView mBuslineRoute;
		}

	}
}
