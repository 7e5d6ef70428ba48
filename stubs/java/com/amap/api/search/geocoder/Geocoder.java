// Stand-in for the old AMap search SDK's Geocoder (the SDK is served by no registry): reverse geocoding
// handed on to android.location.Geocoder. Blocking; callers run it off the main thread.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;
import com.amap.api.services.core.PlatformGeocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {
	private final Context context;

	public Geocoder(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Looks the point up and returns a one-entry list holding the addresses found (at most
	 * maxResults; empty when there are none). The platform geocoder has no notion of the two further
	 * counts or of a search radius, so they are accepted and not used.
	 */
	public List<List<Address>> getFromLocation(double latitude, double longitude, int maxResults, int moreResults1, int moreResults2, int radius) throws AMapException {
		List<List<Address>> result = new ArrayList<List<Address>>();
		if (!android.location.Geocoder.isPresent()) {
			throw new AMapException("no geocoder on this device", null);
		}
		try {
			List<Address> found = PlatformGeocoder.get(context).getFromLocation(latitude, longitude, Math.max(1, maxResults));
			result.add(found != null ? found : new ArrayList<Address>());
		} catch (IOException | IllegalArgumentException e) {
			throw new AMapException("geocoder failed", e);
		}
		return result;
	}
}
