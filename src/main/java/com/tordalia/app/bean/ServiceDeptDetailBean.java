/*
 * Holds a dealer's name, description, address, phone and type code, all as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Detail of a dealer or service point.
 */
public class ServiceDeptDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String deptName;
		public String note; // 商家介绍
		public String address;
		public String contactPhone;
		public String type; // 商家类型
	}
}
