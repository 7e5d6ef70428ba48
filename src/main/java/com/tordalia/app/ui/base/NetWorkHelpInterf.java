/*
 * Callbacks a screen implements to hear how a request ended, each carrying the message or thread
 * name that identifies the request.
 */
package com.tordalia.app.ui.base;

import com.tordalia.app.net.OFNetMessage;

/**
 * What NetWorkHelp reports to its owner: success (result 0), error (another result), failure
 * (no answer), finish (always, last), and a cancel from the progress HUD.
 */
public interface NetWorkHelpInterf {

	void InterruptNet(String threadName);

	void uiSuccess(OFNetMessage msg);

	void uiError(OFNetMessage msg);

	void uiFailure(OFNetMessage msg);

	void uiFinish(OFNetMessage msg);
}
