/*
 * Holds only the message text from the reply's detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Answer to a password reset, with the text shown to the user.
 */
public class PassResetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String msg;
	}
}
