// Stand-in for the AMap search SDK's RegeocodeAddress (the SDK is served by no registry): the address
// android.location.Geocoder found for a point.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String building;

	public RegeocodeAddress(Address address) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				sb.append(address.getAddressLine(i));
			}
		}
		if (sb.length() == 0) {
			for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName() }) {
				if (part != null && sb.indexOf(part) < 0) {
					sb.append(part);
				}
			}
		}
		this.formatAddress = sb.length() == 0 ? null : sb.toString();
		this.building = address.getPremises();
	}

	/** The whole address in one line, or null when the geocoder gave no parts. */
	public String getFormatAddress() {
		return formatAddress;
	}

	/** The building (premises) name, or null. */
	public String getBuilding() {
		return building;
	}
}
