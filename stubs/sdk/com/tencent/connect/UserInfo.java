// Stand-in for Tencent's QQ SDK: the signed-in user's profile, read from the system properties qq.nickname, qq.gender, qq.province, qq.city, qq.figureurl, qq.figureurl_qq_1, qq.figureurl_qq_2 (plain defaults when unset).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers later on the main thread with the profile as a JSONObject. */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || TextUtils.isEmpty(token.getOpenId())
                        || TextUtils.isEmpty(token.getAccessToken())) {
                    listener.onError(new UiError("not signed in"));
                    return;
                }
                try {
                    // Unlike the real QQ SDK, which fetches the profile from QQ's servers over the
                    // network, this stub builds it locally from system properties and defaults,
                    // and ignores the Context passed to the constructor.
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
                    profile.put("gender", System.getProperty("qq.gender", "男"));
                    profile.put("province", System.getProperty("qq.province", "云南"));
                    profile.put("city", System.getProperty("qq.city", "大理"));
                    profile.put("figureurl", System.getProperty("qq.figureurl", ""));
                    profile.put("figureurl_qq_1", System.getProperty("qq.figureurl_qq_1", ""));
                    profile.put("figureurl_qq_2", System.getProperty("qq.figureurl_qq_2", ""));
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(e.getMessage()));
                }
            }
        });
    }
}
