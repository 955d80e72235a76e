/*
 * Intermediate password-change screen that shows the card number received in the citizenCardNo
 * extra. Tapping the next-step row opens ModifyPasswordActivity, forwarding the citizenCardNo and
 * balance extras. It then finishes itself, so Back from the next screen skips this one.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

public class ModifyPasswordActivity2 extends BaseActivity {
    private static final String TAG = "ModifyPasswordActivity2";
    private TextView mTitleTV;
    private TextView card_number,mRightTV;
    private LinearLayout report_cardLV;
    @Override
    protected void findView() {
        setContentView(R.layout.modify_password_layout_two);
        card_number=(TextView)this.findViewById(R.id.card_number);
        mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
        mRightTV=(TextView)this.findViewById(R.id.mRightTV);
        report_cardLV=(LinearLayout)this.findViewById(R.id.reportLV);

    }
    @Override
    protected void setDate() {
        mTitleTV.setText("密码修改");
        // The right-hand title view is made visible but given empty text.
        mRightTV.setText("");
        mRightTV.setVisibility(View.VISIBLE);
        card_number.setText(getIntent().getStringExtra("citizenCardNo"));
    }
    @Override
    protected void control() {
        //下一步
        report_cardLV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are re-read from this activity's own Intent at click time, so
                // whatever the caller supplied is forwarded unchanged, absent values included.
                Intent i = new Intent(ModifyPasswordActivity2.this,ModifyPasswordActivity.class);
                i.putExtra("citizenCardNo",getIntent().getStringExtra("citizenCardNo"));
                i.putExtra("balance",getIntent().getStringExtra("balance"));
                startActivity(i);
                finish();
            }
        });
    }

   public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
