/*
 * Shows a contact page: findView inflates contact_us_layout and binds the title view, setDate
 * writes its hard-coded heading, and back closes the activity with the push-left slide animation.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.view.View;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

public class ContactUsActivity extends BaseActivity{
	private TextView mTitleTV;
	@Override
	protected void findView() {
		setContentView(R.layout.contact_us_layout);
		mTitleTV=(TextView) findViewById(R.id.title);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("联系我们");
	}

	@Override
	protected void control() {
		
	}
	public void back(View view){
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}
}
