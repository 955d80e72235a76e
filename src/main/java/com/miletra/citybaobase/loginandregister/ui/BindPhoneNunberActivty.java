/*
 * First step of binding a phone number: the user types a number, a format check runs, and the
 * number is sent encrypted to the server to learn whether it is already taken. The request JSON
 * goes through AES.encode and is posted with HttpProxy, with this activity as the callback, so the
 * reply lands in success. A zero errCode moves on to BindPhoneNunberActivty2 with the number in
 * the IPhoneNum extra; 40042 means the number is already bound, and any other code shows the
 * server's errMsg.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.utils.StringUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNunberActivty extends BaseActivity implements NetWorkInterface {
    private EditText miphoneText;
    private ImageView mClearBtn;
    private TextView mTitle;
    private Button mGetBut;

    private String mPhoneS;
    private static  String TAG="BindPhoneNunberActivty";


    /**
     * Binds the layout's views; the listeners set in control dereference these fields, so they
     * must be bound first.
     */
    @Override
    protected void findView() {
        setContentView(R.layout.bind_phone_layout);
        miphoneText = (EditText) findViewById(R.id.iphone);
        mClearBtn = (ImageView) findViewById(R.id.clear_but);
        mTitle = (TextView) findViewById(R.id.title);
        mGetBut = (Button) findViewById(R.id.yanzheng_btn);
    }

    @Override
    protected void setDate() {
        mTitle.setText("绑定手机");
    }

    @Override
    protected void control() {
        //清空输入框
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miphoneText.setText("");
            }
        });

        //获取验证码
        mGetBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneS = miphoneText.getText().toString();
                // The regex must match the whole input: either exactly 11 digits, or a plus sign
                // followed by three or more digits. For example 12345678901 and +861 pass, while
                // 1234567890 (ten digits) or a number containing spaces fails and shows a toast
                // asking for a correct number.
                if (Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(mPhoneS).matches() && !StringUtil.isEmptyAfterTrim(mPhoneS)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("smsType", "1");
                        json.put("signName", "在大理");
                        json.put("templateCode", "SMS_8265825");
                        json.put("userPhone", miphoneText.getText().toString());
                        json.put("appId", "YOUR_APP_ID");
                        Log.v(TAG, "加密前==>" + json.toString());
                        String encrypted = AES.encode(json.toString());
                        Log.v(TAG, "加密后==>" + encrypted);
                        HttpProxy mHttpProxy = new HttpProxy();
                        // Action 0 is the only request this screen sends, so success does not
                        // check it.
                        mHttpProxy.makePost(BindPhoneNunberActivty.this, encrypted, "http://api.service.example:8060/core/user/checkPhoneExist", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BindPhoneNunberActivty.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    //返回
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    String phone = null;


    @Override
    public void success(String response, int action) {
        try {
            // A reply that is not JSON or lacks errCode throws JSONException, which is only
            // printed, so the screen stays as it is.
            JSONObject j = new JSONObject(response);
            if (j.getInt("errCode") == 40042) {
                Toast.makeText(BindPhoneNunberActivty.this, "此手机已被绑定，请更换新手机", Toast.LENGTH_SHORT).show();
            } else if (j.getInt("errCode") == 0) {
                Intent intent = new Intent(BindPhoneNunberActivty.this, BindPhoneNunberActivty2.class);
                // The number is read again from the field at reply time, so the value passed on is
                // whatever the field holds then.
                mPhoneS = miphoneText.getText().toString();
                intent.putExtra("IPhoneNum", mPhoneS);
                startActivity(intent);
                // Going forward slides left, while back slides right; finishing removes this step
                // from the back stack.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else {
                Toast.makeText(BindPhoneNunberActivty.this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String response, int action) {

    }
}
