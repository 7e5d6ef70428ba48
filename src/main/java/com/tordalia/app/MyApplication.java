/*
 * Application subclass that holds process-wide static state for the app. Endpoint URLs are read
 * from the Constants tables when the class loads, using the environment chosen by CONFIG. onCreate
 * sets the global context, the default HTTPS socket factory, the image loader, the preference
 * objects, the trust manager and the chat configuration. The static preference getters create
 * their objects lazily from APP_CONTEXT, so they rely on onCreate having run. Other members count
 * unread messages, pass objects between screens through a one-shot map, and start or stop the
 * polling alarm and the XMPP service.
 */
package com.tordalia.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.service.XMPPService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.duenndns.ssl.MemorizingTrustManager;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends Application {

	/**
	 * Every URL field below is computed from this value at class load. Switching it to
	 * Constants.DEV or Constants.BETA changes all of them together.
	 */
	public final static int CONFIG = Constants.RELEASE;

	public static String base_url = Constants.getConfig(CONFIG, 0);//app项目接口
	public static String peccquery_url = Constants.getConfig(CONFIG, 1);//违章查询接口
	public static String peccquery_update_url = Constants.getConfig(CONFIG, 2);//违章查询检查更新接口
	public static String CHAT_URL = Constants.getConfig(CONFIG, 3);//聊天接口
	public static String UPFILE_URL = Constants.getConfig(CONFIG, 4);
	public static String XMPP_CUSTOMSERVER = Constants.getConfig(CONFIG, 5);
	public static String XMPP_SERVERNAME = Constants.getConfig(CONFIG, 6);
	public static String XMPP_RESOURSE = Constants.getConfig(CONFIG, 7);

	//app接口的URL地址
	public static String APP_URL = base_url + "/saasapi";
	//违章地址
	public static String pecc_url = base_url + "/peccancy";
	//消息类型
	public static Integer MessageType[] = { 1, 2, 7, 8, 9, 10, 12, 15, 16, 17, 18, 19, 21, 22, 23, 31, 32, 33, 56 };
	/**
	 * This value is concatenated once at class load, so assigning base_url later does not update
	 * it.
	 */
	public static String help_service_url = base_url + "/BenChiGuanJia_serviceitem.html";
	public static Context APP_CONTEXT;
	public static final String deviceName = Build.MODEL;
	public static final String sdk = Build.VERSION.SDK;
	public static String imei;
	public static String mac;
	public static String imsi;//手机卡的IMSI号
	public static InputMethodManager imm;

	public static int MAPZOOM = 14;//默认地图缩放级别

	public static int screenWidth;
	public static int screenHeight;
	private static Map<String, Object> transfer = new HashMap<String, Object>();

	public final static String CARS_RECIVIER = "com.tordalia.cars.receiver";
	public final static String MSG_RECIVIER = "com.tordalia.msg.receiver";

	private static CarInfo defaultCar;
	private static UserPrefenrence mPref;//偏好参数
	private static InitPrefenrence mInitPref;//偏好参数

	PendingIntent mAlarmSender;

	public static File mCurrentPhotoFile;
	public static DisplayImageOptions options;
	public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();
	private static int messageAll = 0;//所有消息总数
	public static int notificationNum = 0;

	/**
	 * Adds up messageCounts for each type from DNAMessageType.getTypes(), looking each one up by
	 * its decimal string. Missing keys add nothing, and types outside that list are ignored. For
	 * example, counts {"1":3, "7":2} give 5 if both types are listed. The sum is also cached in
	 * messageAll.
	 */
	public static int getMessageAllCount() {
		int temp = 0;
		if (messageCounts != null) {
			Integer mType[] = DNAMessageType.getTypes();
			for (int i = 0; i < mType.length; i++) {
				Integer s = messageCounts.get(String.valueOf(mType[i]));
				if (s != null) {
					temp += s.intValue();
				}
			}
			messageAll = temp;
			temp = messageAll;
		}
		return temp;
	}

	/**
	 * Loads the car lazily from preferences. If the list is null or the index is not below its
	 * size, the method returns null and tries again on the next call. Once a car is found, it is
	 * kept until setDefaultCar replaces it.
	 */
	public static CarInfo getDefaultCar() {
		if (defaultCar == null) {
			UserPrefenrence usepre = MyApplication.getPref();
			if (usepre.privateCars != null && usepre.defalutPriIndex < usepre.privateCars.size()) {
				defaultCar = usepre.privateCars.get(usepre.defalutPriIndex);

			}
		}

		return defaultCar;
	}

	public static void setDefaultCar(CarInfo car) {
		defaultCar = car;
	}

	public void onCreate() {
		super.onCreate();
		Log.i("test", "Myapplication onCreate");
		LocManager.init(this);
		// APP_CONTEXT must be assigned before any call to getPref or getInitPref that runs while
		// mPref or mInitPref is still null.
		APP_CONTEXT = getApplicationContext();
		initHttps();

		// Settings here: thread priority NORM_PRIORITY-2 (3), a memory cache of 2*1024*1024 =
		// 2097152 bytes, one cached size per image, MD5-named disk files, and newest-first (LIFO)
		// task order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));
		mInitPref = new InitPrefenrence(getApplicationContext());

		mMTM = new MemorizingTrustManager(this);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
	}

	/**
	 * Installs a TLS context built on TrustAllManager as the default for HttpsURLConnection. Any
	 * exception, including one thrown by the manager's constructor, is ignored, and the previous
	 * default stays in place.
	 */
	private void initHttps() {
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { new TrustAllManager() }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

		} catch (Exception e) {
		}
	}

	/**
	 * Despite its name, this class passes every check and the issuer list to the platform's
	 * default X509 trust manager.
	 */
	public class TrustAllManager implements X509TrustManager {

		// 证书校验委托给系统默认的信任管理器
		private final X509TrustManager systemTrustManager;

		public TrustAllManager() throws GeneralSecurityException {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Initialising with a null KeyStore loads the system default trust store. The first
			// manager returned is cast to X509TrustManager.
			systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
			systemTrustManager.checkClientTrusted(arg0, arg1);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
			systemTrustManager.checkServerTrusted(arg0, arg1);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return systemTrustManager.getAcceptedIssuers();
		}

	}

	/**
	 * Falls back to APP_CONTEXT when called before onCreate has set mPref.
	 */
	public static UserPrefenrence getPref() {
		if (mPref == null) {
			mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return mPref;
	}

	public static InitPrefenrence getInitPref() {
		if (mInitPref == null) {
			mInitPref = new InitPrefenrence(APP_CONTEXT);
		}
		return mInitPref;
	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this
	 * again replaces the alarm instead of adding another. The alarm fires now and then every
	 * 1000*60*2 = 120000 ms, and it wakes the device.
	 */
	public void startMsgService() {
		mAlarmSender = PendingIntent.getService(this, 0, new Intent(this, MessageService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);// 初始化一个定时器的发射器
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);// 获取系统的定时服务
		long firstTime = SystemClock.elapsedRealtime();

		// Repeating alarm for every 2 minute
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 2, mAlarmSender);
	}

	/**
	 * Cancels the alarm registered through the PendingIntent that startMsgService stored on this
	 * instance.
	 */
	public void stopMsgService() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
	}

	/**
	 * 
	 * 发送数据
	 */
	public static void putToTransfer(String key, Object val) {
		transfer.put(key, val);
	}

	/**
	 * 取出数据，取出后即移除
	 */
	public static Object getFromTransfer(String key) {
		// The entry is removed after it is read, so a second call with the same key returns null.
		// An absent key also returns null.
		Object obj = transfer.get(key);
		if (obj != null) {
			transfer.remove(key);
		}
		return obj;
	}

	/**
	 * 获取应用实例
	 */
	public static MyApplication getApp(final Context context) {
		// The cast requires the process's application object to be a MyApplication.
		return (MyApplication) context.getApplicationContext();
	}

	public static ChatConfiguration getConfig(final Context context) {
		// mConfig is assigned in onCreate.
		return getApp(context).mConfig;
	}

	// ---------------------------------------------------------------
	//chat

	public MemorizingTrustManager mMTM;

	private Intent xmppServiceIntent;

	private ChatConfiguration mConfig;

	/**
	 * If an intent is already stored, the running service is stopped first, so calling this twice
	 * restarts the service.
	 */
	public void startXmppService() {
		if (xmppServiceIntent != null) {
			stopXmppService();
			xmppServiceIntent = null;
		}
		xmppServiceIntent = new Intent(this, XMPPService.class);
		startService(xmppServiceIntent);
	}

	/**
	 * Does nothing if the service was never started. The stored intent is kept, and only
	 * startXmppService replaces it.
	 */
	public void stopXmppService() {
		if (xmppServiceIntent != null) {
			stopService(xmppServiceIntent);
		}
	}

}
