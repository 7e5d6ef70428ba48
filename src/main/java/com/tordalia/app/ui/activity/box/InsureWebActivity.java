/*
 * Shows the title from the extra and loads the extra url into the web view that initWebView places
 * in the layout's container.
 */
package com.tordalia.app.ui.activity.box;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseWebActivity;

/**
 * A web page with its title, both handed in by the caller: extras "title" and "url".
 */
public class InsureWebActivity extends BaseWebActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insure_web);
		setTitles(getIntent().getStringExtra("title"));
		webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
		String url = getIntent().getStringExtra("url");
		// With no url the web view stays blank instead of loading an empty address.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
}
