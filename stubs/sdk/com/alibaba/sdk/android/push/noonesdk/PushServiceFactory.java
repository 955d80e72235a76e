// Stand-in for Alibaba's push SDK: hands out the one push service; no push server is reached.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFS = "alibaba_push_stand_in";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final Service SERVICE = new Service();

    public static void init(Context context) {
        SERVICE.setContext(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class Service implements CloudPushService {
        private Context context;

        synchronized void setContext(Context context) {
            if (context != null) {
                this.context = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
            }
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            setContext(context);
            answer(callback, getDeviceId());
        }

        @Override
        public synchronized String getDeviceId() {
            if (context == null) {
                return null;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).commit();
            }
            return id;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            // Always reports success, with the account as the response, and never contacts a push
            // server, so a bind cannot fail here as it can in the real SDK.
            answer(callback, account);
        }

        @Override
        public void unbindAccount() {
            // No push server here: nothing is bound to this device.
        }

        @Override
        public void setDoNotDisturb(int startHour, int startMinute, int endHour,
                int endMinute, CommonCallback callback) {
            // Reports success for any times, even out-of-range ones; 22, 0, 8, 0 gives the
            // response "22:0-8:0". No server is asked, so this call never fails as a real one can.
            answer(callback, startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
        }

        /** Answers later on the main thread, as a network reply would. */
        private void answer(final CommonCallback callback, final String response) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
