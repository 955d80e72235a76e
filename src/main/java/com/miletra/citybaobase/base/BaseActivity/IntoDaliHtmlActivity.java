/*
 * Shows the web page named by the "mURL" intent extra in a caching web view, with a spinning
 * two-circle overlay while it loads, an error panel with a retry button, and a share button.
 * findView builds the views and the web view, and it must run before setDate and control because
 * they use the views it looks up. When a page under the resources prefix finishes loading,
 * getIntoDalimaintittle posts its URL to a title service, and success stores the returned
 * mainTitle, which the WeChat and Weibo share handlers later use. The back key, the system back
 * action and the back view all step back through the web view history before closing with a slide
 * animation.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.CacheWebView;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetWorkInterface so the HttpProxy post in getIntoDalimaintittle reports its reply
 * through success or failed on this activity.
 */
public class IntoDaliHtmlActivity extends BaseActivity implements NetWorkInterface{

    /**
     * Used as the log tag and as the page name given to MobclickAgent, so onPageStart in onResume
     * and onPageEnd in onPause are paired by this same string.
     */
    private final static String TGA = "IntoDaliHtmlActivity";

	/**
	 * The web view in use; the retry button replaces it with a new instance, so the listeners,
	 * back handling and share code always act on the one created last.
	 */
	protected CacheWebView cacheWebView;

	private TextView mTitleTV;
    private ImageView share3;

	/**
	 * Holds one child at a time, either the web view or the error panel, which are swapped with
	 * removeAllViews followed by addView.
	 */
	private RelativeLayout mContainerRL;

	private RelativeLayout mLoadRL;
	private ImageView mCircle1IV;
	private ImageView mCircle2IV;
	Animation animation1;
	Animation animation2;

