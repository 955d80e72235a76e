/*
 * Hosts a cached web page of the service point map in mContainerRL, with a spinner overlay while
 * loading and an error page with a retry button on failure. findView builds the first web view and
 * its load listener. Retry builds a replacement web view with the same settings and listener, so
 * the two setups must change together. The container holds one child at a time, either the web
 * view or the error view, and they are swapped by clearing it first. The header back button and
 * the system back key both step back through web history before closing.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.view.CacheWebView;

/** 客户端请求服务端的html5 */
public class SmartCardHtmlActivity extends BaseActivity {
	public static final String TAG = "SmartCardHtmlActivity";

	/**
	 * Every web view built here, first or on retry, loads this address.
	 */
	private static final String mUrl = "http://m.servicemap.example/map/"; // 服务网点地图

	protected CacheWebView cacheWebView;
	private TextView mTitleTV;
	private RelativeLayout mContainerRL;
	private RelativeLayout mLoadRL;
	private ImageView mCircle1IV, mCircle2IV;
	Animation animation1, animation2;
	View mErrorRL;
	private Button mTryAgainB;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findView() {
		setContentView(R.layout.base_html);

		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
		animation1 = AnimationUtils.loadAnimation(SmartCardHtmlActivity.this, R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(SmartCardHtmlActivity.this, R.anim.html_load_rotate2);

		// Inflated once without a parent and reused for every failure, so it has to be detached
		// before it can be added again.
		mErrorRL = View.inflate(SmartCardHtmlActivity.this, R.layout.html_error, null);// 加载错误页
		mErrorRL.setVisibility(View.GONE);
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorRL.setVisibility(View.VISIBLE);
				// Retry replaces the failed page with a brand-new web view and overwrites the
				// cacheWebView field, so back navigation then uses the new view's history.
				cacheWebView = new CacheWebView(SmartCardHtmlActivity.this, SmartCardHtmlActivity.this.getFilesDir()
						.getAbsolutePath() + "/webcache", true, mUrl);
				cacheWebView.setAll(true);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				cacheWebView.setLayoutParams(params);
				// 清除webview缓存
				cacheWebView.clearWebViewCache();
				cacheWebView.getSettings().setDisplayZoomControls(false);
				// 设置网页加载事件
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
						mLoadRL.setVisibility(View.INVISIBLE);
						mCircle1IV.clearAnimation();
						mCircle2IV.clearAnimation();
					}

					@Override
					public void htmlLoadFaild() {
						Log.v("html", "htmlLoadFaild");
						mErrorRL.setVisibility(View.VISIBLE);
						// removeAllViews first detaches the current child, including mErrorRL
						// itself on a repeated failure, because addView throws for a view that
						// already has a parent.
						mContainerRL.removeAllViews();
						mContainerRL.addView(mErrorRL);
					}
				});
				// Swapping in the new web view also removes the error page from the container.
				mContainerRL.removeAllViews();
				mContainerRL.addView(cacheWebView);
			}
		});

		// 创建webView
		cacheWebView = new CacheWebView(SmartCardHtmlActivity.this, SmartCardHtmlActivity.this.getFilesDir()
				.getAbsolutePath() + "/webcache", true, mUrl);
		cacheWebView.setAll(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		// 清除webview缓存
		cacheWebView.clearWebViewCache();
		cacheWebView.getSettings().setDisplayZoomControls(false);
		// 设置网页加载事件
		cacheWebView.setHtmlLoadListner(new CacheWebView.HtmlLoadListner() {

			@Override
			public void htmlLoadStart() {
				Log.v("html", "htmlLoadStart");
				// The two ring images spin with separate animations while the overlay is shown;
				// htmlLoadFinish hides the overlay and clears both animations.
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
		mTitleTV.setText("服务网点");

	}

	@Override
	protected void control() {

	}

	/** 左上角返回键监听 */
	public void back(View view) {
		// The activity closes only when the web view has no history left to go back to, using the
		// same slide animation as the other screens.
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/** 系统返回监听 */
	@Override
	public void onBackPressed() {
		// Mirrors back so the system key and the header button behave alike.
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
