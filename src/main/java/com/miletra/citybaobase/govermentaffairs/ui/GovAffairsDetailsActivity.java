/*
 * Shows the web page named by the "mURL" intent extra inside a cached web view, under the "mTitle"
 * title, and lets the user share it. findView inflates the layout and adds the web view to the
 * container. setDate sets the title and wires the share button, whose dialog sends a wrapped share
 * address to WeChat friends, WeChat Moments or a Sina Weibo share screen. control wires the back
 * button. The intent extras "MainTitle" and "logoImage" supply the shared title and thumbnail, and
 * a WeChat share first checks that the WeChat package is installed.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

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
import com.miletra.citybaobase.base.view.MyCacheWebView;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class GovAffairsDetailsActivity extends BaseFragmentActivity {
    String TAG = "GovAffairsDetailsActivity";
    String mURL, mTitle;
    private RelativeLayout show_container;
    private MyCacheWebView cacheWebView;
    private TextView mTitleTV;
    private RelativeLayout common_title_include;
    private ImageButton mBackIB;
    private View parentView;
    ImageView share3;
    ShareDialog shareDialog;

    /**
     * Turns message codes into toasts: 1 reports a successful share, 2 a cancelled share and 3
     * that the app is not installed; any other code shows nothing.
     */
    Handler mHandler = new Handler() {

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
        }
    };


    @Override
    protected void findView() {
        parentView = getLayoutInflater().inflate(
                R.layout.goverment_affairs_details, null);
        setContentView(parentView);
        show_container = (RelativeLayout) findViewById(R.id.show_containerRL);
        mBackIB = (ImageButton) findViewById(R.id.back_btn);
        common_title_include = (RelativeLayout) findViewById(R.id.show_containerRL);
        mTitleTV = (TextView) findViewById(R.id.title);
        share3=(ImageView)findViewById(R.id.share3);

        // The web view is built in code with the page address rather than taken from the layout,
        // so it only appears once it is added to show_container below.
        cacheWebView = new MyCacheWebView(this, getIntent().getStringExtra("mURL"));
        cacheWebView.setAll();
        // MATCH_PARENT in both directions lets the web view cover the whole container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cacheWebView.setLayoutParams(params);
        // This only hides the on-screen zoom buttons; it does not turn pinch zoom on or off.
        cacheWebView.getSettings().setDisplayZoomControls(false);
        show_container.addView(cacheWebView);
    }

    @Override
    protected void setDate() {
        share3.setVisibility(View.VISIBLE);
        // These fields are read from the same extras again, but the share handler below reads the
        // intent directly rather than using mURL.
        mURL = getIntent().getStringExtra("mURL");
        mTitle = getIntent().getStringExtra("mTitle");
        mTitleTV.setText(mTitle);
        share3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the field holds the latest one, so the
                // cancel and item listeners dismiss the dialog they were attached to.
                shareDialog = new ShareDialog(GovAffairsDetailsActivity.this);
                shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.dismiss();
                    }
                });
                shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Each dialog item is a map whose "ItemText" entry is the visible label,
                        // and the branches below match on that exact text, so a label that matches
                        // none of them just closes the dialog without sharing.
                        HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                        String encodeUrl = URLEncoder.encode(getIntent().getStringExtra("mURL"));
                        // The encoded page address is embedded as the url parameter of a fixed
                        // share page, along with city, app and module parameters.
                        String shareUrl="http://www.portal.example:3000/web/common/shareModule.html?url="+encodeUrl+"&city=dali&appId=YOUR_APP_ID&moduleId=YOUR_MODULE_ID";
                        if (item.get("ItemText").equals("微信好友")) {
                            // Returning here skips the dismiss at the end, so the dialog stays
                            // open behind the "install WeChat first" toast.
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(GovAffairsDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            WeChatManager manager = new WeChatManager(GovAffairsDetailsActivity.this);
                            // With a non-empty logo address the image is downloaded first and type
                            // 1 is passed along; without one, a webpage share with an empty
                            // description and no thumbnail goes out at once with scene 0.
                            if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
                                manager.downloadWithOKHttp(GovAffairsDetailsActivity.this, 1, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), shareUrl);
                            } else {
                                WeChatManager.ShareContentWebpage webpag = (WeChatManager.ShareContentWebpage) manager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", shareUrl, null);
                                manager.shareByWebchat(webpag, 0);
                            }

                        } else if (item.get("ItemText").equals("微信朋友圈")) {
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(GovAffairsDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager manager = new WeChatManager(GovAffairsDetailsActivity.this);
                            // This branch differs from the friends branch only in its numbers:
                            // type 2 for the download path and scene 1 for the direct share.
                            if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
                                manager.downloadWithOKHttp(GovAffairsDetailsActivity.this, 2, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), shareUrl);
                            } else {
                                WeChatManager.ShareContentWebpage webpag = (WeChatManager.ShareContentWebpage) manager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", shareUrl, null);
                                manager.shareByWebchat(webpag, 1);
                            }

                        } else if (item.get("ItemText").equals("新浪微博")) {

                            // Weibo sharing is handed to a separate activity: "content" is the
                            // main title immediately followed by the share address, and "url"
                            // carries the logo address, which can be null when that extra is
                            // absent.
                            Intent intent = new Intent(GovAffairsDetailsActivity.this, SinaShareActivity.class);
                            intent.putExtra("sina_type", 1);
                            intent.putExtra("content", getIntent().getStringExtra("MainTitle") + shareUrl);
                            intent.putExtra("url", getIntent().getStringExtra("logoImage"));
                            startActivity(intent);
                        }

                        // Reached after either WeChat share, after the Weibo launch, and when no
                        // label matched.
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
                // Back only closes this screen, with no custom transition.
                finish();
            }
        });

    }

    /**
     * Asks the package manager for the WeChat package's info; when the package is absent the
     * lookup throws, the broad catch turns that into false, and any other exception is also read
     * as not installed.
     */
    private boolean isWebchatAvaliable() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm",
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
