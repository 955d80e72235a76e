/*
 * Same screen as BaseHtmlActivity but built on MyWebView2, which is constructed from the context
 * and the "mURL" extra alone, with no cache path and no cache clearing. The "mTitle" extra fills
 * the heading. Load callbacks show a spinning two-circle overlay while loading. On failure they
 * swap in an error view, whose retry button builds a fresh web view for the same URL. Back input
 * steps through the web history and finishes the screen with a slide transition once none is left,
 * and Umeng analytics hears of each resume and pause.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.view.MyWebView2;

public class BaseHtmlActivity2 extends BaseActivity {

	/**
	 * Reassigned on every retry; the back handlers read this field and so always act on the
	 * current instance.
	 */
	protected MyWebView2 cacheWebView;
	private TextView mTitleTV;

	private RelativeLayout mContainerRL;

	private RelativeLayout mLoadRL;

	Animation animation1;
	Animation animation2;

	private ImageView mCircle1IV;

	private ImageView mCircle2IV;

	/**
	 * Inflated without a parent and kept detached until a failed load puts it in mContainerRL.
	 */
	View mErrorRL;

	private Button mTryAgainB;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics SDK can bracket the time this screen is in
		// the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs first in BaseActivity.onCreate; setDate relies on mTitleTV being found here.
	 */
	@Override
	protected void findView() {
		setContentView(R.layout.base_html);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);
		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
		animation1 = AnimationUtils.loadAnimation(this,
				R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(this,
				R.anim.html_load_rotate2);

		mErrorRL = View.inflate(this, R.layout.html_error, null);
		mErrorRL.setVisibility(View.GONE);
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorRL.setVisibility(View.VISIBLE);
				// Retry repeats the initial setup below with a new MyWebView2 for the same URL;
				// both blocks carry identical settings and callbacks.
				cacheWebView = new MyWebView2(BaseHtmlActivity2.this,
						getIntent().getStringExtra("mURL"));
				cacheWebView.setAll();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				cacheWebView.setLayoutParams(params);
				cacheWebView.getSettings().setDisplayZoomControls(false);
				cacheWebView.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {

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
						// Emptying first detaches mErrorRL if an earlier failure already added it,
						// so addView does not throw for a child that already has a parent.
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
				});
				// Removes the error view so the new web view is the container's only child.
				mContainerRL.removeAllViews();
				mContainerRL.addView(cacheWebView);
			}
		});
		// Writes the requested URL to the verbose log under tag "aa" before the web view is built
		// from it.
		Log.v("aa", getIntent().getStringExtra("mURL"));
		cacheWebView = new MyWebView2(this, getIntent()
				.getStringExtra("mURL"));
		cacheWebView.setAll();
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		cacheWebView.getSettings().setDisplayZoomControls(false);
		cacheWebView.setHtmlLoadListner(new MyWebView2.HtmlLoadListner() {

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

			@Override
			public void htmlLoadStart() {
				Log.v("html", "htmlLoadStart");
				mLoadRL.setVisibility(View.VISIBLE);
				mCircle1IV.startAnimation(animation1);
				mCircle2IV.startAnimation(animation2);

			}
		});
		mContainerRL.addView(cacheWebView);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText(getIntent().getStringExtra("mTitle"));
	}

	@Override
	protected void control() {

	}

	/**
	 * The (View) parameter is the form a layout's android:onClick handler needs. It steps back one
	 * page when history exists, else finishes with the slide transition.
	 */
	public void back(View view) {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cacheWebView.canGoBack()) {
				cacheWebView.goBack();
			} else {
				finish();
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			// Returning true without calling super consumes the back key, so the framework's
			// default back handling does not run for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes the same history-or-close choice as back(View) and onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

}
