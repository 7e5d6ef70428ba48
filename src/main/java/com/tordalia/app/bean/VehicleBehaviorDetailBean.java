/*
 * Holds driving-behaviour results: four event counters kept as strings, plus a list of individual
 * events, each with its type, time and starting coordinates as doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleBehaviorDetailBean extends OFBaseBean {
	public static class Detail {
		public String hAccelerateTimes; // 急加速次数
		public String hBrakeTimes; // 急刹车次数
		public String hDecelerateTimes; // 急变减速度
		public String hSwerveTimes; // 急转弯次数

		public ArrayList<VehicleBehaviorDetail> dataList;
	}

	public static class VehicleBehaviorDetail {
		public String behaviorType; // 报警类型（急加速、急减速、急转弯）
		public String startTime; // 报警时间
		public double startLatitude; // 起始点纬度
		public double startLongitude; // 起始点经度
	}

	public Detail detail;
}
