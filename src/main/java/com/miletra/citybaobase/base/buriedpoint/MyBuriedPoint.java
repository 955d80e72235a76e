/*
 * Records a feature use as an analytics event, taking its context from the application.
 */
package com.miletra.citybaobase.base.buriedpoint;

import android.content.Context;
import android.util.Log;

import com.miletra.citybaobase.QuameNiaApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 埋点: counts a use of a feature as an Umeng custom event named after the feature's label.
 */
public class MyBuriedPoint {

	private static final String TAG = "MyBuriedPoint";

	public static void setBuriedPoint(String eventName) {
		Log.v(TAG, "埋点：" + eventName);
		Context context = QuameNiaApplication.getContext();
		// getContext is null before the application's onCreate; such events are only logged.
		if (context != null) {
			MobclickAgent.onEvent(context, eventName);
		}
	}
}
