/*
 * WebView that loads a page URL at construction and may keep its web databases and cache in a
 * folder of its own. The WebViewClient keeps every link inside the view and forwards page start,
 * finish and error to an optional listener. That listener is null-checked at each use, so it can
 * be set at any time. The cache mode picked from useCache is applied in the constructor and again
 * by setAll. clearWebViewCache empties both the WebView's cache and the folder.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * Web view for a page URL with a disk cache folder of its own. It loads the URL it is built with,
 * keeps every link inside the view and reports page start, finish and failure to its
 * HtmlLoadListner (which may be set later, or never).
 */
public class CacheWebView extends WebView {

	/**
	 * 页面加载状态回调
	 */
	public interface HtmlLoadListner {
		void htmlLoadStart();

		void htmlLoadFinish();

		void htmlLoadFaild();
	}

	/**
	 * Read by the WebViewClient on every page event, so setting it later affects only events after
	 * that.
	 */
	private HtmlLoadListner mListner;
	/** 缓存目录，可为null */
	private String mCachePath;
	private boolean mUseCache;

	/**
	 * @param cachePath folder for the page databases and cache, cleared by clearWebViewCache
	 * @param useCache true: pages come from the cache when it holds them; false: always from the network
	 * @param url page to load
	 */
	public CacheWebView(Context context, String cachePath, boolean useCache, String url) {
		super(context);
		// Both are kept for setAll and clearWebViewCache, which reuse them after construction.
		mCachePath = cachePath;
		mUseCache = useCache;
		if (mCachePath != null) {
			// mkdirs creates missing parent folders too and does nothing if the folder exists.
			new File(mCachePath).mkdirs();
		}
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// LOAD_DEFAULT allows cached pages; LOAD_NO_CACHE always fetches from the network.
		settings.setCacheMode(mUseCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		// Must be set before loadUrl below so the first page already reports to the listener and
		// keeps links inside.
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在本控件内打开链接
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mListner != null) {
					mListner.htmlLoadStart();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mListner != null) {
					mListner.htmlLoadFinish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// This is the older error callback, which reports failures of the main page.
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mListner != null) {
					mListner.htmlLoadFaild();
				}
			}
		});
		// A null url creates the view without loading anything; the caller loads a page later.
		if (url != null) {
			loadUrl(url);
		}
	}

	/**
	 * Applies the page settings: JavaScript as given, DOM storage and databases in the cache
	 * folder, wide view port fitted to the screen, pinch zoom.
	 */
	public void setAll(boolean javaScriptEnabled) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(javaScriptEnabled);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		if (mCachePath != null) {
			// Without a cache folder, the WebView's default database location stays in place.
			settings.setDatabasePath(mCachePath);
		}
		settings.setCacheMode(mUseCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	/**
	 * Empties the web cache and the cache folder.
	 */
	public void clearWebViewCache() {
		// clearCache(true) also deletes the WebView's disk files, not just its memory cache.
		clearCache(true);
		if (mCachePath != null) {
			// Only the folder's contents are removed; the folder stays, so later pages can keep
			// using it.
			deleteContents(new File(mCachePath));
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Subfolders are emptied before delete, since File.delete fails on a non-empty folder.
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	public void setHtmlLoadListner(HtmlLoadListner listner) {
		mListner = listner;
	}
}
