// Stand-in for the AMap location SDK's AMapLocation (the SDK is served by no registry): a platform
// android.location.Location plus the address fields the app reads (city, address, and extras "desc"),
// filled by AMapLocationClient through android.location.Geocoder.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;

	private String city;
	private String address;
	private int errorCode = LOCATION_SUCCESS;

	public AMapLocation(Location fix, String city, String address) {
		super(fix);
		this.city = city;
		this.address = address;
		Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
		if (address != null) {
			extras.putString("desc", address);
		}
		setExtras(extras);
	}

	/** The city of the fix, or null when the geocoder found none. */
	public String getCity() {
		return city;
	}

	/** The street address of the fix, or null when the geocoder found none. */
	public String getAddress() {
		return address;
	}

	/** 0 for a fix. */
	public int getErrorCode() {
		// Always 0 here; the AMap SDK also delivers failed locations, with a nonzero error code.
		return errorCode;
	}
}
