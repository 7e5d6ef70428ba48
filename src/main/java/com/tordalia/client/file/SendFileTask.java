/*
 * Sends one file over an XMPP stream through Smack's FileTransferManager and tracks it in a chat
 * message row. The constructor inserts the row with progress 0 and keeps its Uri. doInBackground
 * resets the progress, starts the transfer and polls once a second until it is done. onPostExecute
 * writes 100 for a complete transfer and -1 for any other end status.
 */
package com.tordalia.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.apai.benchiguanjia.R;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.SmackableImp;

import java.io.File;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class SendFileTask extends AsyncTask<String, Integer, FileTransfer.Status> {

	public static final String TAG = "SendFileTask";

	Service mService;

	SmackableImp mSmackableImp;

	FileTransferManager mFileManager;

	File mFile;

	int mType;

	Uri mUri;

	public SendFileTask(Service service, SmackableImp smackableImp, FileTransferManager filetrans, String filepath, String Jid) {
		mService = service;
		mSmackableImp = smackableImp;
		mFileManager = filetrans;
		mFile = new File(filepath);
		mType = ChatProvider.ChatConstants.getFileType(service, mFile);
		// The row is stored under the Jid passed here; the transfer target comes separately from
		// the execute argument.
		String msg = mService.getResources().getString(R.string.send_file, ChatProvider.ChatConstants.getFileTypeString(mType));
		// insert outgoing file message into the chat DB
		mUri = mSmackableImp.addChatFileToDB(mType, 1, Jid, msg, 0, filepath,
				1, System.currentTimeMillis(), Jid);
	}

	@Override
	protected FileTransfer.Status doInBackground(String... params) {

		// Update sender file progress in DB
		String message = mService.getResources().getString(R.string.send_file, ChatProvider.ChatConstants.getFileTypeString(mType));
		mSmackableImp.updateFileSendProgressInDB(mUri, message, 0);
		OutgoingFileTransfer transfer = mFileManager.createOutgoingFileTransfer(params[0]);
		// setResponseTimeout is static, so the 30000 ms wait for the peer's answer applies to
		// every OutgoingFileTransfer, not just this one.
		OutgoingFileTransfer.setResponseTimeout(30000);
		try {
			transfer.sendFile(mFile, mFile.getName());
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}
		while (!transfer.isDone()) {
			try {
				Thread.sleep(1000);
				// getProgress is a 0 to 1 fraction, so 0.5 becomes 50.
				int progress = (int) (transfer.getProgress() * 100);
				publishProgress(progress);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, "Send file thread was interrupted: " + e.getMessage());
				// An interrupt returns error, which onPostExecute maps to progress -1.
				return FileTransfer.Status.error;
			}
		}

		return transfer.getStatus();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(TAG, "Send file progress :" + values[0]);
	}

	@Override
	protected void onPostExecute(FileTransfer.Status result) {
		super.onPostExecute(result);

		// Update sender file progress in DB
		String typefile = ChatProvider.ChatConstants.getFileTypeString(mType);
		String fileprogresstag;
		int progress;
		// Only complete counts as success; cancelled, refused and error all give -1.
		if (result.equals(FileTransfer.Status.complete)) {
			fileprogresstag = typefile + mService.getString(R.string.hassucess);
			Log.i(TAG, "Send file is completed");
			progress = 100;
		} else {
			fileprogresstag = typefile + mService.getString(R.string.haserror);
			Log.e(TAG, "Send file is failed");
			progress = -1;
		}
		String message = mService.getString(R.string.send_file, fileprogresstag);
		mSmackableImp.updateFileSendProgressInDB(mUri, message, progress);

	}

}
