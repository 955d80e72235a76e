/*
 * Second step of binding a phone number: it shows the number from the IPhoneNum extra, requests a
 * verification code, and checks what the user types. The reply's data field is decrypted with
 * AES.decode into mMessageCode; a match opens BindPhoneNunberActivty3 with the number in the
 * mPhone extra. A one-second Timer counts mTime down from 60 on the UI thread, after which the
 * resend button and voice-code option appear. setDate starts the first countdown and request using
 * the views, so it must run after findView.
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
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNunberActivty2 extends BaseActivity implements NetWorkInterface {

    private static final String TAG = "BindPhoneNunberActivty2";
    private TextView mTittle;
    private EditText mMessageCodeET;
    private Button mGetCodeB;
    private Button mReadyRegisterB;
    private TextView mIphoneNum;
    private TextView mVoiceCodeText;
    private LinearLayout mVoiceLL;

    /**
     * SMSTYPEMESSAGE is sent for the text-message code and SMSTYPEVOICE when the voice option is
     * clicked; getMessgaeCode picks the template from this value.
     */
    private final String SMSTYPEMESSAGE = "1";

    private final String SMSTYPEVOICE = "3";

    /**
     * Decrypted code from the latest successful reply; it stays null until one arrives, so no
     * input passes the check before then, and a later reply replaces it.
     */
    private String mMessageCode;
    String num;
    /**
     * Seconds left in the countdown, shared by the timer ticks, failed and the resend click; zero
     * or less ends the countdown on the next tick.
     */
    private int mTime = 60;
    TimerTask task;
    /**
     * Replaced by a fresh Timer on each resend click, and cancelled by success when a reply cannot
     * be parsed.
     */
    private Timer timer = new Timer();



    @Override
    public void success(String response, int action) {
        Log.v(TAG, "原始数据==》" + response);

        JSONObject j = null;
        try {
            j = new JSONObject(response);
            // errCode 0 means data carries the encrypted code; any other code is treated as too
            // many requests, and the resend button gets the count_down background.
            if (j.getInt("errCode") == 0) {
                Log.v(TAG, "解密前==》" + j.getString("data"));
                mMessageCode = AES.decode(j.getString("data"));
                // Only whether decoding produced a value is logged, not the code itself.
                Log.v(TAG, "解密后==》" + (mMessageCode == null ? "null" : "***"));
            } else {
                mGetCodeB.setBackgroundResource(R.mipmap.count_down);
                Toast.makeText(BindPhoneNunberActivty2.this, "发送过于频繁，请60秒之后再试", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Timer.cancel drops every scheduled task, so an unparseable reply freezes the
            // countdown at its current value.
            timer.cancel();
        }
    }

    @Override
    public void failed(String message, int action) {
        Toast.makeText(BindPhoneNunberActivty2.this, message, Toast.LENGTH_SHORT).show();
        // Setting mTime to 0 makes the next tick show the resend button and voice option at once
        // instead of waiting out the minute.
        mTime = 0;
    }

    @Override
    protected void findView() {
        setContentView(R.layout.bind_phone_layout_two);
        mGetCodeB = (Button) findViewById(R.id.mGetCodeB);
        mReadyRegisterB = (Button) findViewById(R.id.mReadyRegisterB);
        mIphoneNum = (TextView) findViewById(R.id.phone);
        mMessageCodeET = (EditText) findViewById(R.id.mMessageCodeET);
        mVoiceLL = (LinearLayout) findViewById(R.id.mVoiceLL);
        mVoiceCodeText = (TextView) findViewById(R.id.voice_register);
        mTittle = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void setDate() {
        // num is also the userPhone of every code request sent from this screen.
        num = getIntent().getStringExtra("IPhoneNum");
        mIphoneNum.setText(num);
        mTittle.setText("绑定手机");
        mVoiceCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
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
                // Only the length is checked here, not the value: exactly six characters enable
                // submission, while at 5 or 7 the button is disabled again with the count_down
                // background.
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
        mReadyRegisterB.setEnabled(false);
        Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
        // The resend button starts disabled; only the countdown reaching zero enables it.
        mGetCodeB.setEnabled(false);

        //倒计时
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer's background thread, so view changes are posted to the UI
                // thread, where the click handlers that also write mTime run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick runs at once and shows 60, then mTime drops to 59;
                        // the tick showing 1 leaves mTime at 0, so the next tick, about 60 seconds
                        // in, enables resend, reveals the voice option and cancels the task,
                        // leaving mTime at -1.
                        if (mTime <= 0) {
                            mGetCodeB.setEnabled(true);
                            mGetCodeB.setText(getString(R.string.resend));
                            mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                            mVoiceLL.setVisibility(View.VISIBLE);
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
        timer.schedule(task, 0, 1000);

        // The first code is always sent as a text message; the voice option appears only after the
        // countdown ends.
        getMessgaeCode(SMSTYPEMESSAGE);
    }

    //按短信类型请求验证码
    private void getMessgaeCode(String mMessageType) {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", num);
            json.put("smsType", mMessageType);
            json.put("signName", "在大理");
            // Any type other than SMSTYPEMESSAGE gets the second template, which is what
            // SMSTYPEVOICE requests use.
            if (mMessageType.equals(SMSTYPEMESSAGE)) {
                json.put("templateCode", "SMS_8265825");
            } else {
                json.put("templateCode", "TTS_9575142");
            }

            Log.v(TAG, "加密前==>" + json.toString());
            String encrypted = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + encrypted);
            // This activity is the callback, so the reply arrives in success or failed with action
            // 0, which neither method checks.
            HttpProxy mHttpProxy = new HttpProxy();
            //发送验证码--
            mHttpProxy.makePost(this, encrypted, "http://api.service.example:8061/sdk/sms/getCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void control() {
        //语音验证
        mVoiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A voice request does not restart the countdown, and its reply replaces
                // mMessageCode like any other.
                getMessgaeCode(SMSTYPEVOICE);
                Toast.makeText(getApplicationContext(), "语言验证服务启动中，请等待来电", Toast.LENGTH_SHORT).show();
            }
        });

        mReadyRegisterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //验证成功进入下一个页面
                if (mMessageCode != null && mMessageCode.equals(mMessageCodeET.getText().toString())) {
                    Intent intent = new Intent(BindPhoneNunberActivty2.this, BindPhoneNunberActivty3.class);
                    intent.putExtra("mPhone",mIphoneNum.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "输入验证码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGetCodeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
                // A fresh Timer and TimerTask are made each round because a cancelled TimerTask
                // cannot be scheduled again, and success may have cancelled the old Timer.
                timer = new Timer();
                mTime = 60;
                getMessgaeCode(SMSTYPEMESSAGE);
                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same countdown as in setDate, except the finished state shows a
                                // literal label instead of the resend string resource.
                                if (mTime <= 0) {
                                    mGetCodeB.setEnabled(true);
                                    mGetCodeB.setText("重新发送");
                                    mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                                    mVoiceLL.setVisibility(View.VISIBLE);
                                    task.cancel();
                                } else {
                                    mGetCodeB.setEnabled(false);
                                    mGetCodeB.setText("重新发送");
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
        // Unlike the first step, leaving here uses the default transition.
        finish();
    }

}
