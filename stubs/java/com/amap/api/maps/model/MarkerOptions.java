// Stand-in for the AMap map SDK's MarkerOptions (the SDK is served by no registry): what AMap.addMarker
// puts on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private final List<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private float anchorU = 0.5f;
	private float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons.clear();
		icons.add(icon);
		return this;
	}

	/** Frames of an animated icon; the map draws the first one. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> frames) {
		icons.clear();
		icons.addAll(frames);
		return this;
	}

	/** The point of the icon (0..1 of its width and height) that sits on the position; default bottom centre. */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public List<BitmapDescriptor> getIcons() {
		return icons;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
