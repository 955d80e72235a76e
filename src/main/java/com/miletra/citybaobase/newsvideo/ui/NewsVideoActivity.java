/*
 * Shows a paged, pull-to-refresh list of video news. The list request is built as JSON, encrypted
 * with AES and posted through HttpProxy. The reply comes back through the NetWorkInterface
 * callbacks success and failed, where the type argument tells the list reply (1) from the detail
 * reply (0). Two pieces of state are shared: newsVideoList, which the adapter renders, and mPage,
 * the next page to fetch. control relies on setDate having created newsListView, so setDate must
 * run first; onResume then starts loading from page 1.
 */
package com.miletra.citybaobase.newsvideo.ui;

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
import com.miletra.citybaobase.newsvideo.adapter.NewsVideoListAdapter;
import com.miletra.citybaobase.newsvideo.bean.NewsVideoListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  视频新闻
 */
public class NewsVideoActivity extends BaseActivity implements NetWorkInterface {

    String TAG           = "NewsVideoActivity";
    private PullToRefreshListView newsListView;
    private SuperListViewContainer mContainerSLVC;
    private TextView               mTitleTV;
    /**
     * Backing list shared with the adapter by reference; it is cleared and appended in place and
     * the adapter is notified, never replaced.
     */
    private List<NewsVideoListBean> newsVideoList = new ArrayList<NewsVideoListBean>();
    private NewsVideoListAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh, retry and resume, and advanced only in
     * success after a non-empty page, so a pull-up asks for mPage as it stands.
     */
    private int                 mPage             = 1;
    @Override
    protected void findView() {
        setContentView(R.layout.news_video_layout);
        mContainerSLVC =(SuperListViewContainer) findViewById(R.id.mContainerSLVC);
        mTitleTV=(TextView) findViewById(R.id.mTitleTV);
    }

    @Override
    protected void setDate() {
        // The list is created in code and handed to the container rather than found in the layout,
        // so newsListView is null until this runs.
        newsListView=new PullToRefreshListView(this);
        adapter=new NewsVideoListAdapter(this,newsVideoList);
        Log.v(TAG,"aaa===="+adapter.toString());
        Log.v(TAG,"aaa===="+newsListView.toString());
        newsListView.setAdapter(adapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page, as
        // handled in control.
        newsListView.setMode(PullToRefreshBase.Mode.BOTH);
        mContainerSLVC.setmListRTRLV(newsListView);
        mTitleTV.setText("视频新闻");
        // Starts in the loading state; success or failed later switch it to OK, no-data or error.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
    }

    @Override
    protected void control() {
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Retry restarts from the first page so that success clears the stale rows before
                // adding new ones.
                mPage=1;
                getNewsVideoListData(mPage);
            }
        });
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewsVideoActivity.this, NewsVideoDetailsActivity.class);
                // Rows are offset by one against newsVideoList, so position 1 maps to index 0.
                // Each extra is read back under the same key by NewsVideoDetailsActivity.
                intent.putExtra("MainTitle", newsVideoList.get(position - 1).getMain_title());
                intent.putExtra("newsText", newsVideoList.get(position - 1).getMini_title());
                intent.putExtra("mURL", newsVideoList.get(position - 1).getUrl());
                intent.putExtra("logoImage",newsVideoList.get(position - 1).getLogo());
                intent.putExtra("newsId",newsVideoList.get(position - 1).getPkid());
                intent.putExtra("mTitle","视频详情");
                // The detail request is not awaited: its reply arrives as type 0 in success and is
                // only logged.
                getViewsData(position);
                startActivity(intent);

            }
        });
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                    mPage = 1;
                    getNewsVideoListData(mPage);

                Log.v("aa", "下拉刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here. After page 1 loads with items mPage is already 2, so this fetches
                // page 2; if the last page came back empty mPage did not advance and the same page
                // is asked for again.
                getNewsVideoListData(mPage);
                Log.v("aa", "上拉加载");
            }
        });
    }


    /**
     * 请求所点击新闻的详情
     */
    void getViewsData(int position){
        JSONObject json=new JSONObject();
        try {
            json.put("regionCode","532901");
            json.put("newsId",newsVideoList.get(position-1).getPkid());
            json.put("appId","YOUR_APP_ID");
            Log.v(TAG,"加密前==>"+json.toString());
            String str2 = json.toString();
            Log.v(TAG, "加密后==>" + str2);
            HttpProxy proxy = new HttpProxy();
            // Request code 0 routes the reply to the logging branch of success.
            proxy.makePost(this,str2, "http://api.newsapp.example:8062/web/appnews/getnewsDetail", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求视频新闻列表（加密后发送）
     *
     * @param page 分页请求的页码
     */
    void getNewsVideoListData(int page){
        JSONObject json=new JSONObject();
        try {
            json.put("regionCode","532901");
            json.put("newsType","9");
            json.put("pageIndex",page);
            json.put("appId","YOUR_APP_ID");
            Log.v(TAG,"加密前==>"+json.toString());
            // The JSON body is AES-encoded before posting; the reply's data field is decoded with
            // AES.decode in success.
            String str2 = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + str2);
            HttpProxy proxy = new HttpProxy();
            // Request code 1 selects the list branch in success.
            proxy.makePost(this,str2, "http://api.newsapp.example:8062/web/appnews/getnewslist", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void success(String result, int type) {
        hideProgressDialog();
        newsListView.setVisibility(View.VISIBLE);
        // Ends the pull animation for every reply type, including the detail reply.
        newsListView.onRefreshComplete();
        switch (type) {
            case 1:

                // Page 1 replaces the list, so refresh and resume don't duplicate rows; later
                // pages append.
                if (mPage == 1) {
                    newsVideoList.clear();
                }
                Log.v(TAG, "1原始数据==》" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // errCode 0 means data holds an AES-encoded JSON array of items; any other
                    // code shows errMsg and sets the error state.
                    if (jo.getInt("errCode") == 0) {
                        Log.v(TAG, "解密前==》" + jo.getString("data"));
                        String ms = AES.decode(jo.getString("data"));
                        Log.v(TAG, "解密后======》" + ms);
                        JSONArray al = new JSONArray(ms);
                        Gson g = new Gson();
                        for (int i = 0; i < al.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped onto
                            // NewsVideoListBean by Gson field names.
                            NewsVideoListBean newsVideoBean = g.fromJson(al.get(i).toString(), NewsVideoListBean.class);
                            Log.v("===>", String.valueOf(newsVideoBean.getLogo()));
                            newsVideoList.add(newsVideoBean);
                        }
                        // mPage advances only when items arrived, so it then names the next page
                        // to fetch.
                        if (al.length() > 0) {
                            mPage++;
                        }
                        // Checked after the increment, so mPage is still 1 only when page 1 was
                        // empty. An empty first page gives the no-data state, while an empty page
                        // 3 keeps OK with the rows already shown.
                        if (mPage == 1 && al.length() == 0) {
                            mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                        } else {
                            mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, jo.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field lands here; rows from earlier pages stay
                    // in the list but the container shows the error state.
                    e.printStackTrace();
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }
                break;
            case 0:
                Log.v(TAG,"原始数据==>>>>>>>>>>"+result);
                break;
        }
    }

    @Override
    public void failed(String result, int type) {
        // Any failure, list or detail, puts the container into the error state, whose retry
        // callback was set in control.
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1, which also covers the first load
        // after creation.
        mPage=1;
        getNewsVideoListData(mPage);
    }

    public void back(View view) {
        finish();
        // Runs after finish to replace the default exit animation.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
    }
}
