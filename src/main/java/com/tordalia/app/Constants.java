/*
 * Holds fixed configuration for the app: per-environment tables of service endpoints and names,
 * demo account names, a map centre point, database versions and provider authorities. The first
 * static block fills CONFIG with one array per environment key (DEV, BETA, RELEASE), and getConfig
 * reads a single slot from it. The second static block sets logging and chat-debug flags when the
 * class loads.
 */
package com.tordalia.app;

import com.amap.api.maps.model.LatLng;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();
	public final static Integer DEV = 0;
	public final static Integer BETA = 1;
	public final static Integer RELEASE = 2;

	public final static String version = "2.0.8";

	public static final String[] DEMONAME = new String[] {
		"demo_user_a",
		"demo_user_b",
		"13800000000",

	};

	/**
	 * Holds the same three entries as DEMONAME, in a different order.
	 */
	public static final String[] DEMONAMEARRAY = new String[] { "demo_user_b", "13800000000", "demo_user_a" };

	static {
		// Each array has 10 slots, but only slots 0–7 are filled. So getConfig(env, 8) or
		// getConfig(env, 9) returns null, and an index of 10 or more throws
		// ArrayIndexOutOfBoundsException.
		String[] dev = new String[10];
		dev[0] = "https://iov.example/saasapi";
		dev[1] = "https://iov.example/saasapi/getPeccancy";
		dev[2] = "https://iov.example/saasapi/getPeccancy";
		dev[3] = "https://xmpp.example/XMPPWebService/XMPPWebService";
		dev[4] = "https://xmpp.example/XMPPWebService/OfflineFileService";
		dev[5] = "im.example";
		dev[6] = "dinaim";
		dev[7] = "CheXingZhe";
		CONFIG.put(RELEASE, dev);

		// A new array is assigned before each put, so each environment keeps its own array.
		// Reusing the old one would make all keys share the last values written.
		dev = new String[10];
		dev[0] = "https://test.example/saasapi";
		dev[1] = "https://test.example/saasapi/getPeccancy";
		dev[2] = "https://test.example/saasapi/getPeccancy";
		dev[3] = "https://test.example:5443/XMPPWebService/XMPPWebService";
		dev[4] = "https://test.example:5443/XMPPWebService/OfflineFileService";
		dev[5] = "203.0.113.50";
		dev[6] = "dinaim";
		dev[7] = "CheXingZhe";
		CONFIG.put(BETA, dev);

		dev = new String[10];
		dev[0] = "http://192.168.1.99:2222/saasapi/";
		dev[1] = "http://203.0.113.35:7999/peccancy/city";
		dev[2] = "http://203.0.113.35:7999/peccancy/version";
		dev[3] = "http://203.0.113.23:8080/XMPPWebService/XMPPWebService";
		dev[4] = "http://203.0.113.23:8080/XMPPWebService/OfflineFileService";
		dev[5] = "203.0.113.23";
		dev[6] = "mysqltest";
		dev[7] = "CheXingZhe";
		CONFIG.put(DEV, dev);
	}

	/**
	 * Slots are 0 API base, 1 and 2 violation query endpoints, 3 chat web service, 4 offline file
	 * service, 5 chat host, 6 server name, 7 resource. An env other than 0, 1 or 2 makes
	 * CONFIG.get return null, and the array access then throws NullPointerException.
	 */
	public static String getConfig(int env, int param) {
		return CONFIG.get(env)[param];
	}

	public static final LatLng CHINA_CENTER = new LatLng(35.646841, 104.953676);// 中华人民共和国中心点
	public final static String APPNAME = "BenChiGuanJia";
	public final static String MAPTYPE = "google";

	public static final int loginuserVersion = 200;// 用户登录db的版本号
	public static final int question_version = 200;// 帮助db的版本号
	public static final int messagedb_version = 200;// 消息队列的版本号
	/**
	 * This field is not final, so other code can change the page size at run time.
	 */
	public static int OnePageNum = 20;// 一页默认数量
	public static String PROVIDE_CHAT = "com.apai.benchiguanjia.professional.provider.Chats";
	public static String PROVIDE_ROSTER = "com.apai.benchiguanjia.professional.provider.Roster";

	static {
		// This block runs after the first static block because static initializers run in textual
		// order.
		Logs.mLogout = true;
		ChatConfiguration.smackdebug = false;
	}

}
