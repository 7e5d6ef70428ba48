// Stand-in for the AMap search SDK's RegeocodeQuery (the SDK is served by no registry): a point to turn
// into an address. The search radius (metres) and the point's coordinate type are accepted; the platform
// geocoder behind GeocodeSearch takes neither.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
