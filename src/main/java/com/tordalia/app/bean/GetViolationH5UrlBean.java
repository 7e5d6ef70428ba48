/*
 * Response bean whose detail carries only the violation page URL.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetViolationH5UrlBean extends OFBaseBean {
	
	public Detail detail;
	
	public class Detail{
		public String violationUrl;
	}
}
