// Stand-in for the AMap map SDK's CameraUpdate (the SDK is served by no registry): a camera move, worked
// out against the current camera and the map view's size when the map applies it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
	interface Move {
		CameraPosition apply(CameraPosition current, int width, int height);
	}

	private final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}

	CameraPosition apply(CameraPosition current, int width, int height) {
		return move.apply(current, width, height);
	}
}
