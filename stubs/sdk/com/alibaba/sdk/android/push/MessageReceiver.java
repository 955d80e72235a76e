// Stand-in for Alibaba's push SDK: the receiver base that hands each push broadcast to the app's callbacks.
// The action picks the callback: "com.alibaba.sdk.android.push.RECEIVE" -> onNotification,
// "com.alibaba.push2.action.NOTIFICATION_OPENED" -> onNotificationOpened,
// "com.alibaba.push2.action.NOTIFICATION_REMOVED" -> onNotificationRemoved. Intent extras read:
// "title" and "summary" (Strings), "extraMap" (a JSON object as a String, e.g. {"moduleId":"x"};
// handed to onNotification as a Map, null when absent or not an object) and "messageId" (String).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    private static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public abstract void onNotification(Context context, String title, String summary,
            Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary,
            String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if (ACTION_RECEIVE.equals(action)) {
            onNotification(context, title, summary, toMap(extraMap));
        } else if (ACTION_OPENED.equals(action)) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if (ACTION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    private static Map<String, String> toMap(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new LinkedHashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
