/*
 * Shows a web page in a MyWebView2 whose URL is built in findView from intent extras, in one of
 * three ways chosen by the "type" extra. A load listener shows a loading overlay with two spinning
 * images while the page loads, and on failure swaps the container's content for a detached error
 * view. The retry button builds a new web view with the same URL and puts it back in the
 * container. Page scripts can call JSkit through the "QuameNia" object to open the join page.
 * onResume reloads the current view, and back() steps through web history before it closes the
 * screen.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.view.MyWebView2;

/**
 * 详情web页
 */
public class DetailHtmlActivity extends BaseActivity {
    public static final String TAG = "DetailHtmlActivity";

    /**
     * 标题
     */
    private TextView mTitleTV;

    private TextView mRightTV;

    /**
     * 请求的url
     */
    private String mURL;

    /**
     * Filled from the "pollId", "endTime" and "userToken" extras; the type 1 URL uses all three,
     * and the type 2 URL uses only pkid.
     */
    private String pkid;
    private String endTime;
    private String userToken;

    /**
     * url标识，决定url的拼接方式
     * type=3时 为从最美大理入口进入该页面
     */
    int type;

    /**
     * 根容器
     */
    private RelativeLayout mContainerRL;
    /**
     * 缓存的mWebView
     */
    protected MyWebView2 cacheWebView;
    /**
     * 加载
     */
    private RelativeLayout mLoadRL;
    /**
     * These two images spin with animation1 and animation2 while a page loads, and the finish
     * callback stops them.
     */
    private ImageView mCircle1IV, mCircle2IV;
    Animation animation1, animation2;
    /**
     * view加载失败
     */
    View mErrorRL;
    /**
     * 重新加载
     */
    private Button mTryAgainB;

