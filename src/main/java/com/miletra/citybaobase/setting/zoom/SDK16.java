/*
 * Forwards a runnable to View.postOnAnimation, which runs it on the next animation frame; callers
 * need API 16 or later.
 */
package com.miletra.citybaobase.setting.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	/**
	 * API 16 的 postOnAnimation
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
