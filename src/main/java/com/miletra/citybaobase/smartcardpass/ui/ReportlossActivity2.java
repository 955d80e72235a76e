/*
 * Second step of reporting the current card lost: the user types an ID number, which is checked
 * locally. That ID and the card number received in the citizenCardNo extra are then passed
 * together to ReportlossActivity3. The right title text opens LossOfRecordsActivity from here as
 * well. The NetWorkInterface callbacks have empty bodies, since this screen sends no request of
 * its own.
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

public class ReportlossActivity2 extends BaseActivity implements NetWorkInterface{
    private EditText mEditId;
    private TextView mTitleTV,mRightTV;
    private Button mSearch;
    /**
     * Text of the ID field at the last search click.
     */
    private String mIdNumber;

    @Override
    protected void findView() {
     setContentView(R.layout.report_loss_card);
     mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
     mEditId=(EditText)this.findViewById(R.id.id_number);
     mSearch=(Button)this.findViewById(R.id.search_btn);
        mRightTV=(TextView)this.findViewById(R.id.mRightTV);
    }
    @Override
    protected void setDate() {
        mTitleTV.setText("卡挂失");
        mRightTV.setVisibility(View.VISIBLE);
        mRightTV.setText("挂失记录");
    }

    @Override
    protected void control() {
        mRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReportlossActivity2.this,LossOfRecordsActivity.class);
                startActivity(i);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdNumber = mEditId.getText().toString();
                // A failed format check short-circuits the ||, so isEmptyAfterTrim runs only on
                // strings that already match; an empty field fails the patterns and gets the same
                // toast.
                if(!personIdValidation(mIdNumber)||StringUtil.isEmptyAfterTrim(mIdNumber)){
                    Toast.makeText(ReportlossActivity2.this,"请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i=new Intent(ReportlossActivity2.this,ReportlossActivity3.class);
                    i.putExtra("mIdNumber", mIdNumber);
                    // The card number is forwarded from this activity's own Intent; finish() below
                    // removes this step from the back stack.
                    i.putExtra("citizenCardNo",getIntent().getStringExtra("citizenCardNo"));
                    startActivity(i);
                    finish();
                }
            }
        });

    }
    @Override
    public void success(String subStr, int action) {
    }

    @Override
    public void failed(String subStr, int action) {
    }

    //返回键
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 身份证的有效验证
     *@param text 身份证号
     *@return 是否有效
     */
    public boolean personIdValidation(String text) {
        // Whole-string match against 17 digits plus x or X, 15 digits, or 18 digits; for example,
        // 123456789012345 passes and 1234567890123456 does not.
        String regx = "[0-9]{17}[xX]";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        return text.matches(regx) || text.matches(reg1) || text.matches(regex);
    }
}
