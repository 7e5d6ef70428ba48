// Stand-in for the AMap map SDK's CameraUpdateFactory (the SDK is served by no registry).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				LatLng target = position.target != null ? position.target : current.target;
				return new CameraPosition(target, Mercator.clampZoom(position.zoom), position.tilt);
			}
		});
	}

	/**
	 * Centres on the bounds and picks the largest zoom at which they fit the view less padding on
	 * each side. Bounds of a single point get the largest zoom.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				double x1 = Mercator.x(bounds.southwest.longitude, 0);
				double x2 = Mercator.x(bounds.northeast.longitude, 0);
				double y1 = Mercator.y(bounds.northeast.latitude, 0);
				double y2 = Mercator.y(bounds.southwest.latitude, 0);
				double availW = Math.max(1, width - 2 * padding);
				double availH = Math.max(1, height - 2 * padding);
				double zoom = Mercator.MAX_ZOOM;
				if (x2 - x1 > 0) {
					zoom = Math.min(zoom, Math.log(availW / (x2 - x1)) / Math.log(2));
				}
				if (y2 - y1 > 0) {
					zoom = Math.min(zoom, Math.log(availH / (y2 - y1)) / Math.log(2));
				}
				LatLng centre = new LatLng(Mercator.lat((y1 + y2) / 2, 0), Mercator.lng((x1 + x2) / 2, 0));
				return new CameraPosition(centre, Mercator.clampZoom((float) zoom), 0);
			}
		});
	}
}
