// Stand-in for the AMap search SDK's GeocodeSearch (the SDK is served by no registry): reverse geocoding
// handed on to android.location.Geocoder on a worker thread; the listener is called on the main thread
// with code 0 on success (the code the app checks), or ERROR_IO when the geocoder fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlatformGeocoder;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	/** Coordinate type of a query point: the map's own (GCJ-02) coordinates. */
	public static final String AMAP = "amap";
	public static final int SUCCESS = 0;
	public static final int ERROR_IO = 1;
	public static final int ERROR_NO_GEOCODER = 2;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				int code;
				if (!Geocoder.isPresent()) {
					code = ERROR_NO_GEOCODER;
				} else {
					try {
						List<Address> found = PlatformGeocoder.get(context).getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
						RegeocodeAddress address = found == null || found.isEmpty() ? null : new RegeocodeAddress(found.get(0));
						result = new RegeocodeResult(query, address);
						code = SUCCESS;
					} catch (IOException | IllegalArgumentException e) {
						code = ERROR_IO;
					}
				}
				final RegeocodeResult answer = result;
				final int rCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(answer, rCode);
						}
					}
				});
			}
		}, "GeocodeSearch").start();
	}
}
