package com.miletra.citybaobase.interaction.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.interaction.adapter.MyReciveAdapter;
import com.miletra.citybaobase.interaction.bean.MyReciveBean;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReciveFragment extends BaseFragment implements NetWorkInterface {

    private int mPage = 1;
    private SuperListViewContainer mContainerSLVC;
    String TAG = "MyReciveFragment";

    private MyReciveAdapter mAdapter;
    ArrayList<MyReciveBean> mReceivedList = new ArrayList<>();
    private PullToRefreshListView mReceivedListRTRLV;
    public String mPkid;
    private boolean isFistTime = true;

    SQLiteDatabase db;
    DaoMaster.OpenHelper helper;
    JsonStringBeanDao jsonStringBeanDao;
    DaoMaster daoMaster;
    DaoSession daoSession;
    JsonStringBean localCahceBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_recive_layout, container, false);
        mContainerSLVC = (SuperListViewContainer) view.findViewById(R.id.mActivitiesListRTRLV);

        mReceivedListRTRLV = new PullToRefreshListView(getActivity());
        mReceivedListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new MyReciveAdapter(getActivity(), mReceivedList);
        mReceivedListRTRLV.setAdapter(mAdapter);
        mContainerSLVC.setmListRTRLV(mReceivedListRTRLV);
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                mPage = 1;
                mReceivedList.clear();
                mAdapter.notifyDataSetChanged();
                getData(mPage);
            }
        });
        mReceivedListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Log.v(TAG,"SrcType====="+mReceivedList.get(position - 1).getSrcType());
                if (mReceivedList.get(position - 1).getSrcType().equals("1")) {
                    mPkid = mReceivedList.get(position - 1).getSrcId();
                    intent.putExtra("pkid", mPkid);
                    intent.setClass(getActivity(), InteractionDetailActivity2.class);
                    startActivity(intent);

                } else {
                    intent.setClass(getActivity(), CommentDetailActivity2.class);
                    intent.putExtra("mTitle", "评论详情");
                    intent.putExtra("mRightTitle", "查看原文");
                    Log.v("srcType========", "srcType========" + mReceivedList.get(position - 1).getSrcType());
                    intent.putExtra("commId", mReceivedList.get(position - 1).getCommId());
                    Log.v(TAG, "commId=========" + mReceivedList.get(position - 1).getSrcId());
                    intent.putExtra("commUserNick", mReceivedList.get(position - 1).getCommUserNick());
                    intent.putExtra("commUserHeadPic", mReceivedList.get(position - 1).getCommUserHeadPic());
                    intent.putExtra("commContent", mReceivedList.get(position - 1).getCommContent());
                    intent.putExtra("srcContent", mReceivedList.get(position - 1).getSrcContent());
                    intent.putExtra("commTime", mReceivedList.get(position - 1).getReplyTime());

                    intent.putExtra("pkid", mReceivedList.get(position - 1).getSubjectId());
                    intent.putExtra("srcId", mReceivedList.get(position - 1).getSrcId());
                    startActivity(intent);
                }

            }
        });
        mReceivedListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                isFistTime = false;
                mReceivedList.clear();
                mAdapter.notifyDataSetChanged();
                getData(mPage);
                Log.v("aa", "下拉刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFistTime = false;
                getData(mPage);
                Log.v("aa", "上拉加载");
            }
        });

        // show the locally cached first page until the network answers
        helper = new DaoMaster.DevOpenHelper(getActivity(), "JsonStringBean", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        jsonStringBeanDao = daoSession.getJsonStringBeanDao();
        List<JsonStringBean> mlist = jsonStringBeanDao.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("MyRecive")).build().list();
        if (mlist.size() > 0) {
            localCahceBean = mlist.get(0);
            String str = AES.decode(localCahceBean.getJsonString());
            Log.v(TAG, "解密后=====" + str);
            try {

                JSONArray al = new JSONArray(str);
                Gson g = new Gson();
                for (int i = 0; i < al.length(); i++) {
                    MyReciveBean bean = g.fromJson(al.get(i).toString(), MyReciveBean.class);
                    mReceivedList.add(bean);

                }
                mPage = 1;

                if (mPage == 1 && al.length() == 0) {
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                }

                mContainerSLVC.setState(SuperListViewContainer.OK_STATE);

                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        }

        return view;
    }

    void getData(final int mPage) {

        JSONObject json = new JSONObject();
        try {
            json.put("userToken", UserInfoManager.getUser(getActivity()).getUserToken());
            json.put("pageIndex", mPage);

            String s = AES.encode(json.toString());
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this,s, "http://api.service.example:8062/web/appinter/getMyRecivedList", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
        mReceivedListRTRLV.onRefreshComplete();
        try {
            if (action == 1) {
                if (mPage == 1) {
                    mReceivedList.clear();
                }
                Log.v(TAG, "1原始数据==》" + s);
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {

                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    if (mPage == 1) {
                        if (localCahceBean == null) {
                            localCahceBean = new JsonStringBean();
                            localCahceBean.setJsonString(j.getString("data"));
                            localCahceBean.setModleName("MyRecive");
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        } else {
                            localCahceBean.setJsonString(j.getString("data"));
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        }
                        mReceivedList.clear();
                    }
                    JSONArray al = new JSONArray(str);
                    if (al.length() == 0 && mPage == 1) {
                        mContainerSLVC.setState(SuperListViewContainer.NULL_REC_STATE);
                    } else {
                        Gson g = new Gson();
                        for (int i = 0; i < al.length(); i++) {
                            MyReciveBean bean = g.fromJson(al.get(i).toString(), MyReciveBean.class);
                            mReceivedList.add(bean);

                        }
                        if (al.length() > 0)
                            ++mPage;

                        if (mPage == 1 && al.length() == 0){
                            mContainerSLVC.setState(SuperListViewContainer.NULL_REC_STATE);
                        }
                        else {
                            mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                        }


                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    mContainerSLVC.setState(SuperListViewContainer.NULL_REC_STATE);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        }
    }

    @Override
    public void onResume() {
        mPage = 1;
        isFistTime = true;
        getData(mPage);
        Log.v(TAG,"===========>>>>>>>>>>==========");
        super.onResume();
    }

    @Override
    public void failed(String s, int action) {
        mReceivedListRTRLV.onRefreshComplete();
        hideProgressDialog();
        if (!isFistTime && getActivity() != null) {
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
        if (mReceivedList.size() == 0) {
            mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        }
        isFistTime = false;
    }


}
