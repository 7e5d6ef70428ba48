/*
 * Opens the activity that matches the "msgType" extra of a notification click: alarm, insurance
 * SOS, questionnaire or general message list. The type is passed on to the activity.
 */
package com.tordalia.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.QuestionListActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgType = intent.getStringExtra("msgType");
		Intent it;
		if ("31".equals(msgType)) {//报警消息
			it = new Intent(context, SosPositionListActivity.class);
		} else if ("32".equals(msgType)) {//车险SOS消息
			it = new Intent(context, InsureSOSMapActivity.class);
		} else if ("56".equals(msgType)) {//问卷调查消息
			it = new Intent(context, QuestionListActivity.class);
		} else {// 其他消息
			// A null or unknown msgType lands here, because the equals calls are made on the
			// literals.
			it = new Intent(context, MessageListActivity.class);
		}
		// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses an
		// existing instance of the target instead of stacking another.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("msgType", msgType);
		context.startActivity(it);
	}

}
