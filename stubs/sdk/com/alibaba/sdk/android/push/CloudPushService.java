// Stand-in for Alibaba's push SDK: the push service the app binds accounts and quiet hours on.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers this device; the callback gets the device id. */
    void register(Context context, CommonCallback callback);

    /** A stable id for this install, or null before init/register has given a Context. */
    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount();

    void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute,
            CommonCallback callback);
}
