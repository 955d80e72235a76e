// Stand-in for the WeChat SDK's API factory: hands out a handle that accepts every request (sendReq returns true) and sends it nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.v("WXAPI", "sendReq " + req.getClass().getSimpleName());
                return true;
            }
        };
    }
}
