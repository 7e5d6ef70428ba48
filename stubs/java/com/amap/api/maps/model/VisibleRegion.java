// Stand-in for the AMap map SDK's VisibleRegion (the SDK is served by no registry): the area the map view
// currently shows.
package com.amap.api.maps.model;

public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
