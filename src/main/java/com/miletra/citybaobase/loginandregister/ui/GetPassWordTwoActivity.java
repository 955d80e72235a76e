/*
 * Handles the second step of a password reset: shows the phone number passed in as "IPhoneNum",
 * requests an SMS code on entry and runs a 60-second countdown on the resend button. Every server
 * reply goes to success, which stores the AES-decoded data as mMessageCode. The next button is
 * enabled only while exactly six characters are typed. When tapped, it compares the entry with
 * mMessageCode and opens GetPassWordThreeActivity with the number. When the countdown ends, resend
 * and the voice-code option become usable; both go through getMessgaeCode. mTime, timer and task
 * are shared by the first countdown in setDate and the ones the resend handler restarts.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.content.Intent;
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
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码第二步 ： 验证电话号码
 */

public class GetPassWordTwoActivity extends BaseActivity implements NetWorkInterface{

    private static final String TAG = "GetPassWordTwoActivity";

    private Button mGetCodeB;
    private Button mReadyRegisterB;
    private TextView mIphoneNumTV;
    private TextView mTitleTV;
    private EditText mMessageCodeET;
    private String mMessageCode;
    private LinearLayout mVoiceLL;
    /**
     * Seconds left in the countdown; decremented once per tick on the UI thread and reset to 60 on
     * each resend.
     */
    private int mTime = 60;
    private Timer mTimerT = new Timer();
    /**
     * Runs the countdown ticks; the resend handler replaces it with a new Timer for each new
     * countdown.
     */
    private Timer timer=new Timer();
    /**
     * Filled in setDate before the first getMessgaeCode call, which sends it as userPhone.
     */
    String num;
    /**
     * The countdown's runnable cancels whatever task this field holds, so each new countdown must
     * assign its task here before scheduling.
     */
    TimerTask task;
    private TextView mVoiceCodeText;

//控件
    @Override
    protected void findView() {
        setContentView(R.layout.register_second);
        mGetCodeB = (Button) findViewById(R.id.mGetCodeB);
        mReadyRegisterB = (Button) findViewById(R.id.mReadyRegisterB);
        mIphoneNumTV = (TextView) findViewById(R.id.phone);
        mTitleTV = (TextView) findViewById(R.id.title);
        mMessageCodeET = (EditText) findViewById(R.id.mMessageCodeET);
        mVoiceLL = (LinearLayout) findViewById(R.id.mVoiceLL);
        mVoiceCodeText= (TextView) findViewById(R.id.voice_register);
    }
//设置数据
    @Override
    protected void setDate() {
        mTitleTV.setText("设置密码");
        Toast.makeText(this, "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
        num = getIntent().getStringExtra("IPhoneNum");
        mIphoneNumTV.setText(num);

        //监听验证码是否全都输入
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.v(TAG, s + "  " + s.length());
                // Exactly six characters enable the button and give it the active background; five
                // or seven disable it again.
                if (s.length() == 6) {
                    mReadyRegisterB.setEnabled(true);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.reget_message);
                } else {
                    mReadyRegisterB.setEnabled(false);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.count_down);
                }
            }
        };

        mMessageCodeET.addTextChangedListener(textWatcher);
        // The watcher only fires on edits, so the button must start out disabled.
        mReadyRegisterB.setEnabled(false);

        //获取验证码按钮，再次发生
        mGetCodeB.setEnabled(false);
