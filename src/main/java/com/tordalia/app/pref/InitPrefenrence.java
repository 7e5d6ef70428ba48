/*
 * Takes a snapshot of the "initpre" preference file. The constructor reads a dozen string keys
 * into public fields once, using "" for any missing key, and fields are not refreshed afterwards
 * unless loadPres is called again. getDownAppUrl works without an instance and pulls a download
 * link out of the stored email text.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class InitPrefenrence {

	public static String NAME = "initpre";
	public String emailMsg = "";
	public String smsMsg = "";
	public String vehicle_picUrl = "";
	public String moreExamDetail = "";
	public String insuranceLogoPath = "";
	public String pinganNavi = "";
	public String examTime = "";
	public String picShowInterval = "";
	public String defaultSpeed = "";
	public String BenChiGuanJiaOperatorCorpId = "";
	public String goods_prebook_type ="";
	public String goods_order_status = ""; 
	SharedPreferences pref;

	public InitPrefenrence(Context context) {
		pref = getSharedPreferences(context);
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getDownAppUrl(Context context) {
		SharedPreferences prefs = getSharedPreferences(context);
		String initEmailPre = prefs.getString("emailMsg", "");
		String appurl = "";
		int index = initEmailPre.indexOf("http://");
		if (index != -1) {
			appurl = initEmailPre.substring(index, initEmailPre.length());
		}
		return appurl;

	}

	public void loadPres() {
		emailMsg = pref.getString("emailMsg", "");
		smsMsg = pref.getString("smsMsg", "");
		vehicle_picUrl = pref.getString("vehicle_picUrl", "");
		moreExamDetail = pref.getString("moreExamDetail", "");
		insuranceLogoPath = pref.getString("insuranceLogoPath", "");
		pinganNavi = pref.getString("pinganNavi", "");
		examTime = pref.getString("examTime", "");
		picShowInterval = pref.getString("picShowInterval", "");
		defaultSpeed = pref.getString("defaultSpeed", "");
		BenChiGuanJiaOperatorCorpId = pref.getString("BenChiGuanJiaOperatorCorpId", "");
		goods_prebook_type = pref.getString("goods_prebook_type", "");
		goods_order_status = pref.getString("goods_order_status", "");

	}

}
