/*
 * Runs network requests for a screen and turns their results into calls on a NetWorkHelpInterf.
 * Each grouped request builds an OFNetWorkThread that joins this helper's ThreadGroup and is given
 * the shared mNetHandler, whose callbacks dispatch to the interface. Cancellation finds threads by
 * enumerating that group, either by name or all at once. A single progress HUD is kept, and
 * cancelling it cancels the requests named with it.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.oxygen.widget.OFProgressHUD;

public class NetWorkHelp {

    public Activity mActivity;
    protected ThreadGroup mThreadGroup;

    protected NetWorkHelpInterf mInterface;
    protected OFProgressHUD mProgressHUD;

    public NetWorkHelp(Activity mActivity, NetWorkHelpInterf mInterface) {
	super();
	this.mActivity = mActivity;
	this.mInterface = mInterface;
	// Each helper gets its own new group, so the cancel methods reach only threads this helper
	// started, even when two helpers share an activity class name.
	this.mThreadGroup = new ThreadGroup(mActivity.getClass().getName());
    }

    /**
     * Any open HUD is closed first, so at most one is held. Cancelling the dialog tells the
     * interface first, then cancels every thread whose name equals threadName.
     */
    public OFProgressHUD showProgressHUD(String title, final String threadName) {
	dismissHud();
	mProgressHUD = OFProgressHUD.show(mActivity, title, threadName, true, new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialog) {
		mInterface.InterruptNet(threadName);
		cancelwhichNet(threadName);
	    }
	});
	return mProgressHUD;
    }

    public void dismissHud() {
	if (mProgressHUD != null) {
	    mProgressHUD.dismiss();
	    mProgressHUD = null;
	}
    }

    public void cancelwhichNet(final String threadName) {
	try {
	    // activeCount is only an estimate. Threads that end before enumerate leave null slots,
	    // which fail the instanceof test and are skipped, and threads started after the count are
	    // missed. Every thread with a matching name is cancelled, not just the first, and any
	    // exception is swallowed.
	    Thread[] threads = new Thread[mThreadGroup.activeCount()];
	    mThreadGroup.enumerate(threads);
	    for (Thread net : threads) {
		if (net instanceof OFNetWorkThread) {
		    OFNetWorkThread tnet = (OFNetWorkThread) net;
		    if (tnet.mTreadName.equals(threadName)) {
			tnet.cancelWork();
		    }
		}
	    }
	} catch (Exception e) {
	}

    }

    public void cancelAllNet() {
	try {
	    Thread[] threads = new Thread[mThreadGroup.activeCount()];
	    mThreadGroup.enumerate(threads);
	    for (Thread net : threads) {
		if (net instanceof OFNetWorkThread) {
		    OFNetWorkThread tnet = (OFNetWorkThread) net;
		    tnet.cancelWork();
		}
	    }
	} catch (Exception e) {
	}
    }

    /**
     * A call to onSuccess means the transport worked, and the result code then decides. A code of
     * 0 goes to uiSuccess and any other value to uiError. The parsed bean is checked first, and
     * the raw JSON only when no bean exists.
     */
    protected OFNetHandler mNetHandler = new OFNetHandler() {
	@Override
	public void onSuccess(final OFNetMessage msg) {
	    if (msg.responsebean != null) {
		if (msg.responsebean.result == 0) {
		    mInterface.uiSuccess(msg);
		} else {
		    mInterface.uiError(msg);
		}
	    } else {
		if (msg.rjson.result == 0) {
		    mInterface.uiSuccess(msg);
		} else {
		    mInterface.uiError(msg);
		}
	    }

	}

	@Override
	public void onFailure(final OFNetMessage msg) {
	    mInterface.uiFailure(msg);
	}

	@Override
	public void onFinish(final OFNetMessage msg) {
	    mInterface.uiFinish(msg);
	}
    };

    /**
     * Cancels every thread still in the group; threads created without it are not reached.
     */
    public void onDestroy() {
	cancelAllNet();
    }

    /**
     * commandString is posted to MyApplication.APP_URL with no flag or processor.
     */
    public void netPost(String netName, String commandString, Class<?> beanType) {
	netPost(netName, MyApplication.APP_URL, commandString, beanType, null);
    }

    public void netPost(String netName, String url, String commandString, Class<?> beanType) {
	netPost(netName, url, commandString, beanType, null, null);
    }

    public void netPost(String netName, String url, String commandString, Class<?> beanType, OFNetWorkThread.NetProcessor processor) {
	netPost(netName, url, commandString, beanType, null, processor);
    }
    public void netPost(String netName, String url, String commandString, Class<?> beanType, Object flag) {
	netPost(netName, url, commandString, beanType, flag, null);
    }

    /**
     * All grouped post overloads end here; a null processor or flag is passed on to the thread
     * unchanged.
     */
    public void netPost(String netName, String url, String commandString, Class<?> beanType, Object flag, OFNetWorkThread.NetProcessor processor) {
	OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
	net.setNetProcessor(processor);
	net.post(url, beanType, commandString, flag);
    }

    /**
     * This thread is built without the group, so cancelwhichNet, cancelAllNet and onDestroy do not
     * reach it.
     */
    public void netPost(String petName, String netName, String url, String commandString, Class<?> beanType, Object flag) {
	OFNetWorkThread net = new OFNetWorkThread( netName, mNetHandler);
	net.post(url, beanType, commandString, flag);
    }

    public void netGet(String netName, String url, Class<?> beanType) {
	netGet(netName, url, beanType, null);
    }

    /**
     * Joins the group, so the cancel methods reach it like the grouped posts.
     */
    public void netGet(String netName, String url, Class<?> beanType, Object flag) {
	// The last argument, the query string, is empty: the url carries it.
	new OFNetWorkThread(mThreadGroup, netName, mNetHandler).get(url, beanType, flag, "");
    }

}
