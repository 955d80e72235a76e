/*
 * Handles the last step of a password reset: the user enters a new password, can toggle whether it
 * is shown, and on confirm the app sends it to the server. setDate and control use the widgets
 * that findView binds. On confirm, the password's MD5 hash, the phone number passed from
 * GetPassWordTwoActivity and an app id are put into JSON, AES-encoded and posted. The reply comes
 * back through the NetWorkInterface callbacks: success opens LoginPreActivity or shows the
 * server's errMsg, and failed shows the transport message.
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
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码  第三步 ： 输入新密码
 */

public class GetPassWordThreeActivity extends BaseActivity implements NetWorkInterface{
    private String TAG="GetPassWordThreeActivity";
    private Button mReadySet;
    private TextView mTitleText;
    EditText edit_phone_pwd;
    private ImageButton btn_reister_hide_password, btn_reister_show_password;


    //查找控件
    @Override
    protected void findView() {

        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.recover_password);
        //准备完成
        mReadySet=(Button) findViewById(R.id.ready_set);
        //标题
        mTitleText=(TextView)findViewById(R.id.title);
        edit_phone_pwd= (EditText) findViewById(R.id.edit_phone_pwd);
        btn_reister_hide_password= (ImageButton) findViewById(R.id.btn_reister_hide_password);
        btn_reister_show_password= (ImageButton) findViewById(R.id.btn_reister_show_password);
    }
/**
 * 设置数据 */
    @Override
    protected void setDate() {
        mTitleText.setText("设置密码");
    }
    @Override
    protected void control() {
        // Only one of the two toggle buttons is visible at a time; tapping the hide button
        // switches to visible-password input and swaps which button shows.
        btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.VISIBLE);
                btn_reister_hide_password.setVisibility(View.INVISIBLE);
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());//光标移到末尾
            }
        });
        // Reverse toggle: restores masked password input and brings the hide button back.
        btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.INVISIBLE);
                btn_reister_hide_password.setVisibility(View.VISIBLE);
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());//光标移到末尾
            }
        });
        mReadySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is the only rule checked: "12345" gets the error toast, while "123456" or
                // any longer text is sent.
                if (edit_phone_pwd.getText()!=null&&edit_phone_pwd.getText().length()>=6){             //判断密码格式正确
                    JSONObject json = new JSONObject();
                    try {
                        // md5Hex yields 32 lowercase hex characters, so the server receives the
                        // hash and never the typed text.
                        json.put("newPwd",DigestUtils.md5Hex(edit_phone_pwd.getText().toString()));         //md5字符换加密
                        // "mPhone" is the key GetPassWordTwoActivity fills; if it is absent,
                        // getStringExtra gives null and org.json's put removes the key instead of
                        // storing it.
                        json.put("userPhone", getIntent().getStringExtra("mPhone"));   //电话号码
                        json.put("appId", "YOUR_APP_ID");   //密钥
                        HttpProxy mHttpProxy = new HttpProxy();
                        // The whole JSON string is AES-encoded before posting; action 0 is echoed
                        // to success and failed, which do not check it because this is the only
                        // request.
                        mHttpProxy.makePost(GetPassWordThreeActivity.this, AES.encode(json.toString()), "http://api.service.example:8060/core/user/resetPwd", 0);
                    } catch (JSONException e) {
                        // If building the JSON throws, no request is sent and the user gets no
                        // message.
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(GetPassWordThreeActivity.this,"密码格式有误，请输入正确的密码",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
//返回
    public void back(View view) {
        // The transition must be overridden right after finish for the slide-out animation to
        // apply.
        this.finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
/**
 * 请求成功回调*/
    @Override
    public void success(String s, int action) {
        // The body is expected to be JSON with errCode, plus data on success or errMsg on failure.
        Log.v(TAG,"原始数据==》"+s);
        JSONObject j= null;
        try {
            j = new JSONObject(s);
            // A missing errCode or errMsg throws JSONException, which is only printed, so the user
            // then sees nothing.
            if (j.getInt("errCode")==0){
                Log.v(TAG,"解密前==》"+j.getString("data"));
                // The decoded data is only logged; the outcome depends on errCode alone.
                Log.v(TAG,"解密后==》"+AES.decode(j.getString("data")));
                // This activity is not finished, so it stays on the back stack under the login
                // screen.
                Intent intent=new Intent(this,LoginPreActivity.class);
                startActivity(intent);
                Toast.makeText(this,"密码找回成功",Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(this,j.getString("errMsg"),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void failed(String s, int action) {
        // The failure text from the network layer is shown as-is.
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }
}
