/*
 * Runs one HTTP request on a thread of its own and reports progress and outcome through an
 * OFNetHandler. The caller builds the thread with a handler, then calls post or get once. That
 * call fills the shared OFNetMessage with the URL, parameters and an optional bean class, then
 * starts the thread. run sends a start message and fetches a two-element result from OFHttpWork.
 * Unless cancelWork cleared mActive in the meantime, it routes that result to success or failure
 * handling, then sends a finish message. Since post and get both call start(), each instance can
 * serve only one request.
 */
package com.tordalia.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;

public class OFNetWorkThread extends Thread {

	private enum NetMode {
		POST, GET
	}

	protected String TAG = getClass().getSimpleName();
	/**
	 * Cleared by cancelWork and checked after the blocking fetch, so a cancelled request sends no
	 * success or failure message, though start and finish still go out.
	 */
	public boolean mActive;

	private String mParam;

	private NetMode mRequestMode = NetMode.POST;
	private NetProcessor netProcessor;

	public NetProcessor getNetProcessor() {
		return netProcessor;
	}

	public void setNetProcessor(NetProcessor netProcessor) {
		this.netProcessor = netProcessor;
	}

	public String mTreadName;
	private String mUrl;

	private OFNetHandler mHandler;
	/**
	 * One message object per thread, filled by post/get and by the response handling, and passed
	 * to every handler callback.
	 */
	private OFNetMessage message;

	public OFNetWorkThread(String name, OFNetHandler handler) {
		super();
		this.message = new OFNetMessage();
		mHandler = handler;
		mTreadName = name;
	}

	public OFNetWorkThread(java.lang.ThreadGroup group, String name, OFNetHandler handler) {
		super(group, name);
		this.message = new OFNetMessage();
		mHandler = handler;
		mTreadName = name;
	}

	/**
	 * params become the request body; cls may be null, which makes success deliver the raw string
	 * plus the unpacked rjson.
	 */
	public void post(String url, Class<?> cls, String params, Object object) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = url;
		mParam = params;
		message.threadName = mTreadName;
		message.beanType = cls;
		message.object = object;
		Logs.d(TAG, mParam);
		start();
	}

	public void get(String url, Class<?> cls, Object object, String params) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = url;
		// A query is appended only when params is non-empty; e.g. url "a/b" with params "x=1"
		// becomes "a/b?x=1".
		if (!TextUtils.isEmpty(params)) {
			mUrl = mUrl + "?" + params;
		}
		message.threadName = mTreadName;
		message.object = object;
		message.beanType = cls;
		Logs.d(TAG, mUrl);
		start();
	}

	/**
	 * With no bean class, a GET success delivers only the raw string in message.results.
	 */
	public void get(String url, Object object, String params) {
		get(url, null, object, params);
	}

	/**
	 * The interrupt may not end a blocking HTTP call, so the cleared flag is what actually
	 * suppresses the result.
	 */
	public void cancelWork() {
		mActive = false;
		try {
			this.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();
		if (mHandler != null)
			mHandler.sendStartMessage(message);

		// 以POST方式请求，Method=POST
		if (mRequestMode == NetMode.POST) {
			String[] remoteResult = OFHttpWork.postResponse(mUrl, mParam);
			if (mActive) {
				handResponse(remoteResult);
			}
		} else if (mRequestMode == NetMode.GET) {
			String[] remoteResult = OFHttpWork.getResponse(mUrl);
			if (mActive)
				handResponse(remoteResult);
		}

		if (mHandler != null)
			mHandler.sendFinishMessage(message);
	}

	public void handResponse(String[] remoteString) {
		// Element 0 is "0" on success, with the body in element 1; otherwise it names the
		// exception, which parseError turns into readable text.
		if (remoteString[0].equals("0")) {
			handSuccess(remoteString[1]);
		} else {
			handFailure(parseError(remoteString[0]));
		}
	}

	private void handSuccess(String result) {
		Logs.i(TAG, result);
		if (mHandler == null)
			return;
		// The GET branch neither calls netProcessor nor sets rjson, unlike POST.
		if (mRequestMode == NetMode.GET) {
			if (message.beanType != null) {
				Object bean = null;
				bean = OFJsonUtil.getObjectFromJson(result, message.beanType);
				if (bean == null) {
					Log.e(TAG, "change json to bean error !!!!");
					message.errors = "change json to bean error";
					mHandler.sendFailureMessage(message);
					return;
				} else {
					message.responsebean = (OFBaseBean) bean;
					mHandler.sendSuccessMessage(message);
					return;
				}
			}
			message.results = result;
			mHandler.sendSuccessMessage(message);
		}
		if (mRequestMode == NetMode.POST) {
			if (message.beanType != null) {
				Object bean = null;
				bean = OFJsonUtil.getObjectFromJson(result, message.beanType);
				if (bean == null) {
					Log.e(TAG, "change json to bean error !!!!");
					message.errors = "change json to bean error";
					mHandler.sendFailureMessage(message);
					return;
				} else {
					// The processor runs on this worker thread before the handler learns of the
					// success.
					if (netProcessor != null) {
						netProcessor.processBeanSuccess(bean);
					}
					message.responsebean = (OFBaseBean) bean;
					mHandler.sendSuccessMessage(message);
				}

			} else {
				message.rjson = ResultJsonHelp.unpackResult(result);
				message.results = result;
				mHandler.sendSuccessMessage(message);
			}

		}
	}

	public interface NetProcessor {
		void processBeanSuccess(final Object bean);
	}

	private void handFailure(String error) {
		if (mHandler != null) {
			message.errors = error;
			mHandler.sendFailureMessage(message);
		}
	}

	/**
	 * Always starts from the connect-failed text and appends a detail; e.g.
	 * "SocketTimeoutException" gives connect_failed plus socket_timeout, and any unrecognised name
	 * falls back to the same detail as "OtherIOException".
	 */
	public static String parseError(String s) {
		String error = getResourceString(R.string.of_connect_failed);
		if (s.equals("UnsupportedEncodingException")) {
			error += getResourceString(R.string.of_unsupported_encoding);
		} else if (s.equals("ClientProtocolException")) {
			error += getResourceString(R.string.of_client_protocol);
		} else if (s.equals("ConnectException")) {
			error += getResourceString(R.string.of_connect_err);
		} else if (s.equals("ConnectTimeoutException")) {
			error += getResourceString(R.string.of_connect_timeout);
		} else if (s.equals("SocketTimeoutException")) {
			error += getResourceString(R.string.of_socket_timeout);
		} else if (s.equals("UnknownHostException")) {
			error += getResourceString(R.string.of_unknow_host);
		} else if (s.equals("OtherIOException")) {
			error += getResourceString(R.string.of_other_exception);
		} else {
			error += getResourceString(R.string.of_other_exception);
		}
		return error;
	}

	/**
	 * Reads through MyApplication.APP_CONTEXT, so that context must be set before any error is
	 * parsed.
	 */
	public static String getResourceString(int id) {
		return MyApplication.APP_CONTEXT.getString(id);
	}
}
