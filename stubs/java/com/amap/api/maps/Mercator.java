// Part of the stand-in for the AMap map SDK (served by no registry): Web-Mercator arithmetic shared by the
// map's camera and projection. World size in pixels is 256 * 2^zoom.
package com.amap.api.maps;

final class Mercator {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;
	private static final double MAX_LAT = 85.05112878;

	private Mercator() {
	}

	static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	static double x(double lng, float zoom) {
		return (lng + 180.0) / 360.0 * worldSize(zoom);
	}

	static double y(double lat, float zoom) {
		double clamped = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
		double sin = Math.sin(Math.toRadians(clamped));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
	}

	static double lng(double x, float zoom) {
		return x / worldSize(zoom) * 360.0 - 180.0;
	}

	static double lat(double y, float zoom) {
		double n = Math.PI * (1 - 2 * y / worldSize(zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
