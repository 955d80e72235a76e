/*
 * First registration step. The button checks the typed number against a pattern, then asks the
 * server with an AES-encoded checkPhoneExist post whether it is free. success moves on to
 * RegisterTwoActivity with the number only when it is free. The number is saved in mPhoneS at tap
 * time so success can forward it.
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

/**
 * 注册第一步：输入手机号，未注册的手机号进入获取验证码页面
 */
public class RegisterOneActivity extends BaseActivity implements NetWorkInterface {

    private TextView mTitle;
    private ImageView mClearBtn;
    private EditText miphoneText;
    private Button mGetBut;

    /**
     * Set on each button tap and read by success, which forwards it as the "IPhoneNum" extra.
     */
    private String mPhoneS;

    private static String TAG = "RegisterOneActivity";

    /**
     * checkPhoneExist answers 0 for a free number and 40042 for a registered one.
     */
    @Override
    public void success(String s, int action) {
        try {
            JSONObject j = new JSONObject(s);
            // A free number opens step two. This activity then finishes, so it is no longer on the
            // back stack behind it.
            if (j.getInt("errCode") == 0) {
                Intent intent = new Intent(this, RegisterTwoActivity.class);
                intent.putExtra("IPhoneNum", mPhoneS);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else if (j.getInt("errCode") == 40042) {
                Toast.makeText(RegisterOneActivity.this, "该手机号已注册，请直接登录", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterOneActivity.this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String s, int action) {
        // The failure text is shown as the network layer passed it.
        Toast.makeText(RegisterOneActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void findView() {
        // Reuses the get_password layout, so setDate relabels its title and hint for registration.
        setContentView(R.layout.get_password);
        miphoneText = (EditText) findViewById(R.id.iphone);
        mClearBtn = (ImageView) findViewById(R.id.clear_but);
        mTitle = (TextView) findViewById(R.id.title);
        mGetBut = (Button) findViewById(R.id.yanzheng_btn);
    }

    @Override
    protected void setDate() {
        mTitle.setText("注册");
        miphoneText.setHint("请输入手机号");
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
                // matches() tests the whole string. It accepts exactly eleven digits, such as
                // 12345678901, or a plus sign followed by at least three digits, such as +123.
                // Spaces or an empty entry fail.
                mPhoneS = miphoneText.getText().toString();
                //检验手机号码是否正确
                if (!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(mPhoneS).matches() || StringUtil.isEmptyAfterTrim(mPhoneS)) {
                    Toast.makeText(RegisterOneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userPhone", mPhoneS);
                        json.put("appId", "YOUR_APP_ID");
                        Log.v(TAG, "加密前==>" + json.toString());
                        // The JSON with userPhone and appId becomes the encoded body. Both the
                        // plain and the encoded forms are logged.
                        String s1 = AES.encode(json.toString());
                        Log.v(TAG, "加密后==>" + s1);
                        // The reply arrives in success or failed with action 0.
                        new HttpProxy().makePost(RegisterOneActivity.this, s1, "http://api.service.example:8060/core/user/checkPhoneExist", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void back(View view) {
        // Leaves with the slide-right animation pair.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
