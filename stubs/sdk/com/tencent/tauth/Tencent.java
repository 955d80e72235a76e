// Stand-in for Tencent's QQ SDK: sign-in answers as the account named by the system properties qq.openid and qq.token (qq.expires_in optional), and cancels when they are unset; shares always complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private String accessToken;
    private String openId;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers later on the main thread; the caller stores the token from the reply. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = System.getProperty("qq.openid");
        final String token = System.getProperty("qq.token");
        final String expiresIn = System.getProperty("qq.expires_in", "7776000");
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject();
                    reply.put("ret", 0);
                    reply.put("openid", openId);
                    reply.put("access_token", token);
                    reply.put("expires_in", expiresIn);
                    listener.onComplete(reply);
                } catch (JSONException e) {
                    listener.onError(new UiError(e.getMessage()));
                }
            }
        });
    }

    /** The last share handed to QQ. */
    public static Bundle lastShared;

    /** Keeps the share as lastShared and answers onComplete later on the main thread with {"ret":0}. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        lastShared = params;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(e.getMessage()));
                }
            }
        });
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAt;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken);
    }

    /** This stand-in starts no Activity, so no result ever belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