    @Override
    protected void findView() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.base_html);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mRightTV = (TextView) findViewById(R.id.mRightTV);
        mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
        // The error view is inflated with no parent, so it stays detached and GONE until a failure
        // callback adds it to mContainerRL.
        mErrorRL = View.inflate(this, R.layout.html_error, null);
        mErrorRL.setVisibility(View.GONE);
        mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);

        pkid = getIntent().getStringExtra("pollId");
        endTime = getIntent().getStringExtra("endTime");
        userToken = getIntent().getStringExtra("userToken");
        // When the extra is missing, type defaults to 1.
        type = getIntent().getIntExtra("type", 1);

        // Type 1 appends query parameters straight onto the "mURL" extra, so that extra must
        // already end in "?" or "&". For example, base "a?", pollId 7, endTime e, token t and no
        // status extra give "a?pollId=7&endTime=e&userToken=t&status=3".
        if (type == 1) {
            mURL = getIntent().getStringExtra("mURL") + "pollId=" + pkid +
                    "&endTime=" + endTime + "&userToken=" + userToken + "&status=" + getIntent().getIntExtra("status", 3);
        } else if (type == 2) {
            // Type 2 ignores the "userToken" extra and takes the token from UserInfoManager's
            // current user, with status fixed at 4.
            mURL = getIntent().getStringExtra("mURL") + "pollId=" + pkid + "&userToken=" + UserInfoManager.getUser(this).getUserToken() + "&status=4";
        } else if (type == 3) {
            // Type 3 ignores the "mURL" extra and uses a fixed page with the stored token
            // appended. With no user or no token, mURL stays null.
            if (UserInfoManager.getUser(this) != null && UserInfoManager.getUser(this).getUserToken() != null) {
                mURL = "http://www.cityportal.example:3000/web/dali/elect/take.html" + "?userToken=" + UserInfoManager.getUser(this).getUserToken();
            }
        }
        /**
         * 重新加载
         */
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorRL.setVisibility(View.VISIBLE);
                cacheWebView = new MyWebView2(DetailHtmlActivity.this, mURL);
                //设置浏览器
                cacheWebView.setAll();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cacheWebView.setLayoutParams(params);
                cacheWebView.getSettings().setDisplayZoomControls(false);
                /**
                 * 判断加载好还是没加载好
                 */
                cacheWebView.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {
                    @Override
                    public void htmlLoadFaild() {
                        Log.v("yjq", "htmlLoadFaild");
                        mErrorRL.setVisibility(View.VISIBLE);
                        mContainerRL.removeAllViews();
                        mContainerRL.addView(mErrorRL);
                    }

                    @Override
                    public void htmlLoadStart() {
                        Log.v("html", "htmlLoadStart");
                        mLoadRL.setVisibility(View.VISIBLE);
                        mCircle1IV.startAnimation(animation1);
                        mCircle2IV.startAnimation(animation2);
                    }

                    @Override
                    public void htmlLoadFinish() {
                        Log.v("html", "htmlLoadFinish");
                        mLoadRL.setVisibility(View.INVISIBLE);
                        mCircle1IV.clearAnimation();
                        mCircle2IV.clearAnimation();
                    }
                });
                // The bridge is registered again on the new view so that page scripts can still
                // reach JSkit after a retry.
                cacheWebView.addJavascriptInterface(new JSkit(DetailHtmlActivity.this), "QuameNia");
                mContainerRL.removeAllViews();
                mContainerRL.addView(cacheWebView);
            }
        });

        cacheWebView = new MyWebView2(this, mURL);
        //设置浏览器
        cacheWebView.setAll();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cacheWebView.setLayoutParams(params);
        cacheWebView.getSettings().setDisplayZoomControls(false);

        /**
         * 判断加载好还是没加载好
         */
        cacheWebView.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {
            @Override
            public void htmlLoadFaild() {
                Log.v("yjq", "htmlLoadFaild");
                mErrorRL.setVisibility(View.VISIBLE);
                // Clearing the container first detaches mErrorRL if it is already there; adding a
                // view that still has a parent throws IllegalStateException.
                mContainerRL.removeAllViews();
                mContainerRL.addView(mErrorRL);
            }

            @Override
            public void htmlLoadStart() {
                Log.v("html", "htmlLoadStart");
                mLoadRL.setVisibility(View.VISIBLE);
                mCircle1IV.startAnimation(animation1);
                mCircle2IV.startAnimation(animation2);
            }

            @Override
            public void htmlLoadFinish() {
                Log.v("html", "htmlLoadFinish");
                mLoadRL.setVisibility(View.INVISIBLE);
                mCircle1IV.clearAnimation();
                mCircle2IV.clearAnimation();
            }
        });
        JSkit jsobject = new JSkit(this);
        // JavaScript is turned on before the interface is added, so the loaded page can call JSkit
        // methods through the "QuameNia" object.
        cacheWebView.getSettings().setJavaScriptEnabled(true);
        cacheWebView.addJavascriptInterface(jsobject, "QuameNia");

        mContainerRL.addView(cacheWebView);
    }

    @Override
    protected void setDate() {
        // The title comes from the "mTitle" extra. Type 3 overrides it and shows a right-hand
        // button that opens MyProductionActivity.
        mTitleTV.setText(getIntent().getStringExtra("mTitle"));
        if (type == 3) {
            mTitleTV.setText("最美大理");
            mRightTV.setText("我的作品");
            mRightTV.setVisibility(View.VISIBLE);
            mRightTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailHtmlActivity.this, MyProductionActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void control() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view reloads on every resume, including the first one right after findView, so
        // returning from the join page shows fresh content.
        if (cacheWebView != null) {
            cacheWebView.reload();//刷新
        }
    }

    public void back(View view) {
        // When web history exists, a current URL containing "vote/hpresult" still closes the
        // screen, and any other URL steps back one page. With no history, the screen closes with
        // the left-push animation.
        if (cacheWebView.canGoBack()) {
            String url = cacheWebView.getUrl();
            if (url != null && url.contains("vote/hpresult")) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                cacheWebView.goBack();
            }
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * JSkit keeps the activity passed to it, but its method calls the outer instance directly.
     */
    class JSkit {
        private DetailHtmlActivity context;

        public JSkit(DetailHtmlActivity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void goToJoinProductionPage(String pkid, String endtime) {
            // The join page opens with type 2 and the pkid and endtime passed in from the page.
            // For type 1 this screen then finishes, so back from the join page skips it.
            Intent intent = new Intent(DetailHtmlActivity.this, BeautyDaliJoinMyProductActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("pkid", pkid);
            intent.putExtra("endtime", endtime);
            startActivity(intent);
            if (type == 1) {
                finish();
            }
        }
    }
}
