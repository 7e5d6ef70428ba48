/*
 * Holds one layer of map content. Marks are kept under string keys in insertion order. The track
 * is a list of PathPoint in the order added, with start and end times and drawable ids for the
 * track's flags. Callers fill it with addPoi and addPath and read it through getMap and
 * getPathLayer. clear empties the marks and the track but keeps the times and flag settings.
 */
package com.tordalia.app.map.amap;

import com.apai.benchiguanjia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一层地图数据：按键保存的标注点（按加入顺序）和一条轨迹（轨迹点列表），
 * 以及轨迹起点、终点旗标的时间文字和图片。
 */
public class MarkLayer {
	/**
	 * A LinkedHashMap keeps marks in the order first added; putting an existing key again swaps
	 * the mark but keeps its place.
	 */
	private final Map<String, Mark> map = new LinkedHashMap<String, Mark>();
	/**
	 * The points are kept in order, so the track is drawn in the order addPath received them.
	 */
	private final List<PathPoint> pathLayer = new ArrayList<PathPoint>();
	private boolean hiddenStartFlag;
	private boolean hiddenEndFlag;
	private String startTime;
	private String endTime;
	/**
	 * The flag drawables default to the bundled start and end icons; this class has no setter to
	 * change them.
	 */
	private int startBitmap = R.drawable.cxz_mycar_map_icon_start;
	private int endBitmap = R.drawable.cxz_mycar_map_icon_end;

	/**
	 * 同一个键再次加入时替换原来的标注点。
	 */
	public void addPoi(String key, Mark mark) {
		map.put(key, mark);
	}

	public Mark getPoi(String key) {
		return map.get(key);
	}

	public Map<String, Mark> getMap() {
		// This is the live map, not a copy, so a caller that changes it changes the layer.
		return map;
	}

	public void addPath(PathPoint point) {
		pathLayer.add(point);
	}

	public List<PathPoint> getPathLayer() {
		return pathLayer;
	}

	/**
	 * 清空标注点和轨迹。
	 */
	public void clear() {
		// The start and end times and the flag settings survive a clear and must be set again for
		// a new track.
		map.clear();
		pathLayer.clear();
	}

	public boolean isHiddenStartFlag() {
		return hiddenStartFlag;
	}

	public boolean isHiddenEndFlag() {
		return hiddenEndFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStartBitmap() {
		return startBitmap;
	}

	public int getEndBitmap() {
		return endBitmap;
	}

	/**
	 * 轨迹上的一点：纬度、经度和该点的车速。
	 */
	public static class PathPoint {
		/**
		 * The point's fields are final, so it cannot change after it is added to a track.
		 */
		private final double lat;
		private final double lng;
		private final double speed;

		public PathPoint(double lat, double lng, double speed) {
			this.lat = lat;
			this.lng = lng;
			this.speed = speed;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public double getSpeed() {
			return speed;
		}
	}
}