	/**
	 * Inflated with no parent so that it can be added to mContainerRL only after a load fails.
	 */
	View mErrorRL;
	private Button mTryAgainB;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TGA);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TGA);
        MobclickAgent.onPause(this);
    }

    @Override
	protected void findView() {
		setContentView(R.layout.into_dali_layout);
		mTitleTV = (TextView) findViewById(R.id.title);
        share3 = (ImageView) findViewById(R.id.share3);
		mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);

		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);

		animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);

		mErrorRL = View.inflate(this, R.layout.html_error, null);
		mErrorRL.setVisibility(View.GONE);
        Log.v(TGA,TGA+"=======" + getIntent().getStringExtra("mURL"));
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		// Retry builds a fresh web view for the same URL, with the same settings and listener as
		// the first one, and swaps it into the container in place of the error panel.
		mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorRL.setVisibility(View.VISIBLE);
				// The web cache directory lives under the app's private files directory.
				cacheWebView = new CacheWebView(IntoDaliHtmlActivity.this, getFilesDir().getAbsolutePath() + "/webcache",true, getIntent().getStringExtra("mURL") ) ;
		        cacheWebView.setAll(true);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        cacheWebView.setLayoutParams(params);
				cacheWebView.clearWebViewCache();
		        cacheWebView.getSettings().setDisplayZoomControls(false);
		        cacheWebView.setHtmlLoadListner(new CacheWebView.HtmlLoadListner() {
					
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
						// Only pages whose URL starts with the resources prefix trigger a title
						// lookup and show the share button; any other URL, or a null one, hides
						// the button.
						if (null!=cacheWebView.getUrl()&&cacheWebView.getUrl().startsWith("http://resources.example/")){
                            getIntoDalimaintittle();
                            share3.setVisibility(View.VISIBLE);
                        }else {
                            share3.setVisibility(View.GONE);
                        }
						mLoadRL.setVisibility(View.INVISIBLE);
						mCircle1IV.clearAnimation();
						mCircle2IV.clearAnimation();
					}
					
					@Override
					public void htmlLoadFaild() {
						Log.v("html", "htmlLoadFaild");
						mErrorRL.setVisibility(View.VISIBLE);
						// The error panel is still a child of the container after an earlier
						// failure, and a view can have only one parent, so the container is
						// emptied before it is added again.
						mContainerRL.removeAllViews();
						mContainerRL.addView(mErrorRL);
					}
				});
		        mContainerRL.removeAllViews();
		        mContainerRL.addView(cacheWebView);
			}
		});
		
		// The first web view is configured exactly as in the retry handler; its listener reads the
		// field, so getUrl always asks whichever instance is current.
		cacheWebView = new CacheWebView(this, getFilesDir().getAbsolutePath() + "/webcache",true, getIntent().getStringExtra("mURL") ) ;
        cacheWebView.setAll(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cacheWebView.setLayoutParams(params);
		cacheWebView.clearWebViewCache();
        cacheWebView.getSettings().setDisplayZoomControls(false);
        cacheWebView.setHtmlLoadListner(new CacheWebView.HtmlLoadListner() {
			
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
				if (null!=cacheWebView.getUrl()&&cacheWebView.getUrl().startsWith("http://resources.example/")){
                    getIntoDalimaintittle();
                    share3.setVisibility(View.VISIBLE);
                }else {
                    share3.setVisibility(View.GONE);
                }

				mLoadRL.setVisibility(View.INVISIBLE);
				mCircle1IV.clearAnimation();
				mCircle2IV.clearAnimation();
			}
			
			@Override
			public void htmlLoadFaild() {
				Log.v("html", "htmlLoadFaild");
				mErrorRL.setVisibility(View.VISIBLE);
				mContainerRL.removeAllViews();
				mContainerRL.addView(mErrorRL);
			}
		});
        mContainerRL.addView(cacheWebView);
	}

	@Override
	protected void setDate() {
		// The visible title comes from the intent and stays separate from mainTitle, which is used
		// only for sharing.
		mTitleTV.setText(getIntent().getStringExtra("mTitle"));
	}

	@Override
	protected void control() {
		share3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each click and kept in the shareDialog field so that
				// its own listeners can dismiss it.
				shareDialog = new ShareDialog(IntoDaliHtmlActivity.this);
				shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareDialog.dismiss();
					}
				});
				shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {


						// Each dialog item is a map whose "ItemText" picks the target: WeChat
						// friend, WeChat Moments or Sina Weibo.
						HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
						// The current page URL is encoded so it can travel as one query parameter;
						// for example "?" becomes %3F and "&" becomes %26, so it does not split
						// the outer query.
						String cacheWebViewUrl = URLEncoder.encode(cacheWebView.getUrl());
						String url = "http://api.example:3000/web/common/shareModule.html?url=" + cacheWebViewUrl + "&city=dali" +
								"&appId=YOUR_APP_ID&moduleId=YOUR_MODULE_ID";
						if (map.get("ItemText").equals("微信好友")) {
                            // This returns before dismiss, so the dialog stays open after the
                            // toast asking the user to install WeChat.
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(IntoDaliHtmlActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager mWeChatManager = new WeChatManager(IntoDaliHtmlActivity.this);
                            WeChatManager.ShareContentWebpage mShareContentWebpage = (WeChatManager.ShareContentWebpage) mWeChatManager
                                    .getShareContentWebpag(mainTitle,
                                            "", url, null);
                            // 0: share to a WeChat friend
                            mWeChatManager.shareByWebchat(mShareContentWebpage, 0);
                        } else if (map.get("ItemText").equals("微信朋友圈")) {
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(IntoDaliHtmlActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager mWeChatManager = new WeChatManager(IntoDaliHtmlActivity.this);
                            WeChatManager.ShareContentWebpage mShareContentWebpage = (WeChatManager.ShareContentWebpage) mWeChatManager
                                    .getShareContentWebpag(mainTitle,
                                            "", url, null);
                            // 1: share to the WeChat timeline
                            mWeChatManager.shareByWebchat(mShareContentWebpage, 1);
                        } else if (map.get("ItemText").equals("新浪微博")) {
                            // Weibo gets the title and the share URL joined into a single content
                            // string, with sina_type set to 1.
                            Intent mIntent = new Intent(IntoDaliHtmlActivity.this, SinaShareActivity.class);
                            mIntent.putExtra("sina_type", 1);
                            mIntent.putExtra("content", mainTitle + url);
                            startActivity(mIntent);
                        }
						// The dialog is dismissed after any item that does not return early,
						// including one that matches none of the three texts.
						shareDialog.dismiss();
					}
				});


			}
		});
	}
	/**
	 * Asks PackageManager for the WeChat package; getPackageInfo throws when the package is not
	 * installed, and any exception here gives false.
	 */
	private boolean isWebchatAvaliable() {
		boolean isChatFlag = true;
		try {
			getPackageManager().getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			isChatFlag = false;
			return isChatFlag;
		}
		return isChatFlag;
	}
	/**
	 * Goes back one page in the web view history if there is one; otherwise it finishes, and
	 * overridePendingTransition must follow finish directly to apply the slide-out.
	 */
	public void back(View view) {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}




	ShareDialog shareDialog;
	/**
	 * Posts regionCode, appId, the stored user's token and the encoded current URL as JSON to the
	 * title endpoint, and the reply arrives in success. If building the JSON fails, only a stack
	 * trace is printed and nothing is sent.
	 */
	public void getIntoDalimaintittle(){
		JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("appId", "YOUR_APP_ID");
			json.put("userToken",UserInfoManager.getUser(IntoDaliHtmlActivity.this).getUserToken());
            json.put("url",URLEncoder.encode(cacheWebView.getUrl()));
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(IntoDaliHtmlActivity.this, json.toString(), "http://api.example:3000/intoDali/getTitle", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled by this method, whether it moved back in
        // the history or closed the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cacheWebView.canGoBack()) {
                cacheWebView.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cacheWebView.canGoBack()) {
            cacheWebView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


    }


    /**
     * The share title stays null until a title reply with errCode 0 has been handled.
     */
    private String mainTitle;
    /**
     * Only errCode 0 sets mainTitle; "data" is read as a string and parsed again to reach
     * mainTitle, and any other code or a parse error leaves the old value in place.
     */
    @Override
    public void success(String result, int action) {
        try {
            JSONObject mJSONObject = new JSONObject(result);
            if (0 == mJSONObject.getInt("errCode")) {
                String data=mJSONObject.getString("data");
                Log.v(TGA,TGA+"获得的数据==="+data);
                JSONObject mDataJSONObject=new JSONObject(data);
                mainTitle=mDataJSONObject.getString("mainTitle");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so mainTitle keeps whatever value it had before.
     */
    @Override
    public void failed(String error, int action) {

    }
}
