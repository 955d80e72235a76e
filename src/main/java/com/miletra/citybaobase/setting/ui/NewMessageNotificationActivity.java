/*
 * Lets the user toggle three reminder switches (overall messages, sound, vibration), each stored
 * as 1 for on and 2 for off under the "RemindConfig" preferences. initData reads the saved values
 * into both the current and the "old" fields and draws the switches. After that, onClick changes
 * only view visibility, so the visible open-icons hold the live state. Leaving through the back
 * button or the back key calls setStatus, which reads the state back from the icons and finishes
 * at once if nothing changed; otherwise it posts the new values, and only an errCode of 0 writes
 * them to preferences and sets the push do-not-disturb window. The activity registers with
 * EventBus in setDate and unregisters in onDestroy.
 */
package com.miletra.citybaobase.setting.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.myreceiver.bean.MessageReceiverStateMessage;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息提示的页面,
 * 通过alibaba推送的免打扰时间接口控制消息的显示:开启时免打扰时间为0:00到0:00,
 * 关闭时免打扰时间为0:00到23:59.
 * */
public class NewMessageNotificationActivity extends BaseActivity implements View.OnClickListener {
    String TAG="NewMessageNotificationActivity";
   private TextView mTitle;// 标题
    private ImageButton mBackBtn;// 返回按钮
    private RelativeLayout mSwitchNotificationRL;// 新消息通知
    private RelativeLayout mSwitchSoundRL;// 消息声音
    private RelativeLayout mSwitchVibrateRL;// 消息震动

