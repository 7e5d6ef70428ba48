/*
 * Fetches the startup parameters once and caches each detail entry as a string preference. The
 * network reply arrives on the main thread through the anonymous handler. save then writes every
 * key and tells the shared InitPrefenrence to reread, so its values change only after a successful
 * reply.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 启动时向后台取初始化参数（cmd "init"），把回复 detail 的每一项存进 "initpre" 偏好（列表存为 JSON 文本），
 * 再让 MyApplication 里的 InitPrefenrence 重新读取：订单状态、预约方式、退款原因等文字都从这里来。
 */
public class InitPrefLoader {

	public static void load(Context context) {
		// Holding the application context rather than the caller's keeps the callback from
		// referencing an activity that may have finished by the time the reply comes.
		final Context appContext = context.getApplicationContext();
		new OFNetWorkThread("init", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				// A failure, a non-zero result or a missing detail leaves the stored preferences
				// untouched, so the previously saved values stay in use.
				if (msg.rjson != null && msg.rjson.result == 0 && msg.rjson.detail != null) {
					save(appContext, msg.rjson.detail);
				}
			}
		}).post(MyApplication.APP_URL, null, PackagePostData.init(), null);
	}

	private static void save(Context context, JSONObject detail) {
		SharedPreferences.Editor editor = InitPrefenrence.getSharedPreferences(context).edit();
		Iterator<String> keys = detail.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// toString stores nested arrays and objects as their JSON text and numbers as decimal
			// text; a JSON null value becomes the string "null".
			editor.putString(key, detail.opt(key).toString());
		}
		// commit writes synchronously before loadPres rereads, so the reload sees the new values.
		editor.commit();
		MyApplication.getInitPref().loadPres();
	}
}
