/*
 * A web page screen whose title and URL come from two overridable hooks. It is used as is for the
 * terms page, and subclasses such as AppHelpActivity point it at bundled pages.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 服务条款：服务器上的服务条款页面（MyApplication.help_service_url），由设置页的服务项
 * （requested_page_key = "0"）和注册页的用户协议链接打开。
 */
public class HelpServiceActivity extends BaseActivtiy {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_web);
		// Both hooks are called during onCreate, so overrides must not depend on state the
		// subclass sets up later.
		setTitles(getPageTitle());
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getPageUrl());
	}

	protected String getPageTitle() {
		return getString(R.string.help_service_title);
	}

	protected String getPageUrl() {
		return MyApplication.help_service_url;
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history and closes the screen only when there is no
		// earlier page.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