//一分钟倒计时
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so view updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The first tick runs at once and shows 60; mTime reaches 0 on the 61st
                        // tick, about 60 seconds later, which re-enables the button and reveals
                        // the voice option.
                        if (mTime <= 0) {
                            mGetCodeB.setEnabled(true);
                            mGetCodeB.setText(getString(R.string.resend));
                            mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                            mVoiceLL.setVisibility(View.VISIBLE);
                            // The current tick still decrements mTime afterwards, leaving it at -1
                            // until a resend resets it.
                            task.cancel();
                        } else {
                            mGetCodeB.setEnabled(false);
                            mGetCodeB.setText(getString(R.string.later_try, mTime));
                        }
                        mTime--;
                    }
                });
            }
        };
        // Delay 0 shows the first label at once; the period is 1000 ms.
        timer.schedule(task, 0, 1000);
        // The first code is requested as soon as the screen loads.
        getMessgaeCode(SMSTYPEMESSAGE);
    }

    /**
     * Instance field initializers run at construction, so both values exist before setDate uses
     * them even though they are declared later; any type other than "1" picks the voice template.
     */
    private final String SMSTYPEMESSAGE = "1";//短信
    private final String SMSTYPEVOICE = "3";//语音

    @Override
    protected void control() {
        mReadyRegisterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMessageCode stays null until a reply with errCode 0 arrives, so tapping before
                // then always shows the error.
                if (mMessageCode != null && mMessageCode.equals(mMessageCodeET.getText().toString())) {
                    Intent intent = new Intent(GetPassWordTwoActivity.this, GetPassWordThreeActivity.class);
                    // Passes the displayed number under "mPhone", the key GetPassWordThreeActivity
                    // reads.
                    intent.putExtra("mPhone",mIphoneNumTV.getText().toString());
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "输入验证码错误", Toast.LENGTH_SHORT).show();
            }
        });

        //语音注册
        mVoiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice reply also arrives at success and overwrites mMessageCode, so only the
                // most recent code matches.
                getMessgaeCode(SMSTYPEVOICE);//请求语音验证码
                Toast.makeText(getApplicationContext(), "语言验证服务启动中，请等待来电", Toast.LENGTH_SHORT).show();
            }
        });

        //获取验证码
        mGetCodeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();

                // The button only becomes clickable after the previous task has cancelled itself,
                // so a fresh Timer and mTime of 60 start a clean countdown.
                timer = new Timer();
                mTime = 60;
                getMessgaeCode(SMSTYPEMESSAGE);

                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mTime <= 0) {
                                    mGetCodeB.setEnabled(true);
                                    mGetCodeB.setText("重新发送");
                                    mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                                    mVoiceLL.setVisibility(View.VISIBLE);
                                    task.cancel();
                                } else {
                                    mGetCodeB.setEnabled(false);
                                    mGetCodeB.setText("重新发送");
                                    // During the countdown the button gets the count_down
                                    // background; reaching zero restores reget_message.
                                    mGetCodeB.setBackgroundResource(R.mipmap.count_down);
                                    mGetCodeB.setText(getString(R.string.later_try, mTime));
                                }
                                mTime--;
                            }
                        });
                    }
                };
                timer.schedule(task, 0, 1000);

            }
        });
    }
//返回
    public void back(View view) {
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 请求验证码
     * @param mMessageType 短信或语音类型
     */
    private void getMessgaeCode(String mMessageType) {
        // Builds the request with the phone, type, sign name and the template that matches the
        // type, then AES-encodes it and posts it.
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", num);
            json.put("smsType", mMessageType);
            json.put("signName", "示例应用");// 签名
            //判断短信或者语音
            if (mMessageType.equals(SMSTYPEMESSAGE))
                json.put("templateCode", "SMS_8265825");//短信模板
            else
                json.put("templateCode", "TTS_9575142");//语音模板
            Log.v(TAG, "加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + s);
            HttpProxy mHttpProxy = new HttpProxy();
            // Every code request uses action 0, so success cannot tell an SMS reply from a voice
            // reply.
            mHttpProxy.makePost(this, s, "http://api.service.example:8061/sdk/sms/getCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A reply with errCode 0 supplies the expected code; every other errCode shows the rate-limit
     * message, whatever the actual error.
     */
    @Override
    public void success(String s, int action) {
        Log.v(TAG, "原始数据==》" + s);
        JSONObject j;
        try {
            j = new JSONObject(s);
            if (j.getInt("errCode") == 0) {
                Log.v(TAG, "解密前==》" + j.getString("data"));
                // Replaces any earlier code, so older codes stop matching.
                mMessageCode =AES.decode(j.getString("data"));

            } else
                Toast.makeText(this, "发送过于频繁，请60秒之后再发送", Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String s, int action) {
        // The failure text is shown as-is, and mMessageCode is left unchanged.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();

    }
}
