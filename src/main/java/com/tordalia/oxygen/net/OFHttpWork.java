/*
 * Static helpers that run blocking HTTP POST and GET requests, each with a fresh client whose
 * connections are shut down afterwards. Both return a two-element array: index 0 is "0" on success
 * or a fixed error name, and index 1 is the body. POST requests share one static cookie store,
 * which is attached once it holds cookies and adopted from the client after the first response, so
 * later posts reuse the session.
 */
package com.tordalia.oxygen.net;

import com.tordalia.oxygen.util.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class OFHttpWork {
	
	public static final String Tag = "OFHttpWork";

	/**
	 * Shared by every postResponse call across threads and replaced by the client's store after
	 * the first response.
	 */
	public static BasicCookieStore cookieStore = new BasicCookieStore();
	
	/**
	 * @return 索引0为结果标志（成功为"0"，否则为错误信息），索引1为服务器数据（失败时为null）
	 */
	public static String[] postResponse(String serverUrl, String reqText) {
		long startTime = System.currentTimeMillis();
		String[] retTextAndFlag = new String[2];
		BasicHttpParams myParams = new BasicHttpParams();
		// 10 s to connect and 30 s to wait for data.
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);
		HttpConnectionParams.setSoTimeout(myParams, 30000);
		final DefaultHttpClient httpClient = new DefaultHttpClient(myParams);
		HttpPost httpMethonPost = new HttpPost(serverUrl);
		httpMethonPost.addHeader("Accept-Encoding", "gzip, deflate");
		httpMethonPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		StringEntity reqStrEntity;
		try {
			reqStrEntity = new StringEntity(reqText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			retTextAndFlag[0] = "UnsupportedEncodingException";
			return retTextAndFlag;
		}
		httpMethonPost.setEntity(reqStrEntity);
		try {
			if (!cookieStore.getCookies().isEmpty()) {
				httpClient.setCookieStore(cookieStore);
			}
			ResponseHandler<String> response = new GzipResponse();
			String tempStr = httpClient.execute(httpMethonPost, response);
			retTextAndFlag[1] = tempStr;
			retTextAndFlag[0] = "0";
			//receive response cookie
			if(cookieStore.getCookies().isEmpty()){
				// Once the client was given the shared store, it writes new cookies straight into
				// it, so adoption is only needed while the store is empty.
				cookieStore = (BasicCookieStore) httpClient.getCookieStore();
			}
			long finishTime = System.currentTimeMillis();
        	Logs.w(Tag,"network time="+(finishTime-startTime)+"ms");
		} catch (ClientProtocolException e) {
			retTextAndFlag[0] = "ClientProtocolException";
			Logs.d(Tag, "result="+retTextAndFlag[0]+" "+e);
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				retTextAndFlag[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				retTextAndFlag[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				retTextAndFlag[0] = "SocketTimeoutException";
			} else if(e instanceof UnknownHostException) {
				retTextAndFlag[0] = "UnknownHostException";
			}else {
				retTextAndFlag[0] = "OtherIOException";
			}
			Logs.d(Tag, "result="+retTextAndFlag[0]+" "+e);
		}catch (Exception e) {
			e.printStackTrace();
			retTextAndFlag[0] = "OtherException";
			Logs.d(Tag, "result="+retTextAndFlag[0]+" "+e);
		}
		finally{
			// Runs on every path, so the request and its connection manager are released whether
			// or not the call succeeded.
			httpMethonPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return retTextAndFlag;
	}

	/**
	 * Sends no cookies, uses 10 s for both timeouts, and catches no runtime exceptions, so those
	 * propagate after the finally block.
	 */
	public static String[] getResponse(String serverUrl) {
		String[] retTextAndFlag = new String[2];
		BasicHttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);
		HttpConnectionParams.setSoTimeout(myParams, 10000);
		final DefaultHttpClient httpClient = new DefaultHttpClient(myParams);
		HttpGet httpMethonPost = new HttpGet(serverUrl);
		ResponseHandler<String> response = new BasicResponseHandler();
		try {
			String tempStr = httpClient.execute(httpMethonPost, response);
			retTextAndFlag[1] = tempStr;
			retTextAndFlag[0] = "0";
			Logs.w(Tag, "get result="+retTextAndFlag[1]);
		} catch (ClientProtocolException e) {
			retTextAndFlag[0] = "ClientProtocolException";
			Logs.d(Tag, "result="+retTextAndFlag[0]+" "+e);
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				retTextAndFlag[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				retTextAndFlag[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				retTextAndFlag[0] = "SocketTimeoutException";
			} else if(e instanceof UnknownHostException) {
				retTextAndFlag[0] = "UnknownHostException";
			}else {
				retTextAndFlag[0] = "OtherIOException";
			}
		}
		finally{
			httpMethonPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return retTextAndFlag;
	}
}
