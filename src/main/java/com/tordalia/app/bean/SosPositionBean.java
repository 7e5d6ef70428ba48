/*
 * Holds the detail payload for a single service location: coordinates, contact people, several
 * phone numbers, on- and off-duty times, route and department notes, and city, corporation and
 * parent identifiers. Every field is a plain String, so distance and coordinates must be parsed
 * before any arithmetic.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SosPositionBean extends OFBaseBean {

	public static class Detail {
		public String longitude;
		public String latitude;
		public String contactPerson;
		public String contactPersonMail;
		public String contactPersonPhone;
		public String fixphone;
		public String routeNote;
		public String parentName;
		public String offdutyTime;
		
		public String salePhone;
		public String servicePhone;
		public String isauthstore;
		public String distance;
		public String picUrl;
		public String ondutyTime;
		public String deptId;
		public String cityId;
		public String displayOrder;
		
		public String corpId;
		public String parentId;
		public String deptNote;
		public String rescuePhone;
		public String afterSalePhone;
		public String address;
		public String deptName;
	}

	public Detail detail;

}
