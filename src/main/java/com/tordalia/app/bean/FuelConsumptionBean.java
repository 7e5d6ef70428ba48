/*
 * Holds one month's fuel and driving statistics as strings, leaving all parsing to callers.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Fuel figures of one month; every value is text, rates are fractions such as "0.85".
 */
public class FuelConsumptionBean extends OFBaseBean {
	public Detail detail;

	/**
	 * Every field is a String and stays null when not set, so parse each one with a fallback
	 * before doing arithmetic such as cost per litre.
	 */
	public static class Detail {
		public String comprehensiveFuelConsumption; // 官方综合油耗
		public String sameVehicleFuelConsumption; // 同款车平均油耗
		public String monthFuelConsumption; // 本月百公里油耗
		public String defeatSameStyleRate; // 击败同款车比例，负数表示不支持
		public String defeatSameDisplRate; // 击败同排量车比例，负数表示不支持
		public String currentMiles; // 当前里程
		public String monthMile; // 本月里程
		public String monthSpeed; // 本月平均速度
		public String monthFuelCost; // 本月油费
		public String monthFuel; // 本月油量
		public String monthDuration; // 本月行驶时长
		public String fuelPrice; // 油价
		public String rapidAccNum; // 急加速次数
		public String rapidDecNum; // 急减速次数
		public String brakeNum; // 急刹车次数
		public String turnNum; // 急转弯次数
	}
}
