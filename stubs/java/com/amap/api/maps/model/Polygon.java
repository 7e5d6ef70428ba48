// Stand-in for the AMap map SDK's Polygon (the SDK is served by no registry): a filled area the map keeps
// and draws.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
	private final List<LatLng> points;
	private final int fillColor;
	private final float strokeWidth;

	/** Made by AMap.addPolygon. */
	public Polygon(PolygonOptions options) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.fillColor = options.getFillColor();
		this.strokeWidth = options.getStrokeWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
