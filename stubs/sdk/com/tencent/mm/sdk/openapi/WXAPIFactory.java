// Stand-in for the WeChat SDK's API factory and for WeChat itself: shares are accepted and go nowhere; a sign-in request
// is answered, as WeChat answers, by starting the app's <package>.wxapi.WXEntryActivity with the answer. The signed-in
// WeChat user is the one named by the system property wechat.openid; the sign-in is cancelled when it is unset.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String ERR_CODE = "wxapi_errcode";
    private static final String OPEN_ID = "wxapi_openid";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.v("WXAPI", "sendReq " + req.getClass().getSimpleName());
                if (req instanceof SendAuth.Req) {
                    answer(context);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.openId = intent.getStringExtra(OPEN_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Later on the main thread, as WeChat answers once the user has agreed. */
    private static void answer(final Context context) {
        String openId = System.getProperty("wechat.openid");
        boolean signedIn = !TextUtils.isEmpty(openId);
        final Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ERR_CODE, signedIn ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                .putExtra(OPEN_ID, openId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }
}
