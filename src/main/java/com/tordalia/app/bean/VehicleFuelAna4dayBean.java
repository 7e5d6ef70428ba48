/*
 * Holds the driving summary for a stretch of days, with distance, fuel, cost, speed, duration and
 * the four emergency counts.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Driving figures of a run of days (vehicleFuelAna4day: one day or one week); every value is
 * text, empty when there is nothing to tell.
 */
public class VehicleFuelAna4dayBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * All values are strings, so any arithmetic needs a parse that first handles empty text.
		 */
		public String mile; // 里程（公里）
		public String fuel; // 耗油量（升）
		public String fuelCost; // 油费（元）
		public String hKMFuel; // 百公里油耗
		public String avgSpeed; // 平均速度 km/h
		public String duration; // 行驶时长（分钟）
		public String rapidAccNum; // 急加速次数
		public String rapidDecNum; // 急减速次数
		public String brakeNum; // 急刹车次数
		public String turnNum; // 急转弯次数
	}
}
