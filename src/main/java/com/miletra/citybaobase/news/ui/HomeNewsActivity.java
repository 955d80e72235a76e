/*
 * Shows a pull-to-refresh list of local news, cached in a greenDAO SQLite table and loaded page by
 * page from a news web service. setDate creates the list view and adapter over the shared newsList
 * and fills it from cached rows; control then wires retry, item clicks and pull gestures to that
 * list view, so it must run after setDate. List requests use action code 1: success decodes the
 * reply, updates newsList, the table and mPage, and sets the container state.
 */
package com.miletra.citybaobase.news.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.news.adapter.NewsListAdapter;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.NewsListBean;
import com.miletra.greendao.NewsListBeanDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsActivity extends BaseActivity implements
		NetWorkInterface {

	String TAG = "HomeNewsActivity";
	private PullToRefreshListView newsListView;

	private NewsListAdapter adapter;
	
	/**
	 * The adapter holds this same list, so success() changes it in place and then notifies the
	 * adapter.
	 */
	private List<NewsListBean> newsList = new ArrayList<NewsListBean>();
	/**
	 * Next page to request: reset to 1 for a full reload and advanced after each non-empty page,
	 * so once page 1 returns items it holds 2.
	 */
	private int mPage = 1;
	/**
	 * While true, a failed list request shows no toast; onResume sets it, and a failure or any
	 * pull gesture clears it, so only later failures toast.
	 */
	private boolean isFistTime = true;
	
	private SuperListViewContainer mContainerSLVC;
	private TextView mTitleTV;
	
	@Override
	protected void findView() {
		setContentView(R.layout.laocal_news_layout);
		mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mContainerSLVC);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
	}

	DaoMaster.OpenHelper helper;
	DaoMaster daoMaster;
	DaoSession daoSession;
	SQLiteDatabase db;
	NewsListBeanDao newsListBeanDao;

	@Override
	protected void setDate() {
		newsListView = new PullToRefreshListView(HomeNewsActivity.this);
		adapter = new NewsListAdapter(this, newsList);
		Log.v("aaa", adapter.toString());
		Log.v("aaa", newsListView.toString());
		newsListView.setAdapter(adapter);

		newsListView.setMode(PullToRefreshBase.Mode.BOTH);

		mContainerSLVC.setmListRTRLV(newsListView);
		
		mTitleTV.setText("本地新闻");
		
		// 存储数据库
		helper = new DaoMaster.DevOpenHelper(this, "NewsListBean", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		newsListBeanDao = daoSession.getNewsListBeanDao();

		// 查询数据库插入到listView中
		QueryBuilder<NewsListBean> qb = newsListBeanDao.queryBuilder();
		List<NewsListBean> newsListBeans = qb.list();
		// Cached rows are shown at once in the OK state; an empty table leaves the container
		// loading until the onResume request answers.
		if (newsListBeans.size() > 0) {
			for (int i = 0; i < newsListBeans.size(); i++) {
				NewsListBean newsListBean = newsListBeanDao.loadByRowId(newsListBeans.get(i).getId());
				newsList.add(newsListBean);
				mPage = 1;
			}
			mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
		}else {
			mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
		}
	}
	
	@Override
	protected void control() {
		mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
			@Override
			public void tryAgain() {
				mPage = 1;
				getNewsListData(mPage);
			}
		});

		newsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// position counts one row before the first item, so newsList index 0 arrives
					// as position 1; the extras and the detail request use position - 1.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 新建一个Intent对象
						Intent intent = new Intent();
						intent.setClass(HomeNewsActivity.this,
								NewsDetailsActivity.class);
						intent.putExtra("MainTitle",
								newsList.get(position - 1).getMain_title());
						intent.putExtra("newsText",
								newsList.get(position - 1).getMini_title());
						intent.putExtra("mURL", newsList.get(position - 1).getUrl());
						intent.putExtra("logoImage",
								newsList.get(position - 1).getLogo());
						intent.putExtra("newsId", newsList.get(position - 1).getPkid());
						intent.putExtra("mTitle", "本地新闻");
						// Sends the detail request with action code 0, whose reply success() only
						// logs.
						getViewsData(position);
						startActivity(intent);
					}
				});

		newsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mPage = 1;
						getNewsListData(mPage);
						isFistTime = false;
						Log.v("aa", "下拉刷新");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						isFistTime = false;
						// Pull-up asks for the page mPage already points to, the one after the
						// last non-empty page.
						getNewsListData(mPage);
						Log.v("aa", "上拉加载");
					}
				});

	}


	// 获取view
	private void getViewsData(int position) {
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			json.put("newsId", newsList.get(position - 1).getPkid());
			json.put("appId", "YOUR_APP_ID");
			Log.v(TAG, "加密前==>" + json.toString());
			String s = json.toString();
			Log.v(TAG, "加密后==>" + s);
			new HttpProxy().makePost(this, s,
					"http://api.news-service.example:8062/web/appnews/getnewsDetail", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取数据
	private void getNewsListData(int mPage) {
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			json.put("newsType", "16");
			// The parameter shadows the field; success() reads the field to choose between
			// replacing and appending.
			json.put("pageIndex", mPage);
			json.put("appId", "YOUR_APP_ID");
			Log.v(TAG, "加密前==>" + json.toString());
			// The whole body is AES-encoded; the reply's data field is decoded the same way in
			// success().
			String s = AES.encode(json.toString());
			Log.v(TAG, "加密后==>" + s);
			new HttpProxy().makePost(this, s,
					"http://api.news-service.example:8062/web/appnews/getnewslist", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void back(View view) {
		adapter.notifyDataSetChanged();
		this.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
	}

	@Override
	public void success(String jsonStr, int action) {
		// Runs for both action codes, before the reply is examined.
		newsListView.setVisibility(View.VISIBLE);
		newsListView.onRefreshComplete();
		if (action == 1) {
			Log.v(TAG, "1原始数据==》" + jsonStr);
			try {
				JSONObject j = new JSONObject(jsonStr);
				// errCode 0 means data holds an encoded JSON array of news items; any other code
				// shows errMsg and the error state.
				int errCode = j.getInt("errCode");
				if (errCode == 0) {
					Log.v(TAG, "解密前==》" + j.getString("data"));
					String str = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后======》" + str);
					JSONArray al = new JSONArray(str);
					Gson g = new Gson();
					// A page-1 reply replaces what is shown: the table is wiped only if the list
					// held items, and the list is cleared either way.
					if (mPage == 1 && newsList.size() > 0) {
						newsListBeanDao.deleteAll();
						newsList.clear();
					}
					if (mPage == 1) {
						newsList.clear();
					}
					for (int i = 0; i < al.length(); i++) {
						NewsListBean bean = g.fromJson(al.get(i)
								.toString(), NewsListBean.class);
						Log.v("===>", String.valueOf(bean.getLogo()));
						newsList.add(bean);
						newsListBeanDao.insert(bean);
					}
					// An empty page leaves mPage unchanged, so the next pull-up asks for the same
					// page again.
					if (al.length() > 0) {
						mPage++;
					}
					adapter.notifyDataSetChanged();
					mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
					// mPage stays 1 only when page 1 came back empty, so al.length() 0 on page 1
					// gives the no-data state instead of OK.
					if (mPage == 1 && al.length() == 0) {
						mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
					}
				} else {
					Toast.makeText(HomeNewsActivity.this,
							j.getString("errMsg"), Toast.LENGTH_SHORT).show();
					mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
				}

			} catch (JSONException e) {
				// A reply that is not the expected JSON is handled like a network failure.
				if (!isFistTime) {
					Toast.makeText(HomeNewsActivity.this, "网络不给力，稍后再试", Toast.LENGTH_LONG)
							.show();
				}
				isFistTime = false;
				e.printStackTrace();
				mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			}

		} else if (action == 0) {
			Log.v(TAG, "1原始数据==》" + jsonStr);
		}
	}

	@Override
	public void failed(String jsonStr, int action) {
		newsListView.onRefreshComplete();
		if (action == 1) {
			// The error state replaces the list only when nothing, cached or loaded, is on screen.
			if (newsList.size() == 0) {
				mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
			}
			if (!isFistTime) {
				Toast.makeText(HomeNewsActivity.this, "网络不给力，稍后再试", Toast.LENGTH_LONG)
						.show();
			}
			isFistTime = false;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1, which on success replaces the cached items.
		mPage = 1;
		getNewsListData(mPage);
		isFistTime = true;
		MobclickAgent.onPageStart("HomeNewsActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeNewsActivity");
		MobclickAgent.onPause(this);
	}

}
