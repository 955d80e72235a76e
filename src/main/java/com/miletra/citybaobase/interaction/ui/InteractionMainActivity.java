/*
 * Shows a paged, pull-to-refresh list of interaction posts, and first fills it from a locally
 * cached, still-encrypted copy of the last first page before the server answers. setDate builds
 * the list and adapter, opens the greenDAO store and decodes the row tagged "InteractionMain" into
 * InteractionBean items. onResume, the pull gestures and tryAgain all go through
 * getCircleListData, whose answer arrives in success or failed. Those callbacks share mList,
 * mPage, isFistTime and localCahceBean with the listeners: a page-1 answer replaces the list and
 * overwrites the cache row, and later pages append. control uses listView and mContainerSLVC, so
 * findView and setDate must run before it.
 */
package com.miletra.citybaobase.interaction.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionMainActivity extends BaseActivity implements NetWorkInterface {
    public static final String TAG = "InteractionMainActivity";
    private PullToRefreshListView listView;
    private SuperListViewContainer mContainerSLVC;
    private MyListAdapter mAdapter;
    /**
     * Handed to MyListAdapter once at construction and afterwards only changed in place
     * (clear/add), each change followed by notifyDataSetChanged.
     */
    private ArrayList<InteractionBean> mList = new ArrayList<InteractionBean>();
    /**
     * Next page to request: reset to 1 for a fresh load, and advanced in success only when a page
     * returned at least one item, so after an empty page a pull-up asks for that same page again.
     */
    private int mPage = 1;
    /**
     * True while the running load came from onResume, so failed shows no network toast for it; the
     * pull gestures set it false, so their failures do show one.
     */
    private boolean isFistTime = true;
    private Context mContext;
    private ImageView mLikes;
    private ImageView uLikes, mToBuild;
    private TextView mTitleTV;

    @Override
    protected void findView() {
        setContentView(R.layout.interaction_layout);
        mContext = this;
        mContainerSLVC = (SuperListViewContainer) findViewById(R.id.mContainerSLVC);
        mTitleTV = (TextView)findViewById(R.id.mTitleTV);
        // Title text comes from the "mTitle" extra supplied by whoever started this screen.
        mTitleTV.setText(getIntent().getStringExtra("mTitle"));
        mToBuild=(ImageView) findViewById(R.id.tobuild);
    }

    @Override
    protected void setDate() {
        listView = new PullToRefreshListView(InteractionMainActivity.this);
        // Sizes passed to the adapter are a third of the width left after 90dp (see
        // getScreenWidth) and 80dp converted to pixels.
        mAdapter = new MyListAdapter(InteractionMainActivity.this, mList, getScreenWidth(),dp2px(80f ));
        Log.v(TAG, "=====圈子详情====" + mList);
        listView.setAdapter(mAdapter);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh set in control.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        mContainerSLVC.setmListRTRLV(listView);

        //数据库的操作
        helper = new DaoMaster.DevOpenHelper(this, "JsonStringBean", null);//创建一个数据库
        db = helper.getWritableDatabase();//设置为可读写的模式
        daoMaster = new DaoMaster(db);//创建数据库的连接器
        daoSession = daoMaster.newSession();//创建数据库连接器的会话
        jsonStringBeanDao = daoSession.getJsonStringBeanDao();//创建数据库表的实体数据DAO

        // Cache rows are keyed by ModleName and only the first match is used; success later writes
        // back through this same bean.
        List<JsonStringBean> list = jsonStringBeanDao.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("InteractionMain")).build().list();//创建查询对象

        if (list.size() > 0) {
            localCahceBean = list.get(0);
            // 有缓存就显示缓存的数据
            String str = AES.decode(localCahceBean.getJsonString());
            Log.v(TAG, "解密后=====" + str);
            try {
                JSONArray al = new JSONArray(str);
                Gson g = new Gson();
                for (int i = 0; i < al.length(); i++) {
                    InteractionBean bean = g.fromJson(al.get(i).toString(), InteractionBean.class);
                    mList.add(bean);
                }
                // Cached rows count as page 1, so the next page-1 answer replaces them instead of
                // appending.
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
            // With no cache there is nothing to show until the request from onResume answers.
            mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        }
    }

    /**
     * Returns one third of the width left after removing 90dp, not the full screen width; e.g.
     * 1080px at density 3 gives (1080 − 270) / 3 = 270.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int w = (int) (((screenWidth - dp2px(90f)) * 1.0f / 3.0f ));
        Log.v("yjq", "screenWidth -- " + screenWidth);
        return w;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; e.g. 90dp at density
     * 2.625 gives 236.25 + 0.5 = 236.75, which becomes 236.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Inverse of dp2px with the same rounding; e.g. 300px at density 2 gives 150.
     */
    public int px2dp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * greenDAO handles opened in setDate and kept for the activity's lifetime; localCahceBean is
     * the cache row read there, or the one created on the first successful page-1 answer.
     */
    DaoMaster daoMaster;
    DaoSession daoSession;
    JsonStringBeanDao jsonStringBeanDao;
    SQLiteDatabase db;
    DaoMaster.OpenHelper helper;
    JsonStringBean localCahceBean;

    @Override
    protected void control() {
        mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
            @Override
            public void tryAgain() {
                // Retry drops whatever is listed and starts again from page 1.
                mList.clear();
                mPage = 1;
                getCircleListData(mPage);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InteractionMainActivity.this, InteractionDetailActivity.class);
                intent.putExtra("mTitle", "圈子详情");
                // The pull-to-refresh list places a header row before the data, so position 1 is
                // mList index 0.
                intent.putExtra("pkid", mList.get(position - 1).getPkid());
                intent.putExtra("head_pic", mList.get(position - 1).getHead_pic());
                intent.putExtra("levelname", mList.get(position - 1).getLevelname());
                intent.putExtra("create_time", mList.get(position - 1).getCreate_time());
                intent.putExtra("content", mList.get(position - 1).getContent());
                intent.putExtra("create_real_time", mList.get(position - 1).getCreate_real_time());
                intent.putExtra("interact_location", mList.get(position - 1).getInteract_location());
                intent.putExtra("comment_num", mList.get(position - 1).getComment_num());
                intent.putExtra("support_num",mList.get(position - 1).getSupport_num());
                intent.putExtra("pic_path",mList.get(position - 1).getPic_path());
                intent.putExtra("createname",mList.get(position - 1).getCreatename());
                intent.putExtra("support_flag",mList.get(position - 1).getSupport_flag());
                Log.v(TAG, "====跳转===》》》》》》》");
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the page is reset here; mList is cleared when the page-1 answer arrives, so
                // current rows stay visible meanwhile.
                mPage = 1;
                isFistTime = false;
                getCircleListData(mPage);
                Log.v("aa", "下拉刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFistTime = false;
                // Asks for mPage, which the last non-empty success already advanced past the pages
                // shown.
                getCircleListData(mPage);
                Log.v("aa", "上拉加载");
            }
        });
        /*发表动态*/
        mToBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no logged-in user, a dialog that cannot be cancelled offers login or
                // cancel; otherwise AddInteractionActivity opens.
                if (UserInfoManager.getUser(InteractionMainActivity.this) == null) {
                    View lonV = View.inflate(InteractionMainActivity.this, R.layout.vote_login,null);
                    final android.app.AlertDialog ad = new AlertDialog.Builder(InteractionMainActivity.this, AlertDialog.THEME_HOLO_DARK).setCancelable(false).setView(lonV).create();
                    ad.show();
                    TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
                    mLogB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands over to UserInfoManager.logainAgain and then closes the
                            // dialog.
                            UserInfoManager.logainAgain(InteractionMainActivity.this,false);
                            ad.dismiss();
                        }
                    });
                    TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB);
                    mCanleB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          ad.dismiss();
                        }
                    });
                }else {
                    Intent intent = new Intent();
                    intent.setClass(InteractionMainActivity.this, AddInteractionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes the screen and plays the push-left transition instead of the default.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 查询圈子
     */
    private void getCircleListData(int page) {
        // The body carries page index, app id, region code and the user token (empty string when
        // logged out); the whole JSON text is AES-encoded and posted with action 0, which success
        // checks to recognise this answer.
        JSONObject json = new JSONObject();
        try {
            json.put("pageIndex", page);
            json.put("appId", "YOUR_APP_ID");
            json.put("region_code", "532901");
            if (UserInfoManager.getUser(InteractionMainActivity.this) == null) {
                json.put("userToken", "");
            } else {
                json.put("userToken", UserInfoManager.getUser(InteractionMainActivity.this).getUserToken());
            }
            String s = AES.encode(json.toString());
            Log.v(TAG, "加密后======" + s);
            HttpProxy proxy = new HttpProxy();
            proxy.makePost(InteractionMainActivity.this, s, "http://api.service.example:8062/web/appinter/getInteractList", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        // The refresh indicator stops on every answer, whatever its content.
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);
        if (action == 0) {
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                // errCode 0 is the only case treated as data; any other value shows the error
                // state.
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    // 下拉加载新数据时,每次存储的都是最新的数据
                    if (mPage == 1) {
                        //更新数据
                        if (localCahceBean == null) {
                            localCahceBean = new JsonStringBean();
                            localCahceBean.setJsonString(j.getString("data"));
                            localCahceBean.setModleName("InteractionMain");
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        } else {
                            localCahceBean.setJsonString(j.getString("data"));
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        }
                        mList.clear();
                    }
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        InteractionBean bean = g.fromJson(al.get(i).toString(), InteractionBean.class);
                        mList.add(bean);
                    }
                    // An empty page leaves mPage unchanged, so the next pull-up repeats it.
                    if (al.length() > 0) {
                        mPage++;
                    }
                    if (mPage == 1 && al.length() == 0) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    }
                    mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    mAdapter.notifyDataSetChanged();
                } else {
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
        listView.onRefreshComplete();
        // The error state is shown only when nothing is listed, so cached or loaded rows stay on
        // screen after a failure.
        if (mList.size() == 0) {
            mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
        }
        if (!isFistTime) {
            Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
        }
        // From now on failures are reported with a toast until onResume sets the flag again.
        isFistTime = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);       //统计时长
        // Every return to this screen quietly reloads page 1.
        isFistTime = true;
        mPage = 1;
        getCircleListData(mPage);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
