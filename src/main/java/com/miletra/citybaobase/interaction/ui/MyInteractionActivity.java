package com.miletra.citybaobase.interaction.ui;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.buriedpoint.MyBuriedPoint;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.notice.bean.NoticeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInteractionActivity extends BaseFragmentActivity {

    private RelativeLayout mMyReciveRL;
    private RelativeLayout mMySponsoredRL;
    private RelativeLayout mContainerRL;
    private TextView mMyReciveTV;
    private TextView mMySponsoredTV;
    private TextView mNumTV;
    private View mView01;
    private View mView02;
    private MyReciveFragment mReceivedFragment;
    private MySponsoredFragment mSponsoredFragment;
    private TextView mTitleTV;
    private Button mTryAgainB;

    String TAG = "MyInteractionActivity";

    @Override
    protected void findView() {
        setContentView(R.layout.interaction_myinteraction);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mTitleTV.setText("我的圈子");

        mMyReciveRL = (RelativeLayout) findViewById(R.id.mMyCommentRL);
        mMySponsoredRL = (RelativeLayout) findViewById(R.id.mMySponsoredRL);
        mMyReciveTV = (TextView) findViewById(R.id.mMyCommentTV);
        mMySponsoredTV = (TextView) findViewById(R.id.mMySponsoredTV);
        mNumTV = (TextView) findViewById(R.id.mNumTV);
        mView01 = findViewById(R.id.view01);
        mView02 = findViewById(R.id.view02);
        mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
    }

    public void setMyReciveCount(int count) {
        if (count > 99) {
            mNumTV.setVisibility(View.VISIBLE);
            mNumTV.setText("99+");
        }else if (count>0&& count<=99) {
            mNumTV.setText(String.valueOf(count));
            mNumTV.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void setDate() {
        mReceivedFragment = new MyReciveFragment();
        mSponsoredFragment = new MySponsoredFragment();
        FragmentTransaction transaction = getSupportFragmentManager() .beginTransaction();
        transaction.replace(R.id.mContainerRL, mSponsoredFragment);
        transaction.commit();
        if (getIntent().getIntExtra("Selected",0)==1) {
            switchFrament(mReceivedFragment);
            clearMessageCount();
        }else {
            getMessageCount();
        }

    }

    void getMessageCount(){
        JSONObject  json = new JSONObject();
        if (UserInfoManager.getUser(this)!=null)
        {
            try
            {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                String s =  AES.encode(json.toString());
                HttpProxy mHttpProxy =new HttpProxy();
                mHttpProxy.makePost(new NetWorkInterface() {
                    @Override
                    public void success(String s, int action) {
                        try {
                            JSONObject j = new JSONObject(s);
                            if (j.getInt("errCode")==0) {
                                Log.v(TAG,j.getString("data").isEmpty()+"<=");
                                String str = AES.decode(j.getString("data"));
                                Log.v(TAG,"====1==》"+str);
                                Gson g = new Gson();

                                JSONArray  ja = new JSONArray(str);
                                if (ja.length()!=0){
                                    for (int i=0;i<ja.length();i++) {
                                        NoticeBean bean  = g.fromJson(ja.get(i).toString(), NoticeBean.class);
                                        // only the "received" module's unread count is shown here
                                        if (bean.getModuleId().equals("4242FEBFDEBFC3C97079B0F8A00AA216")){
                                            setMyReciveCount(bean.getNum());
                                            clearMessageCount();
                                        }
                                    }
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String s,int action) {
                    }
                },s, "http://api.service.example:8062/web/userNotice/getUserNoticeList", 4);

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    void clearMessageCount(){

        JSONObject  json = new JSONObject();
        if (UserInfoManager.getUser(this)!=null)
        {
            try
            {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
                String s =  AES.encode(json.toString());
                HttpProxy mHttpProxy =new HttpProxy();
                mHttpProxy.makePost(new NetWorkInterface() {
                    @Override
                    public void success(String s, int action) {
                        try {
                            new JSONObject(s).getInt("errCode");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String s,int action) {
                    }
                },s, "http://api.service.example:8062/web/userNotice/updateUserNotice", 0);

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void control() {
        mMyReciveRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("我收到的");
                switchFrament(mReceivedFragment);
            }
        });
        mMySponsoredRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("我发起的");
                switchFrament(mSponsoredFragment);

            }
        });
    }

    private void switchFrament(BaseFragment mFragment) {
        if (mFragment == mReceivedFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mReceivedFragment.isAdded()) {//判断当前是否已经添加了，没有就添加(add)该项目碎片,为防止重复添加,在加上判断当前是否已经添加该碎片
                transaction.hide(mSponsoredFragment).add(R.id.mContainerRL, mReceivedFragment).commit();
            } else {
                transaction.hide(mSponsoredFragment).show(mReceivedFragment).commit();
            }
            mMyReciveTV.setTextColor(0xff00838f);
            mMySponsoredTV.setTextColor(0xff898989);
            mView01.setVisibility(View.INVISIBLE);
            mView02.setVisibility(View.VISIBLE);
        } else if (mFragment == mSponsoredFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mSponsoredFragment.isAdded()) {//判断当前是否已经添加了，没有就添加(add)该项目碎片
                transaction.hide(mReceivedFragment).add(R.id.mContainerRL, mSponsoredFragment).commit();
            } else {
                transaction.hide(mReceivedFragment).show(mFragment).commit();
            }
            mMySponsoredTV.setTextColor(0xff00838f);
            mMyReciveTV.setTextColor(0xff898989);
            mView01.setVisibility(View.VISIBLE);
            mView02.setVisibility(View.INVISIBLE);
        }
    }
    public void back(View view){
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
