/*
 * Handles push notification callbacks from the Alibaba push SDK. On arrival it logs the extras and
 * posts an empty RemindMessage on EventBus. Opening a notification cancels all of the app's shown
 * notifications, posts the same event and starts NoticeMainListActivity. Removal is only logged.
 */
package com.miletra.citybaobase.base.myreceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.miletra.citybaobase.base.myreceiver.bean.RemindMessage;
import com.miletra.citybaobase.notice.ui.NoticeMainListActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送消息处理接收类 继承自com.alibaba.sdk.android.push.MessageReceiver
 * 实现onNotification、onNotificationOpened和onNotificationRemoved方法 消息接收部分的LOG_TAG
 */
public class PushReceiver extends MessageReceiver {
	/**
	 * Log tag shared by all three callbacks.
	 */
	public static final String REC_TAG = "receiver";

	/**
	 * 处理推送通知
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param summary
	 *            通知的摘要
	 * @param extraMap
	 *            通知的额外部分
	 */
	@Override
	public void onNotification(Context context, String title, String summary,
			Map<String, String> extraMap) {
		// The extras map may be null; then only a note that it is empty is logged.
		if (extraMap != null) {
			for (Map.Entry<String, String> entry : extraMap.entrySet()) {
				Log.d(REC_TAG, "@Get diy param : Key=" + entry.getKey()
						+ " , Value=" + entry.getValue());
			}
		} else {
			Log.d(REC_TAG, "@收到通知 && 自定义消息为空");
		}
		Log.d(REC_TAG, "收到一条推送通知 ： " + title);
		Log.d(REC_TAG, "收到一条推送通知 ： " + context);
		Log.d(REC_TAG, "收到一条推送通知 ： " + summary);
		// 发送一通知
		EventBus.getDefault().post(new RemindMessage(""));
	}

	/**
	 * 处理点击通知的打开动作
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param summary
	 *            通知的摘要
	 * @param extraMap
	 *            通知的额外部分
	 */
	@Override
	public void onNotificationOpened(Context context, String title,
			String summary, String extraMap) {
		// Here the extras come as a single string rather than a map.
		Log.d(REC_TAG, "onNotificationOpened ： " + " : " + title + " : "
				+ summary + " : " + extraMap);

		Log.d(REC_TAG, "收到一条推送通知 ： " + extraMap);
		Log.d(REC_TAG, "收到一条推送通知 ： " + title);
		Log.d(REC_TAG, "收到一条推送通知 ： " + context);
		Log.d(REC_TAG, "收到一条dddddd推送通知 ： " + summary);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has shown, not only the one that was tapped.
		mNotificationManager.cancelAll();

		context.getSharedPreferences("RemindNumber", Context.MODE_PRIVATE);

		// 发送一通知
		EventBus.getDefault().post(new RemindMessage(""));

		Intent intent = new Intent();
		intent.setClass(context, NoticeMainListActivity.class);
		// NEW_TASK is needed because a receiver's context is not an Activity and cannot start one
		// into an existing task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * 处理通知删除
	 * 
	 * @param context
	 * @param messageId
	 */
	@Override
	public void onNotificationRemoved(Context context, String messageId) {
		// Removal only logs the message id; no event is posted.
		Log.d(REC_TAG, "onNotificationRemoved ： " + messageId);
	}

}
