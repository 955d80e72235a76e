/*
 * CacheWebView with an on-by-default cache kept in a folder inside the app's private files folder.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;

/**
 * CacheWebView whose cache folder defaults to the app's files folder plus "/webcache".
 */
public class MyCacheWebView extends CacheWebView {

	/**
	 * 页面加载状态回调
	 */
	public interface HtmlLoadListner extends CacheWebView.HtmlLoadListner {
	}

	public MyCacheWebView(Context context, String url) {
		// Every instance built this way shares the same webcache folder, so clearing one empties
		// it for all.
		super(context, context.getFilesDir().getAbsolutePath() + "/webcache", true, url);
	}

	public MyCacheWebView(Context context, String cachePath, boolean useCache, String url) {
		super(context, cachePath, useCache, url);
	}

	/**
	 * Page settings with JavaScript on.
	 */
	public void setAll() {
		setAll(true);
	}
}
