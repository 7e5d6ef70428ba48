/*
 * Turns a questionnaire broadcast into up to three reminder alarms at three, five and seven days
 * after the message's push time. Each alarm fires AlarmNotificationBroadcastReceiver with the
 * questionnaire id, title and message text. Alarm times already in the past are skipped. The
 * request code and data URI are derived from each alarm time, so the three PendingIntents stay
 * separate.
 */
package com.tordalia.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tordalia.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActionBootCompletedBroadcastReceiver extends BroadcastReceiver {
	private AlarmManager			alarmMgr1;
	private AlarmManager			alarmMgr2;
	private AlarmManager			alarmMgr3;
	private PendingIntent			alarmIntent;
	public static final String	ACTION_NOTIFICATION	= "com.api.notification";
	/**
	 * Gives an 8-digit day/hour/minute/second key that fits in an int. It is used both as the "id"
	 * extra and as the PendingIntent request code; e.g. the 13th at 09:00:00 gives 13090000.
	 */
	SimpleDateFormat sdf  = new SimpleDateFormat("ddHHmmss"); 
	/**
	 * The full timestamp forms the Intent data URI. Differing data keeps PendingIntents for
	 * different times from matching one another.
	 */
	SimpleDateFormat dataFromat  = new SimpleDateFormat("yyyyMMddHHmmss");
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action set by MessageService is handled; other actions fall through with
		// nothing scheduled.
		if (intent.getAction().equals(ACTION_NOTIFICATION)){
			Log.d(getClass().getName(), "boot_completed");
			//问卷id
			String quesRecordId = intent.getStringExtra("quesRecordId");
			//问卷名称（标题）
			String questionnaireTitle = intent.getStringExtra("questionnaireTitle");
			//推送时间字符串
			String pushTime = intent.getStringExtra("pushTime");
			//消息内容
			String msg = intent.getStringExtra("msg");
			alarmMgr1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr3 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			Intent intentReceiver = new Intent(context, AlarmNotificationBroadcastReceiver.class);
			intentReceiver.putExtra("quesRecordId",quesRecordId);
			intentReceiver.putExtra("questionnaireTitle", questionnaireTitle);
			intentReceiver.putExtra("msg", msg);
			
			Calendar NowCalendar = Calendar.getInstance();
	        NowCalendar.setTimeInMillis(System.currentTimeMillis());
	        
	        // pushTime must follow "yyyy-MM-dd HH:mm:ss", the pattern passed to
	        // TimeUtil.formatTimeToDate.
	        Date date = TimeUtil.formatTimeToDate(pushTime,"yyyy-MM-dd HH:mm:ss");
	        
	        Calendar pushTimeCalendar = Calendar.getInstance();
	        pushTimeCalendar.setTime(date);
	        
	        // First reminder is three days after the push time; a push on the 10th at 09:00:00
	        // schedules the 13th at 09:00:00.
	        pushTimeCalendar.add(Calendar.DAY_OF_MONTH, 3);
	        
	        // compareTo returns -1 only when the reminder is earlier than now, so past reminders
	        // are dropped and a reminder equal to now is still set.
	        if (pushTimeCalendar.compareTo(NowCalendar)==-1) {
	        	
			}else{
				intentReceiver.putExtra("id",Integer.parseInt(sdf.format(pushTimeCalendar.getTime())));
				// The same intentReceiver is reused for all three alarms. Its id and data are
				// overwritten before each getBroadcast, so each registration carries the values of
				// its own time.
				intentReceiver.setData(Uri.parse("content://calendar/calendar_alerts/"+dataFromat.format(pushTimeCalendar.getTime())));
				alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(sdf.format(pushTimeCalendar.getTime())), intentReceiver, 0);
				// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
				alarmMgr1.set(AlarmManager.RTC_WAKEUP, pushTimeCalendar.getTimeInMillis(), alarmIntent);				
			}
	        
			
	        // Adds to the already shifted calendar, so this reminder lands five days after the
	        // push time.
	        pushTimeCalendar.add(Calendar.DAY_OF_MONTH, 2);
	        if (pushTimeCalendar.compareTo(NowCalendar)==-1) {
	        	
			}else{
				intentReceiver.putExtra("id",Integer.parseInt(sdf.format(pushTimeCalendar.getTime())));
				intentReceiver.setData(Uri.parse("content://calendar/calendar_alerts/"+dataFromat.format(pushTimeCalendar.getTime())));
				alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(sdf.format(pushTimeCalendar.getTime())), intentReceiver, 0);
				alarmMgr2.set(AlarmManager.RTC_WAKEUP, pushTimeCalendar.getTimeInMillis(), alarmIntent);				
			}
	        
	        // Cumulative again: seven days after the push time.
	        pushTimeCalendar.add(Calendar.DAY_OF_MONTH, 2);
	        if (pushTimeCalendar.compareTo(NowCalendar)==-1) {
	        	
			}else{
				intentReceiver.putExtra("id",Integer.parseInt(sdf.format(pushTimeCalendar.getTime())));
				intentReceiver.setData(Uri.parse("content://calendar/calendar_alerts/"+dataFromat.format(pushTimeCalendar.getTime())));
				alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(sdf.format(pushTimeCalendar.getTime())), intentReceiver, 0);
				alarmMgr3.set(AlarmManager.RTC_WAKEUP, pushTimeCalendar.getTimeInMillis(), alarmIntent);				
			}
		} 
	}
}
