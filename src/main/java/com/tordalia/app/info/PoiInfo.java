/*
 * Holds one search hit as received. Every value, including coordinates and distance, is kept as
 * text, so a caller parses before any maths.
 */
package com.tordalia.app.info;

/**
 * One place found by a nearby search (POISearchDistance). phone may hold several numbers
 * separated by commas.
 */
public class PoiInfo {

	public String	poiId;
	public String	poiName;
	public String	longitude;
	public String	latitude;
	public String	serviceType;
	public String	phone;
	public String	address;
	public String	serviceTypeDesc;
	public String	distance;
	public String	logoPath;
	public String	type;

	/**
	 * The arguments put longitude before latitude, so callers must pass them in this order or the
	 * point lands in the wrong place.
	 */
	public PoiInfo(String poiId, String poiName, String longitude, String latitude, String serviceType, String phone, String address,
			String serviceTypeDesc, String distance, String logoPath, String type) {
		this.poiId = poiId;
		this.poiName = poiName;
		this.longitude = longitude;
		this.latitude = latitude;
		this.serviceType = serviceType;
		this.phone = phone;
		this.address = address;
		this.serviceTypeDesc = serviceTypeDesc;
		this.distance = distance;
		this.logoPath = logoPath;
		this.type = type;
	}
}
