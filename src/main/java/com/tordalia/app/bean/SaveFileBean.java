/*
 * Holds only the address returned for the saved file.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Answer to a file upload: where the saved file can be fetched.
 */
public class SaveFileBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String fileUrl;
	}
}
