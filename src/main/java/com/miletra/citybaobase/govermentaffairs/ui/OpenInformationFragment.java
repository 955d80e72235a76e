/*
 * Shows a paged list of news items from a remote service in a pull-to-refresh list, hosted by a
 * SuperListViewContainer that switches between loading, empty, error and OK states. getData builds
 * each page request as JSON, AES-encodes it and posts it through HttpProxy with request code 1.
 * success decodes the reply's data field, parses each element with Gson and appends the beans to
 * the list the adapter shares. mPage holds the next page to ask for and mLoadPage the page last
 * requested, so a page-1 reply replaces the rows while later pages append. Tapping a row opens
 * GovAffairsDetailsActivity and posts a code-0 request whose reply is only logged.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenInformationFragment  extends BaseFragment implements NetWorkInterface{
    String TAG= "DynamicInformationFragment";

    private SuperListViewContainer mContainerSLVC;
    private PullToRefreshListView mGoverAffListRTRLV;

    /**
     * Next page index to request; success advances it only after a non-empty page, so a pull-up
     * after an empty page asks for the same page again.
     */
    private int mPage = 1;
    /**
     * pageIndex of the last request getData sent; success reads it to choose between replacing and
     * appending. With overlapping requests it reflects only the most recent one.
     */
    private int mLoadPage = 1;
    /**
     * Passed to the adapter by reference, so it is always changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<GovermentAffairsBean> mGovermentAffairsList = new ArrayList<>();
    private GovermentAffairsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.open_information_layout, container, false);
        mContainerSLVC = (SuperListViewContainer) view.findViewById(R.id.mGoverAffListRTRLV);

        // Built in code rather than inflated, then placed inside the container by setmListRTRLV.
        mGoverAffListRTRLV = new PullToRefreshListView(getActivity());

        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // OnRefreshListener2 below receives the two separately.
        mGoverAffListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GovermentAffairsAdapter(getActivity(),mGovermentAffairsList);
        mGoverAffListRTRLV.setAdapter(adapter);
        mPage = 1;
        // success clears the list again when mLoadPage is 1, so the reply to this request replaces
        // rather than appends.
        getData(mPage);
        mGovermentAffairsList.clear();


        mContainerSLVC.setmListRTRLV(mGoverAffListRTRLV);
        // Stays in LOADING_STATE until success or failed sets the OK, NODATE or ERROR state.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Clearing first means stale rows are not kept while the retried first page is
                // loading.
                mGovermentAffairsList.clear();
                mPage = 1;
                getData(mPage);
            }
        });


        mGoverAffListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),GovAffairsDetailsActivity.class);
                // position - 1 turns the clicked row position into a list index, with one row
                // ahead of the data; tapping the first item gives position 1 and index 0.
                intent.putExtra("mURL",mGovermentAffairsList.get(position-1).getUrl());
                intent.putExtra("MainTitle",mGovermentAffairsList.get(position-1).getMain_title());
                intent.putExtra("logoImage",mGovermentAffairsList.get(position-1).getLogo());
                intent.putExtra("mTitle","办事指南");
                // Receives the raw position and applies the same minus-one offset itself.
                getViewNum(position);
                startActivity(intent);
            }

        });


        mGoverAffListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes getData set mLoadPage to 1, so success replaces the list
                // instead of appending.
                mPage = 1;
                getData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses mPage as it stands, since success already advanced it; after page 1 returns
                // rows, mPage is 2 and this asks for page 2.
                getData(mPage);
            }
        });


        return  view;
    }


    /**
     * Posts the tapped item's pkid with request code 0; the body is the JSON text itself without
     * AES encoding, and success only logs the reply.
     */
    private void getViewNum(int index){
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("newsId",mGovermentAffairsList.get(index-1).getPkid());
            json.put("appId", "YOUR_APP_ID");
            Log.v(TAG,"加密前==>"+json.toString());
            String s = json.toString();
            Log.v(TAG,"加密后==>"+s);
            new HttpProxy().makePost(this,s, "http://api.govservice.example:8062/web/appnews/getnewsDetail",0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 办事指南列表
     * @param mPage 页码
     */

    public void getData(int mPage){

        // pageIndex carries the requested page, and mLoadPage is set to it before posting so
        // success can tell a first-page reply from an append.
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("appId", "YOUR_APP_ID");
            json.put("newsType", "10");
            json.put("pageIndex",mPage);
            mLoadPage = mPage;
            Log.v(TAG,"加密前==>"+json.toString());
            // The whole JSON body is AES-encoded; success decodes the reply's data field with the
            // same AES helper.
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            // Request code 1 routes the reply to the list-handling branch of success.
            new HttpProxy().makePost(this,s, "http://api.govservice.example:8062/web/appnews/getnewslist",1);

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the container state is left as it
            // was.
            e.printStackTrace();
        }
    }


    @Override
    public void success(String obj, int requestCode) {

        // Runs for every request code, so the code-0 reply also hides the dialog, shows the list
        // and ends any refresh animation.
        hideProgressDialog();
        mGoverAffListRTRLV.setVisibility(View.VISIBLE);
        mGoverAffListRTRLV.onRefreshComplete();

        if (requestCode == 1){
            // A reply to a page-1 request replaces the rows and resets mPage; replies to other
            // pages append.
            if (mLoadPage == 1){
                mGovermentAffairsList.clear();
                mPage = 1;
            }
            Log.v(TAG,"1原始数据==》"+obj);

            try {
                JSONObject j = new JSONObject(obj);
                // errCode 0 means the data is usable; any other value shows errMsg in a toast and
                // switches to the error state.
                if (j.getInt("errCode") == 0){
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    // data is an AES-encoded string that decodes to a JSON array with one object
                    // per list item.
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG,"解密后======》"+str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0;i<al.length();i++){
                        GovermentAffairsBean bean = g.fromJson(al.get(i).toString(), GovermentAffairsBean.class);
                        Log.v("===>",String.valueOf(bean.getLogo()));
                        mGovermentAffairsList.add(bean);
                    }

                    // Only a non-empty page moves mPage forward.
                    if (al.length()>0){
                        mPage++;
                    }

                    // Empty state shows only when the first page came back empty: page 1 with 0
                    // items leaves mPage at 1 and shows NODATE, while an empty page 3 leaves mPage
                    // at 3 and keeps the existing rows in OK state.
                    if (mPage == 1 && al.length() == 0){
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }
                    adapter.notifyDataSetChanged();

                }else {
                    Toast.makeText(getActivity(),j.getString("errMsg"),Toast.LENGTH_SHORT).show();
                    mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }else if( requestCode == 0){
            Log.v(TAG,"原始数据======="+obj);
        }
    }

    @Override
    public void failed(String error, int requestCode) {
        // Applies to any request code, so a failed code-0 call also hides the list and shows the
        // error state.
        mGoverAffListRTRLV.onRefreshComplete();
        mGoverAffListRTRLV.setVisibility(View.GONE);
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads page 1, so returning from the detail screen refreshes the list; on
        // first display this runs after the request onCreateView already sent.
        mPage = 1;
        getData(mPage);

    }
}
