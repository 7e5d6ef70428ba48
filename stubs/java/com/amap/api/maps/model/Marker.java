// Stand-in for the AMap map SDK's Marker (the SDK is served by no registry): a point the map keeps and
// draws, with a title, an attached object and an info window the map's InfoWindowAdapter fills.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;
	private Object object;
	private boolean draggable;
	private boolean removed;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcons().isEmpty() ? null : options.getIcons().get(0);
		this.anchorU = options.getAnchorU();
		this.anchorV = options.getAnchorV();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.markerChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	/** Takes the marker (and its info window) off the map. */
	public void remove() {
		if (!removed) {
			removed = true;
			map.removeMarker(this);
		}
	}

	public void showInfoWindow() {
		if (!removed) {
			map.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	@Override
	public String toString() {
		return "Marker[" + title + " @ " + position + "]";
	}
}
