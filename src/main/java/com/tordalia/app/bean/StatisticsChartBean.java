/*
 * Holds one month's fuel statistics answer. Detail carries the month's totals, and dayList carries
 * one StatisticsChart per day. Every figure arrives as a string. Each getter parses its string
 * again on every call and caches nothing, so a caller reading a value in a loop pays the parse
 * each time.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Day-by-day figures of one month with the month's totals; numbers are text, parsed by the
 * getters, which throw when a value is not a number.
 */
public class StatisticsChartBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<StatisticsChart> dayList;
		public String hKMFuel; // 本月百公里油耗
		public String fuelCost; // 本月油费
		public String mile; // 本月里程
		public String fuel; // 本月耗油量

		/**
		 * Empty or null text throws here instead of giving 0, so a caller must check the answer
		 * before charting it.
		 */
		public double getMile() {
			return Double.parseDouble(mile);
		}

		public double getFuel() {
			return Double.parseDouble(fuel);
		}

		public double getHKMFuel() {
			return Double.parseDouble(hKMFuel);
		}

		public double getFuelCost() {
			return Double.parseDouble(fuelCost);
		}
	}

	public static class StatisticsChart {
		public String day; // yyyy-MM-dd
		public String dayMile; // 当日里程
		public String hKMFuel; // 当日百公里油耗
		public String fuelCost; // 当日油费
		public String dayFuel; // 当日耗油量

		public double getDayFuel() {
			return Double.parseDouble(dayFuel);
		}

		/** Boxed, so the month page can put it into a JSONArray as a number. */
		public Double getDayMile() {
			// Uses the same parse as the other getters, so null or non-numeric text throws here
			// too.
			return Double.valueOf(dayMile);
		}

		public double getHKMFuel() {
			return Double.parseDouble(hKMFuel);
		}

		public double getFuelCost() {
			return Double.parseDouble(fuelCost);
		}
	}
}
