/*
 * Holds the answer listing the service types a public car can be filed under, each as an id and a
 * name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Vehicle use types a public car can be listed under.
 */
public class VehicleServiceTypeListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ServiceType> dataList;
	}

	public static class ServiceType {
		public String serviceTypeId;
		public String serviceTypeName;
	}
}
