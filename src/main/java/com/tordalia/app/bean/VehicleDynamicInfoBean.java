/*
 * Holds one snapshot of the car's live readings. Only speed is numeric; every other reading is
 * kept as the server's text, so it can be shown without parsing.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Live readings of the car; all but speed are text, empty when unknown.
 */
public class VehicleDynamicInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public int speed; // 车速 km/h
		public String rotateSpeed; // 转速（千转）
		public String coolLiquidTemp; // 冷却液温度
		public String storageBatteryVoltage; // 电瓶电压
		public String distanceTotal; // 总里程
		public String instantFuelConsumption; // 瞬时油耗
		public String totalFuelConsumption; // 总油耗
	}
}
