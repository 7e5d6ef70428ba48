/*
 * Shows a web page whose address comes from the server. onCreate sets up the WebView and posts the
 * "getViolationH5Url" request under a progress HUD. On success the returned violationUrl is loaded
 * if it is not empty; on an error for that request a short toast is shown.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.GetViolationH5UrlBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;

public class WeiZhangH5Activity extends BaseWebActivity{
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_wei_zhang);
		
		setTitles(R.string.menu_trafficquery);
		
		// The layout id comes from the com.tordalia.oxygen R class, not from the app's own R.
		webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
		
		getViolationH5Url();
	}
	
	private void getViolationH5Url(){
		String params = PackagePostData.getViolationH5Url();
		showProgressHUD("", "getViolationH5Url");
		netPost("getViolationH5Url", params, GetViolationH5UrlBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if("getViolationH5Url".equals(msg.threadName)){
			GetViolationH5UrlBean bean = (GetViolationH5UrlBean) msg.responsebean;
			// An empty or null URL leaves the WebView blank, with no message.
			if(!TextUtils.isEmpty(bean.detail.violationUrl)){
				webView.loadUrl(bean.detail.violationUrl);
			}
			
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// The toast appears only for this screen's request, after super.uiError has handled the
		// message.
		if("getViolationH5Url".equals(msg.threadName)){
			Toast.makeText(this, "加载失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
