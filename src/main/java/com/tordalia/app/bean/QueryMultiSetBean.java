/*
 * Response bean whose detail carries only a service phone number.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class QueryMultiSetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String servicePhone;
	}
}
