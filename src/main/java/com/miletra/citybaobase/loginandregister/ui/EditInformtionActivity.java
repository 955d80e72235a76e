/*
 * Edits one text value for a calling screen. The caller passes a "title" and the current value as
 * "sign". The field is prefilled with the cursor at its end. Confirming returns the non-empty text
 * under "mydata" with RESULT_OK. Back and clear return no data.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

public class EditInformtionActivity extends BaseActivity {
    private EditText mEditText;
    private TextView mTitleText;
    private ImageView mClearBut;
    String editString;
    Button mConfirmB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        setContentView(R.layout.edit_inform);
        mEditText = (EditText) findViewById(R.id.edit);
        mTitleText = (TextView) findViewById(R.id.title);
        mClearBut = (ImageView) findViewById(R.id.clear_but);
        mConfirmB = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    protected void setDate() {
        // edit的数据来源 需要上级页面传入（编辑的key值，value）
        String title = getIntent().getStringExtra("title");
        mTitleText.setText(title);
        String sign = getIntent().getStringExtra("sign");
        mEditText.setText(sign);
        // Moves the cursor after the prefilled text so typing appends to it.
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    protected void control() {
        //清除编辑框内容
        mClearBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        //点击确定将内容返回上级页面
        mConfirmB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString never returns null, so only empty text is rejected; a value of spaces
                // is returned as is.
                if (mEditText.getText().toString() != null && !mEditText.getText().toString().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("mydata", mEditText.getText().toString());

                    // The result must be set before finish so the caller receives it.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // Runs the slide-right transition for the closing screen.
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Toast.makeText(EditInformtionActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        // No setResult is called here, so the caller gets RESULT_CANCELED and no "mydata".
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
