/*
 * Holds the answer that lists the car's trips in a time range. The trip totals come back as
 * strings alongside the list.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * The car's trips in a time range with their totals; totals are text shown as they come.
 */
public class TrackSegmentListWithTimeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * These are the trips themselves; the four totals below are not summed from these items
		 * here.
		 */
		public ArrayList<RoadSegItem> segList;
		public String averageFuel; // 平均油耗
		public String fuelCost; // 参考油费
		public String totalFuelAge; // 总油耗
		public String totalMileAge; // 总里程
	}
}
