/*
 * Uploads one file to the HTTP upload endpoint rather than over an XMPP stream, then sends the
 * returned file URL to the recipient as a chat message. The constructor inserts the outgoing
 * message row at "0%" and keeps its Uri. doInBackground posts the framed file and returns the
 * response body. onPostExecute uses that body to mark the same row done or failed.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OFFileUploadTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = "OFFileUploadTask";

	SmackableImp mSmackableImp;

	Service mService;

	String mToJid;

	File mFile;

	int mType;

	Uri mUri;

	public OFFileUploadTask(Service service, SmackableImp smackableImp, String toJid, String filePath) {
		mService = service;
		mSmackableImp = smackableImp;
		mToJid = toJid;
		mFile = new File(filePath);
		mType = ChatProvider.ChatConstants.getFileType(service, mFile);
		// The format arguments are the file name and an initial progress of "0%".
		String msg = mService.getResources().getString(R.string.send_offfile, mFile.getName(), "0%");
		// insert outgoing file message into the chat DB
		mUri = mSmackableImp.addChatFileToDB(mType, 1, toJid, msg, 0, filePath,
				1, System.currentTimeMillis(), toJid);
	}

	@Override
	protected String doInBackground(String... params) {
		String s = null;
		// The sender JID comes from the execute argument, while the recipient was fixed in the
		// constructor.
		String fromJID = params[0];
		if(mFile.exists())
		{
			
			String jsparam = OFFileUpHttpHelp.uploadfileParam(mFile.getName(), OFFileUpHttpHelp.getFileType(mFile), fromJID, mToJid,
					mFile.length());
	
			byte[] fbyte = OFFileUpHttpHelp.filetobyte(mFile);
			// If filetobyte returns null, nothing is posted and the message is marked failed.
			if (fbyte == null) {
				return s;
			}
			HttpResponse response = OFFileUpHttpHelp.httpPost(MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(jsparam, fbyte));
			// Only a 200 response yields a body; any other code, a null response or a failed read
			// leaves s null, which onPostExecute treats as failure.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				try {
					s = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d(TAG, " hr.code=" + result);
		// TextUtils.isEmpty treats both a null and an empty body as failure, which gives progress
		// -1.
		if (!TextUtils.isEmpty(result)) {
			String messagetitle = ChatProvider.ChatConstants.getFileTypeString(mType);
			String message = mService.getString(R.string.send_file, messagetitle, "Sucess");
			// The row is marked 100 before the body is parsed; the parse then needs both the
			// fileUrl and type keys before setFileMessage is called.
			mSmackableImp.updateFileSendProgressInDB(mUri, message, 100);
			JSONObject json;
			try {
				json = new JSONObject(result);
				String fileUrl = json.getString("fileUrl");
				String mini_type = json.getString("type");
				MessageWrapper msgwrap = new MessageWrapper();
				msgwrap.setUrl(fileUrl);
				msgwrap.setMime_type(mini_type);
				msgwrap.setMessage(messagetitle);
				mSmackableImp.setFileMessage(mToJid, msgwrap);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		} else {
			String messagetitle = ChatProvider.ChatConstants.getFileTypeString(mType);
			String message = mService.getString(R.string.send_file, messagetitle, "Sucess");
			mSmackableImp.updateFileSendProgressInDB(mUri, message, -1);
		}
	}


}
