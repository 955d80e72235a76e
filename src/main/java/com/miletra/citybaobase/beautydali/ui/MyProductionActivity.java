/*
 * Lists the current user's works. setDate posts a JSON request through HttpProxy tagged with
 * action 1, and success() parses the reply into mList with Gson. showMyProductionData then binds
 * mList to a BeautyDaliHomeAdapter in a three-column staggered grid. An empty list shows the
 * "none" layout, and a failed request or a parse error shows the error layout, whose retry button
 * hides it and sends the request again. Tapping a work opens BeautyDaliJoinMyProductActivity with
 * type 1.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.beautydali.adapter.BeautyDaliHomeAdapter;
import com.miletra.citybaobase.beautydali.bean.BeautyDaliHomeBeanItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作品
 */
public class MyProductionActivity extends BaseActivity implements BeautyDaliHomeAdapter.Listener, NetWorkInterface, View.OnClickListener {

    private TextView mTitleTV;

    private RecyclerView mRecyclerList;
    private boolean isFistTime = true;
    /**
     * The adapter holds this same list object, so items appended here are what the grid shows.
     */
    private List<BeautyDaliHomeBeanItem> mList;
    private BeautyDaliHomeAdapter mAdapter;
    private RelativeLayout mErrorRL, mNoneRL;
    /**
     * 重新加载
     */
    private Button mTryAgain, mNoneBtn;

    @Override
    protected void findView() {
        setContentView(R.layout.beauty_dali_join_product);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mRecyclerList = (RecyclerView) findViewById(R.id.beautydali_product_list);
        mNoneRL = (RelativeLayout) findViewById(R.id.none_rl);
        mNoneBtn = (Button) findViewById(R.id.none_btn);
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
        mTryAgain = (Button) findViewById(R.id.mTryAgainB);
        mList = new ArrayList<>();
        mNoneBtn.setOnClickListener(this);
        mTryAgain.setOnClickListener(this);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("我的作品");
        getListData();
    }

    @Override
    protected void control() {
    }

    /**
     * 用户或选手点击了作品图片
     */
    @Override
    public void clickImage(String pkid) {
        Intent intent = new Intent(this, BeautyDaliJoinMyProductActivity.class);
        // Type 1 marks an entry from this list; DetailHtmlActivity's JSkit opens the same page
        // with type 2.
        intent.putExtra("type", 1);
        intent.putExtra("pkid", pkid);
        startActivity(intent);
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /* *
     * 请求网络数据
     */
    public void getListData() {
        JSONObject json = new JSONObject();
        try {
            // userToken is added only when a stored user exists; otherwise the body carries just
            // the region and app fields.
            json.put("regionCode", "532901");
            json.put("appId", "YOUR_APP_ID");
            if (UserInfoManager.getUser(this) != null) {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
            }
            HttpProxy mHttpProxy = new HttpProxy();
            /**
             * 1用于区分网络请求不同的页面
             */
            mHttpProxy.makePost(this, json.toString(), "http://www.cityportal.example:3000/elect/getMyList", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求成功
     *
     * @param s
     * @param action
     */
    @Override
    public void success(String s, int action) {
        if (action == 1) {
            try {
                JSONObject j = new JSONObject(s);
                // errCode 0 means success, and "data" then holds a JSON array string whose
                // elements Gson maps one by one. Any other code shows the server's errMsg as a
                // toast.
                if (j.getInt("errCode") == 0) {
                    String resultjsonString = j.getString("data");
                    Log.v("yjq", "解密前==》" + j.getString("data"));
                    JSONArray array = new JSONArray(resultjsonString);
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        BeautyDaliHomeBeanItem item = gson.fromJson(array.get(i).toString(), BeautyDaliHomeBeanItem.class);
                        mList.add(item);
                    }
                } else {
                    Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply shows the error layout and a long toast.
                mErrorRL.setVisibility(View.VISIBLE);
                Toast.makeText(MyProductionActivity.this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
                isFistTime = false;
                e.printStackTrace();
            }
        } else if (action == 0) {
            Log.v("yjq", "1原始数据==》" + s);
        }
        // The list is bound after every success callback, even after a parse error. So the empty
        // layout can show together with the error layout when nothing was loaded.
        showMyProductionData();
        if (mList.size() <= 0) {
            mNoneRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络请求失败
     *
     * @param s
     * @param action
     */
    @Override
    public void failed(String s, int action) {
        if (action == 1) {
            mErrorRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据
     */
    public void showMyProductionData() {
        // The adapter is created only once and then reused, but the layout manager is replaced on
        // every call.
        if (mAdapter == null) {
            mAdapter = new BeautyDaliHomeAdapter(mList, this, this, 2);
        }
        mRecyclerList.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerList.setLayoutManager(layoutManager);
        mRecyclerList.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.none_btn://无数据
                back(v);
                break;
            case R.id.mTryAgainB:
                // The error layout is hidden before the request goes out again; a new failure
                // shows it again.
                mErrorRL.setVisibility(View.GONE);
                getListData();//重新加载
                break;
        }
    }
}
