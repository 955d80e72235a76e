/*
 * Settings hub that opens the notification, about, feedback, password and recommend pages, and
 * handles logout. findView and setDate show the account-only rows and the exit button when
 * UserInfoManager has a user. control wires each row to start its activity, most with a slide-in
 * transition and an analytics point. Logout clears the stored user and cached lists from the local
 * databases, unbinds the analytics and push accounts, clears web cookies and closes the page, and
 * onResume and onPause report page start and end to the analytics agent.
 */
package com.miletra.citybaobase.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.buriedpoint.MyBuriedPoint;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;
import com.miletra.greendao.UserDao;

import java.util.List;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    private TextView mTitle;
    private ImageButton mBackBtn;
    private TextView mExitBtn; //退出登录
    RelativeLayout bt_aboutRL,mEditPassWordRL,mFeedBackRL,mSetMessageConfigRL,mSendToFriend;//关于,编辑密码,意见反馈,设置消息推送,推荐给朋友
    TextView mSetMessageConfigTV;
    private Context mContext;
    private TextView mEditeText, mMessageText;

    @Override
    protected void findView() {
        setContentView(R.layout.personal_settings);
        mTitle = (TextView) findViewById(R.id.title);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mSetMessageConfigRL = (RelativeLayout) findViewById(R.id.mSetMessageConfigRL);
        mEditPassWordRL = (RelativeLayout) findViewById(R.id.mEditPassWordRL);
        mFeedBackRL = (RelativeLayout) findViewById(R.id.mFeedBackRL);
        bt_aboutRL = (RelativeLayout) findViewById(R.id.bt_aboutRL);
        mSendToFriend = (RelativeLayout) findViewById(R.id.mSendToFriend);
        mExitBtn = (TextView) findViewById(R.id.exit_btn);
        // The exit button is set here and again in setDate; without a user it is INVISIBLE, so it
        // keeps its space in the layout.
        if (UserInfoManager.getUser(this) != null) {
            mExitBtn.setVisibility(View.VISIBLE);
        } else {
            mExitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setDate() {
        mTitle.setText("设置");
        // The account rows are only ever switched to VISIBLE here; without a user they keep
        // whatever visibility the layout gives them.
        if (UserInfoManager.getUser(this) != null) {
            mSetMessageConfigRL.setVisibility(View.VISIBLE);
            mEditPassWordRL.setVisibility(View.VISIBLE);
            mFeedBackRL.setVisibility(View.VISIBLE);
            mExitBtn.setVisibility(View.VISIBLE);
            // A phone number shorter than 11 characters hides the password row: a 10-digit number
            // hides it, while 11 digits leaves it shown.
            if (UserInfoManager.getUser(SettingActivity.this).getUserPhone().length() < 11) {
                mEditPassWordRL.setVisibility(View.GONE); //手机号不足11位时不显示修改密码
            }
        }
    }


    @Override
    protected void control() {
        mSetMessageConfigRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("新消息通知");
                Intent i = new Intent();
                i.setClass(SettingActivity.this, NewMessageNotificationActivity.class);
                startActivity(i);
            }
        });

        // Looked up again by id rather than through bt_aboutRL, which refers to the same view.
        findViewById(R.id.bt_aboutRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("关于");
                Intent intent2=new Intent(SettingActivity.this,AboutActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        findViewById(R.id.mFeedBackRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("反馈");
                Intent intent3=new Intent(SettingActivity.this,FeedBackActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        mEditPassWordRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("密码设置");
                Intent i = new Intent(SettingActivity.this, EditPwdActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //推荐给朋友
        mSendToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one records no analytics point before opening its
                // page.
                Intent i=new Intent(SettingActivity.this,ScanQRcodeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除本地保存的用户
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getApplication(), "User", null);
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession daoSession = daoMaster.newSession();
                UserDao userDao = daoSession.getUserDao();
                // deleteAll removes every stored user row, not just the current one; setUser(null)
                // then clears the user held in memory.
                userDao.deleteAll();
                UserInfoManager.setUser(null);


                // 清除本地缓存的"MyRecive"和"MySponsored"数据
                DaoMaster.OpenHelper helper1 = new DaoMaster.DevOpenHelper(getApplication(), "JsonStringBean", null);
                // Cached rows are removed by querying those whose ModleName matches and deleting
                // them one at a time; a second helper on the same database name then does the same
                // for the other module.
                db = helper1.getWritableDatabase();
                DaoMaster daoMaster1 = new DaoMaster(db);
                JsonStringBeanDao jsonStringBeanDao1 = daoMaster1.newSession().getJsonStringBeanDao();
                List<JsonStringBean> mlist1 = jsonStringBeanDao1.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("MyRecive")).build().list();
                for (JsonStringBean d : mlist1) {
                    jsonStringBeanDao1.delete(d);
                }

                DaoMaster.OpenHelper helper2 = new DaoMaster.DevOpenHelper(getApplication(), "JsonStringBean", null);
                db = helper2.getWritableDatabase();
                DaoMaster daoMaster2 = new DaoMaster(db);
                JsonStringBeanDao jsonStringBeanDao2 = daoMaster2.newSession().getJsonStringBeanDao();
                List<JsonStringBean> mlist2 = jsonStringBeanDao2.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("MySponsored")).build().list();
                for (JsonStringBean d : mlist2) {
                    jsonStringBeanDao2.delete(d);
                }

                MANService manService = MANServiceProvider.getService();
                // Empty id and name detach the analytics session from the account that is logging
                // out.
                manService.getMANAnalytics().updateUserAccount("", "");


                CloudPushService pushService = PushServiceFactory.getCloudPushService();

                // Detaches the account bound to this device in the push service.
                pushService.unbindAccount();

                //清除cookie
                CookieSyncManager.createInstance(SettingActivity.this);
                // CookieSyncManager is created first because the sync call below uses its
                // instance; removeAllCookie clears every cookie in the WebView store, not only
                // this app's session.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
                // Only this activity closes; the user returns to whichever screen opened settings.
                SettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is recorded before the pause call, the reverse of onResume's start-then-resume
        // order, so each visit is counted under TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
