/*
 * Describes one page of vehicles for a list or map view, each with its plate, ids, owner, icon
 * path, heading, service and share states, distance and coordinates. Numeric fields are ints and
 * doubles, so a field the parser leaves unset stays 0.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleListBean extends OFBaseBean {
	public static class Vehicle {
		public String licensePlateNo;
		public String vehicleId;
		public String ownerName;
		public String userName;
		public String logoPath;
		public int direction; // 方向（0正北，90正东，180正南，270正西，大于0且小于360）
		public int serviceState;//车辆服务状态0-正常 1-欠费 2-到期
		public int serviceType;//车辆服务类型 5＝网页版都可以看 4＝网页都不能看
		public String serviceTypeDesc; //车辆服务类型描述
		public int shareState;//车辆共享状态
		public double distance;
		public String vehiclePhone; //车辆手机号
		
		public double latitude;
		public double longitude;
		public String mobilePhone;
	}

	public static class Detail {
		public ArrayList<Vehicle> vehicleList;
		public int onePageNum;
	}

	public Detail detail;
}
