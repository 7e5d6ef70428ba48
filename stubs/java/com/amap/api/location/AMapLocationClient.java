// Stand-in for the AMap location SDK's AMapLocationClient (the SDK is served by no registry): hands on to
// android.location.LocationManager (GPS and network providers, updates at the option's interval, the last
// known fix first) and calls the listener on the main thread with an AMapLocation whose address fields
// come from android.location.Geocoder (PlatformGeocoder). Under Robolectric a test sets the position with
// ShadowLocationManager (e.g. simulateLocation); the app needs ACCESS_FINE_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.PlatformGeocoder;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
		if (started) {
			stopLocation();
			startLocation();
		}
	}

	public void startLocation() {
		if (started) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		started = true;
		Location last = null;
		List<String> available = manager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (!available.contains(provider)) {
				continue;
			}
			try {
				manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// Without permission the listener hears nothing, whereas the AMap SDK delivers an
				// AMapLocation carrying a nonzero error code.
				Log.w(TAG, "no location permission for " + provider, e);
			}
		}
		if (last != null) {
			final Location first = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (started) {
						deliver(first);
					}
				}
			});
		}
	}

	public void stopLocation() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(platformListener);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void deliver(Location fix) {
		if (listener == null) {
			return;
		}
		String city = null;
		String address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = PlatformGeocoder.get(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					address = addressText(a);
				}
			} catch (IOException | IllegalArgumentException e) {
				Log.w(TAG, "geocoder failed", e);
			}
		}
		// Coordinates pass on as the platform gives them, while the AMap SDK reports GCJ-02
		// coordinates inside mainland China.
		listener.onLocationChanged(new AMapLocation(fix, city, address));
	}

	/** The address lines joined, or else its parts from province down to the feature. */
	static String addressText(Address a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			if (a.getAddressLine(i) != null) {
				sb.append(a.getAddressLine(i));
			}
		}
		if (sb.length() == 0) {
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName() }) {
				if (part != null && sb.indexOf(part) < 0) {
					sb.append(part);
				}
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
