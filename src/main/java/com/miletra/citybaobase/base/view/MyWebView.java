/*
 * WebView that loads nothing itself, keeps links inside the view and passes progress and main-page
 * failures to an optional listener. Page events come from the WebViewClient, progress from the
 * WebChromeClient. Each checks the listener for null, so it can be set at any time or never.
 */
package com.miletra.citybaobase.base.view;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view that reports loading progress (0-100) and failure to its HtmlLoadListner; the caller
 * loads the page. JavaScript and DOM storage are on and links open inside the view.
 */
public class MyWebView extends WebView {

	/**
	 * 页面加载状态回调
	 */
	public interface HtmlLoadListner {
		void htmlLoadFaild();

		void htmlProgress(int newProgress);
	}

	private HtmlLoadListner mListner;

	/**
	 * Both clients are set here, before the caller can load anything, so the first page already
	 * reports progress and keeps links inside.
	 */
	public MyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在本控件内打开链接
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mListner != null) {
					mListner.htmlLoadFaild();
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (mListner != null) {
					mListner.htmlProgress(newProgress);
				}
			}
		});
	}

	public void setHtmlLoadListner(HtmlLoadListner listner) {
		mListner = listner;
	}
}
