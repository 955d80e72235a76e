/*
 * Shows the leader home page with three short news lists (work updates, notices and leader
 * speeches), each backed by its own list, adapter and ListView. onResume fires three encrypted
 * POST requests to the same endpoint, differing only in the newsType and in an action code of 0, 1
 * or 2. success uses that action code to route each response to its list and adapter. The "more"
 * buttons open the full category in DepartmentNewsActivity, and item taps open
 * GovAffairsDetailsActivity. Only page 1 is ever requested here.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.govermentaffairs.adapter.GovermentAffairsAdapter;
import com.miletra.citybaobase.govermentaffairs.adapter.GovermentAffairsAdapter2;
import com.miletra.citybaobase.govermentaffairs.adapter.GovermentAffairsAdapter3;
import com.miletra.citybaobase.govermentaffairs.bean.GovermentAffairsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName : ChiefNewsFragment
 * Description : 领导首页fragment(包含工作动态、通知公告、领导讲话列表)
 */

public class ChiefNewsFragment extends BaseFragment implements NetWorkInterface {
    private static final String TAG = "ChiefNewsFragment";
    /**
     * Reset to 1 in onCreateView and onResume and passed as the page to all three requests, so
     * every load asks for the first page.
     */
    private int mPage = 1;//分页
    private GovermentAffairsAdapter adapter;
    private GovermentAffairsAdapter2 adapter2;
    private GovermentAffairsAdapter3 adapter3;

    /**
     * One list per section: action 0 fills this list, action 1 fills mGovermentAffairsList2 and
     * action 2 fills mGovermentAffairsList3. The item-click handlers read the same lists by
     * position.
     */
    private List<GovermentAffairsBean> mGovermentAffairsList = new ArrayList<>();
    private List<GovermentAffairsBean> mGovermentAffairsList2 = new ArrayList<>();
    private List<GovermentAffairsBean> mGovermentAffairsList3 = new ArrayList<>();

    private TextView more_news1;
    private TextView more_news2;
    private TextView more_news3;

