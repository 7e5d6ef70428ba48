/*
 * Response bean with one detail record: sale-product id, info and detail text, picture and info
 * URLs, real name and mobile phone, all held as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class CustomerConsDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String id;
		public String saleProId;
		public String saleProDetail;
		public String picUrl;
		public String realName;
		public String saleProInfo;
		public String mobilePhone;
		public String infoUrl;
	}
}
