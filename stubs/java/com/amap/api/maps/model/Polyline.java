// Stand-in for the AMap map SDK's Polyline (the SDK is served by no registry): a line the map keeps and
// draws. getPoints is the live point list: points added to it, or set by setPoints, are drawn on the next
// redraw.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private List<LatLng> points;
	private final int color;
	private final float width;

	/** Made by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
		this.width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public void remove() {
		map.removePolyline(this);
	}
}
