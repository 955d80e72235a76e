/*
 * Shows the result of a card loss report as one of three panels, chosen from string extras of the
 * launching intent. When the data panel is chosen, it is filled with the time, a masked ID number
 * and the card number. The header's right-hand text opens the loss record list, and back finishes
 * the screen with a slide animation.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

public class ReportlossActivity4 extends BaseActivity {
	private static final String TAG = "ReportlossActivity4";
	private TextView createTime, idCardNo, citizenCardNo;
	private TextView mTitleTV, mRightTV;
	private RelativeLayout mDataRL, mErRL, mHaveReportRL;
	private RelativeLayout right_image;
	private String mIdnumber;// 身份证

	@Override
	protected void findView() {
		setContentView(R.layout.report_loss_three);// 设置布局
		createTime = (TextView) findViewById(R.id.tv_dd);// 时间
		idCardNo = (TextView) findViewById(R.id.tv_ww);// 证号
		citizenCardNo = (TextView) findViewById(R.id.tv_rr);// 卡号
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);// 标题
		mRightTV = (TextView) findViewById(R.id.mRightTV);// 右上角
		mDataRL = (RelativeLayout) findViewById(R.id.mDataRL);// 内容
		mErRL = (RelativeLayout) findViewById(R.id.mErRL);// 错误
		mHaveReportRL = (RelativeLayout) findViewById(R.id.mHaveReportRL);// 是否是已挂失
	}

	/**
	 * Checks the extras in a fixed order: "mHaveReport" equal to "40104", then "mErRL" equal to
	 * "40043", then "mData" equal to "0". A later key is read only when the earlier tests fail,
	 * and if none matches, no panel visibility is changed. Because equals is called on the
	 * returned value, the caller must supply "mHaveReport" and each later key that gets reached.
	 */
	@Override
	protected void setDate() {
		mTitleTV.setText("卡挂失");// 卡挂失
		mRightTV.setVisibility(View.VISIBLE);// 显示右上角
		mRightTV.setText("挂失记录");// 右上角显示挂失记录
		Log.v(TAG, "mHaveReport===" + this.getIntent().getStringExtra("mHaveReport"));
		// 是否源带过来的是已挂失
		if (this.getIntent().getStringExtra("mHaveReport").equals("40104")) {
			mDataRL.setVisibility(View.GONE);// 内容
			mErRL.setVisibility(View.GONE);// 错误
			mHaveReportRL.setVisibility(View.VISIBLE);// 是否是已挂失
		} else if (this.getIntent().getStringExtra("mErRL").equals("40043")) {
			mDataRL.setVisibility(View.GONE);// 内容
			mHaveReportRL.setVisibility(View.GONE);// 是否是已挂失
			mErRL.setVisibility(View.VISIBLE);// 错误
		} else if (this.getIntent().getStringExtra("mData").equals("0")) {
			mDataRL.setVisibility(View.VISIBLE);// 内容
			mHaveReportRL.setVisibility(View.GONE);// 是否是已挂失
			mErRL.setVisibility(View.GONE);// 错误
			mIdnumber = this.getIntent().getStringExtra("idCardNo");
			// 显示时间
			createTime.setText(this.getIntent().getStringExtra("createTime"));
			// 显示15位或者18位身份证号
			if (mIdnumber.length() == 15) {
				// A 15-character number keeps its first 7 and last 2 characters, so 15 characters
				// become 7 + "****" + 2 = 13 characters.
				idCardNo.setText(mIdnumber.substring(0, 7) + "****" + mIdnumber.substring(13));
			} else {
				// Any other length is masked as if it had 18 characters: the first 10 characters
				// and everything from index 14 are kept, so 10 + 4 + 4 = 18. The value needs at
				// least 14 characters or substring throws.
				idCardNo.setText(mIdnumber.substring(0, 10) + "****" + mIdnumber.substring(14));
			}
			// 显示市民卡号
			citizenCardNo.setText(this.getIntent().getStringExtra("citizenCardNo"));
		}
	}

	@Override
	protected void control() {
		mRightTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 挂失记录
				Intent i = new Intent(ReportlossActivity4.this, LossOfRecordsActivity.class);
				startActivity(i);
			}
		});

	}

	public void back(View v) {
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
