/*
 * Shows the login_sendmessage screen and announces that a verification text was sent. It then
 * keeps the mGetCodeB button disabled during a 60-second countdown driven by a Timer. Each tick is
 * posted to the UI thread, which updates the label from the shared mTime field and stops the task
 * once the count reaches zero.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quamenia.dali.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重新发送验证码功能
 *
 */
public class SendMessageActivity extends Activity implements View.OnClickListener{


    private Button mGetCodeB;
    /**
     * Seconds left, decreased by one after each tick has updated the button.
     */
    private int mTime = 60;
    private Timer timer = new Timer();
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.login_sendmessage);

            mGetCodeB = (Button) findViewById(R.id.mGetCodeB);

            mGetCodeB.setOnClickListener(this);

            // 获取验证码发布事件
            Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收",Toast.LENGTH_SHORT).show();

        mGetCodeB.setEnabled(false);
        // Ticks run at once and then once a second. Each label comes from the later_try string
        // resource filled in with the current mTime, from 60 down to 1.
        task = new TimerTask() {
            public void run() {
                SendMessageActivity.this.runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        // At zero the button becomes clickable, gets the active background and the
                        // resend text, and the task is cancelled, so no further ticks change the
                        // label.
                        if (mTime <= 0) {
                            mGetCodeB.setEnabled(true);
                            // 可以点击
                            mGetCodeB.setBackgroundResource(R.mipmap.reget_message);
                            mGetCodeB.setTextColor(Color.parseColor("#FFFFFF"));
                            mGetCodeB.setTextSize(20);
                            mGetCodeB.setText(getString(R.string.resend));
                            task.cancel();
                        } else {
                            mGetCodeB.setText(getString(R.string.later_try,mTime));
                            mGetCodeB.setTextColor(Color.parseColor("#FFFFFF"));
                            mGetCodeB.setTextSize(20);
                        }
                        mTime--;
                    }
                });
            }
        };
        // 初始化时间
        mTime = 60;
        // Schedules the countdown with no initial delay and a 1000 ms period.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
    }
}
