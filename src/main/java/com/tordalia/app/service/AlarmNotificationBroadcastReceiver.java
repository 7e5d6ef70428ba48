/*
 * Turns one reminder alarm into one auto-cancelling notification. The alarm intent supplies the
 * title, text, questionnaire record id and id. A tap sends a broadcast that carries the record id
 * on to the questionnaire screen.
 */
package com.tordalia.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.apai.benchiguanjia.R;

/**
 * Fires at a questionnaire reminder time scheduled by ActionBootCompletedBroadcastReceiver (3, 5
 * and 7 days after the push) and shows the reminder; tapping it opens the questionnaires through
 * NotificationClickReceiver (msgType 56), as a pushed questionnaire message does.
 */
public class AlarmNotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("questionnaireTitle");
		String msg = intent.getStringExtra("msg");
		// The id is the reminder time as ddHHmmss, also the alarm's request code.
		int id = intent.getIntExtra("id", 0);

		// The click broadcast repeats the extras a pushed questionnaire message would carry, so
		// both paths are handled alike.
		Intent click = new Intent("com.tordalia.app.noti.msg.click");
		click.putExtra("msgType", "56");
		click.putExtra("quesRecordId", intent.getStringExtra("quesRecordId"));
		// Using id as the request code keeps each reminder's PendingIntent separate.
		// FLAG_UPDATE_CURRENT replaces the extras when the same id comes again. A missing id
		// defaults to 0, so all such reminders share one slot.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT);
		// An empty or missing title falls back to the generic notifications string.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.cxz_message_wenjuandiaocha)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.notifications) : title)
				.setContentText(msg)
				.setContentIntent(pIntent)
				.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying with an id already shown replaces that notification instead of adding a second
		// one.
		manager.notify(id, notification);
	}
}
