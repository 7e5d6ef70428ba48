/*
 * Holds the detail of the car's current accident report. The status decides whether the remaining
 * fields mean anything.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * The car's open accident report; status 2 means there is none.
 */
public class VehicleDangerDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public int status; // 0：未处理 1：已派出救援 2：无报案
		public String realName; // 报案人
		public String mobilePhone; // 报案人电话
		public String lpno;
		public String insuranceId; // 保单号
		public String occurTime; // 出险时间 yyyy-MM-dd HH:mm
		public String reportTime; // 报案时间 yyyy-MM-dd HH:mm
		public String address; // 出险地点
		public String detail; // 出险经过
		public String dangerTime; // 救援到达时间
		/**
		 * All photos come in one string, so a reader splits on ";" to get each URL.
		 */
		public String photoUrls; // 现场照片，以";"分隔
		public double latitude;
		public double longitude;
	}
}
