/*
 * Receives WeChat's answers: onCreate passes the launching intent to the WeChat API with this
 * activity as handler and finishes at once, so the screen never stays up. onResp reacts only to a
 * successful SendAuth answer.
 */
package com.quamenia.dali.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.miletra.citybaobase.beautydali.bean.ThirdUserInfo;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面：微信带着应答启动本页面
 * <p>
 * A sign-in answer becomes a ThirdUserInfo with third_platform "wechat" on EventBus, which
 * LoginPreActivity logs in with through thirdLogin. The answer carries the WeChat user's id only,
 * so nickname and head image stay unset and the gender is empty.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatManager.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other answer, including a cancelled or failed sign-in and any non-sign-in answer,
        // posts nothing, so a waiting login screen gets no event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ThirdUserInfo info = new ThirdUserInfo();
            info.setUser_id(resp.openId);
            info.setGender("");
            info.setThird_platform("wechat");
            // Posted on the default EventBus, it reaches whichever ThirdUserInfo subscriber is
            // registered at that moment.
            EventBus.getDefault().post(info);
        }
    }
}
