/*
 * Shows a web page given by the launching intent inside a caching web view, with a loading
 * animation, a swappable error view and a retry button. findView builds the views and the web
 * view, and setDate fills the title and the right-hand text from intent extras. The page talks
 * back through a JavaScript bridge whose calls are posted to a main-thread Handler. That handler
 * either retitles the screen or prepares a share dialog offering WeChat friends, WeChat Moments
 * and Sina Weibo. The share link is built from the intent's pikId extra.
 */
package com.quamenia.dali;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sharesdk.demo.ShareDialog;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.view.MyCacheWebView;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;
import com.miletra.citybaobase.vote.ui.MyVoteActivity;

import java.net.URLEncoder;
import java.util.HashMap;

public class VoteHtmlActivity extends BaseActivity{
    /**
     * Inflated without a parent, so it sits detached until a load failure or retry puts it into
     * mContainerRL.
     */
    View mErrorRL;
    ShareDialog shareDialog;
    private ImageView mCircle1IV,mCircle2IV;
    private RelativeLayout mContainerRL,mLoadRL;
    Button mTryAgainB;
    private TextView mTitleTV,mMyJoinTV , mRightTV;
    /**
     * Replaced by a newly built instance each time the retry button is pressed; the listeners and
     * the handler always act on whichever instance is current.
     */
    MyCacheWebView cacheWebView;
    private static final String mUrl = "http://api.vote-app.example:8062/web/csb/vote/vote_share.html?id=";
    /**
     * Loaded once in findView, started when a load begins and cleared when it ends, for both the
     * first web view and every retried one.
     */
    Animation animation1 , animation2;

