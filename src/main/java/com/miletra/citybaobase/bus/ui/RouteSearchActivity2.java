/*
 * Shows one public-transit route between two coordinates passed in the launching Intent. It draws
 * the route on a Baidu map and lists its steps in a ListView that can be expanded or collapsed.
 * onCreate calls init, which reads the extras, wires the RoutePlanSearch listener and the adapter,
 * and starts a transit search. The transit callback then clears the map, draws the line picked by
 * the "position" extra, sets a zoom from the straight-line distance and turns each step into a row
 * map in listItems, which the adapter also holds. The walking and driving callbacks share
 * totalLine and drivintResultIndex, and the map's lifecycle calls are forwarded from the
 * activity's own.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseToolClass.GeoHasher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchActivity2 extends Activity {
	private static final String TAG = "RouteSearchActivity2";
	// 搜索相关
	private RoutePlanSearch routePlanSearch;

	
	private MapView mapView;
	/**
	 * Controller taken from mapView once; each result callback clears it before drawing an
	 * overlay.
	 */
	private BaiduMap bdMap;
	
	private EditText startEt;
	private EditText endEt;
	private Button transitBtn;
	private Button driveBtn;
	private Button walkBtn;
	private Button nextLineBtn;

	private Spinner drivingSpinner;
	private Spinner transitSpinner;

	private ListView list_views;// list列表
	private TextView mTittle;// 标题
	private ImageView location_my_iv;// 回到我的位置
	private ImageView up_image;
	private ImageView down_image;
	private TextView duration_time;
	private TextView distance_tv;
	private TextView zhankai_tv;
	private RelativeLayout zk_rl;
	/**
	 * Wraps the same listItems object as this activity, so rows added to that list appear after
	 * notifyDataSetChanged.
	 */
	RouteStepAdapter mRouteStepAdapter;

	private int index = -1;
	/**
	 * Number of route lines in the latest walking, transit or driving result.
	 */
	private int totalLine = 0;
	/**
	 * Index of the line drawn by the walking and driving callbacks; the driving callback advances
	 * it after each draw.
	 */
	private int drivintResultIndex = 0;
	private int transitResultIndex = 0;
	/**
	 * True while the step list is shown; the zk_rl click handler flips it together with the label,
	 * arrows and list visibility.
	 */
	private boolean tag = true;

	// 发布路程的名字和时间
	private int pass_station_num;
	/**
	 * Per-step scratch values, overwritten on each pass of the transit step loop before being
	 * copied into that step's row map.
	 */
	private int duration;
	/**
	 * Straight-line distance between start and end in whatever unit GeoHasher.GetDistance returns;
	 * the transit callback picks a zoom band from it.
	 */
	private double dic;
	private String Entrace;
	private String exit_tittle;
	private String vehicle;
	private String instructions;
	/**
	 * Vehicle titles joined by ">", e.g. "A" after the first ride step and "A>B" after the second;
	 * never reset, so it keeps growing across callbacks.
	 */
	private String bus_change_line;
	private TextView bus_change_name;
	/**
	 * Written by formatDuring and read right after that call for the current step's row.
	 */
	private String time_socket;

	private String startPlace = null;
	private String endPlace = null;
	/**
	 * One map per transit step, keyed by the same strings that RouteStepAdapter.getView reads.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Set in init from the coordinate extras and used by transitSearch as the plan's from and to
	 * nodes.
	 */
	private static LatLng startLocation;
	private static LatLng endLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after setContentView, because every findViewById inside it needs the
		// inflated layout.
		setContentView(R.layout.activity_route_planning_two);
		init();
		// Stores the start-to-end distance in dic, which the transit callback uses to pick a zoom
		// level.
		calculateDistance();
	}

	private void init() {
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.mapview);
		// 显示缩放控件
		mapView.showZoomControls(true);
		bdMap = mapView.getMap();
		mTittle = (TextView) findViewById(R.id.mTitleTV);
		mTittle.setText("线路详情");
		bus_change_name = (TextView) findViewById(R.id.bus_change_name);
		bus_change_name.setText(getIntent().getStringExtra("bus_change_ruote"));
		// 耗时
		duration_time = (TextView) findViewById(R.id.duration_time);
		duration_time.setText(getIntent().getStringExtra("total_time"));
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		distance_tv.setText(getIntent().getStringExtra("total_dis"));
		zhankai_tv = (TextView) findViewById(R.id.zhankai_tv);
		zk_rl = (RelativeLayout) findViewById(R.id.zk_rl);
		up_image = (ImageView) findViewById(R.id.up_image);
		down_image = (ImageView) findViewById(R.id.down_image);
		location_my_iv = (ImageView) findViewById(R.id.location_my_iv);

		// Double.valueOf throws if an extra is missing or not a decimal string, so the caller must
		// supply all four coordinates as numeric strings.
		startLocation = new LatLng(Double.valueOf(getIntent().getStringExtra(
				"start_latitude")), Double.valueOf(getIntent().getStringExtra(
				"start_longitude")));
		endLocation = new LatLng(Double.valueOf(getIntent().getStringExtra(
				"end_latitude")), Double.valueOf(getIntent().getStringExtra(
				"end_longitude")));

		list_views = (ListView) findViewById(R.id.list_views);
		
		routePlanSearch = RoutePlanSearch.newInstance();
		// The listener is attached before transitSearch runs below, so the result of that search
		// reaches onGetTransitRouteResult.
		routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		
		mRouteStepAdapter = new RouteStepAdapter(this, listItems);
		// 设置适配器
		list_views.setAdapter(mRouteStepAdapter);

		/**
		 * 回到起点位置
		 */
		location_my_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-centres the map on the start coordinate, not on a device location fix.
				showMyLocation();
			}
		});

		// 调用搜索
		// 搜索包含三步，创建检索实例；创建检索参数；发起检索。
		transitSearch(getIntent().getIntExtra("position", 0));

		/**
		 * 展开的View
		 */
		zk_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When collapsed (tag false) this shows the list, the up arrow and the "收回" label;
				// otherwise it hides the list and shows the down arrow and "展开".
				if (!tag) {
					zhankai_tv.setText("收回");
					up_image.setVisibility(View.VISIBLE);
					down_image.setVisibility(View.GONE);
					list_views.setVisibility(View.VISIBLE);
					tag = true;
				} else {
					zhankai_tv.setText("展开");
					up_image.setVisibility(View.GONE);
					down_image.setVisibility(View.VISIBLE);
					list_views.setVisibility(View.GONE);
					tag = false;
				}
			}
		});
	}

	private void calculateDistance() {
		// Re-parses the same four extras that init parsed into startLocation and endLocation.
		double distance = GeoHasher.GetDistance(Double.valueOf(getIntent()
				.getStringExtra("start_latitude")), Double.valueOf(getIntent()
				.getStringExtra("start_longitude")), Double.valueOf(getIntent()
				.getStringExtra("end_latitude")), Double.valueOf(getIntent()
				.getStringExtra("end_longitude")));
		Log.v(TAG, "距离====="+distance);
		dic = distance;
	}

	/**
	 * 将地图移动到起点位置
	 */
	private void showMyLocation() {
		// 移动到地图中心
		LatLng ll = new LatLng(Double.valueOf(getIntent().getStringExtra(
				"start_latitude")), Double.valueOf(getIntent().getStringExtra(
				"start_longitude")));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// The zoom is set at once to level 15 and then the pan to the start point is animated, so
		// the camera ends at the start at that zoom.
		bdMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		bdMap.animateMapStatus(u);
	}

	/**
	 * Turns a metre count into display text: 850 gives "850米", 3000 gives "3公里", and 2345 gives
	 * "2.3公里".
	 */
	public static String distanceFormatter(int distance) {
		String s = null;
		if (distance < 1000) {
			// 小于1000米以米为单位显示
			s = distance + "米";
		} else if (distance % 1000 == 0) {
			// 整千米显示
			s = distance / 1000 + "公里";
		} else {
			// The "0.0" pattern keeps one decimal, e.g. 345 remaining metres become 0.345 and then
			// "0.3".
			DecimalFormat df = new DecimalFormat("0.0");
			// 不足1000米的部分保留一位小数
			int kilometre = distance / 1000;
			double metre = ((double) distance % 1000) / 1000;
			String result = df.format(metre);
			// The rounded fraction is parsed back and added to the whole kilometres, so 2960
			// becomes 2 + 1.0, printed as "3.0公里".
			double total = Double.parseDouble(result) + kilometre;
			Log.v(TAG, "TOTAL==" + total);
			s = total + "公里";
		}
		return s;
	}

	/**
	 * 时分秒的转换
	 * 
	 * @param mss 秒数
	 */
	public void formatDuring(int mss) {
		int hours = mss / (1 * 60 * 60);
		int minutes = (mss % (3600)) / 60;
		int seconds = (mss % (3600)) % 60;
		Log.v(TAG, "9999===" + hours + " hours " + minutes + " minutes "
				+ seconds + " seconds ");
		if (mss < 60) {
			time_socket = seconds + "秒";
		} else if (mss < 60 * 60 && mss >= 60) {
			time_socket = minutes + "分钟";
		} else {
			time_socket = hours + "小时" + minutes + "分钟";
		}
	}

	/**
	 * 发起公交路线规划搜索
	 *
	 * @param index
	 */
	private void transitSearch(int index) {
		// The plan uses the "city" extra and the static start and end coordinates set in init; the
		// index argument is not read here.
		TransitRoutePlanOption transitRoutePlanOption = new TransitRoutePlanOption();
		transitRoutePlanOption.city(getIntent().getStringExtra("city"));
		transitRoutePlanOption.from(PlanNode.withLocation(startLocation));
		transitRoutePlanOption.to(PlanNode.withLocation(endLocation));
		// The outcome arrives through routePlanResultListener.onGetTransitRouteResult, not as a
		// return value.
		routePlanSearch.transitSearch(transitRoutePlanOption);
	}

	/**
	 * 线路规划搜索监听者
	 */
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
		// 步行路线规划结果监听
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

			// 清空地图
			bdMap.clear();

			// Any error other than NO_ERROR, including a null result, shows the not-found toast
			// and returns before anything is drawn.
			if (walkingRouteResult == null
					|| walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(RouteSearchActivity2.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 起点或终点有歧义，需要选择具体的城市列表或地址列表
			if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}

			if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(bdMap);
				// Walking uses the same line index as driving, drivintResultIndex.
				overlay.setData(walkingRouteResult.getRouteLines().get(
						drivintResultIndex));
				bdMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();

				// 保存线路数量
				totalLine = walkingRouteResult.getRouteLines().size();
				Toast.makeText(RouteSearchActivity2.this,
						"共查询出" + totalLine + "条符合条件的线路", Toast.LENGTH_SHORT)
						.show();

				if (totalLine > 1) {
					nextLineBtn.setEnabled(true);
				}
			}
		}

		// 换乘路线规划结果监听
		@Override
		public void onGetTransitRouteResult(
				TransitRouteResult transitRouteResult) {

			// 清空地图
			bdMap.clear();

			if (transitRouteResult == null
					|| transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(RouteSearchActivity2.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 起点或终点有歧义，需要选择具体的城市列表或地址列表
			if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}

			if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				TransitRouteOverlay overlay = new TransitRouteOverlay(bdMap);
				// The "position" extra chooses which returned line is drawn and listed; it must be
				// below the number of lines or get throws IndexOutOfBoundsException.
				overlay.setData(transitRouteResult.getRouteLines().get(
						getIntent().getIntExtra("position", 0)));
				bdMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();
				// 需要根据距离进行地图级别的缩放
				if (dic < 1 && dic > 0.1) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(16)
									.build()));
				} else if (dic < 3 && dic > 1.0) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(15)
									.build()));
				} else if (dic < 5 && dic >= 3) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(16)
									.build()));
				} else if (dic < 20 && dic >= 5) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(13)
									.build()));
				} else if (dic < 50 && dic >= 20) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(12)
									.build()));
				} else if (dic < 200 && dic >= 50) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(10)
									.build()));
				} else if (dic < 500 && dic >= 200) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(9)
									.build()));
				} else if (dic < 1000 && dic >= 500) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(10)
									.build()));
				} else if (dic < 2000 && dic >= 1000) {
					bdMap.setMapStatus(MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(10)
									.build()));
				}

				// 保存线路数量
				totalLine = transitRouteResult.getRouteLines().size();
				// 所有公交的集合
				Log.v(TAG,
						"STARING=="
								+ transitRouteResult.getRouteLines().get(getIntent().getIntExtra("position", 0))
										.getStarting().getTitle());
				List<TransitRouteLine> transitRouteResultLine = transitRouteResult
						.getRouteLines();
				// 拿出某一条公交路线中的所有线路
				List<TransitRouteLine.TransitStep> getAllStep = transitRouteResultLine
						.get(getIntent().getIntExtra("position", 0))
						.getAllStep();
				// Each step yields one row; steps are read in route order, so rows follow the
				// journey from start to end.
				for (int i = 0; i < getAllStep.size(); i++) {
					// 指示
					instructions = getAllStep.get(i).getInstructions();
					Log.v(TAG, "instructions===" + instructions);

					int distance = getAllStep.get(i).getDistance();
					Log.v(TAG, "distance===" + distance);
					// 上车站点
					Entrace = getAllStep.get(i).getEntrace().getTitle();
					Log.v(TAG, "Entrace===" + Entrace);
					// 耗时
					duration = getAllStep.get(i).getDuration();
					Log.v(TAG, "duration===" + duration);
					// Fills time_socket for this step's duration; the row below copies it.
					formatDuring(duration);
					// 下车站点
					exit_tittle = getAllStep.get(i).getExit().getTitle();

					Log.v(TAG, "exit_tittle===" + exit_tittle);
					// Only steps with vehicle info (riding steps) update pass_station_num, vehicle
					// and bus_change_line; other steps leave them as they were.
					if (null != getAllStep.get(i).getVehicleInfo()) {
						pass_station_num = getAllStep.get(i).getVehicleInfo()
								.getPassStationNum();
						Log.v(TAG, "pass_station_num===" + pass_station_num);
						vehicle = getAllStep.get(i).getVehicleInfo().getTitle();
						Log.v(TAG, "vehicle===" + vehicle);
						int zone_price = getAllStep.get(i).getVehicleInfo()
								.getZonePrice();
						Log.v(TAG, "zone_price===" + zone_price);

						if (bus_change_line != null) {
							bus_change_line = bus_change_line + ">" + vehicle;
						} else {
							bus_change_line = vehicle;
						}
						Log.v(TAG, "bus_change_line===" + bus_change_line);
					}

					// Each array is sized to the step count but only index i is filled before
					// being copied into the row map.
					String[] Instructions = new String[getAllStep.size()];
					Instructions[i] = instructions;
					String[] Entrace_stations = new String[getAllStep.size()];
					Entrace_stations[i] = Entrace;
					String[] Exit_tittle = new String[getAllStep.size()];
					Exit_tittle[i] = exit_tittle;
					String[] Pass_station_number = new String[getAllStep.size()];
					Pass_station_number[i] = String.valueOf(pass_station_num);
					String[] Socket_time = new String[getAllStep.size()];
					Socket_time[i] = time_socket;
					String[] Bus_number = new String[getAllStep.size()];
					Bus_number[i] = vehicle;

					// 生成动态数组，并且转载数据
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("instructions", Instructions[i]);// instructions
					listItem.put("entrace", Entrace_stations[i]);// 上车站点
					listItem.put("exit_tittle", Exit_tittle[i]);// 下车站点
					listItem.put("pass_station_num", Pass_station_number[i]);// 经过站数
					listItem.put("time_socket", Socket_time[i]);// 耗时
					listItem.put("vehicle", Bus_number[i]);// 公交名字
					// listItems is the same list object the adapter holds, so rows added here are
					// what the ListView reads once it is notified below.
					listItems.add(listItem);
				}
				// Tells the ListView that listItems has grown so it re-queries getCount and
				// redraws.
				mRouteStepAdapter.notifyDataSetChanged();
			}
		}

		// 自驾路线规划结果监听
		@Override
		public void onGetDrivingRouteResult(
				DrivingRouteResult drivingRouteResult) {

			// 清空地图
			bdMap.clear();

			if (drivingRouteResult == null
					|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(RouteSearchActivity2.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 起点或终点有歧义，需要选择具体的城市列表或地址列表
			if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}

			if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

				DrivingRouteOverlay overlay = new DrivingRouteOverlay(bdMap);
				overlay.setData(drivingRouteResult.getRouteLines().get(
						drivintResultIndex));
				bdMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();

				// The button is enabled when more than one line exists, and disabled when there is
				// at most one line and the index has reached the line count.
				totalLine = drivingRouteResult.getRouteLines().size();
				Toast.makeText(RouteSearchActivity2.this,
						"共查询出" + totalLine + "条符合条件的线路", Toast.LENGTH_SHORT)
						.show();

				if (totalLine > 1) {
					nextLineBtn.setEnabled(true);
				} else if (totalLine <= drivintResultIndex) {
					nextLineBtn.setEnabled(false);
				}

				// getTaxiInfo is read without a null check, so a result without taxi data would
				// throw here.
				Toast.makeText(RouteSearchActivity2.this,
						"该路线打车总路程" + drivingRouteResult.getTaxiInfo().getDistance(),
						Toast.LENGTH_SHORT).show();

				// The next driving result draws the line after this one.
				drivintResultIndex++;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search instance is released here, and the map view is destroyed after it.
		routePlanSearch.destroy();
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	// 标准Adapter
	class RouteStepAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * The same list the activity fills, never a copy, so getCount and getItem always reflect
		 * rows added by the transit callback.
		 */
		private List<Map<String, Object>> listItems;

		public RouteStepAdapter(Context context,
				List<Map<String, Object>> listItems) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates hyg_item_route_step only when no recycled view is given, and caches its child
		 * lookups in a ViewHolder stored as the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.hyg_item_route_step, null);
				holder = new ViewHolder();
				holder.st_rl = (RelativeLayout) convertView
						.findViewById(R.id.st_rl);
				holder.walking_rl = (RelativeLayout) convertView
						.findViewById(R.id.walking_rl);
				holder.bus_dot_name = (RelativeLayout) convertView
						.findViewById(R.id.bus_dot_name);
				holder.end_dot = (RelativeLayout) convertView
						.findViewById(R.id.end_dot);
				holder.start_de = (TextView) convertView
						.findViewById(R.id.start_de);
				holder.walking_tx = (TextView) convertView
						.findViewById(R.id.walking_tx);
				holder.s_bus_name = (TextView) convertView
						.findViewById(R.id.s_bus_name);
				holder.e_bus_name = (TextView) convertView
						.findViewById(R.id.e_bus_name);
				holder.bus_total = (TextView) convertView
						.findViewById(R.id.bus_total);
				holder.end_de = (TextView) convertView
						.findViewById(R.id.end_de);
				holder.walking_time = (TextView) convertView
						.findViewById(R.id.walking_time);
				holder.bus_station_name = (TextView) convertView
						.findViewById(R.id.bus_station_name);
				holder.on_station_time = (TextView) convertView
						.findViewById(R.id.on_station_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> listItem = listItems.get(position);
			// The instruction text decides which sections show; it must be a non-null String
			// because contains is called on it.
			String step = (String) listItem.get("instructions");
			// Every row fills the start label from the "tittle2" extra, but only the first row
			// keeps st_rl visible.
			holder.start_de.setText("起点 (" + getIntent().getStringExtra("tittle2")
					+ ")");
		

			// Every row starts with the walking, ride and end sections hidden, also a recycled one;
			// the branches below show the sections of its step.
			holder.end_dot.setVisibility(View.GONE);
			holder.bus_dot_name.setVisibility(View.GONE);
			holder.walking_rl.setVisibility(View.GONE);
			// "步行320米到..." shows as "步行320米"; an instruction without "米" after "步行" shows whole.
			if (step.contains("步行")) {
				// A walking step hides the start section and shows walking time and distance text.
				holder.st_rl.setVisibility(View.GONE);
				holder.walking_rl.setVisibility(View.VISIBLE);
				holder.walking_time.setText((String) listItem.get("time_socket"));
				holder.walking_tx.setText(step.replaceFirst(".*?(步行[^米]*米).*", "$1"));
			}

			// A ride step needs both "乘坐" and "经过" in its instruction; it shows boarding stop,
			// alighting stop, vehicle name, stop count plus "站" and duration.
			if (step.contains("乘坐") && step.contains("经过")) {
				holder.st_rl.setVisibility(View.GONE);
				holder.bus_dot_name.setVisibility(View.VISIBLE);
				holder.s_bus_name.setText((String) listItem.get("entrace"));
				holder.e_bus_name.setText((String) listItem.get("exit_tittle"));
				holder.bus_station_name.setText((String) listItem.get("vehicle"));// 公交名字
				holder.bus_total
						.setText((String) listItem.get("pass_station_num") + "站");// 经过站点
				holder.on_station_time.setText((String) listItem
						.get("time_socket"));// 耗时
			}
			
			// A final step containing "终点" shows the end label from the "tittle1" extra and also
			// the walking section with that step's walk text.
			if (step.contains("终点")) {
				
				holder.end_de.setText("终点 (" + getIntent().getStringExtra("tittle1")
						+ ")");// 终点名称
				holder.st_rl.setVisibility(View.GONE);
				holder.end_dot.setVisibility(View.VISIBLE);
				holder.walking_rl.setVisibility(View.VISIBLE);
				holder.walking_time.setText((String) listItem.get("time_socket"));
				holder.walking_tx.setText(step.replaceFirst(".*?(步行[^米]*米).*", "$1"));

			}
		
			// Decided last so it overrides the earlier branches: the start section shows in row 0
			// only, including when a recycled view is reused at another position.
			if(position==0){
				holder.st_rl.setVisibility(View.VISIBLE);
			}else{
				holder.st_rl.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Holds one inflated row's child views so getView skips repeated findViewById calls on reuse.
	 */
	class ViewHolder {
		public TextView tvStep;
		public RelativeLayout walking_rl;
		public RelativeLayout st_rl;
		public RelativeLayout bus_dot_name;
		public RelativeLayout end_dot;
		public TextView on_station_time;
		public ImageView imageView;
		public TextView start_de;

		public TextView s_bus_name;
		public TextView e_bus_name;
		public TextView bus_total;
		public TextView bus_station_name;
		public TextView walking_time;
		public TextView walking_tx;
		public TextView end_de;

	}

	/**
	 * Closes this screen and returns to the previous activity in the back stack.
	 */
	public void back(View v) {
		finish();
	}

}
