/*
 * Runs a public-transit route search between two coordinates passed in the launching Intent and
 * lists the routes it finds. init() reads the extras, registers the result listener and sends one
 * transit query, then shows a progress dialog. The listener's transit callback turns each returned
 * route into a map of three display strings, appends it to listItems and refreshes
 * BuslineRouteAdapter, which renders from that same list. distanceFormatter and formatDuring
 * return nothing: they write the total_distance and times fields, which the callback reads
 * straight after calling them. Tapping a row opens RouteSearchActivity2 with that row's strings,
 * its position and the original extras.
 */
package com.miletra.citybaobase.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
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
import com.miletra.citybaobase.base.view.CommonProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchActivity extends Activity implements View.OnClickListener{
	private TextView mTittle;
	private ListView listViews;
	private int index = -1;
	private int totalLine = 0;
	private static final String TAG = "RouteSearchActivity";
	/**
	 * Static, so every instance of this activity shares the last coordinates parsed in init();
	 * transitSearch reads them from here.
	 */
	private static LatLng startLocation;
	private static LatLng endLocation;


	private RoutePlanSearch routePlanSearch;

	private int drivintResultIndex = 0;
	private int transitResultIndex = 0;

	/**
	 * These four fields carry values from one route to the next inside the result loop.
	 * bus_change_line collects vehicle titles and is reset to null after each route;
	 * total_distance and times are overwritten by the two formatters.
	 */
	private String bus_change_line;
	private String total_distance;
	private String times;
	private String vehicle;
	private CommonProgressDialog mDialog;
	/**
	 * The adapter holds this same list object, so anything added here appears after
	 * notifyDataSetChanged().
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private BuslineRouteAdapter mBusLineRouteAdapter;

	/**
	 * Of the three callbacks, only the transit one does any work, because only transitSearch is
	 * ever sent.
	 */
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			// A null result or any error code ends the search: the dialog is hidden, a toast is
			// shown and the list stays hidden.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				hideProgressDialog();
				Toast.makeText(RouteSearchActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				totalLine = result.getRouteLines().size();
				Toast.makeText(RouteSearchActivity.this, "共查询出" + totalLine + "条符合条件的线路",
						Toast.LENGTH_SHORT).show();
				for (int i = 0; i < result.getRouteLines().size(); i++) {
					Log.v(TAG, "Distance===" + result.getRouteLines().get(i).getDistance());
					// The formatters store their output in total_distance and times, so they must
					// run before those fields are read into this route's map below.
					distanceFormatter(result.getRouteLines().get(i).getDistance());
					
					Log.v(TAG, "Starting===" + result.getRouteLines().get(i).getStarting());
					
					Log.v(TAG, "Duration===" + result.getRouteLines().get(i).getDuration());
					formatDuring(result.getRouteLines().get(i).getDuration());

					List<TransitRouteLine> routeResults = result.getRouteLines();

					List<TransitRouteLine.TransitStep> mTransitSteps = routeResults
							.get(i).getAllStep();
					for (int j = 0; j < mTransitSteps.size(); j++) {
						String instructions = mTransitSteps.get(j)
								.getInstructions();
						Log.v(TAG, "instructions===" + instructions);
						int distance = mTransitSteps.get(j).getDistance();
						Log.v(TAG, "distance===" + distance);
						Log.v(TAG, "total==" + distance);
						String title = mTransitSteps.get(j).getEntrace().getTitle();
						Log.v(TAG, "title===" + title);
						int duration = mTransitSteps.get(j).getDuration();
						Log.v(TAG, "duration===" + duration);
						String exit_tittle = mTransitSteps.get(j).getExit().getTitle();
						Log.v(TAG, "exit_tittle===" + exit_tittle);
						// A step with no vehicle info adds nothing to the route label, so a route
						// made only of such steps ends up with a null label.
						if (mTransitSteps.get(j).getVehicleInfo() != null) {
							int pass_station_num = mTransitSteps.get(j).getVehicleInfo().getPassStationNum();
							Log.v(TAG, "pass_station_num===" + pass_station_num);
							vehicle = mTransitSteps.get(j).getVehicleInfo().getTitle();
							Log.v(TAG, "vehicle===" + vehicle);
							int zone_price = mTransitSteps.get(j).getVehicleInfo().getZonePrice();
							Log.v(TAG, "zone_price===" + zone_price);
							// Titles are joined in step order; two rides give a label such as "A >
							// B".
							if (bus_change_line != null) {
								bus_change_line = bus_change_line + " > " + vehicle;
							} else {
								bus_change_line = vehicle;
							}
							Log.v(TAG, "bus_change_line===" + bus_change_line);
						}
					}
					String[] bus_change_ruote = new String[result.getRouteLines().size() ];
					bus_change_ruote[i] = bus_change_line;
					
					String[] total_time = new String[result.getRouteLines().size()];
					total_time[i] = times;
					
					String[] total_dis = new String[result.getRouteLines().size()];
					total_dis[i] = total_distance;

					// The map keys set here are the ones getView and the click handler read back.
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("bus_change_ruote", bus_change_ruote[i]);
					listItem.put("total_time", total_time[i]);
					listItem.put("total_dis", total_dis[i]);

					listItems.add(listItem);
					// Cleared so that the next route's label does not start with this route's
					// vehicles.
					bus_change_line = null;
				}
				
				// The list is shown only when at least one route came back.
				hideProgressDialog();
				if (result.getRouteLines().size() > 0) {
					// Needed because the adapter reads from the shared listItems, which the loop
					// filled without telling the view.
					mBusLineRouteAdapter.notifyDataSetChanged();
					listViews.setVisibility(View.VISIBLE);
				}
				Log.v(TAG, "Duration==" + result.getTaxiInfo().getDuration());
				Log.v(TAG, "Desc==" + result.getTaxiInfo().getDesc());
				Log.v(TAG, "PerKMPrice==" + result.getTaxiInfo().getPerKMPrice());
				Log.v(TAG, "TotalPrice==" + result.getTaxiInfo().getTotalPrice());
				drivintResultIndex = drivintResultIndex + 1;
			}
		}
		
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_planning);
		init();
	}

	private void init() {
		listViews = (ListView) this.findViewById(R.id.list_views);
		// The adapter receives listItems by reference, so it needs no new list after results
		// arrive.
		mBusLineRouteAdapter = new BuslineRouteAdapter(this, listItems);
		listViews.setAdapter(mBusLineRouteAdapter);
		listItems.clear();
		mTittle = (TextView) findViewById(R.id.mTitleTV);
		Log.v(TAG, "tittle1===" + getIntent().getStringExtra("tittle1"));
		Log.v(TAG, "tittle2===" + getIntent().getStringExtra("tittle2"));
		mTittle.setText("查询详情");
		// 初始化搜索模块
		startLocation = new LatLng(Double.valueOf(getIntent().getStringExtra("start_latitude")), Double.valueOf(getIntent().getStringExtra("start_longitude")));
		endLocation = new LatLng(Double.valueOf(getIntent().getStringExtra("end_latitude")), Double.valueOf(getIntent().getStringExtra("end_longitude")));
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		// The reply comes back later through routePlanResultListener.
		transitSearch(transitResultIndex);


		listViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(RouteSearchActivity.this, RouteSearchActivity2.class);
				// position indexes listItems directly, because rows are shown in the order they
				// were added.
				Log.v(TAG, "bus_change_ruote==>>>>>" + listItems.get(position).get("bus_change_ruote"));
				i.putExtra("bus_change_ruote", (String) listItems.get(position).get("bus_change_ruote"));
				i.putExtra("start_latitude", getIntent().getStringExtra("start_latitude"));
				i.putExtra("start_longitude", getIntent().getStringExtra("start_longitude"));
				i.putExtra("end_latitude", getIntent().getStringExtra("end_latitude"));
				i.putExtra("end_longitude", getIntent().getStringExtra("end_longitude"));
				// The detail title joins "tittle2", then "tittle1", with " > " between them.
				i.putExtra("tittle", getIntent().getStringExtra("tittle2") + " > " + getIntent().getStringExtra("tittle1"));
				i.putExtra("position", position);
				i.putExtra("city", getIntent().getStringExtra("city"));
				i.putExtra("total_time", listItems.get(position).get("total_time").toString());
				i.putExtra("total_dis", listItems.get(position).get("total_dis").toString());
				i.putExtra("tittle1", getIntent().getStringExtra("tittle1"));
				i.putExtra("tittle2", getIntent().getStringExtra("tittle2"));
				startActivity(i);
			}
		});
		// The dialog is shown after the query is sent; each branch of the transit callback hides
		// it.
		showProgressDialog();
	}

	public void showProgressDialog() {
        // Created once on first use and reused afterwards. It cannot be cancelled, so only
        // hideProgressDialog closes it.
        if (mDialog == null) {
            mDialog = new CommonProgressDialog(this);
            mDialog.setCancelable(false);
        }
        mDialog.show();
    }

	public void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

	/**
	 * 总长度
	 * @param total
	 */
	public void distanceFormatter(int total){
		// Under 1000 the value stays in metres, for example 950 gives "全长950米". Whole kilometres
		// print as integers, for example 3000 gives "全长3公里".
		if (total < 1000) {
            total_distance = "全长" + total + "米";
        } else {
            if (total % 1000 == 0) {
                total_distance = "全长" + (total / 1000) + "公里";
            } else {
            	// The remainder is rounded to one decimal and added to the kilometres. For
            	// example, 2460 gives 2 plus "0.5", so the result is "全长2.5公里". For 1960, 0.96
            	// rounds to "1.0", so the result is "全长2.0公里".
            	DecimalFormat df = new DecimalFormat("0.0");

            	int kilometre =  total / 1000;
            	double metre = (double)(total % 1000) / 1000;
            	String s = df.format(metre);
            	double totals = Double.parseDouble(s) + kilometre;
            	Log.v(TAG, "TOTAL==" + totals);
            	total_distance = "全长" + totals + "公里";
            }
        }
	}

	/**
	 * 所用时间
	 * @param total
	 */
	public void formatDuring(int total) {
		// Treats total as seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds. The
		// seconds only reach the log, so times becomes "1小时2分".
		long seconds = total;
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 3600 % 60;
        Log.v(TAG, "9999===" + hour + " hours " + minute + " minutes " + second + " seconds ");
        times = hour + "小时"  + minute + "分";
    }

	private void transitSearch(int index) {
		// Asks for routes inside the Intent's "city" that favour the shortest travel time, from
		// startLocation to endLocation.
		TransitRoutePlanOption option = new TransitRoutePlanOption();
		option.city(getIntent().getStringExtra("city"));
		option.from(PlanNode.withLocation(startLocation));
		option.to(PlanNode.withLocation(endLocation));
		option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
		routePlanSearch.transitSearch(option);
	}

	@Override
	public void onClick(View v) {
		

	}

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
		// Releases the search object created in init().
		routePlanSearch.destroy();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Shows one row per map in listItems, with the route label, the duration and the distance.
	 */
	private class BuslineRouteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<Map<String, Object>> listItems;

		public BuslineRouteAdapter(Context context,
				List<Map<String, Object>> listItems) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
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
			ViewHolder holder;
			// Inflated rows keep their three TextViews in a ViewHolder tag, so a recycled row
			// skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.route_seach_item, null);
				holder.bus_route_name = (TextView) convertView
						.findViewById(R.id.bus_route_name);
				holder.duration_time = (TextView) convertView
						.findViewById(R.id.duration_time);
				holder.distance_tv = (TextView) convertView
						.findViewById(R.id.distance_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			Map<String, Object> listItem = listItems.get(position);
			// The casts hold because the transit callback only stores Strings, or null, under
			// these keys.
			holder.bus_route_name.setText((String) listItem.get("bus_change_ruote"));
			
			holder.duration_time.setText((String) listItem.get("total_time"));
			
			holder.distance_tv.setText((String) listItem.get("total_dis"));
			return convertView;
		}

		private class ViewHolder {
			TextView bus_route_name;
			TextView duration_time;
			TextView distance_tv;
		}
	}
}
