/*
 * Runs the last step of changing the account phone number. On setup it shows the number passed in,
 * starts a 60-second resend countdown and requests an SMS code. The reply to that request (action
 * 0) carries an AES-encoded code, which is decoded into mMessageCode. The confirm button is
 * enabled only at six typed characters. Pressing it compares the input with mMessageCode and then
 * posts the replace request (action 1). A successful replace stores the number in the cached user,
 * opens MainActivity and finishes. mTime is the countdown shared by the timer tasks, failed() and
 * the resend button.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity3 extends BaseActivity implements NetWorkInterface {
    private TextView mIphoneNum;
    private Button mGetCodeB,mReadyRegisterB;
    private LinearLayout mVoiceLL;
    private EditText mMessageCodeET;
    private TextView mVoiceCodeText;
    String num;
    private String mMessageCode;
    TimerTask task;
    private final String SMSTYPEMESSAGE = "1";
    private final String SMSTYPEVOICE = "3";

    /**
     * Branches on the action number given as the last argument of makePost: 0 is the getCode
     * reply, 1 is the replacePhone reply.
     */
    @Override
    public void success(String s, int action) {
        if (action == 0) {
            Log.v(TAG,"原始数据==》"+s);
            try {
                JSONObject j = new JSONObject(s);
                // errCode 0 means a code was issued; its decoded data becomes the value the
                // confirm button checks against.
                if (j.getInt("errCode")==0) {
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    mMessageCode = AES.decode(j.getString("data"));
                }else{
                    // Every nonzero errCode is reported as sending too often, and the resend
                    // button gets the count_down background.
                    mGetCodeB.setBackgroundResource(R.mipmap.count_down);
                    Toast.makeText(this,"发送过于频繁，请60秒之后再试",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On unparseable JSON the whole Timer is cancelled, which stops the countdown
                // where it is; the resend handler builds a new Timer for this reason.
                timer.cancel();
            }
        }else if(action == 1) {
            Log.v(TAG,"原始数据==》"+s);
            JSONObject j = null;
            try {
                j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    //接口返回值正确，显示正确数据
                    Log.v(TAG,"解密前==》"+j.getString("data"));
                    Intent intent = new Intent(this, MainActivity.class);
                    // The number handed to MainActivity is read from the displayed view, which
                    // setDate filled from the "IPhoneNum" extra.
                    intent.putExtra("mPhone", mIphoneNum.getText().toString());
                    // The cached user is updated and saved only when one exists; otherwise only
                    // MainActivity receives the number.
                    if (UserInfoManager.getUser(this)!=null){
                        UserInfoManager.getUser(this).setUserPhone(mIphoneNum.getText().toString());
                        UserInfoManager.saveDate();
                    }
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "手机号更换成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else if(j.getInt("errCode") == 40042){
                    Toast.makeText(getApplicationContext(), "手机号码已存在", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(),"操作失败",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failed(String s, int action) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        // Setting mTime to 0 makes the next timer tick re-enable resend and show the voice-code
        // row.
        mTime = 0;
    }

    private static final String TAG = "ChangePhoneNumberActivity3";

    @Override
    protected void findView() {
        setContentView(R.layout.change_phone_layout_three);
        mGetCodeB = (Button)findViewById(R.id.mGetCodeB);
        mReadyRegisterB = (Button)findViewById(R.id.mReadyRegisterB);
        mIphoneNum = (TextView)findViewById(R.id.phone);
        mMessageCodeET = (EditText)findViewById(R.id.mMessageCodeET);
        mVoiceLL = (LinearLayout)findViewById(R.id.mVoiceLL);
        mVoiceCodeText = (TextView)findViewById(R.id.voice_register);
    }

    @Override
    protected void setDate() {
        //获取上一个界面传来的IPhone号
        num = getIntent().getStringExtra("IPhoneNum");
        mIphoneNum.setText(num);
        //给语音免费文字添加下划线
        mVoiceCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                Log.v(TAG,s+"  "+s.length());
                // A code must be exactly six characters; any other length, including empty,
                // disables and greys out the confirm button.
                if (s.length() == 6){
                    mReadyRegisterB.setEnabled(true);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.reget_message);
                }else {
                    mReadyRegisterB.setEnabled(false);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.count_down);}
            }
        };
        mMessageCodeET.addTextChangedListener(textWatcher);
        mReadyRegisterB.setEnabled(false);
        /**
         * 验证码弹窗
         */
        Toast.makeText(getApplicationContext(),"我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
        mGetCodeB.setEnabled(false);
        //开启计时器
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTime<=0){
                            mGetCodeB.setEnabled(true);
                            mGetCodeB.setText(getString(R.string.resend));
                            mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                            mVoiceLL.setVisibility(View.VISIBLE);
                            // Cancelling the task stops only its future runs; the Timer thread
                            // itself stays alive.
                            task.cancel();
                        }else {
                            mGetCodeB.setEnabled(false);
                            mGetCodeB.setText(getString(R.string.later_try, mTime));
                        }
                        --mTime;
                    }
                });
            }
        };
        // Zero delay, so the first label update happens at once rather than after a second.
        timer.schedule(task,0,1000);

        // The first code is always sent as a text message (type "1").
        getMessgaeCode(SMSTYPEMESSAGE);
    }

    /**
     * The request is JSON of phone, smsType, signName and templateCode, AES-encoded and posted
     * with action 0, so the reply reaches the first branch of success.
     */
    private void getMessgaeCode(String mMessageType) {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone",num);
            json.put("smsType",mMessageType);
            json.put("signName","在大理");
            // Type "1" picks the text template; every other type, in practice voice "3", picks the
            // other one.
            if (mMessageType.equals(SMSTYPEMESSAGE))
                json.put("templateCode","SMS_8265825");
            else
                json.put("templateCode","TTS_9575142");
            Log.v(TAG,"加密前==>"+json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            new HttpProxy().makePost(this,s,"http://api.service.example:8061/sdk/sms/getCode",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds left before resend is allowed; reset to 60 on each resend and forced to 0 by
     * failed().
     */
    private int mTime = 60;
    private Timer timer = new Timer();

    @Override
    protected void control() {
        /**
         * 设置语音验证码按钮
         */
        mVoiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice request uses the same endpoint and reply handling as the text one, but
                // does not restart the countdown.
                getMessgaeCode(SMSTYPEVOICE);
                Toast.makeText(getApplicationContext(), "语言验证服务启动中，请等待来电", Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * 设置确认更换按钮
         */
        mReadyRegisterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact string match against the decoded code; while no code has been issued,
                // mMessageCode is null and every attempt fails.
                if (mMessageCode!=null && mMessageCode.equals(mMessageCodeET.getText().toString()))
                    ReplacePhone();
                else
                    Toast.makeText(getApplicationContext(),"输入验证码错误",Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * 设置再次发送按钮
         */
        mGetCodeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
                // A fresh Timer is needed because the field may hold one already cancelled in
                // success, and a cancelled Timer rejects schedule.
                timer = new Timer();
                mTime = 60;
                getMessgaeCode(SMSTYPEMESSAGE);
                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTime<=0){
                                    mGetCodeB.setEnabled(true);
                                    mGetCodeB.setText("重新发送");
                                    mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                                    mVoiceLL.setVisibility(View.VISIBLE);
                                    task.cancel();
                                }else {
                                    mGetCodeB.setEnabled(false);
                                    mGetCodeB.setText("重新发送");
                                    // While counting, the button shows the count_down background;
                                    // it switches to reget_message once mTime reaches 0.
                                    mGetCodeB.setBackgroundResource(R.mipmap.count_down);
                                    mGetCodeB.setText(getString(R.string.later_try, mTime));
                                }
                                --mTime;
                            }
                        });
                    }
                };
                timer.schedule(task,0,1000);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * 更换手机号码以后，将手机号码信息发送给服务端
     */
    private void ReplacePhone() {
        // Sends phone, the cached user's token, appId and the MD5 hex of the "password" extra,
        // AES-encoded, with action 1. It needs a cached user here, since getUser is dereferenced
        // without a check.
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone",num);
            Log.v(TAG,"userPhone======"+num);
            json.put("userToken",UserInfoManager.getUser(this).getUserToken());
            json.put("appId","YOUR_APP_ID");
            json.put("userPwd", DigestUtils.md5Hex(getIntent().getStringExtra("password")));
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            new HttpProxy().makePost(this,s,"http://api.service.example:8060/core/user/replacePhone",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
