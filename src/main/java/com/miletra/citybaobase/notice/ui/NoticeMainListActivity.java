/*
 * Shows the current user's notices in a pull-to-refresh list and opens the screen for a notice's
 * module when it is tapped. setDate builds the list and adapter over a shared ArrayList and
 * registers for events, and control wires the retry button and row taps. Resuming, pulling down,
 * retrying and a RemindMessage event all call getListData, which posts the AES-encrypted user
 * token. The response arrives in success or failed, where the decrypted data fills the shared list
 * and sets the container's loading, no-data, error or OK state.
 */
package com.miletra.citybaobase.notice.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.myreceiver.bean.RemindMessage;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.beautydali.ui.BeautyDaliJoinMyProductActivity;
import com.miletra.citybaobase.interaction.ui.MyInteractionActivity;
import com.miletra.citybaobase.notice.adapter.NoticeAdapter;
import com.miletra.citybaobase.notice.bean.NoticeBean;
import com.miletra.citybaobase.traffic.TrafficMainActivity;
import com.miletra.citybaobase.vote.ui.MyVoteActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表
 */
public class NoticeMainListActivity extends BaseActivity implements NetWorkInterface {
    /**
     * Owned by the activity and shared by reference with the adapter; success fills it and most
     * reload paths clear it first.
     */
    ArrayList<NoticeBean> al = new ArrayList<>();
    NoticeAdapter adapter;
    SuperListViewContainer mContainerSLVC;
    private PullToRefreshListView noticeListView;
    String TAG = "NoticeMainListActivity";
    private TextView mTitleTV;

    @Override
    protected void findView() {
        setContentView(R.layout.noticemainlist_main);

        mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mVoteMianRTRLV);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void setDate() {
        // Paired with the unregister in onDestroy, so RemindMessage events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
        noticeListView = new PullToRefreshListView(this);

        adapter = new NoticeAdapter(this, al);
        noticeListView.setAdapter(adapter);
        noticeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The container hosts the list and switches between it and its loading, empty and error
        // views.
        mContainerSLVC.setmListRTRLV(noticeListView);
        mTitleTV.setText("通知");
        // OK_STATE is the one success uses for a non-empty list, NODATE_STATE for an empty array and
        // ERROR_STATE for a failed request.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        mContainerSLVC.setNoDataText("没有收到通知哦~");
        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
        adapter.notifyDataSetChanged();


        noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request empties the screen at once; success then refills the
                // list.
                al.clear();
                adapter.notifyDataSetChanged();
                getListData();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list refreshes when the user returns from a module
        // screen opened below.
        al.clear();
        adapter.notifyDataSetChanged();
        getListData();

    }

    @Override
    protected void control() {
        // The retry action repeats the same clear-and-reload as a pull-down refresh.
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                al.clear();
                adapter.notifyDataSetChanged();
                getListData();
            }
        });
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // The pull-to-refresh list counts its header as position 0, so the index into al
                // is one less; tapping the first notice gives position 1 and index 0.
                if (al.get(position - 1).getModuleId().equals("1A630A66986B90646F0BC0104A89FBF7")) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeMainListActivity.this, MyVoteActivity.class);
                    // Each target screen receives the same Selected extra with value 1.
                    intent.putExtra("Selected", 1);
                    startActivity(intent);
                } else if (al.get(position - 1).getModuleId().equals("4242FEBFDEBFC3C97079B0F8A00AA216")) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeMainListActivity.this, MyInteractionActivity.class);
                    intent.putExtra("Selected", 1);
                    startActivity(intent);
                } else if (al.get(position - 1).getModuleId().equals("2014521D2D785C53BDC693CE5533E077")) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeMainListActivity.this, BeautyDaliJoinMyProductActivity.class);
                    intent.putExtra("Selected", 1);
                    startActivity(intent);
                } else if (al.get(position - 1).getModuleId().equals("31CC4AD9532833A65FB02A5B23F797E2")) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeMainListActivity.this, TrafficMainActivity.class);
                    intent.putExtra("Selected", 1);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void success(String result, int action) {
        // Stopping the refresh indicator first ends it even when the parsing below throws.
        noticeListView.onRefreshComplete();
        try {
            JSONObject j = new JSONObject(result);
            // Only errCode 0 is processed; any other code leaves the list and container state as
            // they were.
            if (j.getInt("errCode") == 0) {
                Log.v(TAG, j.getString("data").isEmpty() + "<=");
                // The data field carries AES-encrypted text whose plaintext is parsed as a JSON
                // array of notices.
                String str = AES.decode(j.getString("data"));
                Log.v(TAG, "====1==》" + str);
                Gson g = new Gson();
                JSONArray ja = new JSONArray(str);
                // An empty array switches to the no-data view, which shows the text set in
                // setDate.
                if (ja.length() == 0) {
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);

                } else {
                    al.clear();
                    // Each element is turned back into a JSON string and mapped to a NoticeBean by
                    // Gson, keeping the server's order.
                    for (int i = 0; i < ja.length(); i++) {
                        NoticeBean bean = g.fromJson(ja.get(i).toString(), NoticeBean.class);
                        al.add(bean);
                    }
                    mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    adapter.notifyDataSetChanged();


                }
            }

        } catch (JSONException e) {
            // A malformed response is only logged; the list and container state are not changed.
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String result, int action) {
        noticeListView.onRefreshComplete();
        // The error view offers the retry action set in control.
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
    }

    /**
     * 网络请求获取列表数据
     */
    void getListData() {
        JSONObject json = new JSONObject();
        // With no logged-in user no request is sent, so neither success nor failed runs.
        if (UserInfoManager.getUser(this) != null) {
            try {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                // The whole JSON body, holding only the user token, is AES-encrypted before
                // posting.
                String s = AES.encode(json.toString());
                // The action code 4 goes to the proxy and back; success and failed here do not
                // read it.
                new HttpProxy().makePost(NoticeMainListActivity.this, s, "http://api.notice-service.example:8062/web/userNotice/getUserNoticeList", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        finish();
        // The custom transition replaces the default exit animation right after finishing.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
    }

    @Subscribe
    public void onEventMainThread(RemindMessage event) {
        // Unlike the other reload paths, this one keeps the old rows on screen until success
        // replaces them.
        getListData();
    }
}
