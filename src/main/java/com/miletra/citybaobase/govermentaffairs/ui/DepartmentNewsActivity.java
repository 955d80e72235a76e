/*
 * Shows a paged, pull-to-refresh list of news items of one type and opens a detail screen for a
 * tapped item. The type comes from the newsType extra of the launching Intent. getData posts a
 * request with the page number under api code 1. success decodes the reply's data, parses each
 * element with Gson into mGovermentAffairsList and moves mPage on, while failed switches the
 * container to its error state. The list and mPage are shared by the refresh listeners, the retry
 * callback and onResume, and each of these can restart from page 1.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.govermentaffairs.adapter.GovermentAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.GovermentAffairsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentNewsActivity extends BaseActivity implements NetWorkInterface {
	/**
	 * Holds the list and switches between loading, no-data, error and normal views through
	 * setState.
	 */
	private SuperListViewContainer mContainerSLVC;
	
	private PullToRefreshListView mGoverAffListRTRLV;// 列表
	private GovermentAffairsAdapter adapter;
	/**
	 * Next page to request, starting at 1; success advances it only after a non-empty page, so a
	 * later pull-up asks for the same page again.
	 */
	private int mPage=1;
	/**
	 * Backing list passed to the adapter by reference; it is cleared and refilled in place, so
	 * adapter.notifyDataSetChanged must follow each change.
	 */
	private List<GovermentAffairsBean> mGovermentAffairsList = new ArrayList<>();
	private TextView mTitleTV;
	
	private static final String TAG="DepartmentNewsActivity";
	private String mTittle;
	@Override
	protected void findView() {
		setContentView(R.layout.dynamic_information_layout);
		mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mGoverAffListRTRLV);
		// The pull-to-refresh list is built in code and handed to the container through
		// setmListRTRLV rather than taken from the layout.
		mGoverAffListRTRLV = new PullToRefreshListView(this);
		// BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		mGoverAffListRTRLV.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		adapter=new GovermentAffairsAdapter(this, mGovermentAffairsList);
		mGoverAffListRTRLV.setAdapter(adapter);
		mPage=1;
		mGovermentAffairsList.clear();
		mContainerSLVC.setmListRTRLV(mGoverAffListRTRLV);
		// The loading view stays until the first success or failed callback changes the state.
		mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
		mTitleTV=(TextView) findViewById(R.id.title);
	}

	@Override
	protected void setDate() {
		String s=getIntent().getStringExtra("tittle");
		// mTitleTV is assigned in findView, so this relies on findView having run first.
		mTitleTV.setText(s);
	}

	@Override
	protected void control() {
		mContainerSLVC
		.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
			@Override
			public void tryAgain() {
				// Retry restarts from page 1 with an emptied list.
				mGovermentAffairsList.clear();
				mPage= 1;
				getData(mPage);

			}
		});
		
		mGoverAffListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent mIntent=new Intent();
				mIntent.setClass(DepartmentNewsActivity.this, GovAffairsDetailsActivity.class);
				// Clicked positions run one ahead of the data index, so position 1 maps to element
				// 0.
				mIntent.putExtra("mURL",
						mGovermentAffairsList.get(position - 1).getUrl());
				mIntent.putExtra("MainTitle",
						mGovermentAffairsList.get(position - 1).getMain_title());
				mIntent.putExtra("logoImage",
						mGovermentAffairsList.get(position - 1).getLogo());
				// newsType must be present: 14 and 13 each map to their own detail title, and any
				// other value gets the third.
				if(getIntent().getStringExtra("newsType").equals("14")){
					mIntent.putExtra("mTitle","工作动态");
				}else if(getIntent().getStringExtra("newsType").equals("13")){
					mIntent.putExtra("mTitle","领导讲话");
				}else{
					mIntent.putExtra("mTitle","通知公告");
				}
					

				// Posts the item's pkid under api code 0 before the detail screen opens; success
				// only logs that reply.
				getViewNum(position);
				startActivity(mIntent);
			}
		});
		mGoverAffListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A page-1 reply makes success clear the old items before adding the fresh ones.
				mPage = 1;
				getData(mPage);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests the page after the last non-empty one: after pages 1 and 2 both
				// returned items, mPage is 3.
				getData(mPage);

			}
		});
	}
	
	@Override
	public void success(String result, int api) {
		hideProgressDialog();
		mGoverAffListRTRLV.setVisibility(View.VISIBLE);
		// Ends the pull animation for every reply, including api 0 ones.
		mGoverAffListRTRLV.onRefreshComplete();
		if (api == 1) {
			// Clearing only here keeps earlier pages when a later page is appended.
			if (mPage == 1) {
				mGovermentAffairsList.clear();
			}
			Log.v(TAG,"1原始数据==》"+result);
			try {
				JSONObject json = new JSONObject(result);
				int mErrcode = json.getInt("errCode");
				if (mErrcode == 0) {
					Log.v(TAG,"解密前==》"+json.getString("data"));
					// Only the data field is decoded; errCode and errMsg are read from the plain
					// outer object.
					String str = AES.decode(json.getString("data"));
					Log.v(TAG,"解密后======》"+str);
					JSONArray listDatas = new JSONArray(str);
					Gson mGson=new Gson();
					for (int i = 0; i < listDatas.length(); i++) {
						GovermentAffairsBean gsBean=mGson.fromJson(listDatas.get(i).toString(), GovermentAffairsBean.class);
						Log.v("===>", String.valueOf(gsBean.getLogo()));
						mGovermentAffairsList.add(gsBean);
					}

					// An empty first page shows the no-data view; an empty later page keeps the
					// normal state because earlier items remain.
					if (mPage == 1 && listDatas.length() == 0) {
						mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					} else {
						mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					}

					// Page 1 with 10 items moves mPage to 2, and page 2 with none leaves it at 2.
					if (listDatas.length() > 0) {
						mPage++;
					}
					adapter.notifyDataSetChanged();
					
				} else {
					Toast.makeText(DepartmentNewsActivity.this,
							json.getString("errMsg"), Toast.LENGTH_SHORT)
							.show();
					mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply or undecodable data lands here, and the list keeps whatever it
				// already held.
				mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			}
		}else if(api==0){
			Log.v(TAG,"原始数据==》"+result);
		}
		
	}

	@Override
	public void failed(String result, int api) {
		mGoverAffListRTRLV.onRefreshComplete();
		// The list stays hidden until the next success sets it visible again.
		mGoverAffListRTRLV.setVisibility(View.GONE);
		mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
		hideProgressDialog();
	}
	
	
	private void getViewNum(int position) {
		JSONObject js = new JSONObject();
		try {
			js.put("regionCode", "532901");
			// Uses the same position - 1 mapping as the click handler.
			js.put("newsId", mGovermentAffairsList.get(position - 1).getPkid());
			js.put("appId", "YOUR_APP_ID");
			Log.v(TAG,"加密前==>"+js.toString());
			String ss=js.toString();
			Log.v(TAG,"加密后==>"+ss);
			new HttpProxy().makePost(DepartmentNewsActivity.this, ss,
					"http://api.portal.example:8062/web/appnews/getnewsDetail", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public void getData(int mPage) {
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			json.put("appId", "YOUR_APP_ID");
			// newsType is sent as a number, so the extra must be a decimal string.
			json.put("newsType", Integer.valueOf(getIntent().getStringExtra("newsType")).intValue());
			json.put("pageIndex", mPage);
			Log.v(TAG,"加密前==>"+json.toString());
			String ss=AES.encode(json.toString());
			Log.v(TAG,"加密后==>"+ss);
			new HttpProxy().makePost(DepartmentNewsActivity.this, ss,
					"http://api.portal.example:8062/web/appnews/getnewslist", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void back(View v) {
		finish();
		// Calling overridePendingTransition right after finish sets the animation for this exit.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPage = 1;
		// Reloads from page 1 on every resume, including the first start and the return from the
		// detail screen.
		getData(mPage);
	}

}
