/*
 * Holds one map marker's data: a position, an icon as a bitmap or a resource id, and optional
 * title, time text and attached data. A Mark is built through one of two factories, which fill
 * different icon fields. getIcon turns the bitmap by the heading and caches the turned copy until
 * setDirection changes it. holder keeps whatever drawn object the map code stores, for later use.
 */
package com.tordalia.app.map.amap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 地图上的一个标注点：位置、图标（位图或图片资源）、标题、时间文字和附带的数据。
 * holder 保存地图画出的标注物（AMap 的 Marker），以便之后移除或弹出信息窗。
 */
public class Mark {
	private double lat;
	private double lng;
	private Bitmap icon;
	/**
	 * Set only by the second create; it stays 0 for a bitmap mark.
	 */
	private int iconRecouse;
	private String title;
	private String time;
	private Object data;
	private Object holder;
	private int direction;
	/**
	 * A cached copy of icon turned by direction; it is null until getIcon first needs it and is
	 * reset by setDirection.
	 */
	private Bitmap turnedIcon;

	private Mark(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark(lat, lng);
		mark.icon = icon;
		return mark;
	}

	/**
	 * 以图片资源为图标、带时间文字的标注（行驶记录里的驾驶行为点）。
	 */
	public static Mark create(int iconRecouse, double lat, double lng, String time) {
		Mark mark = new Mark(lat, lng);
		mark.iconRecouse = iconRecouse;
		mark.time = time;
		return mark;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * 图标按车头方向（度，顺时针，0 为正北）旋转后的位图；方向为 0 时即原图。
	 */
	public Bitmap getIcon() {
		// A null icon (a resource mark) or a whole-turn heading returns the bitmap unturned;
		// headings 0, 360 and -360 all skip rotation.
		if (icon == null || direction % 360 == 0) {
			return icon;
		}
		// The rotated copy is built once and reused until the heading changes, so repeated calls
		// cost no new bitmap.
		if (turnedIcon == null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(direction);
			// For headings that are not multiples of 90 the turned bitmap is larger than the
			// original, since it must hold the rotated corners.
			turnedIcon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
		}
		return turnedIcon;
	}

	public int getIconRecouse() {
		return iconRecouse;
	}

	public void setDirection(int direction) {
		this.direction = direction;
		// Clearing the cache forces the next getIcon to rotate by the new heading.
		turnedIcon = null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}
}
