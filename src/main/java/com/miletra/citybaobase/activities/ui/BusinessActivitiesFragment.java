/*
 * Shows a pull-to-refresh list of business activities, filled first from a locally stored JSON
 * array and then from the server. onCreateView sets up the list and its listeners, requests page 1
 * through getData, then opens a greenDAO session and loads the row whose ModleName is
 * "BusinessActivities". getData posts an AES-encoded JSON request with data type 1, and the reply
 * is handled in success or failed. Those two share mPage, mActivitiesList and the adapter with the
 * pull and retry listeners. A page-1 reply overwrites the stored row and replaces the list; later
 * pages are appended.
 */
package com.miletra.citybaobase.activities.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.activities.adapter.ActivitiesListAdapter;
import com.miletra.citybaobase.activities.bean.ActivitiesBean;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivitiesFragment extends BaseFragment implements NetWorkInterface {
	/**
	 * Next page to request. Creation, pull-down and retry set it back to 1, and success raises it
	 * only when a page brings items: after a 10-item page 1 it is 2, so a pull-up asks for page 2.
	 */
	private int mPage = 1;
	private SuperListViewContainer mContainerSLVC;
	private PullToRefreshListView mActivitiesListRTRLV;
	ActivitiesListAdapter mAdapter;
	String TAG = "BusinessActivitiesFragment";
	List<ActivitiesBean> mActivitiesList = new ArrayList<ActivitiesBean>();
	DaoMaster.OpenHelper helper;
	SQLiteDatabase db;
	DaoMaster daoMaster;
	DaoSession daoSession;
	JsonStringBeanDao jsonStringBeanDao;
	/**
	 * Stored row for this screen. It stays null until it is found in the database or created by
	 * the first page-1 success, then it is reused so insertOrReplace rewrites that same row.
	 */
	JsonStringBean localCahceBean;
	/**
	 * True only until the first pull or the first failure; while it is true, failed shows no
	 * toast.
	 */
	private boolean isFistTime = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activities_business, container,
				false);
		mContainerSLVC = (SuperListViewContainer) view
				.findViewById(R.id.mActivitiesListRTRLV);
		// 初始化刷新listview
		mActivitiesListRTRLV = new PullToRefreshListView(getActivity());
		mActivitiesListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);// 允许上下都可以刷新
		mAdapter = new ActivitiesListAdapter(getActivity(), mActivitiesList);
		mActivitiesListRTRLV.setAdapter(mAdapter);
		mPage = 1;
		mActivitiesList.clear();
		getData(mPage);
		mContainerSLVC.setmListRTRLV(mActivitiesListRTRLV);
		mContainerSLVC
				.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
					@Override
					public void tryAgain() {
						mActivitiesList.clear();
						mPage = 1;
						getData(mPage);
					}
				});
		// item点击
		mActivitiesListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivitiesDetailsActivity.class);
				// position counts the list's header row, so position 1 opens
				// mActivitiesList.get(0).
				intent.putExtra("mURL",
						mActivitiesList.get(position - 1).getUrl());
				intent.putExtra("MainTitle",
						mActivitiesList.get(position - 1).getAct_title());
				intent.putExtra("logoImage",
						mActivitiesList.get(position - 1).getAct_logo());
				intent.putExtra("AcId",
						mActivitiesList.get(position - 1).getPkid());
				intent.putExtra("mTitle", "商业活动");
				startActivity(intent);
			}
		});
		// 刷新列表
		mActivitiesListRTRLV
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFistTime = false;
						mPage = 1;
						getData(mPage);
						Log.v("aa", "下拉刷新");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFistTime = false;
						// Pull-up asks for mPage unchanged; success advances it only when that
						// page was not empty.
						getData(mPage);
						Log.v("aa", "上拉加载");
					}

				});

		// Opens the database named "JsonStringBean", which the culture screen opens too; each
		// screen's row is told apart by its ModleName.
		helper = new DaoMaster.DevOpenHelper(getActivity(), "JsonStringBean",
				null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		jsonStringBeanDao = daoSession.getJsonStringBeanDao();
		List<JsonStringBean> jsonStringBeanList = jsonStringBeanDao
				.queryBuilder()
				.where(JsonStringBeanDao.Properties.ModleName.eq("BusinessActivities")).build()
				.list();
		if (jsonStringBeanList.size() > 0) {
			localCahceBean = jsonStringBeanList.get(0);
			String s = localCahceBean.getJsonString();
			Log.v(TAG, "解密后=====" + s);
			try {
				// The stored text is the raw data array saved by an earlier success, so it is
				// parsed the same way, one ActivitiesBean per element.
				JSONArray al = new JSONArray(s);
				Gson g = new Gson();
				for (int i = 0; i < al.length(); i++) {
					ActivitiesBean bean = g.fromJson(al.get(i).toString(),
							ActivitiesBean.class);
					mActivitiesList.add(bean);
				}
				mPage = 1;
				if (mPage == 1&& al.length()== 0 ) {
					mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
				}
				mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
				mAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no stored row the container shows loading until success or failed changes it.
			mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
		}

		return view;
	}

	/** 获取活动数据 */
	void getData(int page) {
		// Builds the request from region code, activity type, page index and app id; page is sent
		// as given, so callers decide between 1 and mPage.
		JSONObject obj = new JSONObject();
		try {
			obj.put("regionCode", "532901");
			// 1 文化， 2 商业
			obj.put("activityType", "2");
			obj.put("pageIndex", page);
			obj.put("appId", "YOUR_APP_ID");
			Log.v(TAG, "加密前==>" + obj.toString());
			String jiami = AES.encode(obj.toString());
			Log.v(TAG, "加密后==>" + jiami);
			new HttpProxy().makePost(this, jiami, "http://api.portal.example:8062/web/appactivity/getActivityList", 1);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void success(String result, int dataType) {
		hideProgressDialog();
		// Undoes the GONE that failed may have set, and stops the pull indicator before parsing.
		mActivitiesListRTRLV.setVisibility(View.VISIBLE);
		mActivitiesListRTRLV.onRefreshComplete();
		if (dataType == 1) {
			Log.v(TAG, "1原始数据==》" + result);
			try {
				JSONObject result_Obj = new JSONObject(result);
				if (result_Obj.getInt("flag") == 0) {
					Log.v(TAG, "解密前==》" + result_Obj.getString("data"));
					// A page-1 reply becomes the stored copy for the next start. The list is
					// cleared so the reply replaces it rather than being appended.
					if (mPage == 1) {
						if (localCahceBean == null) {
							localCahceBean = new JsonStringBean();
							localCahceBean.setJsonString(result_Obj
									.getString("data"));
							localCahceBean.setModleName("BusinessActivities");
							jsonStringBeanDao.insertOrReplace(localCahceBean);
						} else {
							localCahceBean.setJsonString(result_Obj
									.getString("data"));
							jsonStringBeanDao.insertOrReplace(localCahceBean);
						}
						mActivitiesList.clear();
						mAdapter.notifyDataSetChanged();
					}

					JSONArray jArray = new JSONArray(result_Obj.getString("data"));
					Gson gson = new Gson();
					for (int i = 0; i < jArray.length(); i++) {
						ActivitiesBean bean = gson.fromJson(jArray.get(i)
								.toString(), ActivitiesBean.class);
						mActivitiesList.add(bean);
						Log.v("11===>",String.valueOf(bean.getAct_logo()));
						mAdapter.notifyDataSetChanged();
						Log.v(TAG, "解密前=ddd=》" + mActivitiesList.size());
						mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					}
					// An empty first page shows the no-data state; an empty later page leaves the
					// list as it was.
					if (jArray.length() == 0 && mPage == 1) {
						mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					}
					// If page 3 comes back empty, mPage stays 3 and the next pull-up asks for page
					// 3 again.
					if (jArray.length() > 0) {
						mPage++;
					}
				} else {
					mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					Toast.makeText(getActivity(), "暂无活动列表", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void failed(String message, int dataType) {
		mActivitiesListRTRLV.onRefreshComplete();
		// Items already shown stay on a failure; only an empty list switches to the error view
		// with the list hidden.
		if (mActivitiesList.size() == 0) {
			mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			mActivitiesListRTRLV.setVisibility(View.GONE);
			mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
		}
		// A failing initial load shows only the error view; because the flag is cleared below,
		// every later failure also shows a toast.
		if (!isFistTime == true) {

			Toast.makeText(getActivity(), "网络不给力，稍后再试", Toast.LENGTH_LONG)
					.show();
		}
		isFistTime = false;
	}

}
