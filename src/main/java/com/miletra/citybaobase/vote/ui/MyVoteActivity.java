/*
 * Shows the signed-in user's vote participation list with pull-down refresh and pull-up paging,
 * backed by a local greenDAO cache. setDate builds the list, attaches it to the container and
 * fills it from cached rows. onResume, refresh and retry post a request with action 1, whose reply
 * success parses: page 1 replaces both the cache and the shown list, and later pages append to
 * both. mPage, the next page to fetch, is shared by every request path and by the response
 * handler. isFistTime keeps the failure toast from showing for the load that a resume starts.
 */
package com.miletra.citybaobase.vote.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miletra.citybaobase.vote.adapter.MyVoteListAdapter;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.MyVoreListBean;
import com.miletra.greendao.MyVoreListBeanDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVoteActivity extends BaseActivity implements NetWorkInterface {

	PullToRefreshListView mVoteMianRTRLV;
	private MyVoteListAdapter mAdapter;
	/**
	 * This is the adapter's backing list. It is only ever changed in place and never reassigned,
	 * because mAdapter holds this exact object.
	 */
	private ArrayList<MyVoreListBean> mMyVoreListBeans = new ArrayList<MyVoreListBean>();
	private String TAG = "MyVoteActivity";

	private RelativeLayout mNoListRL;
	private SuperListViewContainer mContainerSLVC;
	private TextView mTitleTV;
	TextView mRightTV;
	/**
	 * mPage goes back to 1 on resume, pull-down and retry, and success increases it only after a
	 * non-empty page. So after an empty page, pull-up asks for the same page again.
	 */
	private int mPage = 1;
	/**
	 * While true, the next failed or unparsable load shows no toast. Each failure sets it back to
	 * false.
	 */
	private boolean isFistTime = true;
	
	DaoMaster daoMaster;
	DaoSession daoSession;
	MyVoreListBeanDao myVoreListBeanDao;
	SQLiteDatabase db;
	DaoMaster.OpenHelper helper;

	@Override
	protected void findView() {
		setContentView(R.layout.vote_main);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mVoteMianRTRLV);
		mNoListRL = (RelativeLayout) findViewById(R.id.mNoListRL);
		mRightTV = (TextView)findViewById(R.id.mRightTV);
		mRightTV.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the request JSON, AES-encodes it and posts it with action 1, so the reply is handled
	 * by success or failed below. It reads the user token directly and so expects UserInfoManager
	 * to return a user, unlike clearMessageCount, which checks first.
	 */
	void getVoteListData(int mPage) {
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			json.put("voteType", "");
			json.put("pageIndex", mPage);
			json.put("userToken", UserInfoManager.getUser(MyVoteActivity.this).getUserToken());
			String s = AES.encode(json.toString());
			Log.v(TAG, "加密后==>" + s);
			HttpProxy mHttpProxy = new HttpProxy();
			mHttpProxy.makePost(MyVoteActivity.this, s,
					"http://api.vote-service.example:8062/web/appVote/getMyVoteList", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts at page 1, which makes the reply replace the cached list instead
		// of appending to it.
		mPage = 1;
		getVoteListData(mPage);
		// This marks the load just started by the resume, so a failure of that load shows no
		// toast.
		isFistTime = true;
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("我的参与");
		// The pull-to-refresh list is created in code and passed to mContainerSLVC. Mode BOTH
		// enables both pull-down and pull-up.
		mVoteMianRTRLV = new PullToRefreshListView(this);
		mAdapter = new MyVoteListAdapter(MyVoteActivity.this, mMyVoreListBeans);
		mVoteMianRTRLV.setAdapter(mAdapter);
		mVoteMianRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
		mContainerSLVC.setmListRTRLV(mVoteMianRTRLV);
		// Pull-down reloads from page 1, while pull-up asks for mPage, the next page not yet
		// fetched. Both clear isFistTime, so a failure of a load the user started does show a
		// toast.
		mVoteMianRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				getVoteListData(mPage);
				isFistTime = false;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getVoteListData(mPage);
				isFistTime = false;
			}
		});
		
		 // Opens the greenDAO database named MyVoreListBean and gets the DAO used both by the
		 // cache read below and by the deletes and inserts in success.
		 helper = new DaoMaster.DevOpenHelper(this, "MyVoreListBean", null);
	        db = helper.getWritableDatabase();
	        daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
	        myVoreListBeanDao = daoSession.getMyVoreListBeanDao();
	        
	       QueryBuilder<MyVoreListBean> qb = myVoreListBeanDao.queryBuilder();
	       // Every cached row is reloaded by its id and added to the shown list, so earlier
	       // results appear before the server replies.
	       List<MyVoreListBean> voreListBeanDaos= qb.list();
	       if (voreListBeanDaos.size()>0) {
	       for (int i=0;i<voreListBeanDaos.size();i++) {
	    	   MyVoreListBean mVoreListBean = myVoreListBeanDao.loadByRowId(voreListBeanDaos.get(i).getId());
	    	   mMyVoreListBeans.add(mVoreListBean);
	    	   mPage = 1;
	       }
	       // OK_STATE is used whenever rows are present, and LOADING_STATE when the cache is empty.
	       mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
	       }else{
				mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
			}

		//清除消息数
		if(getIntent().getIntExtra("Selected", 0) == 1){
			clearMessageCount();
		}
	}

	/**
	 * Posts the token and a fixed module id to the notice endpoint with its own callback and
	 * action 0, so the reply never reaches this activity's success. The callback only parses
	 * errCode, and a failure does nothing. With no signed-in user, nothing is sent.
	 */
	void clearMessageCount() {
		JSONObject json = new JSONObject();
		if(UserInfoManager.getUser(this) != null){
			try {
				json.put("userToken", UserInfoManager.getUser(this).getUserToken());
				json.put("moduleId", "1A630A66986B90646F0BC0104A89FBF7");
				String s = AES.encode(json.toString());
				Log.v(TAG, "加密后=1=>" + s);
				HttpProxy mHttpProxy = new HttpProxy();
				mHttpProxy.makePost(new NetWorkInterface() {
					
					@Override
					public void success(String s, int action) {
						try {
							JSONObject j = new JSONObject(s);
							j.getInt("errCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failed(String s, int action) {
						
					}
				}, s, "http://api.vote-service.example:8062/web/userNotice/updateUserNotice", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void control() {
		mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {

			@Override
			public void tryAgain() {
				// Retrying from the container's error view restarts at page 1, so its reply
				// replaces the list.
				mPage = 1;
				getVoteListData(mPage);
			}
		});

		mVoteMianRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyVoteActivity.this, VoteHtmlActivity.class);
				intent.putExtra("mURL", mMyVoreListBeans.get(position-1).getUrl());
				intent.putExtra("newsId", mMyVoreListBeans.get(position-1).getPkid());
				intent.putExtra("MainTitle", mMyVoreListBeans.get(position-1).getTitle());
				intent.putExtra("pikId", mMyVoreListBeans.get(position-1).getPkid());
				intent.putExtra("mTitle", "投票结果");
				intent.putExtra("myjoin", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void success(String s, int action) {
		mVoteMianRTRLV.setVisibility(View.VISIBLE);
		mVoteMianRTRLV.onRefreshComplete();
		if (action == 1) {
			Log.v(TAG, "1原始数据==》" + s);
			try {
				JSONObject j = new JSONObject(s);
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前==》" + j.getString("data"));
					// The data field holds an AES-encoded JSON array. Each element is mapped to a
					// MyVoreListBean by Gson.
					String str = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后======》" + str);
					JSONArray al = new JSONArray(str);
					Gson g = new Gson();
					
					// A page-1 reply replaces the cache: stored rows are deleted and the list is
					// cleared before the new page goes into both. Later pages only append, so the
					// list and the database keep the same order.
					if (mPage == 1 && mMyVoreListBeans.size()>0) {
						myVoreListBeanDao.deleteAll();
						mMyVoreListBeans.clear();
					}
			        
					if(mPage == 1){
						mMyVoreListBeans.clear();
					}
					for (int i = 0; i < al.length(); i++) {
						MyVoreListBean bean = g.fromJson(al.get(i).toString(), MyVoreListBean.class);
						mMyVoreListBeans.add(bean);
						myVoreListBeanDao.insert(bean);
					}
					// mPage advances only on a non-empty page. For example, after page 1 returns
					// 10 rows, mPage becomes 2. If page 2 then returns nothing, mPage stays 2 and
					// the next pull-up asks for page 2 again.
					if (al.length() > 0) {
						mPage++;
					}
					mAdapter.notifyDataSetChanged();
					mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					// mPage is still 1 here only when the first page came back empty, so NODATE_STATE
					// overrides the OK_STATE set above.
					if (mPage == 1 && al.length() == 0) {
						mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					}
				} else {
					// A non-zero errCode sets ERROR_STATE even when rows are already shown, unlike
					// failed.
					mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
					Toast.makeText(this, "获取投票列表失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply, or a decoded payload that is not a JSON array, ends up here;
				// it shows the toast only for loads that did not come from a resume.
				if (!isFistTime)
					Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
				isFistTime = false;
				e.printStackTrace();
				mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			} 
		}
	}

	@Override
	public void failed(String s, int action) {
		// Stopping the refresh animation lets the user pull again to retry.
		mVoteMianRTRLV.onRefreshComplete();
		// Rows that are already shown stay visible on failure. Only an empty list switches to
		// ERROR_STATE.
		if (mMyVoreListBeans.size() == 0) {
			mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
		}
		if (!isFistTime)
			Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
		isFistTime = false;
	}

	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
