/*
 * Gives its subclasses one web view, created in initWebView and torn down in onDestroy.
 */
package com.tordalia.app.ui.base;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the screens that show a server page (news and activities, questionnaires, the
 * violation page): initWebView puts a web view into the layout's container and returns it.
 */
public class BaseWebActivity extends BaseActivtiy {

	private WebView mWebView;

	/**
	 * Fills the container with a web view that runs the page's scripts and keeps the links it
	 * follows inside this screen. A subclass may set its own WebViewClient afterwards.
	 */
	protected WebView initWebView(int containerId) {
		ViewGroup container = (ViewGroup) findViewById(containerId);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the web view that the load was handled here.
				view.loadUrl(url);
				return true;
			}
		});
		container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return mWebView;
	}

	@Override
	protected void onDestroy() {
		// Only the view from the last initWebView call is tracked; it is taken out of its
		// container before destroy so the layout no longer holds a destroyed view.
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
