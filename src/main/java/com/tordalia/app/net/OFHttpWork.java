/*
 * Runs blocking HTTP POST and GET calls with HttpURLConnection and returns a two-slot array: slot
 * 0 is a status, "0" on success or a name for the kind of failure, and slot 1 is the body decoded
 * as UTF-8, gunzipped when Content-Encoding contains gzip. POST sends the cookie read from
 * HttpCookieUtils and stores the Set-Cookie header back there after a good read. GET sends and
 * stores no cookie. Failures come back as status strings, not exceptions, except that GET lets
 * non-IO exceptions through.
 */
package com.tordalia.app.net;

import com.tordalia.oxygen.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicCookieStore;

public class OFHttpWork {
	public static final String Tag="OFHttpWork";
	public static BasicCookieStore cookieStore = new BasicCookieStore();

	public static String[] postResponse(String urlStr, String requestBody) {
		// Start time for the "network time" log line.
		long time1 = System.currentTimeMillis();

		// Slot 1 stays null whenever the request fails before the body is read.
		String result[] = new String[2];
		URL url = null;
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		try {
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// getInstance must come first because it creates the CookieManager that the static
			// getCookies reads.
			HttpCookieUtils.getInstance();
			if (HttpCookieUtils.getCookies() != null) {
				HttpCookieUtils.getInstance();
				// Only one cookie is sent: the last one getCookies finds across all stored URIs.
				connection.setRequestProperty("Cookie", HttpCookieUtils.getCookies().getValue());
			}
			connection.setRequestMethod("POST");
			// 10 s to connect and 30 s to read, so a POST can block for about 40 s in the worst
			// case.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			dos = new DataOutputStream(connection.getOutputStream());
			// getBytes uses the platform default charset, not an explicit one.
			dos.write(requestBody.getBytes());
			dos.flush();

			// "0" is set before the body is read; a failed read then reports "OtherIOException".
			result[0] = "0";
			String encoding = connection.getContentEncoding();
			result[1] = streamToString(connection.getInputStream(), encoding);
			if (result[1] == null) result[0] = "OtherIOException";

			HttpCookieUtils.getInstance();
			// Reached only after a complete read; the whole Set-Cookie header text becomes the
			// stored cookie value for this URL.
			HttpCookieUtils.storeCookie(new URI(urlStr), connection.getHeaderField("Set-Cookie"));
			
			connection.disconnect();
			
			long time2 = System.currentTimeMillis();
			Logs.w(Tag, "network time=" + (time2 - time1) + "ms");

		} catch (IOException e) {
			e.printStackTrace();
			// Maps the exception class to a status string; these four classes share no subtype
			// relation, so the order of checks does not change the outcome.
			if (e instanceof ConnectException)
				result[0] = "ConnectException";
			else if (e instanceof ConnectTimeoutException)
				result[0] = "ConnectTimeoutException";
			else if (e instanceof SocketTimeoutException)
				result[0] = "SocketTimeoutException";
			else if (e instanceof UnknownHostException)
				result[0] = "UnknownHostException";
			else
				result[0] = "OtherIOException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
		} catch (Exception e) {
			e.printStackTrace();
			// A bad URL string throws MalformedURLException, an IOException, and is reported as
			// OtherIOException above; a URISyntaxException from new URI is not an IOException and
			// ends up here as OtherException.
			result[0] = "OtherException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns null on any failure instead of throwing. The gzip test is a substring match, so
	 * "x-gzip" is decompressed too.
	 */
	private static String streamToString(InputStream inStream, String encoding) {
		try {
			InputStream in = inStream;
			GZIPInputStream gzipInputStream;
			if (encoding != null && encoding.contains("gzip")) {
				gzipInputStream = new GZIPInputStream(inStream);
				in = gzipInputStream;
			}
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return outStream.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike POST, uses a 10 s read timeout, sends no cookie, and catches only IOException, so a
	 * runtime exception reaches the caller.
	 */
	public static String[] getResponse(String urlStr) {
		String result[] = new String[2];
		URL url;
		HttpURLConnection connection = null;
		try {
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			connection.connect();

			String encoding = connection.getContentEncoding();
			result[0] = "0";
			result[1] = streamToString(connection.getInputStream(), encoding);
			if (result[1] == null) result[0] = "OtherIOException";
			connection.disconnect();

			// Logs the whole response body, which is null when the read failed.
			Logs.w(Tag, "get result=" + result[1]);
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException)
				result[0] = "ConnectException";
			else if (e instanceof ConnectTimeoutException)
				result[0] = "ConnectTimeoutException";
			else if (e instanceof SocketTimeoutException)
				result[0] = "SocketTimeoutException";
			else if (e instanceof UnknownHostException)
				result[0] = "UnknownHostException";
			else
				result[0] = "OtherIOException";
		}
		return result;
	}


}
