/*
 * Shows a pull-to-refresh list of government news, opens a detail screen on tap, and keeps the
 * encoded first page in a local greenDAO table so the list can be filled before the network
 * answers. onCreateView builds the list, restores the cached page stored under the model name
 * "DynamicInformation" and wires the refresh and click handlers; onResume then posts an
 * AES-encoded request for page 1 with action 1. success with action 1 writes a first-page reply
 * back to the cache, replaces or appends rows and advances mPage. Action 0 is the request sent
 * when a row is tapped, and its reply is only logged. isFistTime keeps the network-failure toast
 * from showing for the load that onResume starts, while pull gestures clear it.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.govermentaffairs.adapter.GovermentAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.GovermentAffairsBean;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务动态
 */

public class DynamicInformationFragment extends BaseFragment implements NetWorkInterface {
    String TAG="DynamicInformationFragment";
    private GovermentAffairsAdapter adapter;
    private PullToRefreshListView mGoverAffListRTRLV;
    private int mPage=1;
    private List<GovermentAffairsBean> mGovermentAffairsList = new ArrayList<GovermentAffairsBean>();
    /**
     * Cached row for this list; null until it is found in the database or created on the first
     * page-1 reply, then reused so insertOrReplace keeps writing the same row.
     */
    JsonStringBean localCahceBean;
    DaoMaster.OpenHelper helper;
    SQLiteDatabase db;
    DaoMaster daoMaster;
    DaoSession daoSession;
    JsonStringBeanDao jsonStringBeanDao;
    /**
     * True for the load started by onResume; pull gestures and any failure set it false, which
     * enables the failure toast.
     */
    private boolean isFistTime=true;
    private SuperListViewContainer mContainerSLVC;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dynamic_information_layout,container,false);
        mContainerSLVC = (SuperListViewContainer)view.findViewById(R.id.mGoverAffListRTRLV);
        mGoverAffListRTRLV = new PullToRefreshListView(getActivity());
        // Pull-down reloads page 1; pull-up appends the page in mPage.
        mGoverAffListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GovermentAffairsAdapter(getActivity(), mGovermentAffairsList);
        mGoverAffListRTRLV.setAdapter(adapter);
        // The list field outlives the view, so it is cleared here to stop rows from an earlier
        // view showing up twice.
        mPage=1;
        mGovermentAffairsList.clear();
        mContainerSLVC.setmListRTRLV(mGoverAffListRTRLV);
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                mGovermentAffairsList.clear();
                mPage = 1;
                getData(mPage);
            }
        });
        mGoverAffListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent();
                intent.setClass(getActivity(), GovAffairsDetailsActivity.class);
                // Row positions run one ahead of the list in this list view, hence position - 1 in
                // every lookup.
                intent.putExtra("mURL", mGovermentAffairsList.get(position-1).getUrl());
                intent.putExtra("MainTitle",mGovermentAffairsList.get(position-1).getMain_title());
                intent.putExtra("logoImage",mGovermentAffairsList.get(position-1).getLogo());
                intent.putExtra("mTitle","政务要闻");
                // Sends the action-0 request for the tapped news item before the detail screen
                // opens.
                getViewNum(position);
                startActivity(intent);
            }
        });
        mGoverAffListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes success replace the list and rewrite the cache instead of
                // appending.
                mPage=1;
                isFistTime=false;
                getData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFistTime=false;
                getData(mPage);
            }
        });
        helper=new DaoMaster.DevOpenHelper(getActivity(),"JsonStringBean",null);
        db=helper.getWritableDatabase();
        daoMaster=new DaoMaster(db);
        daoSession=daoMaster.newSession();
        jsonStringBeanDao=daoSession.getJsonStringBeanDao();
        // Only the first matching row is used as the cache.
        List<JsonStringBean> list =jsonStringBeanDao.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("DynamicInformation")).build().list();
        if(list.size()>0){
            localCahceBean=list.get(0);
            // The cache holds the data exactly as the server sent it, still encoded, so it is
            // decoded the same way a network reply is.
            String str=AES.decode(localCahceBean.getJsonString());
            Log.v(TAG,"解密后====="+str);
            try {
                JSONArray al = new JSONArray(str);
                Gson g = new Gson();
                for (int i = 0; i < al.length(); i++) {
                    GovermentAffairsBean bean=g.fromJson(al.get(i).toString(), GovermentAffairsBean.class);;
                    mGovermentAffairsList.add(bean);
                }
                // Cached rows count as page 1, so the reply to onResume's page-1 request replaces
                // them rather than adding to them.
                mPage=1;
                if(mPage==1&&al.length()==0){
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                }
                mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                adapter.notifyDataSetChanged();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            // With no cache the loading state stays until the first network reply arrives.
            mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        }
        return view;
    }

    /**
     * Posts the tapped item's id with action 0; unlike getData, the body is the plain JSON text
     * and is not passed through AES.encode.
     */
    private void getViewNum(int position) {
        JSONObject json=new JSONObject();
        try {
            json.put("regionCode","532901");
            json.put("newsId",mGovermentAffairsList.get(position-1).getPkid());
            json.put("appId","YOUR_APP_ID");
            Log.v(TAG, "加密前==>" + json.toString());
            String des = json.toString();
            Log.v(TAG, "加密后==>" + des);
            new HttpProxy().makePost(this,des,"http://api.portal.example:8062/web/appnews/getnewsDetail",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter, not the field, sets pageIndex; every caller passes the field.
     */
    public void getData(int mPage){
        JSONObject json=new JSONObject();
        try {
            json.put("regionCode","532901");
            json.put("appId", "YOUR_APP_ID");
            json.put("newsType","15");
            json.put("pageIndex",mPage);
            Log.v(TAG,"加密前==>"+json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            // Action 1 routes the reply to the list-filling branch of success.
            new HttpProxy().makePost(this,s,"http://api.portal.example:8062/web/appnews/getnewslist",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        mGoverAffListRTRLV.setVisibility(View.VISIBLE);
        mGoverAffListRTRLV.onRefreshComplete();
        if (action==1) {
            Log.v(TAG,"1原始数据==》"+s);
            try {
                JSONObject j=new JSONObject(s);
                if(j.getInt("errCode")==0){
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    // The field is read when the reply arrives, so this branch runs for any reply
                    // received while mPage is 1.
                    if(mPage==1){
                        if(localCahceBean==null){
                            localCahceBean=new JsonStringBean();
                            // The encoded data string is stored as is, which is the form
                            // onCreateView decodes.
                            localCahceBean.setJsonString(j.getString("data"));
                            localCahceBean.setModleName("DynamicInformation");
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        }else {
                            localCahceBean.setJsonString(j.getString("data"));
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        }
                        // Clearing here makes a page-1 reply replace the cached or older rows.
                        mGovermentAffairsList.clear();
                    }
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG,"解密后======》" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        GovermentAffairsBean bean=g.fromJson(al.get(i).toString(), GovermentAffairsBean.class);;
                        Log.v("===>",String.valueOf(bean.getLogo()));
                        mGovermentAffairsList.add(bean);
                    }
                    // Example: page 1 with no rows and an empty list sets no-data, and because the
                    // size stays 0 the OK state below is not set.
                    if(mPage==1&&al.length()==0){
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    }
                    // Advances only after a page with rows; an empty later page leaves mPage
                    // unchanged, so the next pull-up asks for that page again.
                    if(al.length()>0){
                        mPage++;
                    }
                    // Any rows at all, cached or fetched, show the list.
                    if(mGovermentAffairsList.size()>0){
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // A non-zero errCode shows the server's errMsg and the error state.
                    Toast.makeText(getActivity(),j.getString("errMsg"),Toast.LENGTH_SHORT).show();
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }else if(action==0){
            // The view-count reply is only logged and changes no state.
            Log.v(TAG,"原始数据==》"+s);
        }
    }

    @Override
    public void failed(String s, int action) {
        // action 1 is the news list request
        if (action==1) {
            mGoverAffListRTRLV.onRefreshComplete();
            // The error view replaces the list only when there is nothing to show, so cached or
            // earlier rows stay visible after a failed refresh.
            if(mGovermentAffairsList.size()==0){
                mGoverAffListRTRLV.setVisibility(View.GONE);
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }if(!isFistTime) {
                // Shown only for loads after the first, such as pull gestures, so a failed load
                // from onResume fails without a toast.
                Toast.makeText(getActivity(), "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
            }
            isFistTime=false;
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Each resume resets the page and the first-time flag and then reloads page 1, which is
        // also how the first network load starts.
        mPage=1;
        isFistTime=true;
        getData(mPage);
    }

}
