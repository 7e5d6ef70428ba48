/*
 * Checked exception that carries only a message and no cause.
 */
package com.tordalia.client.exceptions;

public class ChatXMPPAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public ChatXMPPAdressMalformedException(String msg) {
		super(msg);
	}

}
