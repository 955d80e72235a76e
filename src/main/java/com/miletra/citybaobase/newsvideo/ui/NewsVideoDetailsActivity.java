/*
 * Shows one video news item in a CacheWebView and lets the user share it from a dialog. The URL,
 * titles and logo arrive as Intent extras set by NewsVideoActivity. findView builds the web view
 * from the mURL extra, setDate fills the title and wires the share icon, and control wires the
 * back button. Each share choice is matched by the dialog row's ItemText and wraps the encoded
 * page URL into a share link before handing off to WeChatManager or SinaShareActivity.
 */
package com.miletra.citybaobase.newsvideo.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.view.CacheWebView;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 *  视频新闻详情界面
 */
public class NewsVideoDetailsActivity extends BaseFragmentActivity {

    private CacheWebView cacheWebView;
    private ImageButton mBackIB;
    private TextView mTitleTV;
    private RelativeLayout common_title_include;
    private RelativeLayout show_container;
    ImageView share3;
    String mURL;//WebViews链接
    String mTitle;//主题
    String TAG="NewsVideoDetailsActivity";
    private View parentView;
    ShareDialog shareDialog;

    @Override
    protected void findView() {
        parentView = getLayoutInflater().inflate(R.layout.news_video_details, null);
        setContentView(parentView);
        show_container =(RelativeLayout) findViewById(R.id.show_containerRL);
        mBackIB =(ImageButton) findViewById(R.id.back_btn);
        common_title_include =(RelativeLayout) findViewById(R.id.show_containerRL);
        mTitleTV =(TextView) findViewById(R.id.title);
        share3=(ImageView) findViewById(R.id.share3);
        // The web view is built in code with a cache directory under the app's files dir and the
        // page URL from the intent, then added to the container at full size.
        cacheWebView = new CacheWebView(this,
                getFilesDir().getAbsolutePath() + "/webcache", true, getIntent().getStringExtra("mURL"));
        cacheWebView.setAll(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cacheWebView.setLayoutParams(params);
        // The cache is cleared each time the screen is built, so the page is fetched fresh despite
        // the cache directory.
        cacheWebView.clearWebViewCache();
        cacheWebView.getSettings().setDisplayZoomControls(false);   //隐藏掉缩放按钮
        show_container.addView(cacheWebView);
    }

    @Override
    protected void setDate() {
        share3.setVisibility(View.VISIBLE);
        mURL = getIntent().getStringExtra(
                "mURL");
        mTitle = getIntent().getStringExtra("mTitle");
        mTitleTV.setText(mTitle);
        share3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A new dialog is built on each tap of the share icon; the field holds the latest
              // one so the listeners below can dismiss it.
              shareDialog = new ShareDialog(NewsVideoDetailsActivity.this);
                /**
                 * 设置分享弹出框底部的取消按钮
                 */
                shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });
                /**
                 * 设置分享菜单项的点击事件，根据每行Item的"ItemText"加以判断，
                 * 点击之后直接在这个事件里面处理相关的代码逻辑
                 */
                shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dialog rows are HashMaps, and their ItemText value chooses the share
                        // target below.
                        HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                        // The page URL is percent-encoded so it can travel as the url query
                        // parameter of the share link.
                        String s = URLEncoder.encode(getIntent().getStringExtra(
                                "mURL"));
                        String SHAREURL = "http://www.newsapp.example:3000/web/common/shareModule.html?url="+s+"&city=dali&appId=YOUR_APP_ID";
                        if (item.get("ItemText").equals("微信好友")) {
                            // When the target app's package is missing, a toast is shown and the
                            // return skips the dismiss below, so the dialog stays open.
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(NewsVideoDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager weChatManager = new WeChatManager(NewsVideoDetailsActivity.this);
                            // With a non-empty logo URL the image is fetched first and shared with
                            // it, where 1 here and 2 in the next branch select the destination.
                            // Without a logo a plain webpage share is sent, where 0 and 1 select
                            // the destination.
                            if (getIntent().getStringExtra("logoImage") != null&&!getIntent().getStringExtra("logoImage").isEmpty()) {
                                weChatManager.downloadWithOKHttp(NewsVideoDetailsActivity.this, 1,
                                        getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), SHAREURL);
                            }else {
                                //1.创建一个分享对象
                                WeChatManager.ShareContentWebpage sharecontext = (WeChatManager.ShareContentWebpage) weChatManager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", SHAREURL, null);
                                //2.进行分享
                                weChatManager.shareByWebchat(sharecontext, 0);
                            }
                        } else if (item.get("ItemText").equals("微信朋友圈")) {
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(NewsVideoDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager weChatManager = new WeChatManager(NewsVideoDetailsActivity.this);
                            if (getIntent().getStringExtra("logoImage") != null&&!getIntent().getStringExtra("logoImage").isEmpty()) {
                                weChatManager.downloadWithOKHttp(NewsVideoDetailsActivity.this, 2,
                                        getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), SHAREURL);
                            }else{
                                //1.创建一个分享对象
                                WeChatManager.ShareContentWebpage sharecontext = (WeChatManager.ShareContentWebpage) weChatManager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", SHAREURL, null);
                                //2.进行分享
                                weChatManager.shareByWebchat(sharecontext, 1);
                            }
                        } else if (item.get("ItemText").equals("新浪微博")) {

                            Intent intent = new Intent(NewsVideoDetailsActivity.this, SinaShareActivity.class);
                            // Title and share link are joined into one content string, and the
                            // logo URL is passed separately.
                            intent.putExtra("sina_type", 1);
                            intent.putExtra("content", getIntent().getStringExtra("MainTitle")+SHAREURL);
                            intent.putExtra("url",getIntent().getStringExtra("logoImage"));
                            startActivity(intent);

                        }
                        // Reached for all three targets and for rows that match none; only the
                        // install checks return early.
                        shareDialog.dismiss();

                    }
                });

            }

            });
        }
    @Override
    protected void control() {
        mBackIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean isWebchatAvaliable() {
        try {
            // getPackageInfo throws when the package is not installed, so the result depends only
            // on whether the lookup succeeds.
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Maps message codes 1, 2 and 3 to success, cancel and not-installed toasts on the application
     * context; other codes are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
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
                    Toast.makeText(getApplicationContext(), "你还没有安装呢！", Toast.LENGTH_SHORT).show();
                    break;

            }
        };
    };

}
