/*
 * Lists the signed-in user's own comments as a paged, pull-to-refresh list, each row opening
 * InteractionDetailActivity for the interaction the comment belongs to. onCreateView wires the
 * list, adapter and listeners and shows the loading state. onResume, pull-down and tryAgain clear
 * mCommentList and restart at page 1, while pull-up asks for mPage. getData posts the AES-encoded
 * token and page with action 1; success decodes the data array into MyCommentBean items, appends
 * them and advances mPage, and failed hides the list behind the error state.
 */
package com.miletra.citybaobase.interaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.miletra.citybaobase.interaction.adapter.MyConmmentAdapter;
import com.miletra.citybaobase.interaction.bean.MyCommentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentFragment extends BaseFragment implements NetWorkInterface{
    private  PullToRefreshListView mCommentListRTRLV;
    MyConmmentAdapter mAdapter;
    private  SuperListViewContainer mContainerSLVC;
    /**
     * Next page to request; advanced in success only after a non-empty page, so an empty later
     * page is asked for again on the next pull-up.
     */
    private int mPage=1;
    String TAG="MyCommentFragment";
    ArrayList<MyCommentBean> mCommentList = new ArrayList<>();
    private ImageView mToBuild;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_comment_layout, container, false);
         mContainerSLVC=(SuperListViewContainer) view.findViewById(R.id.mActivitiesListRTRLV);
        mToBuild=(ImageView) view.findViewById(R.id.tobuild);
        mCommentListRTRLV=new PullToRefreshListView(getActivity());
        mCommentListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter=new MyConmmentAdapter(getActivity(),mCommentList);
        mCommentListRTRLV.setAdapter(mAdapter);
        mContainerSLVC.setmListRTRLV(mCommentListRTRLV);
        // Loading stays visible until the request made in onResume answers.
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                mPage=1;
                mCommentList.clear();
                mAdapter.notifyDataSetChanged();
                getData(mPage);
            }
        });
        mCommentListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InteractionDetailActivity.class);
                intent.putExtra("mTitle", "圈子详情");
                // position - 1 skips the list's header row; the extras use the comment's copy of
                // the interaction fields, sending "name" where InteractionMainActivity sends
                // "createname", and no create_time.
                intent.putExtra("pkid",  mCommentList.get(position - 1).getInteracts_id());
                intent.putExtra("head_pic", mCommentList.get(position - 1).getIninteract_create_head());
                intent.putExtra("name", mCommentList.get(position - 1).getIninteract_create_name());
                intent.putExtra("levelname", mCommentList.get(position - 1).getIninteract_level());
                intent.putExtra("content",mCommentList.get(position - 1).getIncontent());
                intent.putExtra("create_real_time", mCommentList.get(position - 1).getIn_createtime());
                intent.putExtra("interact_location", mCommentList.get(position - 1).getIninteract_location());
                intent.putExtra("comment_num", mCommentList.get(position - 1).getIncomment_num());
                intent.putExtra("support_num", mCommentList.get(position - 1).getInsupport_num());
                intent.putExtra("pic_path", mCommentList.get(position - 1).getPic_path());
                intent.putExtra("support_flag",mCommentList.get(position - 1).getSupport_flag());
                startActivity(intent);
            }
        });
        mToBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddInteractionActivity.class);
                startActivity(intent);
            }
        });
        mCommentListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike pull-up, pull-down empties the list at once, before the answer arrives.
                mPage = 1;
                mCommentList.clear();
                mAdapter.notifyDataSetChanged();
                getData(mPage);
                Log.v("aa", "下拉刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(mPage);
                Log.v("aa", "上啦加载");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from an empty list and page 1.
        mPage=1;
        mCommentList.clear();
        mAdapter.notifyDataSetChanged();
        getData(mPage);
        Log.v(TAG,"===========>>>>>>>>>>==========");
    }

    /**
     * The parameter shadows the field, and the argument is what gets sent; UserInfoManager.getUser
     * must return a user here, because its token is read without a check.
     */
    void getData(int mPage){
        JSONObject json = new JSONObject();
        try {
            json.put("userToken", UserInfoManager.getUser(getActivity()).getUserToken());
            json.put("pageIndex",mPage);
            String strs = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" +strs);
            HttpProxy proxy = new HttpProxy();
            // Action 1 lets success tell this answer apart from others.
            proxy.makePost(this, strs, "http://api.service.example:8062/web/appinter/getMyCommentList", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        mCommentListRTRLV.setVisibility(View.VISIBLE);
        mCommentListRTRLV.onRefreshComplete();
        if(action==1){
            // Clearing again on page 1 drops any rows added since the list was emptied, so a first
            // page is never shown twice.
            if (mPage == 1) {
                mCommentList.clear();
            }
            Log.v(TAG,"1原始数据==》"+s);
            try {
                JSONObject j = new JSONObject(s);
                if(j.getInt("errCode")==0){
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray al = new JSONArray(str);
                    // An empty first page shows the no-data state; an empty later page adds
                    // nothing and leaves mPage unchanged.
                    if (al.length() == 0 && mPage == 1) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        Gson g = new Gson();
                        for (int i = 0; i < al.length(); i++) {
                            MyCommentBean bean = g.fromJson(al.get(i).toString(), MyCommentBean.class);
                            mCommentList.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (al.length() > 0) {
                            mPage++;
                        }
                    }
                    mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    mAdapter.notifyDataSetChanged();

                }else{
                    // A non-zero errCode is treated as "nothing to list" and also shows a toast.
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    Toast.makeText(getActivity(),"暂无活动列表", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }
        }
    }

    @Override
    public void failed(String s, int action) {
        mCommentListRTRLV.onRefreshComplete();
        // Any failure hides the list and shows the error state even if rows were already loaded,
        // then shows the message s from the network layer.
        mCommentListRTRLV.setVisibility(View.GONE);
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        // getActivity returns null once the fragment is detached, so the toast is skipped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }

    }
}
