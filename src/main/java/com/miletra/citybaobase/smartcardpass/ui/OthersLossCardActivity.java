/*
 * Lets the user report a card lost by typing both an ID number and a card number, rather than
 * using a card passed in. Once the checks pass, it hands both values to ReportlossActivity3, which
 * sends the actual loss request. It then finishes, so Back does not return here.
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
import com.miletra.citybaobase.base.utils.StringUtil;

public class OthersLossCardActivity extends BaseActivity {
    private TextView mTitleTV;
    private EditText id_number,cd_number;
    private Button search_btn;
    /**
     * Hold the text of the fields at the last search click; they are read only inside that click
     * handler.
     */
    private String mIdNumber,mCdNumber;

    @Override
    protected void findView() {
    setContentView(R.layout.others_loss_layout);
        id_number=(EditText)this.findViewById(R.id.id_number);
        cd_number=(EditText)this.findViewById(R.id.cd_number);
        search_btn=(Button)this.findViewById(R.id.search_btn);
        mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
}

    @Override
    protected void setDate() {
        mTitleTV.setText("卡挂失");
    }

    @Override
    protected void control() {
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdNumber = id_number.getText().toString();
                mCdNumber=cd_number.getText().toString();
                // Both fields must be non-empty first, otherwise the fill-in-both toast is shown;
                // the card number gets no check beyond this.
                if(mIdNumber.length()>0&&mCdNumber.length()>0){
                // The ID must then pass personIdValidation; because of the ||,
                // StringUtil.isEmptyAfterTrim is evaluated only when the format check passes.
                if(!personIdValidation(mIdNumber)||StringUtil.isEmptyAfterTrim(mIdNumber)){
                    Toast.makeText(OthersLossCardActivity.this,"身份证号或卡号错误", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i=new Intent(OthersLossCardActivity.this,ReportlossActivity3.class);
                    i.putExtra("mIdNumber", mIdNumber);
                    // Stored under citizenCardNo, the key ReportlossActivity3 reads for the card
                    // number, alongside mIdNumber for the ID.
                    i.putExtra("citizenCardNo", mCdNumber);
                    startActivity(i);
                    finish();
                }
                }else{
                    Toast.makeText(OthersLossCardActivity.this,"请填写身份证号和卡号", Toast.LENGTH_SHORT).show();
                }
            }
       });
    }

    /**
     * 身份证的有效验证
     *@param text 身份证号
     *@return 是否有效
     */
    public boolean personIdValidation(String text) {
        // Same whole-string check as the other screens: 15 digits, 18 digits, or 17 digits
        // followed by x or X; a 17-digit string with no letter fails.
        String regx = "[0-9]{17}[xX]";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        return text.matches(regx) || text.matches(reg1) || text.matches(regex);
    }

    //返回键
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    }
