/*
 * Helpers that prepare and send an offline file upload over HTTP. A caller builds the JSON
 * description with uploadfileParam, reads the file with filetobyte, frames both with
 * postOflineParam, and posts the framed bytes with httpPost. The frame holds a two-byte length,
 * then the UTF-8 JSON, then the raw file bytes, so the receiver can use that length to split the
 * JSON from the file.
 */
package com.tordalia.client.file;

import android.net.http.AndroidHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class OFFileUpHttpHelp {

	public static final String HTTP_AGENT = "CHAT_AGENT";
	public static final String TAG = "OFFileUpHttpHelp";

	/**
	 * Returns null when the request throws IOException; the client is closed in every case, so the
	 * response entity is read into memory before that.
	 */
	public static HttpResponse httpPost(String strurl, byte[] userDatas) {

		HttpResponse hr = null;
		AndroidHttpClient hclient = AndroidHttpClient.newInstance(HTTP_AGENT);
		try {

			HttpProtocolParams.setContentCharset(hclient.getParams(), "UTF-8");
			HttpPost hpost = new HttpPost(strurl);
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(userDatas);
			hpost.setEntity(byteArrayEntity);
			hr = hclient.execute(hpost);
			if (hr.getEntity() != null) {
				hr.setEntity(new BufferedHttpEntity(hr.getEntity()));
			}

		}

		catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (hclient != null) {
				hclient.close();
			}
		}
		return hr;
	}

	/**
	 * Takes the subtype of the MIME type guessed from the file name: "photo.jpg", guessed as
	 * "image/jpeg", gives "jpeg". An unrecognised name, or a MIME string that does not split into
	 * exactly two parts, gives "png".
	 */
	public static String getFileType(File file) {
		String type = "png";
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		if (mime != null) {
			String[] ss = mime.split("/");
			if (ss.length == 2) {
				type = ss[1];
			}
		}
		return type;
	}

	public static String uploadfileParam(String filename, String fileType, String fromJID, String toJID, long filesize) {
		return uploadfileParam(filename, fileType, fromJID, toJID, filesize,false);
	}
	
	public static String uploadfileParam(String filename, String fileType, String fromJID, String toJID, long filesize,boolean isAlbumPhoto) {
		// A JSONException from put is only printed, so the object is still serialized with
		// whatever keys were added before the failure.
		JSONObject root = new JSONObject();
		try {

			root.put("name", filename);
			root.put("type", fileType);
			root.put("size", filesize);
			root.put("from", fromJID);
			root.put("to", toJID);
			root.put("isAlbumPhoto", "true");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks. Returns null when the file is null or
	 * does not exist, or when opening or reading it fails.
	 */
	public static byte[] filetobyte(File file) {
		byte[] fbytes = null;
		if (file != null && file.exists()) {
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
				byte[] temp = new byte[1024];
				int size = 0;
				while ((size = inputStream.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				inputStream.close();
				fbytes = out.toByteArray();
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return fbytes;

	}

	/**
	 * 将长度值转换为两个字节（高位在前）
	 */
	private static byte[] intToByte(int value) {
		// Example: 300 (0x012C) becomes the bytes 0x01 and 0x2C.
		byte[] bs0 = new byte[2];
		bs0[0] = (byte) ((value >> 8) & 0xFF);
		bs0[1] = (byte) (value & 0xFF);
		return bs0;
	}

	/**
	 * Returns null only if UTF-8 is unsupported; bfiles must not be null, because its length is
	 * read.
	 */
	public static byte[] postOflineParam(String jparam, byte[] bfiles) {
		byte[] temp = null;
		try {
			byte[] bs1 = jparam.getBytes("utf-8");
			int bslen = bs1.length;
			byte[] bs0 = intToByte(bslen);
			// Exact size of the frame: a 300-byte JSON and a 5000-byte file give 2 + 300 + 5000 =
			// 5302.
			int length = bs0.length + bs1.length + bfiles.length;
			ByteArrayBuffer bf = new ByteArrayBuffer(length);
			bf.append(bs0, 0, bs0.length);
			bf.append(bs1, 0, bs1.length);
			bf.append(bfiles, 0, bfiles.length);
			temp = bf.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

}