    private ListView work_dynamicsLV;//工作动态LV
    private ListView notificationLV;
    private ListView leaders_addressesV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chief_news_layout,container,false);
        work_dynamicsLV = (ListView) view.findViewById(R.id.work_dynamicsLV);
        notificationLV = (ListView) view.findViewById(R.id.notificationLV);
        leaders_addressesV = (ListView) view.findViewById(R.id.leaders_addressesV);
        more_news1 = (TextView)view.findViewById(R.id.more_news1);
        more_news2 = (TextView)view.findViewById(R.id.more_news2);
        more_news3 = (TextView)view.findViewById(R.id.more_news3);

        // Each adapter is built over its section's list and is notified in success after that list
        // is refilled.
        adapter = new GovermentAffairsAdapter(getActivity(), mGovermentAffairsList);
        adapter2 = new GovermentAffairsAdapter2(getActivity(), mGovermentAffairsList2);
        adapter3 = new GovermentAffairsAdapter3(getActivity(), mGovermentAffairsList3);
        work_dynamicsLV.setAdapter(adapter);
        notificationLV.setAdapter(adapter2);
        leaders_addressesV.setAdapter(adapter3);

        // Creating the view only resets the state. Data is not fetched until onResume, which
        // always runs after the view exists.
        mPage = 1;
        mGovermentAffairsList.clear();
        // Each "more" button sends a heading and the same newsType code its section's request uses
        // (14 here, 15 and 13 below), so the full list shows the same category.
        more_news1.setOnClickListener(new View.OnClickListener() {//工作动态更多跳转按钮
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), DepartmentNewsActivity.class);
                i.putExtra("tittle","工作动态");
                i.putExtra("newsType","14");
                startActivity(i);
            }
        });

        more_news2.setOnClickListener(new View.OnClickListener() {//通知公告更多跳转按钮
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), DepartmentNewsActivity.class);
                i.putExtra("tittle","通知公告");
                i.putExtra("newsType","15");
                startActivity(i);
            }
        });

        more_news3.setOnClickListener(new View.OnClickListener() {//领导讲话更多跳转按钮
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), DepartmentNewsActivity.class);
                i.putExtra("tittle","领导讲话");
                i.putExtra("newsType","13");
                startActivity(i);
            }
        });

        //显示新闻列表的item点击事件
        work_dynamicsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header rows, so position indexes the section list
                // directly. The detail screen gets the item's url, main title and logo plus the
                // section heading.
                Intent intent = new Intent();
                intent.setClass(getActivity(),GovAffairsDetailsActivity.class);
                intent.putExtra("mURL",mGovermentAffairsList.get(position).getUrl());
                intent.putExtra("MainTitle",mGovermentAffairsList.get(position).getMain_title());
                intent.putExtra("logoImage",mGovermentAffairsList.get(position).getLogo());
                intent.putExtra("mTitle","工作动态");
                startActivity(intent);
            }
        });

        // Same as the work-updates handler, but reads mGovermentAffairsList2 and uses the notices
        // heading.
        notificationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),GovAffairsDetailsActivity.class);
                intent.putExtra("mURL",mGovermentAffairsList2.get(position).getUrl());
                intent.putExtra("MainTitle",mGovermentAffairsList2.get(position).getMain_title());
                intent.putExtra("logoImage",mGovermentAffairsList2.get(position).getLogo());
                intent.putExtra("mTitle","通知公告");
                startActivity(intent);
            }
        });

        // Same pattern again, reading mGovermentAffairsList3 with the speeches heading.
        leaders_addressesV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),GovAffairsDetailsActivity.class);
                intent.putExtra("mURL",mGovermentAffairsList3.get(position).getUrl());
                intent.putExtra("MainTitle",mGovermentAffairsList3.get(position).getMain_title());
                intent.putExtra("logoImage",mGovermentAffairsList3.get(position).getLogo());
                intent.putExtra("mTitle","领导讲话");
                startActivity(intent);
            }
        });

        return view;
    }

    /*
    工作动态接口
     */
    public void workDynamicsData(int page) {
        // The body carries region, app id, newsType and page. It is serialised and passed through
        // AES.encode, and only the encoded string is posted.
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");//地区编码
            json.put("appId","YOUR_APP_ID");//应用ID
            json.put("newsType", "14");//新闻类型
            json.put("pageIndex", page);

            Log.v(TAG,"工作动态加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"工作动态加密后==>" + s);
            HttpProxy httpProxy = new HttpProxy();
            // This fragment is the callback, and the trailing 0 returns as the action argument of
            // success or failed, which routes the response to the work-updates list.
            httpProxy.makePost(ChiefNewsFragment.this, s ,"http://api.newsportal.example:8062/web/appnews/getnewslist", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
   通知公告接口
    */
    public void notificationAnnouncementData(int page){
        // Identical to workDynamicsData except newsType 15 and action code 1.
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");//地区编码
            json.put("appId","YOUR_APP_ID");//应用ID
            json.put("newsType", "15");//新闻类型
            json.put("pageIndex", page);

            Log.v(TAG,"通知公告加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"通知公告加密后==>" + s);
            HttpProxy httpProxy = new HttpProxy();
            httpProxy.makePost(ChiefNewsFragment.this, s ,"http://api.newsportal.example:8062/web/appnews/getnewslist", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
   领导讲话接口
   */
    public void leadersAddressesData(int page) {
        // Identical again, with newsType 13 and action code 2.
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");//地区编码
            json.put("appId","YOUR_APP_ID");//应用ID
            json.put("newsType", "13");//新闻类型
            json.put("pageIndex", page);

            Log.v(TAG,"领导讲话加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"领导讲话加密后==>" + s);
            HttpProxy httpProxy = new HttpProxy();
            httpProxy.makePost(ChiefNewsFragment.this, s ,"http://api.newsportal.example:8062/web/appnews/getnewslist", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s,int action) {

        // Every branch expects a JSON reply with errCode. When errCode is 0, the data string is
        // AES-decoded into a JSON array and each element is mapped by Gson to a
        // GovermentAffairsBean.
        if(action == 0) {
            Log.v(TAG, "1原始数据==》" + s);
            JSONObject j = null;
            try {
                j = new JSONObject(s);
                int errCode = j.getInt("errCode");
                if (errCode == 0) {// 请求成功
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后======》" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    // Clearing before the refill makes a repeated onResume replace the section
                    // instead of appending. For example, two successive 5-item replies still leave
                    // 5 rows.
                    mGovermentAffairsList.clear();
                    for (int i = 0; i < al.length(); i++) {
                        GovermentAffairsBean bean = g.fromJson(al.get(i).toString(),GovermentAffairsBean.class);
                        Log.v("===>",String.valueOf(bean.getLogo()));
                        mGovermentAffairsList.add(bean);
                    }
                    adapter.notifyDataSetChanged();/*刷新适配器*/
                } else {
                    // A non-zero errCode shows the server's errMsg as a toast and leaves the list
                    // as it was.
                    Toast.makeText(getActivity(), j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, so the section keeps whatever it showed before.
                e.printStackTrace();
            }
        } else if (action == 1) {
            Log.v(TAG, "1原始数据==》" + s);
            JSONObject j = null;
            try {
                j = new JSONObject(s);
                int errCode = j.getInt("errCode");
                if (errCode == 0) {// 请求成功
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后======》" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    mGovermentAffairsList2.clear();
                    for (int i = 0; i < al.length(); i++) {
                        GovermentAffairsBean bean = g.fromJson(al.get(i).toString(),GovermentAffairsBean.class);
                        Log.v("===>",String.valueOf(bean.getLogo()));
                        mGovermentAffairsList2.add(bean);
                    }
                    adapter2.notifyDataSetChanged();/*刷新适配器*/
                } else {
                    Toast.makeText(getActivity(), j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 2) {
            Log.v(TAG, "1原始数据==》" + s);
            JSONObject j = null;
            try {
                j = new JSONObject(s);
                int errCode = j.getInt("errCode");
                if (errCode == 0) {// 请求成功
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后======》" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    mGovermentAffairsList3.clear();
                    for (int i = 0; i < al.length(); i++) {
                        GovermentAffairsBean bean = g.fromJson(al.get(i).toString(),GovermentAffairsBean.class);
                        Log.v("===>",String.valueOf(bean.getLogo()));
                        mGovermentAffairsList3.add(bean);
                    }
                    adapter3.notifyDataSetChanged();/*刷新适配器*/
                } else {
                    Toast.makeText(getActivity(), j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 3) {
            Log.v(TAG, "原始数据==》" + s);
        }
    }

    /**
     * Failures are ignored, so each section keeps its previous rows and no message is shown.
     */
    @Override
    public void failed(String s,int action) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from a detail screen, refetches page 1 of all three
        // sections. The three replies may arrive in any order, because each is routed by its own
        // action code.
        mPage = 1;
        workDynamicsData(mPage);
        notificationAnnouncementData(mPage);
        leadersAddressesData(mPage);
    }
}
