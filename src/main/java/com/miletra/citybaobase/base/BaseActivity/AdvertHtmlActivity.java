/*
 * Shows the page named by the "mURL" intent extra in a MyCacheWebView inside mContainerRL, under
 * the "mTitle" extra as heading. Load callbacks spin two circles on an overlay while a page loads.
 * When a load fails, they swap the web view for an inflated error view whose retry button builds a
 * fresh web view for the same URL. Back input first walks the web history. Once the history is
 * empty, the web view is destroyed and the screen hands over to the login or main screen,
 * depending on whether a user is stored.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.view.MyCacheWebView;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;

public class AdvertHtmlActivity extends BaseActivity {

	/**
	 * Replaced by a new instance on every retry, so other code must read this field rather than
	 * keep an earlier reference.
	 */
	protected MyCacheWebView cacheWebView;
	private TextView mTitleTV;

	private RelativeLayout mContainerRL;

	private RelativeLayout mLoadRL;

	/**
	 * Loaded once in findView and restarted on every load start, one animation per circle.
	 */
	Animation animation1;
	Animation animation2;

	private ImageView mCircle1IV;

	private ImageView mCircle2IV;

	/**
	 * Inflated without a parent and held detached; it enters the container only when a load fails,
	 * replacing the web view.
	 */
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

	/**
	 * Runs first in BaseActivity.onCreate, so every view field that setDate and the load callbacks
	 * use is assigned here.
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
				// Retry builds a new web view with the same URL, settings and callbacks as the
				// initial setup below; the two blocks are copies of each other.
				cacheWebView = new MyCacheWebView(AdvertHtmlActivity.this,
						getIntent().getStringExtra("mURL"));
				cacheWebView.setAll();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				cacheWebView.setLayoutParams(params);
				cacheWebView.getSettings().setDisplayZoomControls(false);
				cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {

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
						// Emptying first also detaches mErrorRL if an earlier failure already
						// added it, so addView does not throw for a child that already has a
						// parent.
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
				// Clearing removes the error view, leaving the new web view as the container's
				// only child.
				mContainerRL.removeAllViews();
				mContainerRL.addView(cacheWebView);
			}
		});
		cacheWebView = new MyCacheWebView(this, getIntent()
				.getStringExtra("mURL"));
		cacheWebView.setAll();
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		cacheWebView.getSettings().setDisplayZoomControls(false);
		cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {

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
	 * The (View) parameter is the form a layout's android:onClick handler needs. With history it
	 * steps back one page; otherwise it destroys the web view, clears the field and opens the next
	 * screen through goNext.
	 */
	public void back(View view) {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			cacheWebView.destroy();
			cacheWebView = null;
			goNext();
			finish();

		}

	}

	/**
	 * Same decision as back(View) plus the slide transition; super is not called, so the default
	 * finish-only back behavior does not run.
	 */
	@Override
	public void onBackPressed() {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			cacheWebView.destroy();
			cacheWebView = null;
			goNext();
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 判断跳转页面。
	 */
	private void goNext() {
		// Picks LoginPreActivity when UserInfoManager holds no user for this context, otherwise
		// MainActivity, then finishes this screen.
		if (UserInfoManager.getUser(this) == null) {
			startActivity(new Intent(this, LoginPreActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

}
