/*
 * Shows a web page, titled as a traffic violation page, whose address comes from the mURL intent
 * extra, inside a container that swaps between the web view and an error layout. findView builds
 * everything: the progress bar, the error view with its retry button, and a MyWebView with
 * JavaScript and zoom enabled whose load listener shows the error view on failure and hides the
 * bar at 100 percent. The back button and back key close the screen when the page history is empty
 * or the current page is a fixed index page, and otherwise step back one page.
 */
package com.miletra.citybaobase.services;

import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.view.MyWebView;

/**
 * 违章网页
 */
public class IllegaActicity extends BaseActivity {
    protected MyWebView mWebView;
    private TextView mTitleTV;
    private ProgressBar pb;
    /** 错误界面 */
    View mErrorRL;
    /** 重试按钮 */
    private Button mTryAgainB;
    private RelativeLayout mContainerRL;

    @Override
    protected void findView() {
        setContentView(R.layout.illega_html);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mContainerRL= (RelativeLayout) findViewById(R.id.mContainerRL);

        mTitleTV.setText("违章");
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);

        // Inflated once and kept hidden; it enters the container only when a load fails.
        mErrorRL = View.inflate(this, R.layout.html_error, null);
        mErrorRL.setVisibility(View.GONE);
        mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
        // Retry reloads the same mURL, sets a fresh load listener and puts the web view back in
        // place of the error view.
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorRL.setVisibility(View.VISIBLE);
                mWebView.loadUrl(getIntent().getStringExtra("mURL"));
                mWebView.getSettings().setDisplayZoomControls(false);
                pb.setVisibility(View.VISIBLE);
                mWebView.setHtmlLoadListner(new MyWebView.HtmlLoadListner() {
                    @Override
                    public void htmlLoadFaild() {
                        Log.v("html","bbbbbb");
                        mErrorRL.setVisibility(View.VISIBLE);
                        mContainerRL.removeAllViews();
                        mContainerRL.addView(mErrorRL);
                    }

                    @Override
                    public void htmlProgress(int newProgress) {
                        Log.v("newProgress",newProgress+"");
                        pb.setProgress(newProgress);
                        if(newProgress==100){
                            pb.setVisibility(View.GONE);
                        }
                    }
                });
                // Removing all children first keeps exactly one of the web view or the error view
                // in the container.
                mContainerRL.removeAllViews();
                mContainerRL.addView(mWebView);
            }
        });
        // Built in code and sized to fill the container, so the page takes the whole area below
        // the title.
        mWebView = new MyWebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置可跳转入页面中的js脚本
        // Wide viewport together with overview mode makes the page fit the screen width while
        // still allowing zoom.
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放  此处为支持双击浏览
        webSettings.setLoadWithOverviewMode(true);//浏览自适应屏幕
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置缩放按钮可用
        mWebView.loadUrl(getIntent().getStringExtra("mURL"));
        Log.v("aaaa",getIntent().getStringExtra("mURL"));
        // Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
        // hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        // On failure the web view is swapped out for the error view, so retry has to add it back.
        mWebView.setHtmlLoadListner(new MyWebView.HtmlLoadListner() {
            @Override
            public void htmlLoadFaild() {
                mErrorRL.setVisibility(View.VISIBLE);
                mContainerRL.removeAllViews();
                mContainerRL.addView(mErrorRL);
            }

            @Override
            public void htmlProgress(int newProgress) {
                pb.setProgress(newProgress);
                // Progress runs from 0 to 100 and the bar hides only at exactly 100; for example,
                // 80 leaves it visible.
                if(newProgress==100){
                    pb.setVisibility(View.GONE);
                }
            }
        });

        // Added last, after its settings, load and listener are in place.
        mContainerRL.addView(mWebView);
    }

    @Override
    protected void setDate() {

    }

    @Override
    protected void control() {

    }

    /**
     * 返回
     * @param v
     */
    public void back(View v){
        if(mWebView.canGoBack()){
            // Even with history left, a page whose address starts with the fixed index page closes
            // the screen, so back from it never returns to earlier pages.
            if(mWebView.getUrl().startsWith("http://h5.service.example:8556/web/csb/weizhang/index.html")){
                finish();
            }else{
                mWebView.goBack();// 返回前一个页面
            }

        }else{
            Log.v("123456", mWebView.getUrl());
            finish();
        }
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
    @Override
    public void onBackPressed() {
        // The system back key follows the same rules as the back button, without calling the
        // default handler.
        if(mWebView.canGoBack()){
            if(mWebView.getUrl().startsWith("http://h5.service.example:8556/web/csb/weizhang/index.html")){
                finish();
            }else{
                mWebView.goBack();// 返回前一个页面
            }

        }else{
            Log.v("123456", mWebView.getUrl());
            finish();
        }
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
