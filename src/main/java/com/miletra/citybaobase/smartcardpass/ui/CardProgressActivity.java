/*
 * Collects an ID-card number, strips its spaces and checks its format locally. When the format
 * matches, it opens CardProgressTwoActivity with the cleaned number as the "mIdNumber" extra and
 * closes itself. Otherwise it shows a toast asking for a correct number. No network request is
 * made here, so the NetWorkInterface callbacks are empty.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.utils.StringUtil;

public class CardProgressActivity extends BaseActivity implements NetWorkInterface {
    private TextView mTitleTV;
    private EditText mEditId;
    private Button mSearch;
    private String mIdNumber;
    private String mNullIdNumber;
	@Override
	protected void findView() {
		setContentView(R.layout.card_progress_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mEditId = (EditText) findViewById(R.id.id_number);
		mSearch = (Button) findViewById(R.id.search_btn);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("办卡进度");
	}

	@Override
	protected void control() {
		mSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIdNumber = mEditId.getText().toString();
				// Only plain spaces are removed, so "1234 5678" becomes "12345678"; tabs or other
				// whitespace stay and make validation fail.
				mNullIdNumber = mIdNumber.replaceAll(" ", "");
				// Validation runs on the stripped value. Any string it accepts has at least 15
				// characters, so the empty-after-trim check never rejects one of them.
				if (personIdValidation(mNullIdNumber) && !StringUtil.isEmptyAfterTrim(mNullIdNumber)) {
					Intent intent = new Intent(CardProgressActivity.this,CardProgressTwoActivity.class);;
					// The key "mIdNumber" must match what CardProgressTwoActivity reads from its
					// intent.
					intent.putExtra("mIdNumber", mNullIdNumber);
				    startActivity(intent);
				    finish();
				} else {
					Toast.makeText(CardProgressActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	public void success(String data, int method) {
		
	}

	@Override
	public void failed(String data, int method) {
		
	}
	
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

    //正则表达式验证
	public boolean personIdValidation(String number) {

        // String.matches requires the whole string to match. Accepted forms are exactly 15 digits,
        // exactly 18 digits, or 17 digits followed by x or X. For example, "12345678901234567X"
        // passes, while a 16-digit string or an 18-digit string with a trailing letter other than
        // x fails all three.
        String regx = "[0-9]{17}[xX]";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        return number.matches(regx)||number.matches(reg1)||number.matches(regex);        
    }

}
