/*
 * Collects the account password on the last registration step and checks it locally before sending
 * it. It then posts the phone number from the "mPhone" extra, an MD5 hex digest of the password
 * and an app id as AES-encoded JSON through HttpProxy. The reply comes back through success or
 * failed. findView must run before control, because the click handlers use the views it looks up.
 * On errCode 0 the registration is reported to MAN analytics and the user is taken to
 * LoginPreActivity, while back asks for confirmation before leaving.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */
public class RegisterThreeActivity extends BaseActivity implements NetWorkInterface {

    private static final String TAG = "RegisterThreeActivity";

    private Button mReady_regBut;
    private ImageButton btn_reister_hide_password;
    private ImageButton btn_reister_show_password;
    EditText edit_phone_pwd;
    String mPwd;

    /**
     * Handles the reply to the registration post. The body must be JSON with an errCode, and only
     * 0 counts as success. The decoded data field is only logged and is not used otherwise. If the
     * body cannot be parsed, or the errCode or data key is missing, the JSONException is only
     * printed, so the user sees no toast and stays on this screen.
     */
    @Override
    public void success(String data, int action) {
        Log.v(TAG, "原始数据==》" + data);

        try {
            JSONObject j = new JSONObject(data);
            if (j.getInt("errCode") == 0) {
                Log.v(TAG, "解密前==》" + j.getString("data"));
                Log.v(TAG, "解密后==》" + AES.decode(j.getString("data")));
                // Records a user-registration event with the MAN analytics service before leaving
                // the screen.
                MANService manService = MANServiceProvider.getService();
//              注册事件
                manService.getMANAnalytics().userRegister("注册");

                Intent intent = new Intent(this, LoginPreActivity.class);
                // With CLEAR_TOP, an existing LoginPreActivity in the task is brought forward and
                // the activities above it are removed, so the registration screens do not stay on
                // the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failure shows the message text as given and leaves the form as it is, so the user
     * can tap the button again.
     */
    @Override
    public void failed(String data, int action) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void findView() {
        setContentView(R.layout.set_password);
        mReady_regBut = (Button) findViewById(R.id.ready_reg);
        btn_reister_hide_password =  (ImageButton) findViewById(R.id.btn_reister_hide_password);
        btn_reister_show_password = (ImageButton) findViewById(R.id.btn_reister_show_password);
        edit_phone_pwd = (EditText) findViewById(R.id.edit_phone_pwd);
        // Puts the cursor after any text already in the field.
        edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());



    }

    @Override
    protected void setDate() {

    }

    @Override
    protected void control() {
        // 明码显示
        btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.VISIBLE);
                btn_reister_hide_password.setVisibility(View.INVISIBLE);
                // The hide and show buttons act as a pair, and only one is visible at a time.
                // Changing the input type can move the cursor, which is why the cursor is placed
                // at the end again after each switch.
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                // 更新光标位置
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
            }
        });

        // 暗码显示
        btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.INVISIBLE);
                btn_reister_hide_password.setVisibility(View.VISIBLE);
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                // 更新光标位置
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
            }
        });

        mReady_regBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // The length check below rejects anything shorter than 6 characters and sets no
                 // upper limit. For example, "abc12" (5 characters) stops there, while "abc123"
                 // goes on to the pattern check.
                 mPwd = edit_phone_pwd.getText().toString();

                // 空判断
                if (edit_phone_pwd.getText() == null || edit_phone_pwd.getText().length() < 6) {
                    Toast.makeText(RegisterThreeActivity.this, "密码格式有误，请输入正确的密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // matches() tests the whole string, so only ASCII letters and digits pass:
                // "Abc123" is accepted and "abc12!" is rejected. The pattern alone would also
                // accept an empty string, but the length check has already ruled that out.
                Pattern    p    =    Pattern.compile("[a-zA-Z0-9]*");
                Matcher    m    =    p.matcher(mPwd);
                boolean		isPwd = m.matches();

                if(!isPwd) {
                    Toast.makeText(RegisterThreeActivity.this,"密码格式有误，请输入正确的密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // 执行注册网络请求
                JSONObject json = new JSONObject();
                try {
                    // The extra is put here by RegisterTwoActivity. If it is absent,
                    // getStringExtra gives null, and org.json drops the key instead of storing a
                    // null.
                    json.put("userPhone", getIntent().getStringExtra("mPhone"));
                    // md5Hex returns the digest as 32 lowercase hex characters, and this digest is
                    // sent in place of the typed password.
                    json.put("userPwd", DigestUtils.md5Hex(edit_phone_pwd.getText().toString()));
                    json.put("appId", "YOUR_APP_ID");

                    String s = AES.encode(json.toString());
                    Log.v(TAG,"加密后==>" + s);
                    HttpProxy mHttpProxy = new HttpProxy();
                    // Action code 0 is passed along with this activity, and the reply is handled
                    // in success or failed above.
                    mHttpProxy.makePost(RegisterThreeActivity.this,s, "http://api.regapp.example:8060/core/user/regist",0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows a dialog that cannot be dismissed with the back key or by tapping outside it, so the
     * user must choose one of its two text buttons. mLogB calls UserInfoManager.logainAgain with
     * false, then dismisses the dialog and finishes this screen. mCanleB only closes the dialog.
     */
    public void back(View view){

        // 显示一个对话框

        final View lonV = View.inflate(this,R.layout.diolog_register_layout,null);
        final AlertDialog ad = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).setCancelable(false).setView(lonV).create();
        ad.show();

        TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
        mLogB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoManager.logainAgain(RegisterThreeActivity.this, false);
                ad.dismiss();
                finish();

            }
        });
        // 关闭对话框
        TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB);
        mCanleB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });


    }
}
