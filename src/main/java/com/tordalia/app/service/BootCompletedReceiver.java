/*
 * On any received broadcast, casts the application context to MyApplication and asks it to start
 * the message service.
 */
package com.tordalia.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.app.MyApplication;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//开机
		MyApplication application = (MyApplication) context.getApplicationContext(); 
		application.startMsgService();
	}
}
