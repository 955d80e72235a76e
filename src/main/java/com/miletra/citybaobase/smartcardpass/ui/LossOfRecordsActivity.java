/*
 * Lists the citizen cards that the signed-in user has reported lost, as fetched from a remote
 * service. setDate() builds a pull-up-to-refresh list over mList, hands it to a
 * SuperListViewContainer and puts the container in its loading state. control() connects the
 * container's retry action and the pull gesture to the same fetch, which onResume() also runs.
 * Each fetch posts an AES-encoded user token through HttpProxy with action 0. The NetWorkInterface
 * callbacks success() and failed() then fill the list and set the container state.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.smartcardpass.adapter.LossRecordAdapter;
import com.miletra.citybaobase.smartcardpass.bean.lossrecordbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 市民卡挂失记录
  */
public class LossOfRecordsActivity extends BaseActivity implements NetWorkInterface{
	
	public static final String TAG = "LossOfRecordsActivity";
	
	/** 标题 */
	private TextView mTitleTV;
	private PullToRefreshListView listView;
	/**
	 * Set only here and never changed, so success() clears mList before parsing each action-0
	 * reply and the list shows only the latest reply.
	 */
	private int mPage = 1;
	/** 无数据 */
	private RelativeLayout no_data_cc;
	/** 已有数据 */
	private RelativeLayout mData_cc;
	
	private SuperListViewContainer mContainerSLVC;
	
	/** 列表 */
	private LossRecordAdapter mAdapter;
	/**
	 * Shared with mAdapter: success() fills this list in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<lossrecordbean> mList = new ArrayList<lossrecordbean>();
	@Override
	protected void findView() {
		setContentView(R.layout.loss_record_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerSLVC = (SuperListViewContainer)findViewById(R.id.mContainerSLVC);
		no_data_cc = (RelativeLayout)findViewById(R.id.no_data_cc);
		mData_cc = (RelativeLayout)findViewById(R.id.mData_cc);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("");
		
		// The list view is created in code, not taken from the layout, and the container is given
		// it to display.
		listView = new PullToRefreshListView(this);
		 mAdapter = new LossRecordAdapter(this, mList);
		 Log.v(TAG, mList+"");
		 listView.setAdapter(mAdapter);
		 // Only pulling up triggers a refresh, and each refresh refetches the whole list.
		 listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		 mContainerSLVC.setmListRTRLV(listView);
		 // The loading state lasts until success or failed sets the OK or error state.
		 mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
		 
	}

	@Override
	protected void control() {
		mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
			
			@Override
			public void tryAgain() {
				// Clears before refetching; success also clears, because mPage stays 1.
				mList.clear();
				getLossRecordCardData();
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getLossRecordCardData();
				Log.v("aa", "");
			}
		});
	}
	
	
	/** 获取被挂失市民卡记录 */
	public void getLossRecordCardData(){
		
		JSONObject json = new JSONObject();
		try {
			// The body carries only the user token, AES-encoded; if put throws a JSONException it
			// is printed and no request is sent.
			json.put("userToken", UserInfoManager.getUser(this).getUserToken());
			String data = AES.encode(json.toString());
			// Action code 0 is the value success() checks before handling the reply.
			new HttpProxy().makePost(this, data, "http://api.cardservice.example:8062/web/citizenCard/getLossList", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void success(String response, int action) {
		hideProgressDialog();
		// Stops the pull-to-refresh spinner whatever the reply holds.
		listView.onRefreshComplete();
		listView.setVisibility(View.VISIBLE);
		if(action == 0){
			if(mPage == 1){
				mList.clear();
			}
			Log.v(TAG, response+"");
			try {
				JSONObject json = new JSONObject(response);
				// Only errCode 0 is handled as data: "data" is AES-decoded into a JSON array and
				// Gson maps each element to a lossrecordbean; other codes and JSON errors set the
				// error state.
				if (json.getInt("errCode")==0) {
					Log.v(TAG, json.getString("data")+"");
					String result = AES.decode(json.getString("data"));
					Log.v(TAG, result+"");
					JSONArray array = new JSONArray(result);
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						lossrecordbean info = gson
								.fromJson(array.get(i).toString(), lossrecordbean.class);
						mList.add(info);
					}
					// An empty array shows the no-data panel and hides the data panel.
					if(array.length()==0){
						no_data_cc.setVisibility(View.VISIBLE);
						mData_cc.setVisibility(View.GONE);
					}
					mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					mAdapter.notifyDataSetChanged();
				} else {
					mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			}
		}
	}

	@Override
	public void failed(String response, int action) {
		// Hides the list, stops the spinner and sets the error state, from which the container's
		// retry calls tryAgain.
		listView.setVisibility(View.GONE);
		listView.onRefreshComplete();
		mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so returning to this screen reloads the list.
		getLossRecordCardData();
	}
	
	/**
	 * 页面返回按钮
	 * @param view
	 */
	public void back(View view){
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
