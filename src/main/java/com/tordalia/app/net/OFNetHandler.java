/*
 * Carries the four stages of a request from a worker thread to the main thread. Each send method
 * wraps an OFNetMessage in a Message tagged with a stage code and queues it on the main looper.
 * handleMessage then unpacks it and calls the matching on method, which subclasses override only
 * for the stages they need.
 */
package com.tordalia.app.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the start, success, failure and finish of an OFNetWorkThread request. The send
 * methods are called on the worker thread; the on methods run on the main thread, so they may
 * touch views.
 */
public abstract class OFNetHandler extends Handler {

	/**
	 * These are the Message.what codes for the four stages; handleMessage ignores any other code.
	 */
	private static final int START = 0;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int FINISH = 3;

	/**
	 * Binding to the main looper makes the on callbacks run on the UI thread, whichever thread
	 * constructs the handler.
	 */
	public OFNetHandler() {
		super(Looper.getMainLooper());
	}

	public void sendStartMessage(OFNetMessage message) {
		sendMessage(obtainMessage(START, message));
	}

	public void sendSuccessMessage(OFNetMessage message) {
		sendMessage(obtainMessage(SUCCESS, message));
	}

	public void sendFailureMessage(OFNetMessage message) {
		sendMessage(obtainMessage(FAILURE, message));
	}

	public void sendFinishMessage(OFNetMessage message) {
		sendMessage(obtainMessage(FINISH, message));
	}

	@Override
	public void handleMessage(Message msg) {
		OFNetMessage message = (OFNetMessage) msg.obj;
		switch (msg.what) {
		case START:
			onStart(message);
			break;
		case SUCCESS:
			onSuccess(message);
			break;
		case FAILURE:
			onFailure(message);
			break;
		case FINISH:
			onFinish(message);
			break;
		default:
			break;
		}
	}

	public void onStart(OFNetMessage msg) {
	}

	public void onSuccess(OFNetMessage msg) {
	}

	public void onFailure(OFNetMessage msg) {
	}

	public void onFinish(OFNetMessage msg) {
	}
}
