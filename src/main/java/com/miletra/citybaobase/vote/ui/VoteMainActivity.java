/*
 * Shows a paged list of votes. It first fills the list from beans cached in a local greenDAO
 * database, then requests page 1 from the server on every resume and replaces the list.
 * getVoteListData builds a JSON request, encrypts it with AES and posts it through HttpProxy with
 * action 1. HttpProxy answers through success or failed, which decode the reply and update
 * mVoreListBeans, the adapter, the database and the container state. mPage and isFistTime are
 * shared between the refresh callbacks and the replies, and findView, setDate and control must run
 * in that order because each uses views the one before it set up.
 */
package com.miletra.citybaobase.vote.ui;

import android.app.AlertDialog;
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
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.vote.adapter.VoteListAdapter;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.VoreListBean;
import com.miletra.greendao.VoreListBeanDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteMainActivity extends BaseActivity implements NetWorkInterface {

	private TextView mTitleTV;
	RelativeLayout mNoListRL;
	PullToRefreshListView mVoteMianRTRLV;
	// 刷新控件
	private SuperListViewContainer mContainerSLVC;
	TextView mRightTV;
	/**
	 * The single list shared by the adapter, the cached load, success and the item click handler.
	 * It is changed in place, so notifyDataSetChanged shows every change.
	 */
	private ArrayList<VoreListBean> mVoreListBeans = new ArrayList<VoreListBean>();
	private String TAG = "VoteMainActivity";
	private VoteListAdapter mAdapter;
	// 第几页
	private int mPage = 1;
	/**
	 * Set true by each onResume and made false by the first pull or the first failed reply. While
	 * it is true the network error toast is skipped, so a failed automatic reload stays silent.
	 */
	private boolean isFistTime = true;

	SQLiteDatabase db;
	DaoMaster.OpenHelper helper;
	DaoMaster daoMaster;
	DaoSession daoSession;

	VoreListBeanDao voreListBeanDao;

	/**
	 * Every resume reloads page 1 and sets isFistTime again, so coming back from a vote page
	 * refreshes the list. The analytics page start here pairs with onPageEnd in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 统计使用
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		isFistTime = true;
		mPage = 1;
		getVoteListData(mPage);
	}

	@Override
	protected void findView() {
		setContentView(R.layout.vote_main);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mVoteMianRTRLV);
		mNoListRL = (RelativeLayout) findViewById(R.id.mNoListRL);
		mRightTV = (TextView) findViewById(R.id.mRightTV);

		mNoListRL.setVisibility(View.GONE);
		mRightTV.setVisibility(View.VISIBLE);
	}

	// 获取投票列表
	void getVoteListData(int mPage) {
		// The parameter shadows the field mPage: the page sent is the argument, and only success
		// advances the field. An empty userToken is sent when no user is logged in.
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			json.put("voteType", "");
			json.put("pageIndex", mPage);
			json.put("appId", "YOUR_APP_ID");
			// 登录后才带用户令牌
			if (UserInfoManager.getUser(VoteMainActivity.this) == null) {
				json.put("userToken", "");
			} else {
				json.put("userToken", UserInfoManager
						.getUser(VoteMainActivity.this).getUserToken());
			}
			// The whole request body is AES-encoded and posted with action 1, which success uses
			// to recognise the list reply. The reply arrives later through success or failed.
			String str = AES.encode(json.toString());
			Log.v(TAG, "加密后==>" + str);
			new HttpProxy().makePost(this, str, "http://api.vote-service.example:8062/web/appVote/getVoteList", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setDate() {

		if (UserInfoManager.getUser(VoteMainActivity.this) != null) {
			mRightTV.setVisibility(View.VISIBLE);
		}
		mTitleTV.setText("调查");
		// mVoteMianRTRLV is created here rather than in findView and handed to the container, so
		// control must run after this method. Mode BOTH enables both pull-down refresh and pull-up
		// paging.
		mVoteMianRTRLV = new PullToRefreshListView(this);
		mAdapter = new VoteListAdapter(this, mVoreListBeans);
		mVoteMianRTRLV.setAdapter(mAdapter);
		mVoteMianRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
		mContainerSLVC.setmListRTRLV(mVoteMianRTRLV);

		// Opens the local database and reads every cached bean so the list shows data before the
		// network reply arrives. OK_STATE is set when at least one row exists, and LOADING_STATE
		// otherwise.
		helper = new DaoMaster.DevOpenHelper(this, "VoreListBean", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		voreListBeanDao = daoSession.getVoreListBeanDao();

		QueryBuilder<VoreListBean> qb = voreListBeanDao.queryBuilder();
		List<VoreListBean> voreListBeanDaos = qb.list();

		if (voreListBeanDaos.size() > 0) {

			for (int i = 0; i < voreListBeanDaos.size(); i++) {
				VoreListBean mVoreListBean = voreListBeanDao
						.loadByRowId(voreListBeanDaos.get(i).getId());
				mVoreListBeans.add(mVoreListBean);
				mPage = 1;
			}
			mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
		} else {
			mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
		}

	}

	@Override
	protected void control() {
		mContainerSLVC
				.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
					@Override
					public void tryAgain() {
						mPage = 1;
						getVoteListData(mPage);
					}
				});

		mVoteMianRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.setClass(VoteMainActivity.this, VoteHtmlActivity.class);
				// PullToRefreshListView puts its loading header at position 0, so row position 1
				// maps to index 0 of mVoreListBeans.
				intent.putExtra("mURL", mVoreListBeans.get(position - 1)
						.getUrl());
				Log.v(TAG, "mURL========" + mVoreListBeans.get(position - 1).getUrl());
				intent.putExtra("newsId", mVoreListBeans.get(position - 1)
						.getPkid());
				intent.putExtra("MainTitle", mVoreListBeans.get(position - 1)
						.getTitle());
				intent.putExtra("pikId", mVoreListBeans.get(position - 1)
						.getPkid());
				Log.v(TAG, "PIKID" + mVoreListBeans.get(position - 1).getPkid());
				// An is_voted value of "0" opens the page titled as vote results, and any other
				// value opens it titled as voting. The pkid is passed under both newsId and pikId.
				if (mVoreListBeans.get(position - 1).getIs_voted().equals("0")) {
					intent.putExtra("mTitle", "投票结果");

				} else {
					intent.putExtra("mTitle", "投票");
				}
				intent.putExtra("myjoin", "我的参与");

				startActivity(intent);
			}
		});

		// 我的参与
		mRightTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的参与需要登录

				if (UserInfoManager.getUser(VoteMainActivity.this) == null) {
					// With no logged-in user, a dialog that cannot be cancelled is shown. Both of
					// its buttons dismiss it and finish this activity.
					View lonV = View.inflate(VoteMainActivity.this,
							R.layout.vote_login, null);
					final AlertDialog ad = new AlertDialog.Builder(
							VoteMainActivity.this, AlertDialog.THEME_HOLO_DARK)
							.setCancelable(false).setView(lonV).create();

					ad.show();
					// 去登陆
					TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
					mLogB.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserInfoManager.logainAgain(VoteMainActivity.this,
									false);
							ad.dismiss();
							finish();

						}
					});
					// 取消
					TextView mCanleB = (TextView) lonV
							.findViewById(R.id.mCanleB);
					mCanleB.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
							finish();
						}
					});
				} else {
					// 我的参与列表
					Intent intent = new Intent();
					intent.setClass(VoteMainActivity.this,
							MyVoteActivity.class);
					startActivity(intent);
				}

			}
		});

		/**
		 * 刷新操作
		 */

		mVoteMianRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 so that success clears the list. Pull-up sends the
				// current mPage, which success has already moved past the last non-empty page.
				mPage = 1;
				getVoteListData(mPage);
				isFistTime = false;
				Log.v("aa", "下拉刷新");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getVoteListData(mPage);
				isFistTime = false;
				Log.v("aa", "上拉加载");
			}
		});

	}

	@Override
	public void success(String s, int action) {
		mVoteMianRTRLV.setVisibility(View.VISIBLE);
		mVoteMianRTRLV.onRefreshComplete();
		// For example, page 1 returns 10 items: the list is cleared and refilled with 10, mPage
		// becomes 2, and the next pull-up asks for page 2. If page 2 returns nothing, mPage stays
		// 2.
		if (1 == action) {
			Log.v(TAG, "1原始数据==》" + s);
			try {
				JSONObject j = new JSONObject(s);
				// errCode 0 means data holds an AES-encoded JSON array of beans. Any other code
				// sets ERROR_STATE and shows a toast.
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前==》" + j.getString("data"));
					String stringDecode = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后======》" + stringDecode);
					JSONArray al = new JSONArray(stringDecode);
					Gson g = new Gson();

					// On page 1 the cached rows are deleted only when the list already held beans.
					// The list is then emptied, so the new page replaces the old items instead of
					// being appended to them.
					if (mPage == 1 && mVoreListBeans.size() > 0) {
						// 清空数据库
						voreListBeanDao.deleteAll();
						mVoreListBeans.clear();
					}
					if (mPage == 1) {
						mVoreListBeans.clear();
					}

					for (int i = 0; i < al.length(); i++) {
						VoreListBean bean = g.fromJson(al.get(i).toString(),
								VoreListBean.class);
						mVoreListBeans.add(bean);

						// Each parsed bean is also inserted into the database, so the rows read by
						// setDate come from these replies.
						voreListBeanDao.insert(bean);
					}
					Log.v(TAG, "解密前=ddd=》" + mVoreListBeans.size());
					if (al.length() > 0) {
						mPage++;
					}
					mAdapter.notifyDataSetChanged();
					mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					// mPage can only still be 1 here if the first page came back empty, because
					// any item advances it. That case shows NODATE_STATE instead of OK_STATE.
					if (mPage == 1 && al.length() == 0) {
						mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					}

				} else {
					mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
					Toast.makeText(VoteMainActivity.this, "获取投票列表失败",
							Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
                // A parse failure is treated like a network error: the toast appears only after
                // the first attempt, and then ERROR_STATE is set.
                if(!isFistTime)
                {
                    Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
                }
                isFistTime = false;
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }

		}
	}

	@Override
	public void failed(String s, int action) {
		// A failed request keeps whatever cached or loaded beans are already shown. NODATE_STATE
		// is set only when the list is empty.
		mVoteMianRTRLV.onRefreshComplete();
		// 先看本地有没有数据
		if (mVoreListBeans.size() == 0) {
			mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
		}

		if(!isFistTime)
        {
            Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
        }
        isFistTime = false;
	}

	public void back(View v) {
		this.finish();
		// Plays the right-push animation as the activity closes.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
 		MobclickAgent.onPageEnd(TAG);
 		MobclickAgent.onPause(this);

	}

	
}
