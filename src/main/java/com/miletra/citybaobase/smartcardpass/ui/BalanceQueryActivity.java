/*
 * Shows a citizen card number and balance taken from intent extras. When the button is pressed and
 * the device has NFC, it opens the transaction record query screen with the same extras. findView
 * sets the layout and resolves the views that setDate and control use, so it has to run before
 * them. The network callbacks are implemented but do nothing.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.net.NetWorkInterface;

public class BalanceQueryActivity extends BaseActivity implements
		NetWorkInterface {
	private Button query_accurate;
	private TextView mTitleTV,balance,citizenCardNo;
	private NfcAdapter nfcAdapter;
	@Override
	protected void findView() {
		setContentView(R.layout.balancequery_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		balance = (TextView) findViewById(R.id.balance);
		citizenCardNo = (TextView) findViewById(R.id.citizenCardNo);
		query_accurate=(Button) findViewById(R.id.query_accurate);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("余额查询");
		citizenCardNo.setText(getIntent().getStringExtra("citizenCardNo"));
		balance.setText(getIntent().getStringExtra("balance"));
	}

	@Override
	protected void control() {
		query_accurate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NFC support is checked on each click; with no adapter the user only gets a toast
				// and stays on this screen.
				nfcAdapter = NfcAdapter.getDefaultAdapter(BalanceQueryActivity.this);
				if (nfcAdapter==null) {
					Toast.makeText(BalanceQueryActivity.this, "设备不支持NFC！", Toast.LENGTH_SHORT).show();
				}else{
					
					Intent i = new Intent(BalanceQueryActivity.this,
							DealRecordQueryActivity.class);
					// Both extras are copied from this activity's own intent, so the next screen
					// gets the same card number and balance.
					i.putExtra("citizenCardNo", getIntent().getStringExtra("citizenCardNo"));
					i.putExtra("balance", getIntent().getStringExtra("balance"));
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void success(String result, int mode) {

	}

	@Override
	public void failed(String error, int mode) {

	}

	public void back(View v) {
		finish();
		// The exit animation is applied right after finish so that closing this screen slides with
		// the push-left animations.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
