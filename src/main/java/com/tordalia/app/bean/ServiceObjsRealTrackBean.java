/*
 * Holds each tracked car's current and previous coordinates, speed, time, heading and status
 * flags. The heading text is parsed to an int only when asked.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Live position of the tracked cars, each with its previous position.
 */
public class ServiceObjsRealTrackBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Track> objList;
	}

	public static class Track {
		/**
		 * Coordinates are primitive doubles, so a missing value reads as 0.0 and never as null.
		 */
		public double latitude; // 当前纬度
		public double longitude; // 当前经度
		public double lastLatitude; // 上一次纬度
		public double lastLongitude; // 上一次经度
		public String posSpeed; // 速度 km/h，空为未知
		public String posTime; // 定位时间
		public String posDirection; // 方向（度）
		public int onlineStatus; // 在线状态 1：在线 0：离线
		public int ispublic; // 1：公开 0：不公开
		public int invisibleStatus; // 隐身状态 1:隐身 0 不隐身

		/**
		 * A missing or non-numeric direction counts as 0.
		 */
		public int getposDirection() {
			try {
				// Parses as a float, then the cast truncates toward zero, so "271.8" gives 271. A
				// null value throws NullPointerException and non-numeric text throws
				// NumberFormatException, and the catch below turns both into 0.
				return (int) Float.parseFloat(posDirection);
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
