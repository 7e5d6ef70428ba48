// Stand-in for the AMap map SDK's Projection (the SDK is served by no registry): converts between map
// points and pixels of the map view for the camera at the time it was taken.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		// Tilt is ignored here, so points land as on a flat map, unlike the SDK, whose projection
		// follows a tilted camera.
		double cx = Mercator.x(camera.target.longitude, camera.zoom);
		double cy = Mercator.y(camera.target.latitude, camera.zoom);
		double px = Mercator.x(point.longitude, camera.zoom) - cx + width / 2.0;
		double py = Mercator.y(point.latitude, camera.zoom) - cy + height / 2.0;
		return new Point((int) Math.round(px), (int) Math.round(py));
	}

	public LatLng fromScreenLocation(Point point) {
		double cx = Mercator.x(camera.target.longitude, camera.zoom);
		double cy = Mercator.y(camera.target.latitude, camera.zoom);
		double x = cx + point.x - width / 2.0;
		double y = cy + point.y - height / 2.0;
		return new LatLng(Mercator.lat(y, camera.zoom), Mercator.lng(x, camera.zoom));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng sw = fromScreenLocation(new Point(0, height));
		LatLng ne = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(new LatLngBounds(sw, ne));
	}
}