    public static final String TAG = "VoteHtmlActivity";
  @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        setContentView(R.layout.base_html);
        // Both mMyJoinTV and mRightTV look up the same id, so the text set in setDate lands on the
        // same view that opens MyVoteActivity.
        mMyJoinTV = (TextView) findViewById(R.id.mRightTV);
        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
        mRightTV=(TextView) findViewById(R.id.mRightTV);
        // The view is made visible only for a logged-in user; otherwise it keeps whatever
        // visibility the layout gives it.
        if(UserInfoManager.getUser(this)!=null){
            mRightTV.setVisibility(View.VISIBLE);
        }
        mRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VoteHtmlActivity.this, MyVoteActivity.class);
                startActivity(intent);
            }
        });
        //获取出错的页面
        mErrorRL = View.inflate(VoteHtmlActivity.this,R.layout.html_error,null);
        mErrorRL.setVisibility(View.GONE);
        mTryAgainB= (Button) mErrorRL.findViewById(R.id.mTryAgainB);
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry builds a whole new web view rather than reloading the old one,
                // repeating the same setup as the first load below.
                mErrorRL.setVisibility(View.VISIBLE);
                if(UserInfoManager.getUser(VoteHtmlActivity.this)!=null){
                    // The user token is appended straight onto the mURL extra with no separator;
                    // if mURL is missing, Java string concatenation yields the text "null"
                    // followed by the token.
                    cacheWebView=new MyCacheWebView(VoteHtmlActivity.this,getFilesDir().getAbsolutePath()+"/webcache",true,
                            getIntent().getStringExtra("mURL")+UserInfoManager.getUser(VoteHtmlActivity.this).getUserToken());
                }else{
                    cacheWebView=new MyCacheWebView(VoteHtmlActivity.this,getFilesDir().getAbsolutePath()+"/webcache",true,
                            getIntent().getStringExtra("mURL"));
                }
                cacheWebView.setAll();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cacheWebView.setLayoutParams(params);
                cacheWebView.clearWebViewCache();
                cacheWebView.getSettings().setDisplayZoomControls(false);
                // The bridge is registered under the same name as on the first web view, so page
                // scripts keep working after a retry.
                cacheWebView.addJavascriptInterface(new JSkit(VoteHtmlActivity.this), "QuameNia");
                cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {
                    @Override
                    public void htmlLoadFaild() {
                        Log.v("html", "aaaaaa");
                        mErrorRL.setVisibility(View.VISIBLE);
                        // removeAllViews runs before addView because addView throws if the child
                        // already has a parent. mErrorRL may still be attached from an earlier
                        // failure.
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
                        // INVISIBLE rather than GONE keeps the loading block's space in the
                        // layout.
                        mLoadRL.setVisibility(View.INVISIBLE);
                        mCircle1IV.clearAnimation();
                        mCircle2IV.clearAnimation();
                    }
                });
                mContainerRL.removeAllViews();
                mContainerRL.addView(cacheWebView);
            }
        });
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
        if(UserInfoManager.getUser(this)!=null){
            // First build of the web view, using the same URL rule as the retry path: token
            // appended when a user is logged in, bare mURL otherwise.
            cacheWebView=new MyCacheWebView(this,getFilesDir().getAbsolutePath()+"/webcache",true,
                    getIntent().getStringExtra("mURL")+UserInfoManager.getUser(this).getUserToken());
        }else{
            cacheWebView=new MyCacheWebView(this,getFilesDir().getAbsolutePath()+"/webcache",true,
                    getIntent().getStringExtra("mURL"));
        }
        Log.v("html", getIntent().getStringExtra("mURL") + UserInfoManager.getUser(this));

        if(UserInfoManager.getUser(this)!=null){
            // Passes the user's token to the page's fillContent function through a javascript:
            // URL.
            cacheWebView.loadUrl("javascript:fillContent('"+UserInfoManager.getUser(this).getUserToken()+"')");
        }
        cacheWebView.setAll();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cacheWebView.setLayoutParams(params);
        cacheWebView.clearWebViewCache();
        cacheWebView.getSettings().setDisplayZoomControls(false);

        JSkit jsobject = new JSkit(this);
        // JavaScript is enabled before the bridge object is registered, so the page can call
        // setUserTittle and setShareQuestionnaire.
        cacheWebView.getSettings().setJavaScriptEnabled(true);
        cacheWebView.addJavascriptInterface(jsobject, "QuameNia");
        cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {
            @Override
            public void htmlLoadFaild() {
                Log.v("html", "aaaaaa");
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
        // The web view is added only after all settings and listeners are in place, so the first
        // load already reports start, finish or failure.
        mContainerRL.addView(cacheWebView);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText(getIntent().getStringExtra("mTitle"));

        mMyJoinTV.setText(getIntent().getStringExtra("myjoin"));
    }

    @Override
    protected void control() {

    }

    /**
     * overridePendingTransition is called right after finish so the slide-out animation applies to
     * this activity's exit.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Bridge object exposed to page scripts. Its methods run on a WebView thread rather than the
     * UI thread, so they only post message codes to mHandler. Their string arguments are ignored.
     */
    class JSkit {
        private VoteHtmlActivity context;

        public JSkit(VoteHtmlActivity context) {
            this.context = context;
        }

        //由网页调用，将标题设为"投票结果"
        @JavascriptInterface
        public void setUserTittle(String  tittle){
            // Code 4 makes the handler set a fixed result title, whatever text the page passed.
            mHandler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void setShareQuestionnaire(String Questionnaire){
            mHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Creates the share dialog and wires its cancel and item listeners. Every share target uses
     * the same link, built from the pikId extra.
     */
    private  void ShareQuestionnaire(){
        Log.v(TAG,"分享调查的地址==http://api.vote-app.example:8062/web/csb/vote/vote_share.html?id=" + getIntent().getStringExtra("pikId"));
        shareDialog = new ShareDialog(this);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each dialog item is a map whose ItemText value is the label that selects the
                // branch below.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                // The whole page address is encoded so it can travel as a single url parameter.
                // For example, a pikId of 42 ends up percent-encoded inside the share-module link.
                // The one-argument encode uses the platform default charset.
                String content = URLEncoder.encode("http://api.vote-app.example:8062/web/csb/vote/vote_share.html?id=" + getIntent().getStringExtra("pikId"));
                String url = "http://www.vote-app.example:3000/web/common/shareModule.html?url=" + content + "&city=dali&appId=YOUR_APP_ID";
                if (item.get("ItemText").equals("微信好友")) {
                    if (isWebchatAvaliable() == false) {
                        Toast.makeText(VoteHtmlActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        WeChatManager mg = new WeChatManager(VoteHtmlActivity.this);
                        //定义传送内容
                        WeChatManager.ShareContent sc;
                        // With a non-empty logoImage extra, sharing goes through
                        // downloadWithOKHttp, passing the title and link. Otherwise a webpage
                        // share with an empty description and no image is sent immediately.
                        if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
                            mg.downloadWithOKHttp(VoteHtmlActivity.this, 1, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), url);
                        } else {
                            sc = mg.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", url, null);

                            mg.shareByWebchat(sc, 0);
                        }
                    }
                } else if (item.get("ItemText").equals("微信朋友圈")) {
                    // The Moments branch mirrors the friend branch, differing only in the numbers
                    // passed (2 and 1 instead of 1 and 0).
                    if (isWebchatAvaliable() == false) {
                        Toast.makeText(VoteHtmlActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        WeChatManager mg = new WeChatManager(VoteHtmlActivity.this);
                        //定义传送内容
                        WeChatManager.ShareContent sc;
                        if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
                            mg.downloadWithOKHttp(VoteHtmlActivity.this, 2, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), url);
                        } else {
                            sc = mg.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", url, null);
                            mg.shareByWebchat(sc, 1);
                        }
                    }
                } else if (item.get("ItemText").equals("新浪微博")) {
                    Intent intent = new Intent(VoteHtmlActivity.this, SinaShareActivity.class);
                    intent.putExtra("sina_type", 1);
                    // The title and the link are joined with no separator into one content string,
                    // and the separate url extra is left empty.
                    intent.putExtra("content", getIntent().getStringExtra("MainTitle") + url);
                    intent.putExtra("url", "");
                    startActivity(intent);
                }
                // The early returns taken when WeChat is missing skip this dismiss, so the dialog
                // stays open after the toast.
                shareDialog.dismiss();

            }
        });
    }

    /**
     * Reports WeChat as installed when its package is found. Any exception, such as the
     * package-not-found error, yields false.
     */
    private boolean isWebchatAvaliable() {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo("com.tencent.mm",
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views. JSkit sends codes 4 and 5; codes outside 1 to 5 are ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "您还没有安装呢！", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    mTitleTV.setText("投票结果");
                    break;
                case 5:
                    ShareQuestionnaire();
                    break;
            }
        }
    };
}
