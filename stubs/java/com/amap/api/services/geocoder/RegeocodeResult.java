// Stand-in for the AMap search SDK's RegeocodeResult (the SDK is served by no registry).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	/** Null when nothing was found at the point. */
	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
