/*
 * Lists topics from the topic-list endpoint in a pull-up-to-load list, filtered by the search box
 * text, and opens TopicAffairsActivity for the tapped topic. control attaches listeners to views
 * that findView binds and to the list and adapter that setDate creates, so it needs both to have
 * run first. Every load goes through getPersonalAffairsData, which AES-encodes a JSON request and
 * posts it with code 0. success decodes the reply into beans appended to mList, which the adapter
 * shares. mPage tracks the next page and mLoadPage the page last requested, so a page-1 reply
 * replaces the list while later pages append; resume and every search edit restart from page 1.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.miletra.citybaobase.govermentaffairs.adapter.PersonalAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.personalaffairsbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *个人办事界面
 */

public class PersonalAffairsActivity extends BaseActivity implements NetWorkInterface {
    public static final String TAG="PersonalAffairsActivity";


    private  EditText searchEt;
    private SuperListViewContainer mContainerSLVC;
    /**
     * Passed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<personalaffairsbean> mList=new ArrayList<>();
    private PullToRefreshListView listView;
    private PersonalAffairsAdapter mAdapter;
    /**
     * Next page to request; success moves it forward only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * Page of the last request sent; success clears the list when it is 1.
     */
    private int mLoadPage = 1;
    private TextView mTitleTV;
    private ImageView mPhoneNote;


    @Override
    protected void findView() {
        setContentView(R.layout.departmental_layout);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        // Bound as an ImageView although its id is mRightTV; its click opens
        // DepartmentPhoneListActivity.
        mPhoneNote=(ImageView) findViewById(R.id.mRightTV);
        mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mContainerSLVC);
        searchEt=(EditText) findViewById(R.id.searchEt);

    }

    @Override
    protected void setDate() {
        mTitleTV.setText("部门列表");

        // Built in code and placed in the container by setmListRTRLV below.
        listView = new PullToRefreshListView(this);
        mAdapter = new PersonalAffairsAdapter(this, mList);
        Log.v(TAG,"=====部门列表===="+mList);
        listView.setAdapter(mAdapter);
        // Only pull-up is enabled, so the single onRefresh callback always means loading the next
        // page; there is no pull-down reload here.
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mContainerSLVC.setmListRTRLV(listView);
        // Stays in LOADING_STATE until success or failed sets another state.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);

    }

    @Override
    protected void control() {

        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Clears first so stale rows are not kept while page 1 is requested again.
                mList.clear();
                mPage=1;
                getPersonalAffairsData(mPage);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Uses mPage as success left it; after page 1 returns rows, mPage is 2 and this
                // asks for page 2.
                getPersonalAffairsData(mPage);
                Log.v("aa","上拉加载");
            }
        });
        //点击进入部门办事列表页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PersonalAffairsActivity.this, TopicAffairsActivity.class);
                // position - 1 turns the row position into a list index, with one row ahead of the
                // data; TopicAffairsActivity reads this extra as topicId for its own request.
                i.putExtra("topicId", mList.get(position - 1).getPkid());
                i.putExtra("keyWords", "");
                startActivity(i);
            }
        });
        mPhoneNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PersonalAffairsActivity.this, DepartmentPhoneListActivity.class);
                startActivity(i);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a new page-1 request, and its reply replaces the list
                // because mLoadPage becomes 1. With several requests in flight, mLoadPage holds
                // only the last page asked for.
                mPage=1;
                getPersonalAffairsData(mPage);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
//获取网络数据

    public void getPersonalAffairsData(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
             // keyWords always carries the current search text and is an empty string when the box
             // is empty.
             if (searchEt.getText().toString().equals("")){
                 json.put("keyWords","");
             }else {
                 json.put("keyWords", searchEt.getText().toString());
             }
            json.put("pageIndex", page);
            // Set before posting so success can tell a first-page reply from an append.
            mLoadPage = page;
            json.put("topicType",0);
            Log.v(TAG, "加密前==>" + json.toString());
            // The whole JSON body is AES-encoded; success decodes the reply's data field with the
            // same helper.
            String s = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + s);
            // Code 0 is the only request code success handles in this activity.
            new HttpProxy().makePost(this, s, "http://api.govservice.example:8062/web/gov/getTopicList", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String obj, int requestCode) {
        // Runs before the code check, so any reply ends the refresh animation and shows the list.
        hideProgressDialog();
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);

        if (requestCode == 0){
            // A reply to a page-1 request replaces the rows and resets mPage; replies to other
            // pages append.
            if (mLoadPage == 1){
                mList.clear();
                mPage = 1;
            }

            Log.v(TAG,"原始数据====="+obj);
            try {
                JSONObject j = new JSONObject(obj);
                // A non-zero errCode switches to the error state without a toast and leaves the
                // list unchanged.
                if (j.getInt("errCode") == 0){
                    Log.v(TAG,"解密前======"+j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG,"解密后====="+str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0;i<al.length();i++){
                        personalaffairsbean  bean = g.fromJson(al.get(i).toString(),personalaffairsbean.class);
                        mList.add(bean);
                    }

                    // An empty page leaves mPage where it is, so the next pull-up asks for the
                    // same page.
                    if (al.length() > 0){
                        mPage++;
                    }

                    // Page 1 with 0 items leaves mPage at 1 and shows NODATE; an empty later page
                    // keeps the existing rows in OK state.
                    if (mPage == 1 && al.length() == 0){
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }
                    mAdapter.notifyDataSetChanged();

                }else {
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }
            } catch (JSONException e) {
                // Malformed JSON, a missing key or a decoded string that is not an array end here
                // in the error state; rows added before the error stay.
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }
    }

    @Override
    public void failed(String error, int requestCode) {
        // Hides the list, so the container's error view, with its retry, is all that shows.
        listView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1, so returning from a topic screen refreshes the list.
        mPage = 1;
        getPersonalAffairsData(mPage);
    }

    public void back(View view){
        // overridePendingTransition is called after finish so the given animations apply to this
        // close.
        finish();
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_left_out);
    }
}
