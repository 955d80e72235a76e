/*
 * Lists topics fetched page by page from a server, with pull-up to load more, a search box that
 * reloads from page 1 as its text changes, and a container that shows loading, empty, error or
 * list states. getIndustryAffairsData builds a JSON request, encrypts it with AES and posts it
 * through HttpProxy with action 0. success decrypts the "data" field, parses each row with Gson
 * and adds it to mList, while failed shows the error state. mPage and mLoadPage decide together
 * whether a reply replaces mList or extends it. Tapping a row opens TopicAffairsActivity for that
 * topic.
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
import com.miletra.citybaobase.govermentaffairs.adapter.IndustryAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.industryaffairsbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryAffairsActivity extends BaseActivity implements NetWorkInterface {
    public static final String TAG = "IndustryAffairsActivity";
    private TextView mTitleTV;
    private ImageView mPhoneNote;
    private SuperListViewContainer mContainerSLVC;
    private EditText searchEt;
    private PullToRefreshListView listView;
    private IndustryAffairsAdapter mAdapter;
    /**
     * The adapter is given this same list object, so changes to mList show up after
     * notifyDataSetChanged.
     */
    private ArrayList<industryaffairsbean> mList = new ArrayList<>();
    /**
     * Next page to request. It starts at 1.
     */
    private int mPage = 1;
    /**
     * Page of the last request sent. Success clears the list only when it is 1.
     */
    private int mLoadPage = 1;

    @Override
    protected void findView() {
        setContentView(R.layout.departmental_layout);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mPhoneNote = (ImageView) findViewById(R.id.mRightTV);
        mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mContainerSLVC);
        searchEt = (EditText) findViewById(R.id.searchEt);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("部门列表");
        // The list is built in code and handed to the container; PULL_UP_TO_REFRESH means only a
        // pull at the bottom fires onRefresh, which is used to load the next page.
        listView = new PullToRefreshListView(this);
        mAdapter = new IndustryAffairsAdapter(this, mList);
        Log.v(TAG, "=====部门列表====" + mList);
        listView.setAdapter(mAdapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mContainerSLVC.setmListRTRLV(listView);
        // The loading state stays until the first reply, and the first request is sent from
        // onResume.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
    }

    @Override
    protected void control() {
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Retry starts over: the list is emptied and page 1 is requested.
                mList.clear();
                mPage = 1;
                getIndustryAffairsData(mPage);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Requests mPage, which success advances only when a page returns rows, so after
                // an empty page the next pull asks for that same page again.
                getIndustryAffairsData(mPage);
                Log.v("aa", "上拉加载");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(IndustryAffairsActivity.this, TopicAffairsActivity.class);
                // The position is reduced by one because the pull-to-refresh list places a header
                // row before the data rows.
                i.putExtra("topicId", mList.get(position - 1).getPkid());
                i.putExtra("keyWords", "");
                startActivity(i);
            }
        });
        mPhoneNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IndustryAffairsActivity.this, DepartmentPhoneListActivity.class);
                startActivity(i);
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change resets to page 1 and sends a new request, and its reply
                // replaces the list because mLoadPage is then 1.
                mPage = 1;
                getIndustryAffairsData(mPage);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void getIndustryAffairsData(int page) {
        JSONObject json = new JSONObject();
        try {
            // The region code and topicType are the same fixed values in every request; only
            // keyWords and pageIndex vary.
            json.put("regionCode", "532901");
            // Both branches send the current text, so an empty search box sends an empty keyWords
            // string.
            if (searchEt.getText().toString().equals("")) {
                json.put("keyWords", "");
            } else {
                json.put("keyWords", searchEt.getText().toString());
            }
            json.put("pageIndex", page);
            // The page is recorded before sending so success can tell a first-page reply from a
            // later one; with overlapping requests it holds the page of the most recent request.
            mLoadPage = page;
            json.put("topicType", 1);
            Log.v(TAG, "加密前==>" + json.toString());
            // The encrypted string is the whole post body, and action 0 tags the reply that
            // success handles.
            String s = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + s);
            new HttpProxy().makePost(IndustryAffairsActivity.this, s, "http://api.portal.example:8062/web/gov/getTopicList", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        // Ends the pull spinner whether or not any rows arrived.
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);
        if (action == 0) {

            // A reply to page 1 replaces the current rows. Later pages are appended.
            if (mLoadPage == 1) {
                mList.clear();
                mPage = 1;
            }
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        industryaffairsbean bean = g.fromJson(al.get(i).toString(), industryaffairsbean.class);
                        mList.add(bean);
                    }

                    // Example: page 1 returns 10 rows, so mPage goes from 1 to 2 and the next pull
                    // asks for page 2; if page 2 returns no rows, mPage stays 2 and the list is
                    // unchanged.
                    if (al.length() > 0) mPage++;
                    // The empty state appears only when the first page comes back with no rows; an
                    // empty later page keeps OK_STATE and the rows already shown.
                    if (mPage == 1 && al.length() == 0) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    // ERROR_STATE is shown for a nonzero errCode, for unparsable JSON and for a
                    // network failure in failed().
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }

    }

    @Override
    public void failed(String s, int action) {
        // On failure the list is hidden so only the error view shows; success makes it visible
        // again.
        listView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts at page 1, so coming back from a topic reloads the first page and
        // replaces the list.
        mPage = 1;
        getIndustryAffairsData(mPage);
    }


    /**
     * Finishes with the same transition animations that the affairs tab screen uses on back.
     */
    public void back(View v) {
        IndustryAffairsActivity.this.finish();
        overridePendingTransition(R.anim.push_bottom_in,
                R.anim.push_left_out);
    }
}
