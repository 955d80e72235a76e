/*
 * Displays a card number from the intent. When the report row is tapped, it forwards the card
 * number and balance extras to BalanceQueryActivity and closes itself. findView sets the layout
 * and looks up the views that setDate and control use later. The network callbacks are empty.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.net.NetWorkInterface;

public class BalanceQueryActivity1 extends BaseActivity implements NetWorkInterface {
	private final static String TAG = "BindingCardActivity1";
	private TextView mTitleTV, mRightTV, card_number;
	private LinearLayout report_cardLV;

	@Override
	protected void findView() {
		setContentView(R.layout.balancequery_layout_two);
		card_number = (TextView) findViewById(R.id.card_number);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mRightTV = (TextView) findViewById(R.id.mRightTV);
		report_cardLV = (LinearLayout) findViewById(R.id.reportLV);
		mRightTV.setVisibility(View.GONE);
	
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("余额查询");
		mRightTV.setText("");
		// findView hid this title view; here it is made visible again, with empty text.
		mRightTV.setVisibility(View.VISIBLE);
		card_number.setText(getIntent().getStringExtra("citizenCardNo"));
	}

	@Override
	protected void control() {
		report_cardLV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BalanceQueryActivity1.this,
						BalanceQueryActivity.class);
				i.putExtra("citizenCardNo", getIntent().getStringExtra("citizenCardNo"));
				i.putExtra("balance", getIntent().getStringExtra("balance"));
				startActivity(i);
				// Finishing after startActivity takes this screen off the back stack, so going
				// back from the balance screen skips it.
				finish();
			}
		});
	}

	@Override
	public void success(String result, int mode) {
	
	}

	@Override
	public void failed(String error, int mode) {
	}

	/** 退出当前activity */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
