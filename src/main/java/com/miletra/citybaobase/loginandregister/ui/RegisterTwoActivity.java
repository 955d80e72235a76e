/*
 * Handles the second registration step, where the user enters a verification code. The screen
 * shows the phone number passed as "IPhoneNum", requests a text-message code on entry and runs a
 * 60-second countdown on the resend button. The reply to getMessgaeCode arrives in success, which
 * AES-decodes the data field into mMessageCode. The register button compares the typed code with
 * that stored value and, on a match, opens RegisterThreeActivity with the phone number as
 * "mPhone". setDate depends on the views found by findView, and the countdown ticks, which are
 * posted to the UI thread, share mTime and task with the click handlers.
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

/**
 * 该页完成 校验验证码接口对接
 */
public class RegisterTwoActivity extends BaseActivity implements NetWorkInterface {

    private static final String TAG = "RegisterTwoActivity";

    private Button mReadyRegisterB;
    private Button mGetCodeB;
    private TextView mIphoneNum;
    private EditText mMessageCodeET;
    private String mMessageCode;
    private LinearLayout mVoiceLL;
    private TextView mVoiceCodeText;

    /**
     * Values sent as smsType: "1" requests a text message and "3" requests a voice call.
     */
    private final String SMSTYPEMESSAGE = "1";
    private final String SMSTYPEVOICE = "3";
    /**
     * Seconds left on the countdown. The timer ticks decrease it, failed sets it to 0 to end the
     * countdown early, and the resend handler sets it back to 60.
     */
    private int mTime = 60;
    /**
     * The first countdown runs on this instance, and every resend assigns a new Timer to this
     * field.
     */
    private Timer timer = new Timer();
    TimerTask task;
    String num;

    /**
     * Handles replies to both text and voice code requests. On errCode 0 the decoded data becomes
     * the expected code, so a later reply replaces an earlier one. Any other errCode restyles the
     * button and reports too-frequent sending. A parse error cancels the timer currently held in
     * the field, which stops its countdown.
     */
    @Override
    public void success(String data, int action) {

        Log.v(TAG, "原始数据==》" + data);

        try {
            JSONObject j = new JSONObject(data);
            if (j.getInt("errCode") == 0) {
                Log.v(TAG, "解密前==》" + j.getString("data"));
                mMessageCode = AES.decode(j.getString("data"));
            } else { // 失败返回值处理
                mGetCodeB.setBackgroundResource(R.mipmap.count_down);
                Toast.makeText(this, "发送过于频繁，请60秒之后再试", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            timer.cancel();
        }
    }

    /**
     * Setting mTime to 0 makes the next tick re-enable the resend button and show the voice
     * option. For example, a failure with 42 seconds left ends the wait within about one second.
     */
    @Override
    public void failed(String data, int action) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
        mTime = 0;
    }


    @Override
    protected void findView() {
        setContentView(R.layout.login_registertwo);
        mGetCodeB = (Button) findViewById(R.id.mGetCodeB);
        mReadyRegisterB = (Button) findViewById(R.id.mReadyRegisterB);
        mIphoneNum = (TextView) findViewById(R.id.phone);
        mMessageCodeET = (EditText) findViewById(R.id.mMessageCodeET);
        mVoiceLL = (LinearLayout) findViewById(R.id.mVoiceLL);
        mVoiceCodeText = (TextView) findViewById(R.id.voice_register);
    }


    @Override
    protected void setDate() {

        // 获取从上个界面传递过来的值
        num = getIntent().getStringExtra("IPhoneNum");
        // num is also the phone number used by getMessgaeCode, so setDate must run before any code
        // request.
        mIphoneNum.setText(num);

        // 显示底部线条
        mVoiceCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 监听EditText控件text输入
        TextWatcher w = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.v(TAG, s + "  " + s.length());
                // Only exactly six characters enable the register button. Five or seven characters
                // disable it again and restore the inactive background.
                if (s.length() == 6) {
                    mReadyRegisterB.setEnabled(true);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.reget_message);

                } else {
                    mReadyRegisterB.setEnabled(false);
                    mReadyRegisterB.setBackgroundResource(R.mipmap.count_down);
                }
            }
        };
        mMessageCodeET.addTextChangedListener(w);

        // The button starts disabled so that it cannot be tapped before six characters have been
        // typed.
        mReadyRegisterB.setEnabled(false);

        // 获取验证码发布事件
        Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();

        mGetCodeB.setEnabled(false);
        // The first tick runs at once and shows 60. Each tick then decreases mTime after updating
        // the label, so the labels run 60, 59 and so on down to 1. When a tick sees 0, it enables
        // resend, reveals the voice option and cancels itself, which is about 60 seconds after
        // start.
        task = new TimerTask() {
            public void run() {
                RegisterTwoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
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

        // Requests a text-message code automatically when the screen opens.
        getMessgaeCode(SMSTYPEMESSAGE);

    }

    // 获取验证码操作
    private void getMessgaeCode(String mMessageType) {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", num);
            json.put("smsType", mMessageType);
            json.put("signName", "在大理");
            // "1" is the SMSTYPEMESSAGE value, and every other type, including the voice value
            // "3", gets the second template.
            if (mMessageType.equals("1")) {
                json.put("templateCode", "SMS_8265825");
            } else {
                json.put("templateCode", "TTS_9575142");
            }

            Log.v(TAG, "加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + s);

            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, s, "http://api.regapp.example:8061/sdk/sms/getCode",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void control() {
        // 语音验证码
        mVoiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A voice request does not restart the countdown or change the resend button.
                getMessgaeCode(SMSTYPEVOICE);

                Toast.makeText(getApplicationContext(), "语言验证服务启动中，请等待来电", Toast.LENGTH_SHORT).show();
            }
        });
        // 立即注册按钮点击事件
        mReadyRegisterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 监听输入的验证码是否和发送的一致
                if (mMessageCode != null && (mMessageCode.equals(mMessageCodeET.getText().toString()))) {
                    Intent intentSet = new Intent(RegisterTwoActivity.this, RegisterThreeActivity.class);
                    // The phone number is read back from the TextView, which setDate filled from
                    // num.
                    intentSet.putExtra("mPhone", mIphoneNum.getText().toString());
                    startActivity(intentSet);
                    // 关闭当前页面
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "输入验证码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 再次点击获取验证码按钮
        mGetCodeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取验证码发布事件
                Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
                // Each resend starts a new Timer and sets the count back to 60 before requesting a
                // new code, so the countdown below begins again from 60.
                timer = new Timer();
                mTime = 60;

                // 获取验证码
                getMessgaeCode(SMSTYPEMESSAGE);

                // Works like the first countdown, except that each tick also sets the inactive
                // background, and the final tick uses a literal label instead of the resend string
                // resource.
                task = new TimerTask() {
                    public void run() {
                        RegisterTwoActivity.this.runOnUiThread(new Runnable() {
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


    /**
     * Leaves this step directly, without the confirmation dialog used on the password step.
     */
    public void back(View view) {
        finish();
    }
}
