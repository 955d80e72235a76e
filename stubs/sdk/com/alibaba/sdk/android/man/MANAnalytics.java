// Stand-in for Alibaba's MAN analytics SDK: logs the account and registration events; nothing is sent anywhere.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private static final String TAG = "MANAnalytics";

    public void init(Application application, Context context) {
        Log.d(TAG, "init");
    }

    /** Empty name and id mean signed out. */
    public void updateUserAccount(String userNick, String userId) {
        Log.d(TAG, "account: " + userNick + " / " + userId);
    }

    public void userRegister(String userNick) {
        Log.d(TAG, "register: " + userNick);
    }
}
