/*
 * Shows one full-size panel at a time, chosen by the byte state passed to setState: loading, no
 * data, error, list or empty records. init runs from every constructor and inflates the four fixed
 * panels and loads the two rotation animations once. The list is supplied later through
 * setmListRTRLV, so it must be set before OK_STATE is requested. The error panel's retry button
 * forwards clicks to the listener registered with setTryAgain. Each state change removes all
 * children first, so only one panel is attached at a time.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SuperListViewContainer extends RelativeLayout {

	private Context mContext;

	/**
	 * State codes run from 0 to 4, and setState has no default branch, so any other byte leaves
	 * the current panel in place.
	 */
	public static final byte ERROR_STATE = 2;
	public static final byte OK_STATE = 3;

	public static final byte NODATE_STATE = 1;

	public static final byte NULL_REC_STATE = 4;
	private TextView mNoRecTV;

	RelativeLayout mLoadRL;
	public static final byte LOADING_STATE = 0;
	RelativeLayout mErrorRL;
	RelativeLayout mNoData;
	RelativeLayout mNullRecRL;
	PullToRefreshListView mListRTRLV;

	private ImageView mCircle1IV;
	private ImageView mCircle2IV;
	private TextView mNoDataTV;

	/**
	 * This one MATCH_PARENT params instance is applied to every panel, so each panel fills the
	 * container.
	 */
	RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public SuperListViewContainer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SuperListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SuperListViewContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Inflates with a null parent, so the panels stay detached until setState adds one of them.
	 */
	void init() {

		mErrorRL = (RelativeLayout) View.inflate(mContext,
				R.layout.html_error, null);
		mErrorRL.setLayoutParams(fillParams);
		mTryAgainB = (Button) mErrorRL.findViewById(R.id.mTryAgainB);
		mTryAgainB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSuperListViewContainerInterface.tryAgain();
			}
		});

		mNoData = (RelativeLayout) View.inflate(mContext,
				R.layout.no_data_layout, null);
		mNoData.setLayoutParams(fillParams);
		mNoDataTV = (TextView) mNoData.findViewById(R.id.mNoDataTV);

		mLoadRL = (RelativeLayout) View.inflate(mContext,
				R.layout.base_loading, null);
		mLoadRL.setLayoutParams(fillParams);
		mCircle1IV = (ImageView) mLoadRL.findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) mLoadRL.findViewById(R.id.mCircle2IV);

		// Both animations are loaded once here and reused, and the loading case restarts them on
		// the two circle images each time it is entered.
		animation1 = AnimationUtils.loadAnimation(getContext(),
				R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(getContext(),
				R.anim.html_load_rotate2);

		mNullRecRL = (RelativeLayout) View.inflate(mContext,
				R.layout.null_recive_layout, null);
		mNullRecRL.setLayoutParams(fillParams);
		mNoRecTV = (TextView) mNullRecRL.findViewById(R.id.mNoRecTV);
	}
	
	/**
	 * The same string is shown by both the no-data panel and the empty-records panel.
	 */
	public void setNoDataText(String str){
		mNoRecTV.setText(str);
		mNoDataTV.setText(str);
	}

	public interface SuperListViewContainerInterface {
		public void tryAgain();
	}

	public void setmListRTRLV(PullToRefreshListView mListRTRLV) {
		this.mListRTRLV = mListRTRLV;
		this.mListRTRLV.setLayoutParams(fillParams);
	}

	SuperListViewContainerInterface mSuperListViewContainerInterface;

	Button mTryAgainB;

	Animation animation1;

	Animation animation2;

	public void setTryAgain(SuperListViewContainerInterface l) {
		this.mSuperListViewContainerInterface = l;
	}

	public void setState(byte state) {

		switch (state) {
		case LOADING_STATE: {
			// Clearing first keeps the container from holding two panels, and the rotations start
			// only once the loading panel is attached.
			removeAllViews();
			this.addView(mLoadRL);
			mCircle1IV.startAnimation(animation1);
			mCircle2IV.startAnimation(animation2);
			break;
		}
		case NODATE_STATE: {
			removeAllViews();
			this.addView(mNoData);
			// Stops the circle rotations that the loading state may have left running.
			mCircle1IV.clearAnimation();
			mCircle2IV.clearAnimation();
			break;
		}
		case ERROR_STATE: {
			removeAllViews();
			this.addView(mErrorRL);
			break;
		}
		case OK_STATE: {
			removeAllViews();
			this.addView(mListRTRLV);
			mCircle1IV.clearAnimation();
			mCircle2IV.clearAnimation();
			break;
		}
		case NULL_REC_STATE: {
			removeAllViews();
			this.addView(mNullRecRL);
			mCircle1IV.clearAnimation();
			mCircle2IV.clearAnimation();
			break;
		}
		}
	}

}
