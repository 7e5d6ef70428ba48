/*
 * A plain holder with no parent bean. The times are text in the stated format, and the mileage is
 * a string.
 */
package com.tordalia.app.bean;

/**
 * One trip of the car's track history, an item of TrackSegmentListWithTimeBean.
 */
public class RoadSegItem {
	public String recUid; // 行程ID
	public String startTime; // yyyy-MM-dd HH:mm:ss
	public String endTime; // yyyy-MM-dd HH:mm:ss
	public String startLocation; // 起点地址
	public String endLocation; // 终点地址
	public String mileAge; // 里程（公里）
}