    private ImageView mSwitchOpenNotificationIV;
    private ImageView mSwitchCloseNotificationIV;
    private ImageView mSwitchOpenSoundIV;
    private ImageView mSwitchCloseSoundIV;
    private ImageView mSwitchOpenVibrateIV;
    private ImageView mSwitchCloseVibrateIV;
    private Context mContext;
    /**
     * The current values are only rebuilt from the icons inside setStatus; the mOld* copies keep
     * what initData read, so setStatus can tell whether anything changed.
     */
    int mMessRemind, mShakeRemind, mVoiceRemind,mOldMessRemind,mOldShakeRemind,
            mOldVoiceRemind;// 1开启，2关闭

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG,"=====>onDestroy<======");
        // Pairs with the register call in setDate, so this subscriber stops receiving events once
        // the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void findView() {
        // initView looks up its views in this layout, so the layout has to be set before it runs.
        setContentView(R.layout.new_message);
        initView();
    }

    @Override
    protected void setDate() {
        // Registers this activity so that onEventMainThread receives posted
        // MessageReceiverStateMessage events.
        EventBus.getDefault().register(this);
        mContext = this;
        // initData draws state onto the view fields, so it needs initView to have assigned them
        // already.
        initData();
    }

    @Override
    protected void control() {
    }

    /**
     * Each switch is drawn as a pair of icons, an open one and a close one, and exactly one of the
     * pair is shown; later code reads the open icon's visibility as the switch value.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("新消息提醒");
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mSwitchNotificationRL = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        mSwitchSoundRL = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        mSwitchVibrateRL = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);

        mSwitchOpenNotificationIV = (ImageView) findViewById(R.id.iv_switch_open_notification);
        mSwitchCloseNotificationIV = (ImageView) findViewById(R.id.iv_switch_close_notification);
        mSwitchOpenSoundIV = (ImageView) findViewById(R.id.iv_switch_open_sound);
        mSwitchCloseSoundIV = (ImageView) findViewById(R.id.iv_switch_close_sound);
        mSwitchOpenVibrateIV = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
        mSwitchCloseVibrateIV = (ImageView) findViewById(R.id.iv_switch_close_vibrate);

    }


    private void initData() {
        // Missing keys default to 1, so on a first visit everything shows as switched on.
        SharedPreferences sharedPreferences = getSharedPreferences("RemindConfig", Context.MODE_PRIVATE);
        mMessRemind = sharedPreferences.getInt("messRemind", 1);
        mVoiceRemind = sharedPreferences.getInt("voiceRemind", 1);
        mShakeRemind = sharedPreferences.getInt("shakeRemind", 1);
        // Snapshot of the saved values; setStatus compares against these and skips the network
        // call when all three still match.
        mOldMessRemind=sharedPreferences.getInt("messRemind",1);
        mOldVoiceRemind=sharedPreferences.getInt("voiceRemind",1);
        mOldShakeRemind=sharedPreferences.getInt("shakeRemind",1);

        // With messages off, the sound and vibration rows are hidden with GONE, but their own
        // icons are still set below from their saved values.
        if (mMessRemind == 2) {
            mSwitchOpenNotificationIV.setVisibility(View.INVISIBLE);
            mSwitchCloseNotificationIV.setVisibility(View.VISIBLE);
            mSwitchSoundRL.setVisibility(View.GONE);
            mSwitchVibrateRL.setVisibility(View.GONE);
        }else{
            mSwitchOpenNotificationIV.setVisibility(View.VISIBLE);
            mSwitchCloseNotificationIV.setVisibility(View.INVISIBLE);
            mSwitchSoundRL.setVisibility(View.VISIBLE);
            mSwitchVibrateRL.setVisibility(View.VISIBLE);
        }



        if (mVoiceRemind == 2) {
            mSwitchOpenSoundIV.setVisibility(View.INVISIBLE);
            mSwitchCloseSoundIV.setVisibility(View.VISIBLE);
        } else {
            mSwitchOpenSoundIV.setVisibility(View.VISIBLE);
            mSwitchCloseSoundIV.setVisibility(View.INVISIBLE);
        }


        if (mShakeRemind == 2) {
            mSwitchOpenVibrateIV.setVisibility(View.INVISIBLE);
            mSwitchCloseVibrateIV.setVisibility(View.VISIBLE);



        } else {
            mSwitchOpenVibrateIV.setVisibility(View.VISIBLE);
            mSwitchCloseVibrateIV.setVisibility(View.INVISIBLE);
        }

        mSwitchNotificationRL.setOnClickListener(this);
        mSwitchSoundRL.setOnClickListener(this);
        mSwitchVibrateRL.setOnClickListener(this);
    }

    /**
     * 设置变更信息
     */
    public void setStatus() {
        // Values come from which open-icon is VISIBLE, not from the fields, because onClick only
        // changes visibility. With messages off, sound and vibration are forced to 2 whatever
        // their icons show. For example, messages on, sound icon hidden and vibrate icon shown
        // gives 1, 2, 1.
        final JSONObject json = new JSONObject();
        try {

            //messRemind,//消息提醒 1.开启  2.关闭
            //voiceRemind,//声音提醒 1.开启  2.关闭
            //shakeRemind,//震动提醒 1.开启  2.关闭

            if (mSwitchOpenNotificationIV.getVisibility() == View.VISIBLE) {
                //消息提醒 开
                mMessRemind=1;
                //声音提醒判断
                if (mSwitchOpenSoundIV.getVisibility() == View.VISIBLE) {
                    //声音开
                    mVoiceRemind=1;
                }else{
                    mVoiceRemind=2;
                }
                //震动提醒判断
                if (mSwitchOpenVibrateIV.getVisibility() == View.VISIBLE) {
                    //震动状态开
                    mShakeRemind=1;
                }else{
                    mShakeRemind=2;
                }

            }else{

                //消息提醒 关
                mMessRemind=2;
                //声音提醒 关闭
                mVoiceRemind=2;
                //震动提醒 关闭
                mShakeRemind=2;
            }


            // If all three match the snapshot from initData, the page just closes with no request;
            // toggling sound off and back on leaves 1, 1, 1 and ends here.
            if(mOldMessRemind==mMessRemind&&mOldShakeRemind==mShakeRemind&&mOldVoiceRemind==mVoiceRemind){
                this.finish();
            }else{

                // The dialog is hidden again in both the success and the failed callback.
                showProgressDialog();
                // The user object is dereferenced directly, so this path expects a logged-in user.
                json.put("userToken", UserInfoManager.getUser
                        (this).getUserToken());
                json.put("messRemind", mMessRemind);//消息提醒 1.开启  2.关闭
                json.put("voiceRemind", mVoiceRemind);//声音提醒 1.开启  2.关闭
                json.put("shakeRemind", mShakeRemind);//震动提醒 1.开启  2.关闭
                // messDetail is always sent, and saved, as 1; no switch on this page controls it.
                json.put("messDetail",1);//消息详情提醒 1.开启  2.关闭

                // The whole JSON body goes through AES.encode, and that string is what gets
                // posted.
                String jsonDate = AES.encode(json.toString());
                Log.v(TAG, "加密后==>" + jsonDate);
                HttpProxy mHttpProxy = new HttpProxy();
                // The callbacks run later; the activity stays open until one of them calls finish.
                mHttpProxy.makePost(new NetWorkInterface() {
                    @Override
                    public void success(String object, int DataType) {
                        hideProgressDialog();
                        Log.v(TAG, "解密前=1111=》" + object);
                        try {
                            JSONObject mJsonObject = new JSONObject(object);
                            // Only errCode 0 saves the settings. Any other code, or a body that
                            // fails JSON parsing, skips saving and the push call but still reaches
                            // finish below with no toast.
                            if (mJsonObject.getInt("errCode") == 0) {
                                SharedPreferences mySharedPreferences = getSharedPreferences("RemindConfig", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mySharedPreferences.edit();
                                editor.putInt("messRemind", mMessRemind);
                                editor.putInt("voiceRemind", mVoiceRemind);
                                editor.putInt("shakeRemind", mShakeRemind);
                                editor.putInt("messDetail", 1);
                                // commit writes synchronously, so the values are stored before the
                                // page closes and initData reads them on the next visit.
                                editor.commit();

                                // 开启时免打扰时间为0:00-0:00,关闭时为0:00-23:59
                                if (mMessRemind == 1) {
                                    CloudPushService pushService = PushServiceFactory
                                            .getCloudPushService();
                                    // Both callbacks are empty, so the outcome of setting the
                                    // window is not reported and the preferences stay as just
                                    // written.
                                    pushService.setDoNotDisturb(0, 0, 0, 0, new
                                            CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {

                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                } else {
                                    CloudPushService pushService = PushServiceFactory
                                            .getCloudPushService();
                                    pushService.setDoNotDisturb(0, 0, 23, 59, new
                                            CommonCallback() {
                                                @Override
                                                public void onSuccess(String s) {

                                                }

                                                @Override
                                                public void onFailed(String s, String s1) {

                                                }
                                            });
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs on every success path, whether or not errCode was 0.
                        NewMessageNotificationActivity.this.finish();
                    }

                    @Override
                    public void failed(String object, int DataType) {
                        // Nothing is saved on failure, so the next visit shows the previously
                        // stored values again.
                        hideProgressDialog();
                        Toast.makeText(NewMessageNotificationActivity.this, "状态设置失败", Toast
                                .LENGTH_SHORT).show();
                        NewMessageNotificationActivity.this.finish();
                    }
                }, jsonDate, "http://api.reminders.example:8060/core/userRemind/setUserRemind", 0);
            }




        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only flip icon and row visibility; nothing is sent or stored until setStatus
        // runs.
        switch (v.getId()) {
            case R.id.back_btn:
                setStatus();
                break;
            case R.id.rl_switch_notification: // 新消息通知
                if (mSwitchOpenNotificationIV.getVisibility() == View.VISIBLE) {
                    //当前状态为开的时候
                    mSwitchOpenNotificationIV.setVisibility(View.INVISIBLE);
                    mSwitchCloseNotificationIV.setVisibility(View.VISIBLE);
                    // GONE hides the rows but leaves their icons as they were; setStatus still
                    // reports 2 for both, because the master switch is off.
                    mSwitchSoundRL.setVisibility(View.GONE);
                    mSwitchVibrateRL.setVisibility(View.GONE);
                } else {
                    //当前状态为关的时候，需要将全部变便成打开
                    mSwitchOpenNotificationIV.setVisibility(View.VISIBLE);
                    mSwitchCloseNotificationIV.setVisibility(View.INVISIBLE);
                    mSwitchSoundRL.setVisibility(View.VISIBLE);
                    mSwitchVibrateRL.setVisibility(View.VISIBLE);
                    // Turning the master switch back on also resets both sub-switches to on, so
                    // their earlier states are not restored.
                    mSwitchOpenVibrateIV.setVisibility(View.VISIBLE);
                    mSwitchCloseVibrateIV.setVisibility(View.INVISIBLE);
                    mSwitchOpenSoundIV.setVisibility(View.VISIBLE);
                    mSwitchCloseSoundIV.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rl_switch_sound: // 消息声音


                if (mSwitchOpenSoundIV.getVisibility() == View.VISIBLE) {
                    // 当前状态为打开
                    mSwitchOpenSoundIV.setVisibility(View.INVISIBLE);
                    mSwitchCloseSoundIV.setVisibility(View.VISIBLE);
                } else {
                    // 当前状态为关
                    mSwitchOpenSoundIV.setVisibility(View.VISIBLE);
                    mSwitchCloseSoundIV.setVisibility(View.INVISIBLE);
                }

                // Turning off the last of sound and vibration also turns off the master switch, so
                // clicks never leave messages on with both sub-switches off. For example, sound
                // off and then vibrate off closes the master and hides both rows.
                if (mSwitchOpenVibrateIV.getVisibility() == View.INVISIBLE && mSwitchOpenSoundIV
                        .getVisibility() == View.INVISIBLE) {
                    // 当前为震动和声音都是关闭的状态，需要将总开关同时关闭
                    mSwitchOpenNotificationIV.setVisibility(View.INVISIBLE);
                    mSwitchCloseNotificationIV.setVisibility(View.VISIBLE);
                    mSwitchSoundRL.setVisibility(View.GONE);
                    mSwitchVibrateRL.setVisibility(View.GONE);
                }


                break;
            case R.id.rl_switch_vibrate: // 消息震动

                if (mSwitchOpenVibrateIV.getVisibility() == View.VISIBLE) {
                    // 当前状态为打开
                    mSwitchOpenVibrateIV.setVisibility(View.INVISIBLE);
                    mSwitchCloseVibrateIV.setVisibility(View.VISIBLE);
                } else {
                    // 当前状态为关
                    mSwitchOpenVibrateIV.setVisibility(View.VISIBLE);
                    mSwitchCloseVibrateIV.setVisibility(View.INVISIBLE);
                }

                // Same check as in the sound case, so the order in which the two are switched off
                // does not matter.
                if (mSwitchOpenVibrateIV.getVisibility() == View.INVISIBLE && mSwitchOpenSoundIV
                        .getVisibility() == View.INVISIBLE) {
                    // 当前为震动和声音都是关闭的状态，需要将总开关同时关闭
                    mSwitchOpenNotificationIV.setVisibility(View.INVISIBLE);
                    mSwitchCloseNotificationIV.setVisibility(View.VISIBLE);
                    mSwitchSoundRL.setVisibility(View.GONE);
                    mSwitchVibrateRL.setVisibility(View.GONE);
                }
                break;
        }

    }


    @Subscribe
    public void onEventMainThread(MessageReceiverStateMessage event) {

        // With no threadMode given, EventBus delivers on the posting thread, whatever the method
        // name suggests.
        String tempStr = "onEventMainThread收到了消息：" + event.getMsg();

        Toast.makeText(this, tempStr, Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key is consumed and routed through setStatus, so the page closes only through a
        // finish call there, either after a save attempt or when nothing changed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStatus();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
