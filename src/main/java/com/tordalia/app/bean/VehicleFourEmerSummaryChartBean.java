/*
 * Holds the answer behind the monthly four-emergency bar chart: one FourEmer per day that has
 * data.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Day-by-day counts of the four emergency actions (rapid acceleration, rapid deceleration, hard
 * braking, sharp turning) in one month.
 */
public class VehicleFourEmerSummaryChartBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<FourEmer> dayList;
	}

	public static class FourEmer {
		/**
		 * FourAcuteBarChart parses this string to place the day's counts, and it drops a day whose
		 * date it cannot read.
		 */
		public String day; // yyyy-MM-dd
		public String rapidAccNum; // 急加速次数
		public String rapidDecNum; // 急减速次数
		public String brakeNum; // 急刹车次数
		public String turnNum; // 急转弯次数
	}
}
