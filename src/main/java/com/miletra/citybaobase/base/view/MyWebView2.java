/*
 * CacheWebView without a cache folder: it uses the WebView's default cache, and clearWebViewCache
 * only clears that.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;

/**
 * Web view for a page URL without a cache folder of its own (the web view's default cache is
 * used). Loads the URL, keeps links inside and reports start, finish and failure like
 * CacheWebView.
 */
public class MyWebView2 extends CacheWebView {

	/**
	 * 页面加载状态回调
	 */
	public interface HtmlLoadListner extends CacheWebView.HtmlLoadListner {
	}

	public MyWebView2(Context context, String url) {
		// The null folder means no folder is created and setAll keeps the default database path.
		super(context, null, true, url);
	}

	/**
	 * Page settings with JavaScript on.
	 */
	public void setAll() {
		setAll(true);
	}
}
