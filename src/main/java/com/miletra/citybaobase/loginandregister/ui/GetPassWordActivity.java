/*
 * Starts password recovery by checking whether a phone number is registered. The button validates
 * the number's format and posts the AES-encoded phone and appId to the phone-exists endpoint. In
 * success, errCode 40042 (number exists) moves on to GetPassWordTwoActivity with "IPhoneNum".
 * errCode 0 (no such number) shows a not-registered toast, and any other code shows the server's
 * errMsg. Network failures reach an empty failed() and show nothing.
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

public class GetPassWordActivity extends BaseActivity implements NetWorkInterface {

    private TextView mTitle;
    private ImageView mClearBtn;
    private EditText miphoneText;
    private Button mGetBut;

    private String mPhoneS;

    private static String TAG = "GetPassWordActivity";
    @Override
    public void success(String s, int action) {
        try {
            JSONObject j = new JSONObject(s);
            // The meaning is inverted from registration: "already exists" is the success case for
            // recovery.
            if (j.getInt("errCode")==40042) {
                Intent intent = new Intent(this,GetPassWordTwoActivity.class);
                // The forwarded number is re-read from the field when the reply arrives, not taken
                // from the request that was sent.
                mPhoneS = miphoneText.getText().toString();
                intent.putExtra("IPhoneNum", mPhoneS);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }else if(j.getInt("errCode")==0){
                Toast.makeText(GetPassWordActivity.this,"您输入的手机号未注册",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(GetPassWordActivity.this,j.getString("errMsg"),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String s, int action) {

    }

    String phone = null;

    @Override
    protected void findView() {
        setContentView(R.layout.get_password);
        miphoneText = (EditText)findViewById(R.id.iphone);
        mClearBtn = (ImageView)findViewById(R.id.clear_but);
        mTitle = (TextView)findViewById(R.id.title);
        mGetBut = (Button)findViewById(R.id.yanzheng_btn);
    }

    @Override
    protected void setDate() {
        mTitle.setText("找回密码");
    }

    @Override
    protected void control() {
        /**
         * 设置清空输入框按钮
         */
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miphoneText.setText("");
            }
        });

        mGetBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneS = miphoneText.getText().toString();
                //检验手机号码是否正确
                if (!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(mPhoneS).matches() || StringUtil.isEmptyAfterTrim(mPhoneS))
                {
                    Toast.makeText(GetPassWordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userPhone", miphoneText.getText().toString());
                        json.put("appId", "YOUR_APP_ID");
                        Log.v(TAG, "加密前==>" + json.toString());
                        String s1 = AES.encode(json.toString());
                        Log.v(TAG, "加密后==>" + s1);
                        final HttpProxy mHttpProxy = new HttpProxy();
                        // Posted with action 0, so the reply comes back through success on this
                        // activity.
                        mHttpProxy.makePost(GetPassWordActivity.this, s1, "http://api.service.example:8060/core/user/checkPhoneExist", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void back(View view) {
        finish();
        // Plays the slide-right animation for leaving this screen.
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
}
