/*
 * Response bean listing vehicles found by a search under detail.objList. Each result carries
 * identity, driver, position, motion and status data.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class SearchVehicleListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<SearchRes> objList;
	}

	public static class SearchRes {
		public String objId;
		public String lpno;
		public String idName;
		public String color;
		public String driverId;
		public String driverName;
		public String userName;
		public String picture;
		/**
		 * direction, onlineStatus and objType are ints here, while serviceType, isOwner and
		 * hasExtStatus are strings, so compare each in its own type.
		 */
		public int direction;
		public int onlineStatus;
		public int objType;
		public String serviceType;
		public String serviceTypeDesc;
		public String productName;
		public double longitude;
		public double latitude;
		public String corpName;
		public String isOwner;//是否主账号1是主，0是副，其他的是初始
		public String displacement;
		public int hasAlarmMsg;
		/**
		 * Speed is a float here, unlike the int speed used for cars elsewhere in this package.
		 */
		public float speed;
		public String offlineTime;
		public String hasExtStatus;
		public String depName;//所属组织机构name
		public String depId;//所属组织机构id
		public String driverTelephone;
		public String province;//省
		public String city;//市
	}
}
