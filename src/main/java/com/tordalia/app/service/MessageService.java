/*
 * Background service that fetches the message list each time it is started and reacts to each
 * message. A worker thread posts the request built by PackagePostData.messListV2 to
 * MyApplication.APP_URL and parses the JSON reply. It shows one notification per message.
 * Questionnaire messages (type "56") are also broadcast to ActionBootCompletedBroadcastReceiver so
 * it can schedule reminders. Per-type counts are stored in the shared MyApplication.messageCounts
 * map. A "com.tordalia.msg.receiver" broadcast is sent when the total is positive.
 */
package com.tordalia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MessageService extends Service {

	private static final String	TAG	= "cxz.MessageService";

	/**
	 * Returned from onBind; onTransact only delegates to the default Binder handling.
	 */
	private final IBinder		mBinder		= new Binder() {
												@Override
												protected boolean onTransact(int code, Parcel data,
														Parcel reply, int flags)
														throws RemoteException {
													return super.onTransact(code, data, reply,
															flags);
												}
											};

	/**
	 * Runs on its own thread started in onStart, so the network call stays off the main thread.
	 */
	private Runnable			task		= new Runnable() {
												public void run() {
													String postData = PackagePostData
															.messListV2();
													String[] result = OFHttpWork.postResponse(
															MyApplication.APP_URL, postData);
													// result[0] of "0" marks a successful HTTP exchange,
													// and result[1] then holds the response body.
													if (result[0].equals("0")) {
														Logs.d(TAG, result[1]);
														try {
															JSONObject jsonObject = new JSONObject(
																	result[1]);
															if (jsonObject.has("result")) {
																String result_info = jsonObject
																		.getString("result");
																// Items are processed only when the server's own
																// "result" field is "0".
																if (result_info.equals("0")) {
																	JSONObject detailObj = jsonObject
																			.getJSONObject("detail");
																	JSONArray array = detailObj
																			.getJSONArray("msgList");
																	for (int index = 0; index < array
																			.length(); index++) {
																		JSONObject item = array
																				.getJSONObject(index);
																		// Missing keys leave the field as an empty string,
																		// so the comparisons below never see null.
																		String msg = "";
																		String msgType = "";
																		String id = "";
																		String title = "";
																		String pushTime = "";
																		
																		if (item.has("msg"))
																			msg = item
																					.getString("msg");
																		if (item.has("msgType"))
																			msgType = item
																					.getString("msgType");
																		if (item.has("id"))
																			id = item
																					.getString("id");
																		if (item.has("title"))
																			title = item
																					.getString("title");
																		if (item.has("username"))
																			item.getString("username");
																		if (item.has("pushTime"))
																			pushTime = item
																					.getString("pushTime");
																		
																		// Only questionnaire messages carry pushTime onward,
																		// for reminder scheduling.
																		if (msgType.equals("56")) {
																			Intent intentReceiver = new Intent(
																					getApplicationContext(),
																					ActionBootCompletedBroadcastReceiver.class);
																			intentReceiver.putExtra("quesRecordId", id);
																			intentReceiver.putExtra("questionnaireTitle", title);
																			intentReceiver.putExtra("pushTime", pushTime);
																			intentReceiver.putExtra("msg", msg);
																			intentReceiver.setAction(ActionBootCompletedBroadcastReceiver.ACTION_NOTIFICATION);  
																			
																			getApplicationContext()
																					.sendBroadcast(intentReceiver);
																		}

																		// msgType is read again with getString, which throws
																		// when the key is absent. The JSONException then
																		// skips the rest of the list and the count update.
																		showNotification(
																				item.getString("msgType"),
																				msg, title);
																	}
																	// Stays 0 when "count" is missing, so no refresh
																	// broadcast is sent.
																	int tempcount = 0;
																	if (detailObj.has("count")) {
																		JSONArray array2 = detailObj
																				.getJSONArray("count");
																		// Counts are matched by position to
																		// MyApplication.MessageType. Entry i is stored under
																		// the string of MessageType[i], so the count array
																		// must not be longer than MessageType.
																		Integer[] mType = MyApplication.MessageType;
																		// The shared map is created on first use and then
																		// updated in place. Types absent from this reply
																		// keep their earlier values.
																		if (MyApplication.messageCounts == null) {
																			MyApplication.messageCounts = new HashMap<String, Integer>();
																		}
																		for (int index = 0; index < array2
																				.length(); index++) {
																			int temp = array2
																					.getInt(index);
																			MyApplication.messageCounts
																					.put(mType[index]
																							+ "", temp);
																		}
																		tempcount = MyApplication
																				.getMessageAllCount();
																	}
																	// Listeners are told to refresh only when the total
																	// from getMessageAllCount is above zero.
																	if (tempcount > 0) {
																		Intent intent = new Intent(
																				"com.tordalia.msg.receiver");
																		sendBroadcast(intent);
																	}

																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											};

	/**
	 * Builds one auto-cancelling notification whose tap sends a "com.tordalia.app.noti.msg.click"
	 * broadcast carrying msgType.
	 */
	private void showNotification(String msgType, String msg, String title) {
		NotificationManager notiManager = (NotificationManager) getBaseContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent("com.tordalia.app.noti.msg.click");
		intent.putExtra("msgType", msgType);
		// MyApplication.notificationNum is incremented here and again for the notification id, so
		// it rises by two per call. The distinct request code keeps FLAG_UPDATE_CURRENT from
		// overwriting the msgType of an earlier notification's intent.
		PendingIntent pIntent = PendingIntent.getBroadcast(getBaseContext(),
				++MyApplication.notificationNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(
				MessageService.this.getBaseContext()).setSmallIcon(
				msgType.equals("56") ? R.drawable.cxz_message_wenjuandiaocha : R.drawable.cxz_ic_launcher).
				setWhen(System.currentTimeMillis()).setContentInfo(msg).
				setContentTitle(title.equals("") ? getString(R.string.notifications) : title).
				setContentIntent(pIntent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults |= Notification.DEFAULT_ALL;
		notiManager.notify(++MyApplication.notificationNum, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start spawns a new fetch thread, so repeated starts run overlapping fetches.
		new Thread(task).start();
		super.onStart(intent, startId);
	}

}
