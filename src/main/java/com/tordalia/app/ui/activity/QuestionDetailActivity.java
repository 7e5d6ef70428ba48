/*
 * Loads a questionnaire page into a WebView from the questionnaireUrl Intent extra. It does this
 * both at creation and when the running activity receives a new Intent. The custom WebViewClient
 * keeps ordinary links inside the WebView and sends tel: links to the dialer.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class QuestionDetailActivity extends BaseWebActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_question_detail);
		getWindow().setBackgroundDrawableResource(R.color.new_main_bg);
		setTitles("问卷调查");
		webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
		Intent i = getIntent();
		handlerIntent(i);
		
		webView.setWebViewClient(new WebViewClient() {  
            /** 
             * 作用：打开新的网页时执行,打电话也会执行 
             * 参数： mWebView 当前应用的WebView， url，新打开的网页  
             */  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                boolean isDeal = true; 
                // Any URL starting with intent: is consumed without loading anything, because
                // isDeal stays true.
                if(!url.startsWith("intent:")){  
                    // A "tel:" link opens the dialer with the number instead of loading the page.
                    if (url.startsWith("tel:")) {  
                    	 Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_DIAL);  
                         intent.setData(Uri.parse(url));  
                         startActivity(intent);  
                    } else {
                         // Returning false lets the WebView load ordinary links itself.
                         isDeal = false;
                    }  
                } 
                
                return isDeal;  
            }  
            
        });
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new Intent so later getIntent calls return it instead of the one that started
		// the activity.
		setIntent(intent);
		handlerIntent(intent);
	}

	public void handlerIntent(Intent intent) {
		if (intent != null) {
			String questionnaireUrl = intent.getStringExtra("questionnaireUrl");
			// A missing or empty extra leaves the current page as it is.
			if (!AndroidUtils.isStringEmpty(questionnaireUrl)) {
				webView.loadUrl(questionnaireUrl);
			}
		}

	}

}
