// Stand-in for the WeChat SDK's API handle: requests go to the WeChat stand-in (WXAPIFactory), whose answers come back to the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the answer that WeChat started the app's screen with to the handler; false when the Intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
