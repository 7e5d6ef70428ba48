// Part of the stand-in for the AMap location and search SDKs (served by no registry): the one
// android.location.Geocoder of the app that AMapLocationClient, GeocodeSearch and the old search Geocoder
// hand their look-ups to. Being one instance, a Robolectric test can give it answers
// (shadowOf(PlatformGeocoder.get(context)).setFromLocation(...)).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Geocoder;

public final class PlatformGeocoder {
	private static Context owner;
	private static Geocoder geocoder;

	private PlatformGeocoder() {
	}

	public static synchronized Geocoder get(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || owner != app) {
			owner = app;
			geocoder = new Geocoder(app);
		}
		return geocoder;
	}
}
