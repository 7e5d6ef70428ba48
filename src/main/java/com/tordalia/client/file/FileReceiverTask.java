/*
 * Accepts one incoming XMPP file transfer on a background thread, saves it under the app's
 * download directory, then records the result as a chat file message. doInBackground accepts the
 * request, fills mFile, mJID and mPID, and polls the transfer until it is done. onPostExecute then
 * runs on the UI thread and reads those same fields to store the message and call newMessage.
 * Because the two phases share these fields, doInBackground sets them before recieveFile, the step
 * that can throw.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPServiceCallback;
import com.tordalia.oxygen.util.Logs;

import java.io.File;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class FileReceiverTask extends AsyncTask<FileTransferRequest, Integer, FileTransfer.Status> {

	public static final String TAG = "FileReceiverTask";

	Service mService;

	File mFile;

	SmackableImp mSmackableImp;

	String mJID, mPID;

	Uri mFileReciveruri;

	XMPPServiceCallback mServiceCallBack;

	public FileReceiverTask(Service service, SmackableImp smackableImp, XMPPServiceCallback listener) {
		mService = service;
		mSmackableImp = smackableImp;
		mServiceCallBack = listener;
	}

	@Override
	protected FileTransfer.Status doInBackground(final FileTransferRequest... params) {
		FileTransferRequest request = params[0];
		IncomingFileTransfer transfer = request.accept();

		// Only the last path segment of the sender's offered name is kept, so the file goes
		// directly into the download directory rather than into a path the sender supplied.
		mFile = new File(AndroidUtils.getDownLoadDir(mService), lastNameSegment(transfer.getFileName()));
		mJID = mSmackableImp.getJabberID(request.getRequestor());
		mPID = request.getStreamID();
		try {
			transfer.recieveFile(mFile);
			Logs.i(TAG, "Start receive file.");
			// getProgress returns a fraction, so 0.456 becomes 45 because the int cast truncates.
			int progress = (int) (transfer.getProgress() * 100);
			// Polls every second until the transfer is done: complete, cancelled, refused or error.
			while (!transfer.isDone()) {
				try {
					Thread.sleep(1000);
					progress = (int) (transfer.getProgress() * 100);
					publishProgress(progress);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e(TAG, "Receiving thread was interrupoted: " + e.getMessage());
					// An interrupt ends the wait early and reports error, which onPostExecute
					// stores with progress -1.
					return FileTransfer.Status.error;
				}
			}
			Logs.i(TAG, "END receive file. -----------------");
			return transfer.getStatus();
		} catch (XMPPException e) {
			return FileTransfer.Status.error;
		}
	}

	/**
	 * Cuts at whichever separator comes last, slash or backslash: "a/b\c.png" gives "c.png". A
	 * name with neither separator gives -1 from both lastIndexOf calls, so substring(0) keeps the
	 * whole name.
	 */
	private static String lastNameSegment(String fileName) {
		if (fileName == null) {
			return null;
		}
		int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return fileName.substring(index + 1);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(TAG, "Receiving file: " + values[0] + " %");
	}

	@Override
	protected void onPostExecute(FileTransfer.Status result) {
		super.onPostExecute(result);

		// Store the received file message with its final progress in DB and notify the callback
		String fileprogresstag = "";
		// Stays 100 with an empty tag when the status matches none of the four branches below.
		int progress = 100;
		int type = ChatProvider.ChatConstants.getFileType(mService, mFile);
		String typefile = ChatProvider.ChatConstants.getFileTypeString(type);
		if (result.equals(FileTransfer.Status.complete)) {
			fileprogresstag = mService.getString(R.string.hassucess);
			Logs.i(TAG, "Receive file Completed.");
			progress = 100;
		} else if (result.equals(FileTransfer.Status.cancelled)) {
			fileprogresstag = mService.getString(R.string.haserror);
			Logs.e(TAG, "Receive file Cancelled.");
			progress = -1;
		} else if (result.equals(FileTransfer.Status.error)) {
			fileprogresstag = mService.getString(R.string.haserror);
			Logs.e(TAG, "Receive file Error.");
			progress = -1;
		} else if (result.equals(FileTransfer.Status.refused)) {
			fileprogresstag = mService.getString(R.string.haserror);
			Logs.e(TAG, "Receive file Refused.");
			progress = -1;
		}
		String message = mService.getString(R.string.reciver_fileing, typefile + fileprogresstag);
		// Stores the saved file's absolute path and the request's stream ID in the row; the
		// returned Uri is kept in mFileReciveruri.
		mFileReciveruri = mSmackableImp.addChatFileToDB(type, 0, mJID, message, progress, mFile.getAbsolutePath(), 0, System.currentTimeMillis(),
				mPID);

		mServiceCallBack.newMessage(mJID, typefile);
	}

}
