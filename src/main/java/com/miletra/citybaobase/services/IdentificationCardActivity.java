/*
 * Overrides back navigation for a web page screen built on BaseHtmlActivity, whose web view is
 * cacheWebView. Both the on-screen back button and the system back key step to the previous web
 * page while the history has one and otherwise close the activity, each followed by the same slide
 * transition.
 */
package com.miletra.citybaobase.services;

import android.util.Log;
import android.view.View;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseHtmlActivity;

public class IdentificationCardActivity extends BaseHtmlActivity {

    @Override
    public void back(View view) {
        if(cacheWebView.canGoBack()){
            cacheWebView.goBack();// 返回前一个页面

        }else{
            Log.v("123456",cacheWebView.getUrl());
            finish();
        }
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(cacheWebView.canGoBack()){
            cacheWebView.goBack();// 返回前一个页面

        }else{
            Log.v("123456",cacheWebView.getUrl());
            finish();
        }
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
