/*
 * Shows a static page titled for recommending the app to friends; back simply finishes the
 * activity, and setDate and control do nothing.
 */
package com.miletra.citybaobase.setting.ui;

import android.view.View;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

/**
 * 推荐好友
 */
public class ScanQRcodeActivity extends BaseActivity {
	private TextView mTitleTV;
	@Override
	protected void findView() {
		setContentView(R.layout.scan_qrcode_layout);
		mTitleTV=(TextView)findViewById(R.id.mTitleTV);
		mTitleTV.setText("推荐给朋友");

	}

	@Override
	protected void setDate() {

	}

	@Override
	protected void control() {

	}
	public void back(View view){
		this.finish();
	}
}
