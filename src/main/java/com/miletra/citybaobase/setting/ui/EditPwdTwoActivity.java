/*
 * Second step of a password change: the user enters a new password, it is checked against the old
 * one passed in the launching Intent under "oldPassWord", then both are MD5-hashed, put with the
 * user token into JSON, AES-encoded and posted through HttpProxy. findView must run before setDate
 * and control, since they use the views it binds. HttpProxy reports back through success and
 * failed, and a zero errCode sends the user back to SettingActivity.
 */
package com.miletra.citybaobase.setting.ui;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPwdTwoActivity extends BaseActivity implements NetWorkInterface {

    private Button mReadySet;
    private TextView mTitleText;
    private ImageButton mBackBut;
    EditText pwd_new;
    private ImageButton btn_reister_hide_password,btn_reister_show_password;
    private String TAG = "EditPwdTwoActivity";
    /**
     * mPwd keeps the raw typed text and mNullPwd the same text with every space removed; only the
     * stripped value is validated and sent.
     */
    String mPwd;
    private String mNullPwd;

    @Override
    protected void findView() {
        setContentView(R.layout.edit_password_two);
        pwd_new = (EditText) findViewById(R.id.pwd_new);
        mReadySet = (Button) findViewById(R.id.ready_set);
        mTitleText = (TextView) findViewById(R.id.title);
        mBackBut = (ImageButton) findViewById(R.id.back_btn);
        btn_reister_hide_password = (ImageButton) findViewById(R.id.btn_reister_hide_password);
        btn_reister_show_password = (ImageButton) findViewById(R.id.btn_reister_show_password);

    }

    @Override
    protected void setDate() {
        mTitleText.setText("修改密码");
    }

    @Override
    protected void control() {
        /**
         * 显示明文密码
         */
        btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the two toggle buttons is visible at a time; clicking it shows
                // the other and switches the field between plain and masked text.
                btn_reister_show_password.setVisibility(View.VISIBLE);
                btn_reister_hide_password.setVisibility(View.INVISIBLE);
                pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Puts the cursor back after the last character once the input type has changed.
                pwd_new.setSelection(pwd_new.getText().length());
            }
        });
        /**
         * 隐藏密码
         */
        btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.INVISIBLE);
                btn_reister_hide_password.setVisibility(View.VISIBLE);
                pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwd_new.setSelection(pwd_new.getText().length());
            }
        });

        mReadySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwd = pwd_new.getText().toString();
                mNullPwd = mPwd.replaceAll(" ", "");//去掉密码中的空格
                // The comparison uses the space-stripped value, so typing "abc 123" when the old
                // password was "abc123" counts as the same password; a missing extra gives null
                // and never matches.
                if (mNullPwd.equals(getIntent().getStringExtra("oldPassWord"))) {
                    Toast.makeText(EditPwdTwoActivity.this, "新旧密码不能相同，请重新输入", Toast.LENGTH_SHORT).show();
                }else if (pwd_new.getText() == null || mNullPwd.length() < 6) {
                    Toast.makeText(EditPwdTwoActivity.this, "密码输入有误", Toast.LENGTH_SHORT).show();

                } else if (!(Pattern.compile("[a-zA-Z0-9]*").matcher(mNullPwd).matches())) {
                    Toast.makeText(EditPwdTwoActivity.this, "密码输入有误", Toast.LENGTH_SHORT).show();
                } else {

                    JSONObject json = new JSONObject();
                    try {
                        json.put("userToken", UserInfoManager.getUser(EditPwdTwoActivity.this).getUserToken());
                        // Both passwords are sent as lowercase hex MD5 digests; the old one is
                        // hashed exactly as received from the Intent, without removing spaces.
                        json.put("oldPwd", DigestUtils.md5Hex(getIntent().getStringExtra("oldPassWord")));
                        json.put("newPwd", DigestUtils.md5Hex(mNullPwd));
                        // The whole JSON string is AES-encoded and that text becomes the POST
                        // body, matching the AES.decode applied to the response data in success.
                        String encryptByte = AES.encode(json.toString());
                        Log.v(TAG, "加密后==>" + encryptByte);
                        HttpProxy mHttpProxy = new HttpProxy();
                        // Action 0 comes back unchanged in success or failed; this class makes
                        // only this one request, so it never checks it.
                        mHttpProxy.makePost(EditPwdTwoActivity.this, encryptByte, "http://api.service.example:8060/core/user/modifyPwd", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mBackBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void success(String response, int action) {
        Log.v(TAG,"原始数据==》"+response);
        try {
            JSONObject responseJson = new JSONObject(response);
                // A missing errCode or unparsable response throws JSONException, which only prints
                // the trace, so the user then sees no toast at all.
                if (responseJson.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前==》" + responseJson.getString("data"));
                    // The decoded data is only logged; nothing from it is used.
                    Log.v(TAG, "解密后==》" + AES.decode(responseJson.getString("data")));
                    Toast.makeText(EditPwdTwoActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(this, SettingActivity.class);
                    // CLEAR_TOP reuses an existing SettingActivity in the task and removes this
                    // screen and any others above it from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            else {
                Toast.makeText(EditPwdTwoActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void failed(String errMessage, int action) {
        // Shows the message exactly as HttpProxy reports it; the form stays filled in so the user
        // can press the button again.
        Toast.makeText(this, errMessage, Toast.LENGTH_SHORT).show();
    }
}
