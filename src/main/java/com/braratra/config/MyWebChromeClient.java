/*
 * Subclasses WebChromeClient without overriding any callback, so a WebView that uses it keeps the
 * default chrome handling.
 */
package com.braratra.config;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MyWebChromeClient extends WebChromeClient {

	private static final String TAG = "MyWebViewClient";
	private WebView mWebView;
	private Context mContext;
	ProgressBar pro;

	public MyWebChromeClient() {
		super();
	}

	/**
	 * Only stores the WebView and Context references; the parent constructor still runs
	 * implicitly.
	 */
	public MyWebChromeClient(WebView _mWebView, Context _mContext) {
		mWebView = _mWebView;
		mContext = _mContext;
	}

}
