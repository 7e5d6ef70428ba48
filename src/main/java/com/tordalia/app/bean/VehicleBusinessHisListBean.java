/*
 * Holds the expense history answer for one car over a period. It has one VehicleBusinessInfo per
 * record, with its date, type, cost, place and note.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * The car's expense records of a period with their total.
 */
public class VehicleBusinessHisListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * This total arrives as its own string and is not computed from the records' cost values
		 * in this class.
		 */
		public String totalCost; // 总费用
		public ArrayList<VehicleBusinessInfo> vehicleBusinessHisList;
	}

	public static class VehicleBusinessInfo {
		public String recId; // 记录ID
		public String handleDate; // 日期
		public String type; // 类型
		public String cost; // 费用
		public String latitude;
		public String longitude;
		public String content; // 备注
		public String address;
		public String topic; // 项目（业务历史）
	}
}
