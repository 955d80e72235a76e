/*
 * Shows the current election's banner and a join or vote button, above a sideways-scrolling list
 * of past elections. Election data comes from a HomeBean passed in the intent, or from a POST
 * tagged action 1, whose success() fills mHomeBean and calls showHomeData(). findView() must run
 * first, because it creates the views, the empty bean and the progress dialog that the later steps
 * use. onResume() hides the button and fetches again on every resume. The number parsed from
 * electStatus sets both the button's style and where a tap on it leads. When the activity is
 * opened with "Selected" set to 1, it also posts an AES-encoded request to clear a message count.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.CommonProgressDialog;
import com.miletra.citybaobase.beautydali.adapter.BeautyDaliHomeAdapter;
import com.miletra.citybaobase.beautydali.bean.BeautyDaliHomeBeanItem;
import com.miletra.citybaobase.beautydali.bean.HomeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyDaliActivity extends BaseActivity implements View.OnClickListener, BeautyDaliHomeAdapter.Listener, NetWorkInterface {

    private LinearLayout mContentLL;
    private TextView mTitleTV;
    private TextView mRightTV;
    private RecyclerView mBeautyList;
    private Button mJoin, mTryAgain;
    /**
     * Holds electStatus as a number; setCommitBtnColor maps 0 to not started, 1 to join, 2 to
     * under review, 3 to vote and 4 to ended. It stays 0 until a status arrives and keeps its last
     * value if a later response has no status.
     */
    private int mJoinType;
    private ImageView mBanner;
    private BeautyDaliHomeAdapter mAdapter;
    /**
     * Shared by the intent path and the network path; success() changes it in place, so keys
     * missing from a response leave earlier values intact.
     */
    private HomeBean mHomeBean;
    private CommonProgressDialog mDialog;
    private RelativeLayout mErrorRL;
    String TAG = "BeautyDaliActivity";

    @Override
    protected void findView() {
        setContentView(R.layout.beauty_dali_home);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mRightTV = (TextView) findViewById(R.id.mRightTV);
        mBeautyList = (RecyclerView) findViewById(R.id.beauty_list);
        mJoin = (Button) findViewById(R.id.beauty_join);
        mBanner = (ImageView) findViewById(R.id.beauty_banner);
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
        mContentLL = (LinearLayout) findViewById(R.id.contentLL);


        mTryAgain = (Button) findViewById(R.id.mTryAgainB);

        mTryAgain.setOnClickListener(this);
        mRightTV.setVisibility(View.VISIBLE);
        // Starts empty so that showHomeData() always has a bean to read, even before any data has
        // arrived.
        mHomeBean = new HomeBean();

        // Must run before getListData(), because showDialog() does not check for null.
        initDialog();

        // Kept hidden until showHomeData() has styled it for the current status.
        mJoin.setVisibility(View.GONE);
        // A missing extra defaults to 0, so the clear request is sent only when the extra is
        // exactly 1.
        if(getIntent().getIntExtra("Selected",0)==1){
            clearMessageCount();
        }
    }

    /**
     * Sends nothing when no user is stored. Otherwise the token and module id are encoded and
     * posted with action 0 to an anonymous listener. Its response goes to that listener, not to
     * this activity's success(), and no view changes as a result.
     */
    void clearMessageCount() {
        JSONObject json = new JSONObject();
        if (UserInfoManager.getUser(this) != null) {
            try {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                json.put("moduleId", "2014521D2D785C53BDC693CE5533E077");

                String s = AES.encode(json.toString());
                Log.v(TAG,"加密后=1=>" + s);
                HttpProxy mHttpProxy = new HttpProxy();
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
                    public void failed(String s, int action) {

                    }
                },s,"http://api.portal.example:8062/web/userNotice/updateUserNotice", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



    }

    @Override
    protected void setDate() {


        mTitleTV.setText("最美大理");
        mRightTV.setText("我的作品");
        // When the caller passes a bean, the screen is drawn at once without a request.
        HomeBean homeBean = (HomeBean) getIntent().getSerializableExtra("homebean");
        if (homeBean != null) {
            Log.v("yjq", homeBean.getCurElect().getElectTitle());
            mHomeBean = homeBean;
            showHomeData();
        } else {
            getListData();
        }

        mRightTV.setOnClickListener(this);
        mJoin.setOnClickListener(this);


    }

    @Override
    protected void control() {

    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beauty_join:
                // Join state: opens the detail page with type 3.
                if (mJoinType == 1) {
                    Intent intent = new Intent();
                    intent.setClass(BeautyDaliActivity.this, DetailHtmlActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else if (mJoinType == 3) {
                    // Vote state: opens the detail page with type 1 and the poll id, end time,
                    // user token, status, title and page URL. Missing values are sent as empty
                    // strings, so every one of these extras is a string. In states 0, 2 and 4 a
                    // tap does nothing.
                    Intent intent = new Intent(BeautyDaliActivity.this, DetailHtmlActivity.class);

                    intent.putExtra("type", 1);
                    if (mHomeBean.getCurElect().getPkid() != null) {
                        intent.putExtra("pollId", mHomeBean.getCurElect().getPkid());
                    } else {
                        intent.putExtra("pollId", "");
                    }
                    if (mHomeBean.getCurElect() != null) {
                        if (mHomeBean.getCurElect().getPollEndTime() != null) {
                            intent.putExtra("endTime", mHomeBean.getCurElect().getPollEndTime());
                        } else {
                            intent.putExtra("endTime", "");
                        }
                    } else {
                        intent.putExtra("endTime", "");
                    }

                    if (UserInfoManager.getUser(BeautyDaliActivity.this).getUserToken() != null) {
                        intent.putExtra("userToken", UserInfoManager.getUser(BeautyDaliActivity.this).getUserToken());
                    } else {
                        intent.putExtra("userToken", "");
                    }
                    intent.putExtra("status", mJoinType);
                    intent.putExtra("mTitle","最美大理");
                    String url = "http://www.portal.example:3000/web/common/vote/vote.html?";
                    intent.putExtra("mURL", url);

                    startActivity(intent);
                }
                break;
            case R.id.mRightTV:
                Intent intent = new Intent(BeautyDaliActivity.this, MyProductionActivity.class);
                startActivity(intent);
                break;
            case R.id.mTryAgainB:
                // Retry swaps the error view back to the content view before fetching again.
                mErrorRL.setVisibility(View.GONE);
                mContentLL.setVisibility(View.VISIBLE);
                getListData();
                break;
            default:

        }
    }

    @Override
    public void clickImage(String pkid) {

        Intent intent = new Intent(BeautyDaliActivity.this, DetailHtmlActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("pollId", pkid);
        intent.putExtra("mTitle","最美大理");
                    String url = "http://www.portal.example:3000/web/common/vote/vote.html?";

        intent.putExtra("mURL", url);
        startActivity(intent);
    }

    /**
     * Shows the progress dialog, then posts the region code, the app id and, if a user is stored,
     * the user token. The reply arrives in success() or failed() with action 1.
     */
    public void getListData() {
        showDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("appId", "YOUR_APP_ID");
            if (UserInfoManager.getUser(BeautyDaliActivity.this) != null) {
                json.put("userToken", UserInfoManager.getUser(BeautyDaliActivity.this).getUserToken());
            }
            HttpProxy httpProxy = new HttpProxy();
            httpProxy.makePost(this, json.toString(), "http://www.portal.example:3000/elect/getList", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        // For action 1, errCode 0 leads to parsing, a non-zero errCode leads to a toast of errMsg
        // and the error view, and a parse error leads to a generic toast and the error view.
        if (action == 1) {
            try {
                JSONObject json = new JSONObject(s);
                if (json.getInt("errCode") == 0) {
                    Log.v("yjq", "解密前==》" + json.getString("data"));
                    // "data" holds JSON text rather than an object, so it is read as a string and
                    // parsed a second time.
                    JSONObject jsonObject = new JSONObject(json.getString("data"));

                    if (jsonObject.has("curElect")) {
                        // For example, a curElect with "electStatus":"3" becomes a
                        // BeautyDaliHomeBeanItem, and showHomeData() then shows the vote button.
                        JSONObject curElect = jsonObject.getJSONObject("curElect");

                        Gson gson = new Gson();
                        BeautyDaliHomeBeanItem beautyDaliHomeBeanItem = gson.fromJson(curElect.toString(), BeautyDaliHomeBeanItem.class);

                        mHomeBean.setCurElect(beautyDaliHomeBeanItem);
                    }

                    if (jsonObject.has("pastElects")) {
                        JSONArray pastElects = jsonObject.getJSONArray("pastElects");
                        Gson gson = new Gson();
                        //创建一个集合，存BeautyDaliHomeBeanItem类型的数据


                        ArrayList<BeautyDaliHomeBeanItem> list = new ArrayList<BeautyDaliHomeBeanItem>();
                        //通过for循环好JSONArray的长度想对应，获取里面的每个json对象。
                        for (int i = 0; i < pastElects.length(); i++) {
                            //获取JSONArray数组的第i个下标的 json对象。
                            Object obj = pastElects.get(i);
                            //解析
                            BeautyDaliHomeBeanItem beautyDaliHomeBeanItem = gson.fromJson(obj.toString(), BeautyDaliHomeBeanItem.class);
                            //添加到集合中
                            list.add(beautyDaliHomeBeanItem);
                        }
                        // Replaces the whole list; if "pastElects" is absent, the previous list
                        // stays.
                        mHomeBean.setPastElects(list);
                    }
                } else {
                    Toast.makeText(BeautyDaliActivity.this, json.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    mErrorRL.setVisibility(View.VISIBLE);
                    mContentLL.setVisibility(View.GONE);
                }

            } catch (JSONException e) {

                Toast.makeText(BeautyDaliActivity.this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                mErrorRL.setVisibility(View.VISIBLE);
                mContentLL.setVisibility(View.GONE);
            }
        } else if (action == 0) {

            Log.v(TAG,"1原始数据==》"+s);
        }
        // Runs for every action and every outcome, so the list is always rebuilt from whatever
        // mHomeBean holds, including data from earlier loads.
        hideDialog();
        showHomeData();
    }

    @Override
    public void failed(String s, int action) {
        Log.v("yjq", s);
        // Only the list request changes the screen on failure; showHomeData() is not called here,
        // so the earlier content is kept behind the error view.
        if (action == 1) {
            Toast.makeText(BeautyDaliActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            hideDialog();
            mErrorRL.setVisibility(View.VISIBLE);
            mContentLL.setVisibility(View.GONE);
        }
    }

    public void showHomeData() {
        // A new adapter is built on every call. The staggered grid with one horizontal span gives
        // a single row that scrolls sideways.
        mAdapter = new BeautyDaliHomeAdapter(mHomeBean.getPastElects(), this, this, 1);
        mBeautyList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mBeautyList.setLayoutManager(layoutManager);
        mBeautyList.setAdapter(mAdapter);
        if (mHomeBean.getCurElect() != null) {
            if (mHomeBean.getCurElect().getElectStatus() != null) {
                // The status string is parsed only when both curElect and its status are present;
                // otherwise mJoinType keeps its previous value.
                mJoinType = Integer.parseInt(mHomeBean.getCurElect().getElectStatus());
            }
        }

        setCommitBtnColor(mJoinType);
        mJoin.setVisibility(View.VISIBLE);
        if (mHomeBean.getCurElect() != null) {
            if (mHomeBean.getCurElect().getElectBanner() != null) {
                // The banner loads center-cropped only when a banner URL exists; otherwise the
                // previous image stays.
                Glide.with(this).load(mHomeBean.getCurElect().getElectBanner()).centerCrop().into(mBanner);
            }
        }

    }

    /**
     * Parses timeStr with the given pattern in the default time zone and returns epoch
     * milliseconds. For example, "yyyy-MM-dd" with a matching string gives that day's local
     * midnight. A string that does not parse returns 0.
     */
    public static long getTimeStamp(String timeStr, String timeFormat) {
        long timeStamp = 0;
        SimpleDateFormat sdr = new SimpleDateFormat(timeFormat);
        try {

            timeStamp = sdr.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    public void showDialog() {
        mDialog.show();
    }

    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void initDialog() {
        mDialog = new CommonProgressDialog(this);
        mDialog.setMessage("正在加载中");
        // A tap outside the dialog closes it without cancelling the request.
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * States 1 and 3 get an orange, clickable button; states 0, 2 and 4 get a grey one that cannot
     * be clicked. Any other value leaves the button unchanged.
     */
    public void setCommitBtnColor(int type) {
        switch (type) {
            case 0:
                mJoin.setTextColor(Color.parseColor("#dddddd"));
                mJoin.setBackgroundColor(Color.parseColor("#999999"));
                mJoin.setText("未开始");
                mJoin.setClickable(false);
                break;
            case 1:
                // 我要参选
                mJoin.setTextColor(Color.WHITE);
                mJoin.setBackgroundColor(Color.parseColor("#ff6801"));
                mJoin.setText("我要参选");
                mJoin.setClickable(true);
                break;
            case 2:
                mJoin.setTextColor(Color.parseColor("#dddddd"));
                mJoin.setBackgroundColor(Color.parseColor("#999999"));
                mJoin.setText("评审中");
                mJoin.setClickable(false);
                break;
            case 3:
                //我要投票
                mJoin.setTextColor(Color.WHITE);
                mJoin.setBackgroundColor(Color.parseColor("#ff6801"));
                mJoin.setText("我要投票");
                mJoin.setClickable(true);
                break;
            case 4:
                mJoin.setTextColor(Color.parseColor("#dddddd"));
                mJoin.setBackgroundColor(Color.parseColor("#999999"));
                mJoin.setText("已结束");
                mJoin.setClickable(false);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-timing span opened in onResume() under the same page name.
        MobclickAgent.onPageEnd("BeautyDaliActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BeautyDaliActivity");
        MobclickAgent.onResume(this);
        // Hidden until the fresh response arrives, so the screen refreshes each time the user
        // returns, for example from the detail page.
        mJoin.setVisibility(View.GONE);
        getListData();
    }
}
