/*
 * Entry screen for reporting a card lost; it shows the card number from the citizenCardNo extra
 * and offers three routes. The next-step row continues to ReportlossActivity2 with that card
 * number, and the other-card link opens OthersLossCardActivity to enter a card by hand. The right
 * title text opens LossOfRecordsActivity. None of these finish this screen, so Back returns here.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

public class ReportlossActivity extends BaseActivity {
    private TextView mTitleTV;
    private TextView card_number,loss_record,other_card;
    private LinearLayout report_cardLV;
    @Override
    protected void findView() {
        setContentView(R.layout.report_loss_layout);
        card_number=(TextView)this.findViewById(R.id.card_number);
        other_card=(TextView)this.findViewById(R.id.otherCD);
        mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
        // The title bar's right text view is reused as the loss-records link.
        loss_record=(TextView)this.findViewById(R.id.mRightTV);
        report_cardLV=(LinearLayout)this.findViewById(R.id.reportLV);

    }
    @Override
    protected void setDate() {
        mTitleTV.setText("卡挂失");
        loss_record.setText("挂失记录");
        loss_record.setVisibility(View.VISIBLE);
        card_number.setText(getIntent().getStringExtra("citizenCardNo"));
    }
    @Override
    protected void control() {
        other_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent: OthersLossCardActivity collects both the ID number and the
                // card number itself.
                Intent i = new Intent(ReportlossActivity.this,OthersLossCardActivity.class);
                startActivity(i);
            }
        });
        loss_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReportlossActivity.this,LossOfRecordsActivity.class);
                startActivity(i);
            }
        });
        //下一步
        report_cardLV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReportlossActivity.this,ReportlossActivity2.class);
                // Only the card number is passed on; the next screen asks for the ID number.
                i.putExtra("citizenCardNo",getIntent().getStringExtra("citizenCardNo"));
                startActivity(i);
            }
        });
    }

    //返回键
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
