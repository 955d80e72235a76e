/*
 * Shows the web page named by the "mURL" intent extra in a MyCacheWebView, with a spinning
 * two-circle overlay during loads and an error panel with a retry button after a failure. findView
 * builds everything and must run before setDate, which sets the title from the "mTitle" extra. A
 * container layout holds either the web view or the error panel, and retry creates a new web view
 * and swaps it back in. Back navigation first steps through the web view history; only when none
 * is left does it destroy the web view and close the activity.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.view.MyCacheWebView;

public class MyBaseHtmlActivity extends BaseActivity {


	/**
	 * Replaced by the retry button, and set to null after it is destroyed on exit.
	 */
	protected MyCacheWebView cacheWebView;

	private TextView mTitleTV;

	private RelativeLayout mContainerRL;

	private RelativeLayout mLoadRL;
	private ImageView mCircle1IV;
	private ImageView mCircle2IV;
	Animation animation1;
	Animation animation2;

	/**
	 * Inflated with no parent so that it can join mContainerRL only after a load fails.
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

	@Override
	protected void findView() {
		setContentView(R.layout.base_html);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mContainerRL = (RelativeLayout) findViewById(R.id.mContainerRL);

		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);

		animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);

		mErrorRL = View.inflate(this, R.layout.html_error, null);
		mErrorRL.setVisibility(View.GONE);
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		// Retry creates a new web view for the same URL, with the same settings and listener as
		// the first one, then replaces the error panel with it.
		mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorRL.setVisibility(View.VISIBLE);
				cacheWebView = new MyCacheWebView(MyBaseHtmlActivity.this,
						getIntent().getStringExtra("mURL"));
				cacheWebView.setAll();

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				cacheWebView.setLayoutParams(params);
				cacheWebView.getSettings().setDisplayZoomControls(false);
				// The listener shows the spinning overlay on start, hides it and stops both
				// animations on finish, and shows the error panel on failure.
				cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {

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
						// The error panel may still be a child of the container after an earlier
						// failure, and a view can have only one parent, so the container is
						// cleared before it is added.
						mContainerRL.removeAllViews();
						mContainerRL.addView(mErrorRL);
					}
				});
				mContainerRL.removeAllViews();
				mContainerRL.addView(cacheWebView);
			}
		});

		// The first web view is set up the same way as in the retry handler and added to the
		// container once its listener is in place.
		cacheWebView = new MyCacheWebView(this, getIntent().getStringExtra("mURL"));
		cacheWebView.setAll();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		cacheWebView.getSettings().setDisplayZoomControls(false);
		cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {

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
				mContainerRL.removeAllViews();
				mContainerRL.addView(mErrorRL);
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
	 * When there is no history left, the web view is destroyed before finish, and the field is
	 * nulled so the destroyed instance is not used again.
	 */
	public void back(View view) {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			cacheWebView.destroy();
			cacheWebView = null;
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * super is not called, because it would close the activity even when the web view could still
	 * go back a page.
	 */
	@Override
	public void onBackPressed() {
		if (cacheWebView.canGoBack()) {
			cacheWebView.goBack();
		} else {
			cacheWebView.destroy();
			cacheWebView = null;
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}
}
