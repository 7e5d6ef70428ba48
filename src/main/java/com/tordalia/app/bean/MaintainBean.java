/*
 * Holds a car's plate, current mileage and maintenance entries. Each entry nests the package item
 * lists of the last service and the next one.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Maintenance state of a car: what is left until the next service and the items of the last and
 * the next one.
 */
public class MaintainBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String lpno;
		public String currentMiles; // 当前里程
		public ArrayList<Maintain> vehicleList;
	}

	public static class Maintain {
		/**
		 * Days and miles left are text, so parse them before comparing them with numbers.
		 */
		public String maintainDaysLeft; // 距下次保养天数
		public String maintainMilesLeft; // 距下次保养里程
		public String vendorName; // 4S店名称
		public MaintainItem lastMaintainItem; // 上次保养项目
		public MaintainItem maintainItem; // 本次保养项目
	}

	public static class MaintainItem {
		/**
		 * Each string is one item of the service package, in the order sent.
		 */
		public ArrayList<String> packageDetail;
	}
}
