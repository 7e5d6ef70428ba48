/*
 * Stores share texts and, in the constructor, builds a focusable popup holding SMS, Weibo and
 * email buttons. Any button click first dismisses the popup. SMS checks that the device has a
 * phone radio and then opens the messaging app with the SMS text; email opens an app chooser for a
 * send intent carrying the email text. The popup lives in a static field, so each new instance
 * replaces the window that any instance dismisses.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.view.model.CToast;

@SuppressLint("ViewConstructor")
public class ShareView extends FrameLayout implements View.OnClickListener {

	/**
	 * Static, so shared by all instances; every constructor call overwrites it.
	 */
	private static PopupWindow window;

	private Button smsBtn;
	private Button weiboBtn;
	private Button emailBtn;
	
	private String weiboMsg = "";
	private String smsMsg = "";
	private String emailMsg = "";
	private String emailTitle = "";

	public ShareView(Context context, AttributeSet attrs, String weiboMsg, String smsMsg,String emailTitle, String emailMsg) {
		super(context, attrs);
		this.weiboMsg = weiboMsg;
		this.smsMsg = smsMsg;
		this.emailTitle = emailTitle;
		this.emailMsg = emailMsg;
		showPopupWindow(context);
	}

	public void showPopupWindow(Context context) {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_msg_popview, null);

		smsBtn = (Button) view.findViewById(R.id.smsBtn);
		smsBtn.setOnClickListener(this);
		weiboBtn = (Button) view.findViewById(R.id.weiboBtn);
		weiboBtn.setOnClickListener(this);
		emailBtn = (Button) view.findViewById(R.id.emailBtn);
		emailBtn.setOnClickListener(this);

		// The final true makes the popup focusable, so it takes key events such as back while
		// open.
		window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_round_all_touch));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		window.update();
	}

	@Override
	public void onClick(View v) {
		// Dismissed before dispatching, so the popup is gone before another activity opens.
		if (window != null) {
			window.dismiss();
		}

		// Matched by view id against the buttons inflated in showPopupWindow.
		if(v.getId() == smsBtn.getId()){
			smsBtnClick(smsMsg);
		}
		else if(v.getId() == emailBtn.getId()){
			emailBtnClick(emailMsg);
		}
	}
	
	private void smsBtnClick(String msg) {
		if(isPhoneDevice()){
			SendPhoneMessage(msg);
		}else{
			CToast.getInstance().show(getContext(), "当前设备不支持短信功能");
		}
	}
	
	/**
	 * The chooser lets the user pick which installed app sends the message; msg becomes the body
	 * text.
	 */
	private void emailBtnClick(String msg) {
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND); // 建立一个邮件的Action
		myIntent.setType("plain/html");// 定义邮件的类型
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");// 把收件人的地址装载到Intent中
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享软件");// 把邮件的主题装载到Intent中
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);// 把邮件的内容装载到Intent中
		getContext().startActivity(Intent.createChooser(myIntent, "邮件分享"));// 用户选择邮件发送软件

	}
	
	/**
	 * False only for PHONE_TYPE_NONE, as on devices without a cellular radio; GSM, CDMA and SIP
	 * all count as phones.
	 */
	public boolean isPhoneDevice() 
	{ 
	    TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE); 
	    int type = telephony.getPhoneType(); 
	    return type == TelephonyManager.PHONE_TYPE_NONE ? false : true; 
	}  
	
	/**
	 * An smsto: address with no number leaves the recipient to the user, and sms_body prefills the
	 * text; if no app handles the intent startActivity throws, which lands in the catch and shows
	 * the same toast.
	 */
	public void SendPhoneMessage(String message) {
		try { 
			Uri uri = Uri.parse("smsto:"); 
			Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
			it.putExtra("sms_body", message); 
			getContext().startActivity(it); 
		} catch (Exception e) {
			CToast.getInstance().show(getContext(), "当前设备不支持短信功能");
			e.printStackTrace(); 
		}
    }
}
