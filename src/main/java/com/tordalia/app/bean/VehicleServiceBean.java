/*
 * Each vehicle service is a free list of name/value pairs rather than fixed fields, so readers
 * find an attribute by matching attributeName.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleServiceBean extends OFBaseBean {

	public static class Attr {
		public String attributeName;
		public String attributeValue;
	}

	public static class VehicleService {
		public ArrayList<Attr> attrList;
	}

	public static class Detail {
		public ArrayList<VehicleService> vehicleServiceList;
	}

	public Detail detail;

}
