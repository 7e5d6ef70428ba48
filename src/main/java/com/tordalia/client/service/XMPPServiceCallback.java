package com.tordalia.client.service;

/**
 * What SmackableImp (and the file tasks it starts) tells XMPPService.
 */
public interface XMPPServiceCallback {

	/** A message or file arrived from the bare jid from. */
	void newMessage(String from, String message);

	/** The connection state (SmackableImp.getConnectionState) changed. */
	void connectionStateChanged();

	/**
	 * The bare jid from asks to become a friend, with the verification message authMsg (may be
	 * null). accepted: the request was answered yes already (no verification needed, or we asked
	 * first), else the user must answer it.
	 */
	void friendRequest(String from, String authMsg, boolean accepted);
}
