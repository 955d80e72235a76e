/*
 * Lists the affairs of one department, whose id comes from the launching intent, in a
 * pull-up-to-load list with a keyword search box. getDepartmentalItemData posts an AES-encoded
 * request for one page and records that page in mLoadPage. success then either replaces the list
 * (page 1) or appends to it and advances mPage for the next pull-up. SuperListViewContainer shows
 * loading, empty, error or content states and offers a retry. Resuming the activity, editing the
 * search text and retrying all restart from page 1.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.govermentaffairs.adapter.DepartmentItemAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.itemaffairsbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门办事列表
 */
public class DepartmentAffairsItemActivity extends BaseActivity implements NetWorkInterface{

    public static final String TAG = "DepartmentAffairsItemActivity";
    //标题
    private TextView mTitleTV;
    //内容装载器
    private SuperListViewContainer mContainerSLVC;
    //内容
    private PullToRefreshListView listView;
    //分页
    private int mPage = 1;
    //最近一次请求的页码
    private int mLoadPage = 1;
    /**
     * Its current text is sent as keyWords with every request, so paging continues within the
     * active search.
     */
    private EditText searchEt;

    private DepartmentItemAffairsAdapter mAdapter;
    /**
     * Holds every page loaded so far. It is emptied only by a retry or when a page-1 reply
     * arrives.
     */
    private ArrayList<itemaffairsbean> mList = new ArrayList<>();

    @Override
    protected void findView() {
        setContentView(R.layout.departmental_layout_two);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mContainerSLVC);
        searchEt = (EditText) findViewById(R.id.searchEt);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("办事列表");

        // The list is created in code and handed to the container. PULL_UP_TO_REFRESH makes the
        // gesture load the next page instead of reloading from the top.
        listView = new PullToRefreshListView(this);
        mAdapter = new DepartmentItemAffairsAdapter(DepartmentAffairsItemActivity.this, mList);
        Log.v(TAG,"=====办事列表====" + mList);
        listView.setAdapter(mAdapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        mContainerSLVC.setmListRTRLV(listView);
        // The container stays in the loading state until the first reply sets OK, NODATE or ERROR.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
    }

    @Override
    protected void control() {
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // After an error, a retry empties the list and starts again from page 1.
                mList.clear();
                mPage = 1;
                getDepartmentalItemData(mPage);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // mPage was already advanced past the last non-empty page in success, so a pull-up
                // asks for the following page.
                getDepartmentalItemData(mPage);
                Log.v("aa","上拉加载");
            }
        });

        //列表item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DepartmentAffairsItemActivity.this, AffairsDetailsActivity.class);
                // The position is shifted down by one before indexing mList, so position 1 opens
                // the first bean.
                i.putExtra("affairId",mList.get(position - 1).getPkid());//办事ID
                startActivity(i);
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts at page 1. Because the request then sets mLoadPage to
                // 1, its reply clears the old results before adding the new ones.
                mPage = 1;
                getDepartmentalItemData(mPage);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /*
 部门办事列表item
 */
    public void getDepartmentalItemData(int page){
        JSONObject json = new JSONObject();
        try {
            json.put("deptId",getIntent().getStringExtra("deptId"));
            // Empty search text is sent as an empty keyWords value; otherwise the typed text is
            // sent unchanged.
            if(searchEt.getText().toString().equals("")){//如果为空
                json.put("keyWords","");
            } else {//输入不为空
                json.put("keyWords",searchEt.getText().toString());
            }
            json.put("pageIndex",page);
            // Recorded here so success can tell a first-page reply (replace) from a later page
            // (append).
            mLoadPage = page;
            Log.v(TAG,"加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>" + s);
            HttpProxy httpProxy = new HttpProxy();
            httpProxy.makePost(DepartmentAffairsItemActivity.this,s,"http://api.newsportal.example:8062/web/gov/getAffairListByDept", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s,int action) {
        // The progress dialog and refresh indicator are cleared for every reply, before any
        // parsing.
        hideProgressDialog();
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);

        if(action == 0) {//部门办事列表
            // For example, on resume page 1 returns 10 items: the list is cleared, mPage is reset
            // to 1, 10 rows are added and mPage becomes 2. A pull-up then requests page 2 and
            // appends to the list.
            if (mLoadPage == 1) {
                mList.clear();
                mPage = 1;
            }
            Log.v(TAG, "原始数据=====" + s);
            JSONObject j = null;
            try {
                j = new JSONObject(s);
                int errCode = j.getInt("errCode");
                if (errCode == 0) {// 请求成功
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        itemaffairsbean bean = g.fromJson(al.get(i).toString(), itemaffairsbean.class);
                        mList.add(bean);
                    }
                    // mPage moves on only when a page has rows, so an empty page 3 leaves mPage at
                    // 3 and the next pull-up asks for page 3 again.
                    if (al.length() > 0) {
                        mPage++;
                    }
                    // The empty state shows only when page 1 came back empty. An empty later page
                    // keeps the rows already loaded visible.
                    if (mPage == 1 && al.length() == 0) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }

                    mAdapter.notifyDataSetChanged();

                } else {
                    // A non-zero errCode shows the error state, and the container's retry restarts
                    // from page 1.
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }
    }

    @Override
    public void failed(String s,int action) {
        // A transport failure hides the list, stops the pull indicator and shows the error state
        // with its retry action.
        listView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen always reloads from page 1, which replaces the list when the
        // reply arrives.
        mPage=1;
        getDepartmentalItemData(mPage);
    }

    public void back(View view) {
        // Closes the screen with the slide animations instead of the default transition.
        finish();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_left_out);
    }
}
