/*
 * Checked exception that wraps a message together with its underlying cause.
 */
package com.tordalia.client.exceptions;

public class SASLDigestMD5Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public SASLDigestMD5Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
