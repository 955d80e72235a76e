/*
 * Asks for the current password before a phone change and checks it with the server. The submit
 * button sends the user token and the MD5 hex of the typed password, AES-encoded, through
 * HttpProxy and then shows a progress dialog, which success and failed both hide. On errCode 0 the
 * plain typed password goes to ChangePhoneNumberActivity2 as "oldPassWord", and that screen
 * forwards it to the next step.
 */
package com.miletra.citybaobase.loginandregister.ui;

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

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *更换手机号  密码验证接口
 */
public class ChangePhoneNumberActivity extends BaseActivity implements NetWorkInterface {

    private static final String TAG = "ChangePhoneNumberActivity";
    private ImageButton btn_reister_hide_password;
    private ImageButton btn_reister_show_password;
    private ImageButton mBackBut;
    private Button mReadySet;
    private TextView mTitleText;
    /**
     * This is the current-password field. Its text is read again in success, so whatever it holds
     * when the reply arrives is what gets forwarded.
     */
    EditText pwd_old;

    @Override
    protected void findView() {
        setContentView(R.layout.change_phone_layout);
        pwd_old = (EditText) findViewById(R.id.pwd_old);
        mReadySet = (Button) findViewById(R.id.ready_set);
        mTitleText = (TextView) findViewById(R.id.title);
        mBackBut = (ImageButton) findViewById(R.id.back_btn);
        btn_reister_hide_password = (ImageButton) findViewById(R.id.btn_reister_hide_password);
        btn_reister_show_password = (ImageButton) findViewById(R.id.btn_reister_show_password);
    }

    @Override
    protected void setDate() {
        mTitleText.setText("更换手机号");
    }

    @Override
    protected void control() {
        // Each eye button swaps which of the pair is visible, switches the input type, and moves
        // the cursor back to the end of the text.
        btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_reister_show_password.setVisibility(View.VISIBLE);
                btn_reister_hide_password.setVisibility(View.INVISIBLE);
                pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwd_old.setSelection(pwd_old.getText().length());
            }
        });
        btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_reister_show_password.setVisibility(View.INVISIBLE);
                btn_reister_hide_password.setVisibility(View.VISIBLE);
                pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwd_old.setSelection(pwd_old.getText().length());
            }
        });
        mReadySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here, so a password of spaces alone still goes
                // to the server.
                if (!pwd_old.getText().toString().isEmpty()) {
                    JSONObject reqObj = new JSONObject();
                    try {
                        reqObj.put("userToken", UserInfoManager.getUser(ChangePhoneNumberActivity.this).getUserToken());
                        // Only the MD5 hex digest is sent to the server, not the typed text.
                        reqObj.put("userPwd", DigestUtils.md5Hex(pwd_old.getText().toString()));
                        String body = AES.encode(reqObj.toString());
                        HttpProxy mHttpProxy = new HttpProxy();
                        mHttpProxy.makePost(ChangePhoneNumberActivity.this, body, "http://api.service.example:8060/core/user/checkUserPwd", 0);
                        // The dialog is shown after makePost returns, and both callback paths hide
                        // it.
                        showProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChangePhoneNumberActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void success(String str, int type) {
        hideProgressDialog();
        Log.v(TAG, "原始数据==》" + str);
        try {
            JSONObject strObj = new JSONObject(str);
            // errCode 0 opens the next step without finishing this screen, so back from the
            // new-number screen returns here.
            if (strObj.getInt("errCode") == 0) {
                Intent intent =new Intent(this,ChangePhoneNumberActivity2.class);
                // The plain text is passed on, not the hash.
                intent.putExtra("oldPassWord",pwd_old.getText().toString());
                startActivity(intent);
            } else if (strObj.getInt("errCode") == 40075) {
                Toast.makeText(this, "密码填写错误", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String str, int type) {
        hideProgressDialog();
        Toast.makeText(ChangePhoneNumberActivity.this, str, Toast.LENGTH_SHORT).show();
    }
    public void back(View view) {
        // Slides the screen out to the right after finish.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
