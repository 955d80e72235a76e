/*
 * Lets the user search for places in the city named by the launching intent's "city" extra, shows
 * the hits as map markers and as a list, and returns the chosen place to the caller through
 * setResult. Each edit of the search field calls citySearch, and the asynchronous answer arrives
 * in poiSearchListener. That listener refills listItems, the same list object the adapter reads,
 * and draws a PoiOverlay. A list tap or the "my location" row builds the result intent from the
 * launching intent's tags. The MapView is driven through the activity lifecycle, and poiSearch is
 * released in onDestroy.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.quamenia.dali.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListActivity extends Activity implements View.OnClickListener {
	private ListView listview_lv;// 搜索poi列表
	private MapView mapView;
	private RelativeLayout my_location;// 我的位置
	private SearchListAdapter mSearchListAdapter;
	private BaiduMap bdMap;
	private PoiSearch poiSearch;
	private SuggestionSearch suggestionSearch;
	private ShareUrlSearch shareUrlSearch;
	private TextView mTittle;
	private EditText editSearchKeyEt, editCityEt;
	private int type;
	/**
	 * Page number sent to the search; every edit of the search field resets it to 1.
	 */
	private int page = 1;
	private String search_edit;
	private int totalPage = 0;
	/**
	 * The adapter keeps a reference to this same list, so rows change by clearing or adding here
	 * and then calling notifyDataSetChanged. Assigning a new list to this field would leave the
	 * adapter showing the old one.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private final static String LOG_TAG = "SearchListActivity";
	private static final String CHANGE_START = "起始点改变";
	/**
	 * Compared with the caller's "START_LOCATION_TAG" extra: a match means the pick fills the
	 * start slot, otherwise it fills the end slot.
	 */
	public static final String LOCATION_TAG = "START";
	public static final String USER_LOCATION_ADDRESS = "USER_LOCATION_ADDRESS";// 用户所在位置
	public static final String USER_LATITUDE = "USER_LATITUDE";// 经纬度
	public static final String USER_LONGITUDE = "USER_LONGITUDE";// 经纬度
	/**
	 * The result intent always carries OTHERS_LOCATION_TAG, END_LOCATION_ADDRESS and
	 * USER_LOCATION_ADDRESS, and any slot not being filled gets the value "DO_NOTING".
	 */
	public static final String OTHERS_LOCATION_TAG = "OTHERS_LOCATION_TAG";
	public static final String FROM_END_TAG = "FROM_END_TAG";
	public static final String END_LOCATION_ADDRESS = "END_LOCATION_ADDRESS";// 终点地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		init();
	}

	/**
	 * bdMap and mSearchListAdapter are set up before the listeners that use them. The TextWatcher
	 * clears bdMap and notifies the adapter on its first keystroke.
	 */
	private void init() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.showZoomControls(false);
		bdMap = mapView.getMap();
		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		listview_lv = (ListView) findViewById(R.id.listview_lv);
		mSearchListAdapter = new SearchListAdapter(SearchListActivity.this, listItems);
		listview_lv.setAdapter(mSearchListAdapter);
		page = 1;
		listItems.clear();
		mTittle = (TextView) findViewById(R.id.mTitleTV);
		mTittle.setText("搜索");
		my_location = (RelativeLayout) findViewById(R.id.my_location);
		final EditText searchEt = (EditText) findViewById(R.id.searchEt);

		// Returns only tags and no coordinates: with the start tag it sends "MY_LOCATION",
		// otherwise FROM_END_TAG.
		my_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				if (LOCATION_TAG.equals(getIntent().getStringExtra("START_LOCATION_TAG"))) {

					i.putExtra(OTHERS_LOCATION_TAG, "MY_LOCATION");
					i.putExtra(END_LOCATION_ADDRESS, "DO_NOTING");
					i.putExtra(USER_LOCATION_ADDRESS, "DO_NOTING");
				} else {
					i.putExtra(OTHERS_LOCATION_TAG, FROM_END_TAG);
					i.putExtra(END_LOCATION_ADDRESS, "DO_NOTING");
					i.putExtra(USER_LOCATION_ADDRESS, "DO_NOTING");
				}
				setResult(RESULT_OK, i);
				finish();
			}
		});

		// position indexes listItems directly, which holds because the adapter shows that same
		// list in order. With the start tag, the name goes to USER_LOCATION_ADDRESS with tag
		// "OTHER_LOCATION". Otherwise it goes to END_LOCATION_ADDRESS, and the tag is
		// "OTHER_LOCATION" only when the "nu_exchange" extra equals CHANGE_START, else
		// "MY_LOCATION".
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent();
				if (LOCATION_TAG.equals(getIntent().getStringExtra("START_LOCATION_TAG"))) {
					i.putExtra(USER_LOCATION_ADDRESS, listItems.get(position).get("poi_name").toString());
					Log.v(LOG_TAG, "USER_LOCATION_ADDRESS==" + listItems.get(position).get("poi_name").toString());
					i.putExtra(END_LOCATION_ADDRESS, "DO_NOTING");
					i.putExtra(OTHERS_LOCATION_TAG, "OTHER_LOCATION");
				} else {
					i.putExtra(USER_LOCATION_ADDRESS, "DO_NOTING");
					Log.v(LOG_TAG, "USER_LOCATION_ADDRESS==" + listItems.get(position).get("poi_name").toString());
					i.putExtra(END_LOCATION_ADDRESS, listItems.get(position).get("poi_name").toString());
					if (CHANGE_START.equals(getIntent().getStringExtra("nu_exchange"))) {
						i.putExtra(OTHERS_LOCATION_TAG, "OTHER_LOCATION");
					} else {
						i.putExtra(OTHERS_LOCATION_TAG, "MY_LOCATION");
					}
				}

				// Both branches send the coordinates as decimal strings made with String.valueOf,
				// so the receiver has to parse them back into numbers.
				i.putExtra(USER_LATITUDE, listItems.get(position).get("location_latitude").toString());
				i.putExtra(USER_LONGITUDE, listItems.get(position).get("location_longitude").toString());
				setResult(RESULT_OK, i);
				finish();
			}
		});

		// Every edit starts a fresh search from page 1. The map and the list are cleared first,
		// and the list again when a result arrives.
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				page = 1;
				bdMap.clear();
				listItems.clear();
				mSearchListAdapter.notifyDataSetChanged();
				search_edit = searchEt.getText().toString();
				citySearch(page, search_edit);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		shareUrlSearch = ShareUrlSearch.newInstance();

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword("百度").city(
				"背景"));

	}

	/**
	 * Asks for up to 50 results per page for the given page number. The request is asynchronous,
	 * and its answer arrives in poiSearchListener.onGetPoiResult.
	 */
	private void citySearch(int num, String search_edit) {
		PoiCitySearchOption pc = new PoiCitySearchOption();
		pc.city(getIntent().getStringExtra("city"));
		pc.keyword(search_edit);
		pc.pageCapacity(50);
		pc.pageNum(num);
		poiSearch.searchInCity(pc);
	}

	OnGetSuggestionResultListener suggestionResultListener = new OnGetSuggestionResultListener() {
		public void onGetSuggestionResult(SuggestionResult res) {
			Toast.makeText(SearchListActivity.this, res.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Each result replaces the rows in listItems, so those of an earlier query that answered late
	 * go. Only NO_ERROR draws anything; null or RESULT_NOT_FOUND shows a toast; any other error
	 * code is dropped without feedback.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// The list is emptied before the error check, so a failed search shows no stale rows.
			listItems.clear();
			mSearchListAdapter.notifyDataSetChanged();
			if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(SearchListActivity.this, "未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// Clearing first removes the previous search's markers. Registering the overlay as
				// the marker-click listener sends marker taps to MyPoiOverlay.onPoiClick.
				bdMap.clear();
				MyPoiOverlay overlay = new MyPoiOverlay(bdMap);
				overlay.setData(poiResult);
				bdMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();
				totalPage = poiResult.getTotalPageNum();
				if (poiResult.getAllPoi() != null) {
					// Each PoiInfo becomes one map with the String keys poi_name, poi_address,
					// location_latitude and location_longitude. These keys must match the ones
					// read in getView and onItemClick. For example, a page of 3 POIs adds 3 maps
					// in result order.
					for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
						Log.v(LOG_TAG, "name==" + poiResult.getAllPoi().get(i).name);
						Log.v(LOG_TAG, "address==" + poiResult.getAllPoi().get(i).address);
						Log.v(LOG_TAG, "location==" + poiResult.getAllPoi().get(i).location);
						String[] poi_name = new String[poiResult.getAllPoi().size()];
						poi_name[i] = poiResult.getAllPoi().get(i).name;
						String[] poi_address = new String[poiResult.getAllPoi().size()];
						poi_address[i] = poiResult.getAllPoi().get(i).address;
						String[] poi_location_latitude = new String[poiResult.getAllPoi().size()];
						poi_location_latitude[i] = String.valueOf(poiResult.getAllPoi().get(i).location.latitude);
						String[] poi_location_longitude = new String[poiResult.getAllPoi().size()];
						poi_location_longitude[i] = String.valueOf(poiResult.getAllPoi().get(i).location.longitude);
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("poi_name", poi_name[i]);
						listItem.put("poi_address", poi_address[i]);
						listItem.put("location_latitude", poi_location_latitude[i]);
						listItem.put("location_longitude", poi_location_longitude[i]);
						listItems.add(listItem);
						listview_lv.setVisibility(View.VISIBLE);
					}
					// With an empty page the list stays as it was cleared above.
					if (poiResult.getAllPoi().size() > 0) {
						mSearchListAdapter.notifyDataSetChanged();
						listview_lv.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(SearchListActivity.this, "未能搜到你想要的结果", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(SearchListActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Each callback shows the result's toString in a short toast, with a different prefix for the
	 * detail-share and the location-share case.
	 */
	OnGetShareUrlResultListener shareUrlResultListener = new OnGetShareUrlResultListener() {

		@Override
		public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
			Toast.makeText(SearchListActivity.this, "详细url分享：" + result.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetLocationShareUrlResult(ShareUrlResult result) {
			Toast.makeText(SearchListActivity.this, "url分享：" + result.toString(), Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Cached in each row view's tag so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView mPoi_Route;// POI名称
		TextView mPoi_address;
	}

	/**
	 * This field shadows the activity's listItems but refers to the same list passed in, so both
	 * always see the same rows.
	 */
	class SearchListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> listItems = null;
		private Context mContext;

		public SearchListAdapter(Context c, List<Map<String, Object>> listItems) {
			mInflater = LayoutInflater.from(c);
			mContext = c;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when the ListView has no view to recycle; a reused view
			// gets its texts overwritten from the map at this position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.poi_seach_item, null);
				holder.mPoi_Route = (TextView) convertView.findViewById(R.id.poi_search_tx);
				holder.mPoi_address = (TextView) convertView.findViewById(R.id.poi_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> listItem = listItems.get(position);

			holder.mPoi_Route.setText((String) listItem.get("poi_name"));
			holder.mPoi_address.setText((String) listItem.get("poi_address"));

			return convertView;
		}
	}

	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * The MapView needs the activity's resume, pause and destroy calls forwarded to it, and each
	 * lifecycle method here does that forwarding.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
		// Releases the search instance created in init, so no POI callbacks are made on it after
		// this point.
		poiSearch.destroy();
		mapView.onDestroy();
	}

	/**
	 * Has the public void method(View) form that an android:onClick attribute in a layout
	 * requires.
	 */
	public void back(View v) {
		finish();
	}
}
