/*
 * Response bean for registration. Its detail returns object, carrier, department and user ids plus
 * a tip, and nests the registered vehicle and owner fields in register.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RegisterBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public Register register;
		public String objId;
		public String carrierId;
		public String carrierDeptId;
		public String userId;
		public String tip;
	}

	public static class Register {
		public String ownerName;
		public String transmissionType;
		public String engineNumber;
		public String licensePlateNo;
		public String fuelType;
		public String brandId;
		public String ownerTelephone;
		public String brandName;
		public String productId;
		public String productName;
		public String vin;
		public String vehicleColor;
		public String displacement;
		public String idName;
	}
}
