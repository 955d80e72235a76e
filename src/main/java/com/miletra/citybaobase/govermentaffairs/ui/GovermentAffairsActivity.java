/*
 * Hosts two government-affairs tabs in one container, a news fragment and a management-guide
 * fragment, with a phone-directory shortcut in the title bar. setDate creates both fragments and
 * puts the news one in place. The two tab labels call switchFragment, which hides one fragment,
 * adds or shows the other, and recolours the labels and indicator views to match. onResume and
 * onPause report the page and session time to the analytics agent.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;

public class GovermentAffairsActivity extends BaseFragmentActivity {

    private RelativeLayout mContainerRL;
    private TextView mTitleTV;
    private TextView mDyInformationTV;
    private TextView mOpInformationTV;
    private ImageButton mBackIB;
    private View mView01, mView02;
    private ImageView mPhoneNote;
    /**
     * Both fragments are created once in setDate and reused on every switch, so hiding one keeps
     * its views and state instead of recreating it.
     */
    ChiefNewsFragment mDynamicF;
    ManagementGuideFragment mOpenF;

    @Override
    protected void findView() {
        setContentView(R.layout.goverment_affairs_layout);
        mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mPhoneNote = (ImageView) findViewById(R.id.mRightTV);
        mDyInformationTV = (TextView) findViewById(R.id.mDyInformationTV);
        mOpInformationTV = (TextView) findViewById(R.id.mOpInformationTV);
        mBackIB = (ImageButton) findViewById(R.id.mBackIB);
        mView01 = findViewById(R.id.view01);
        mView02 = findViewById(R.id.view02);
        // The right-hand title icon opens the department phone list.
        mPhoneNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GovermentAffairsActivity.this, DepartmentPhoneListActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    protected void setDate() {
       mTitleTV.setText("政务");
        mDynamicF = new ChiefNewsFragment();
        mOpenF = new ManagementGuideFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts the news fragment in first; later switches use hide and show, so neither
        // fragment is recreated.
        transaction.replace(R.id.mContainerRL, mDynamicF);
        transaction.commit();
    }

    @Override
    protected void control() {
        mDyInformationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(mDynamicF);
            }
        });

        mOpInformationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(mOpenF);
            }
        });
    }

    private void switchFragment(BaseFragment mFragment) {
        if (mFragment == mDynamicF) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The news fragment is normally already attached by setDate's replace, so the show
            // path usually runs and the add path is only a fallback.
            if (!mDynamicF.isAdded()) {
                transaction.hide(mOpenF).add(R.id.mContainerRL, mDynamicF).commit();
            } else {
                transaction.hide(mOpenF).show(mDynamicF).commit();
            }
            // The active tab's label gets colour 0xFF00838F and the other label 0xFF898989; view01
            // and view02 sit under the two tabs, and only the active tab's view is visible.
            mDyInformationTV.setTextColor(0xFF00838F);
            mOpInformationTV.setTextColor(0xFF898989);
            mDyInformationTV.setTextColor(0xFF00838F);
            mOpInformationTV.setTextColor(0xFF898989);
            mView01.setVisibility(View.VISIBLE);
            mView02.setVisibility(View.INVISIBLE);
        } else if (mFragment == mOpenF) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mOpenF.isAdded()) {
                // On the first visit to the guide tab it is added and shown in the same
                // transaction that hides the news fragment; later visits just show it.
                transaction.hide(mDynamicF).add(R.id.mContainerRL, mOpenF).show(mOpenF).commit();
            } else {
                transaction.hide(mDynamicF).show(mOpenF).commit();
            }
            mOpInformationTV.setTextColor(0xFF00838F);
            mDyInformationTV.setTextColor(0xFF898989);
            mOpInformationTV.setTextColor(0xFF00838F);
            mDyInformationTV.setTextColor(0xFF898989);
            mView01.setVisibility(View.INVISIBLE);
            mView02.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name is passed to onPageStart in onResume, so each start is paired with
        // this end.
        MobclickAgent.onPageEnd("GovermentAffairsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GovermentAffairsActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Public with a View parameter, so a layout can use it as an onClick handler; it finishes and
     * plays the given enter and exit animations.
     */
    public void back(View view) {

        GovermentAffairsActivity.this.finish();
        overridePendingTransition(R.anim.push_bottom_in,
                R.anim.push_left_out);
    }

}
