/*
 * Hosts the two activity lists and switches between them with a two-tab header. setDate creates
 * both fragments and shows the business one first. control wires the tabs: each logs a
 * MyBuriedPoint event and calls switchFrament, which hides the other fragment, adds or shows the
 * chosen one in mContainerRL, and recolors the tabs and their divider views. onResume and onPause
 * report page start and end to MobclickAgent.
 */
package com.miletra.citybaobase.activities.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.buriedpoint.MyBuriedPoint;

/**
 * 活动模块
 */

public class ActivitiesMainActivity extends BaseFragmentActivity{

    private RelativeLayout mContainerRL;
    private TextView mTitleTV;
    private TextView mCultureTV;
    private TextView mBusinessTV;
    private View mView01;  //第一个竖线
    private View mView02;  //第二个竖线
    private ImageButton mBackIB;  // 返回按钮
    View mErrorRL;   //异常页面
    private Button mTryAgainB;//重新加载
    private int mPage = 1; //标识当前页面
    BusinessActivitiesFragment mBaf; //商业
    CultureActivitiesFragment mCaf; //文化

    @Override
    protected void findView() {

        setContentView(R.layout.activities_main);

        mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mCultureTV = (TextView) findViewById(R.id.mCultureTV);
        mBusinessTV = (TextView) findViewById(R.id.mBusinessTV);
        mView01 = findViewById(R.id.view01);
        mView02 = findViewById(R.id.view02);

        mBackIB = (ImageButton) findViewById(R.id.mBackIB);

        mErrorRL = View.inflate(this, R.layout.html_error,null);
        mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("赶集");

        // Both fragments are created up front so that switchFrament can compare by identity and
        // hide whichever one was not chosen.
        mBaf = new BusinessActivitiesFragment();
        mCaf = new CultureActivitiesFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace puts the business fragment in as the first content; later switching uses hide,
        // add and show, so fragment views are kept rather than rebuilt.
        fragmentTransaction.replace(R.id.mContainerRL, mBaf);
        fragmentTransaction.commit();

    }

    @Override
    protected void control() {


        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPage = 1;
            }
        });

        mBusinessTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("商业活动");
                switchFrament(mBaf);
            }
        });

        mCultureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("文化活动");
                switchFrament(mCaf);
            }
        });
    }


    private void switchFrament(BaseFragment mFragment) {
        // Only the two fragment fields are recognised; any other fragment leaves the screen
        // unchanged.
        if (mFragment == mBaf) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!mBaf.isAdded()){
                transaction.hide(mCaf).add(R.id.mContainerRL, mBaf).commit();
            }else
            {
                transaction.hide(mCaf).show(mBaf).commit();
            }

            // The active tab's text uses 0xff00838f and the inactive tab's uses 0xff898989, both
            // fully opaque ARGB; the visible divider view marks the active tab.
            mBusinessTV.setTextColor(0xff00838f);
            mCultureTV.setTextColor(0xff898989);
            mView01.setVisibility(View.VISIBLE);
            mView02.setVisibility(View.INVISIBLE);

        } else if (mFragment == mCaf) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first visit to the culture tab adds and shows it; later visits only show it,
            // keeping its loaded state.
            if(!mCaf.isAdded()){
                transaction.hide(mBaf).add(R.id.mContainerRL, mCaf).show(mCaf).commit();
            }else
            {
                transaction.hide(mBaf).show(mFragment).commit();
            }

            mCultureTV.setTextColor(0xff00838f);
            mBusinessTV.setTextColor(0xff898989);
            mView01.setVisibility(View.INVISIBLE);
            mView02.setVisibility(View.VISIBLE);
        }
    }




    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        // Public and taking a View, so it can be bound from a layout onClick attribute; calling
        // the transition override right after finish applies the given enter and exit animations.
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
    }

    /**
     * 统计需要
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Must be paired with the calls in onPause so that every page start has a matching end and
        // session timing stays balanced.
        MobclickAgent.onPageStart("ActivitiesMainActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivitiesMainActivity");
        MobclickAgent.onPause(this);
    }
}
