/*
 * Holds one page of fault codes, each with its message and report time, and converts the time text
 * to a Date on request.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One page of the car's fault code history.
 */
public class FaultListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Fault> troubleCodeList;
	}

	public static class Fault {
		public String tcCode; // 故障码
		public String tcMsg; // 故障描述
		public String tcReportTime; // 上报时间 yyyy-MM-dd HH:mm:ss

		/**
		 * A null or unparsable report time gives the current time instead.
		 */
		public Date getTcReportTime() {
			try {
				// A new formatter is made on each call because SimpleDateFormat is not
				// thread-safe. The text is parsed in the device's default time zone.
				return tcReportTime == null ? new Date() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tcReportTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new Date();
		}
	}
}
