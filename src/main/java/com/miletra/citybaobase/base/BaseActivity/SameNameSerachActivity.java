/*
 * Shows a web page in a MyWebView2 inside mContainerRL, taking its address from the launching
 * intent's "mURL" extra and its title from "mTitle". findView builds the web view, exposes a JSkit
 * object to the page's script as "csb", and wires a load listener: a two-circle spinning overlay
 * shows while loading, and a failure swaps the container's contents for an inflated error view.
 * That view's retry button builds a fresh web view the same way and puts it back in the container.
 * The back key, the back method and onBackPressed all step back through the web view's history
 * before finishing with a slide animation, and analytics page timing is reported on resume and
 * pause.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.view.MyWebView2;

public class SameNameSerachActivity extends BaseActivity {
	/**
	 * The web view now in the container; the retry handler replaces it, and every back handler
	 * reads it.
	 */
	protected MyWebView2 cacheWebView;
	private ImageView mCircle1IV, mCircle2IV;
	/**
	 * Serves as the analytics page name and as a log tag.
	 */
	private final static String TGA = "SameNameSerachActivity";
	Animation animation1, animation2;
	private TextView mTitleTV;
	private RelativeLayout mContainerRL, mLoadRL;
	View mErrorRL;
	private Button mTryAgainB;

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics page span that onPageEnd in onPause closes under the same name.
		MobclickAgent.onPageStart(TGA); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TGA); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findView() {
		setContentView(R.layout.base_html);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
		// The two rotations run on the two circle images while a page loads and are cleared when
		// it finishes.
		animation1 = AnimationUtils.loadAnimation(this,
				R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(this,
				R.anim.html_load_rotate2);
		// Inflated with no parent so it can be added to mContainerRL later; kept hidden until a
		// load fails.
		mErrorRL = View.inflate(this, R.layout.html_error, null);
		mErrorRL.setVisibility(View.GONE);
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorRL.setVisibility(View.VISIBLE);
				// A new web view is built instead of reloading the failed one, and the field is
				// overwritten, so the back handlers then act on this new view.
				cacheWebView = new MyWebView2(SameNameSerachActivity.this,
						getIntent().getStringExtra("mURL"));
				cacheWebView.setAll();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				cacheWebView.setLayoutParams(params);
				cacheWebView.getSettings().setDisplayZoomControls(false);// 去除js缩放使用按钮
				cacheWebView.addJavascriptInterface(new JSkit(SameNameSerachActivity.this), "csb");
				cacheWebView
						.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {

							@Override
							public void htmlLoadStart() {
								Log.v("html", "htmlLoadStart");
								mLoadRL.setVisibility(View.VISIBLE);
								mCircle1IV.startAnimation(animation1);
								mCircle2IV.startAnimation(animation2);
							}

							@Override
							public void htmlLoadFinish() {
								Log.v(TGA, "htmlLoadFinish");
								mLoadRL.setVisibility(View.INVISIBLE);
								mCircle1IV.clearAnimation();
								mCircle2IV.clearAnimation();
							}

							@Override
							public void htmlLoadFaild() {
								Log.v("html", "htmlLoadFaild");
								mErrorRL.setVisibility(View.VISIBLE);
								// A View can have only one parent, so the container is cleared
								// first; this also lets the same mErrorRL be added again after a
								// repeated failure.
								mContainerRL.removeAllViews();
								mContainerRL.addView(mErrorRL);
							}
						});
				// Removes the error view so that only the new web view fills the container.
				mContainerRL.removeAllViews();
				mContainerRL.addView(cacheWebView);
			}
		});
		Log.v("aa",getIntent().getStringExtra("mURL"));
		cacheWebView = new MyWebView2(SameNameSerachActivity.this,
				getIntent().getStringExtra("mURL"));
		cacheWebView.setAll();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		cacheWebView.getSettings().setDisplayZoomControls(false);// 去除js缩放使用按钮
		JSkit jsobject = new JSkit(this);// 随便传递一个上下文
		// JavaScript is enabled before the bridge is added so the page's script can reach the
		// "csb" object.
		cacheWebView.getSettings().setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		cacheWebView.addJavascriptInterface(jsobject, "csb");// 这里非常重要，模拟出一个对象csb给H5页面中的js使用
		cacheWebView.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {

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
				// INVISIBLE hides the overlay but keeps its place in the layout.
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
		// Relies on findView having assigned mTitleTV; a missing "mTitle" extra gives null text.
		mTitleTV.setText(getIntent().getStringExtra("mTitle"));

	}

	/**
	 * 这个类主要是H5页面js与本地交互以后执行的业务操作
	 *
	 */
	class JSkit {

		/**
		 * The activity the bridge was built with.
		 */
		private SameNameSerachActivity context;

		public JSkit(SameNameSerachActivity context) {
			this.context = context;
		}

		/**
		 * The annotation lets the page's script call this as csb.getHtmlData(); the body is empty,
		 * so the call has no effect.
		 */
		@JavascriptInterface
		public void getHtmlData() {
		}

	}

	@Override
	protected void control() {

	}

	/**
	 * Takes a View so it can serve as a click handler; it goes back one page in the web history if
	 * there is one, otherwise it closes the screen.
	 */
	public void back(View v) {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			finish();
			// Called right after finish so the closing uses the slide animations.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了back键，
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果webview可以回退，webview回退
			if (cacheWebView.canGoBack()) {
				cacheWebView.goBack();
			} else { // 否则退出activity
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			// Returns true so the back key is consumed and the default handling, which would
			// finish at once, does not run.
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

}
