/*
 * Keeps a static Context set by init. init stores the application context of whatever Context it
 * receives, so the static field never holds an activity.
 */
package com.miletra.citybaobase.setting.utils;

import android.content.Context;

/***
 * 按名称取资源时使用的上下文，页面打开时初始化
 *
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
