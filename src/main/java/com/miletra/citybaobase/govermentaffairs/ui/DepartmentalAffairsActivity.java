/*
 * Shows a paged, searchable list of departments fetched from a server, and opens either a
 * department's items or a phone list when tapped. getDepartmentalData builds a JSON request with
 * region code, search keywords and page index, AES-encodes it and posts it through HttpProxy with
 * action 0. The reply comes back to success or failed, which decode the rows into mList and switch
 * the SuperListViewContainer between loading, no-data, OK and error states. mPage holds the next
 * page to ask for, and mLoadPage the page of the request last sent. control uses the list view
 * that setDate creates, so setDate must run first.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Context;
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
import com.miletra.citybaobase.govermentaffairs.adapter.DepartmentAdapter;
import com.miletra.citybaobase.govermentaffairs.bean.departmentListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:部门事项界面
 */
public class DepartmentalAffairsActivity extends BaseActivity implements NetWorkInterface {
    public static final String TAG="DepartmentalAffairsActivity";
    private Context mContext;
    private TextView mTitleTV;

    private DepartmentAdapter mAdapter;
    private PullToRefreshListView listView;
    private EditText searchEt;
    /**
     * The adapter is built on this same list object, so adding or clearing rows here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private ArrayList<departmentListBean> mList = new ArrayList<>();
    private ImageView mPhoneNote;
    /**
     * Next page to request; success only advances it after a page that returned rows.
     */
    private int mPage=1;
    /**
     * Page of the most recent request, read by success to tell a first-page reload from an append.
     */
    private int mLoadPage=1;
    private SuperListViewContainer mContainerSLVC;
    @Override
    protected void findView() {
        setContentView(R.layout.departmental_layout);
        mContext=this;
        mTitleTV=(TextView)findViewById(R.id.mTitleTV);
        mPhoneNote=(ImageView)findViewById(R.id.mRightTV);
        mContainerSLVC=(SuperListViewContainer)findViewById(R.id.mContainerSLVC);
        searchEt=(EditText) findViewById(R.id.searchEt);
    }


    @Override
    protected void setDate() {
        mTitleTV.setText("部门列表");
        // The list view is created in code and handed to the container, which shows it or a state
        // view in its place.
        listView = new PullToRefreshListView(this);
        mAdapter = new DepartmentAdapter(this, mList);
        Log.v(TAG,"====="+"部门列表"+"===="+mList);
        listView.setAdapter(mAdapter);
        // Pull-up only, so the gesture always appends the next page; reloads from page 1 come from
        // onResume, typing in the search field or retry.
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mContainerSLVC.setmListRTRLV(listView);
        mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
    }

    @Override
    protected void control() {
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Retry starts over: rows are dropped and page 1 is requested.
                mList.clear();
                mPage = 1;
                getDepartmentalData(mPage);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests mPage, which success has already moved past the last page that returned
                // rows.
                getDepartmentalData(mPage);
                Log.v("aa","上拉加载");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DepartmentalAffairsActivity.this, DepartmentAffairsItemActivity.class);
                // Row positions run one ahead of mList in this list view, hence position - 1.
                i.putExtra("deptId", mList.get(position - 1).getPkid());
                i.putExtra("keyWords", "");
                startActivity(i);
            }
        });
        mPhoneNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DepartmentalAffairsActivity.this, DepartmentPhoneListActivity.class);
                startActivity(i);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts at page 1 and sends a request; getDepartmentalData
                // reads the keywords from the field itself.
                mPage = 1;
                getDepartmentalData(mPage);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void getDepartmentalData(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode","532901");
            // Both branches send the field's text, so an empty field sends an empty keyWords
            // rather than leaving the key out.
            if (searchEt.getText().toString().equals(""))
                json.put("keyWords","");
            else
                json.put("keyWords", searchEt.getText().toString());
            json.put("pageIndex", page);
            // Recorded before sending so the reply can be matched to page 1 or a later page.
            mLoadPage = page;
            Log.v(TAG,"加密前==>"+json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            // Action 0 routes the reply to the branch of success that fills the department list.
            new HttpProxy().makePost(this, s, "http://api.portal.example:8062/web/gov/getDeptList", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);
        if (action == 0) {
            // A reply to a page-1 request replaces the list instead of appending to it.
            if (mLoadPage == 1) {
                mList.clear();
                mPage = 1;
            }
            Log.v(TAG,"原始数据====="+s);
            try {
                JSONObject j=new JSONObject(s);
                // errCode 0 marks success; data then holds an AES-encoded JSON array of
                // departments.
                if(j.getInt("errCode")==0){
                    Log.v(TAG,"解密前======"+j.getString("data"));
                    String str=AES.decode(j.getString("data"));
                    Log.v(TAG,"解密后====="+str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        departmentListBean bean=g.fromJson(al.get(i).toString(), departmentListBean.class);;
                        mList.add(bean);
                    }
                    // Example: pages 1 and 2 return ten rows each, so mPage goes 1, 2, 3; an empty
                    // page 3 leaves mPage at 3, so the next pull-up asks for page 3 again.
                    if(al.length()>0){
                        mPage++;
                    }
                    // mPage is still 1 here only when no page since the reset returned rows, which
                    // shows the no-data state.
                    if(mPage==1&&al.length()==0){
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    } else {
                        mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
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

        // The list is hidden so the container's error view, with its retry action, is shown
        // instead.
        listView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen as well as the first showing, so the list is always
        // reloaded from page 1.
        mPage = 1;
        getDepartmentalData(mPage);
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
    }
}
