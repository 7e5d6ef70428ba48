/*
 * Map fragment whose markers open a custom popup describing a point of interest. onCreate inflates
 * one popup view and creates the mark layer, and initMap registers this fragment as the map's info
 * window adapter and click listener. getInfoWindow then fills the shared popup from the Mark in
 * markLayer that matches the tapped marker. The last marker asked about is kept so that a tap on
 * the map can hide its window.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;

public class BasePoiAMapFragment extends BaseAMapFragment implements AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,AMap.OnMapClickListener {

	protected MarkLayer markLayer;
	protected View popupController;
	private Marker mMarker;

	/**
	 * Subclasses may return another layout, but onPrepareInfoWindow then needs the same child ids.
	 */
	protected View onPopViewCreate() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.poup_vehicle, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popupController = onPopViewCreate();
		markLayer = new MarkLayer();
	}

	@Override
	protected void initMap() {
		super.initMap();
		getAMap().setMyLocationEnabled(true);
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latlng) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}

	/**
	 * Each mark's data must be a POI, or the cast throws. The same popup view is rewritten for
	 * every marker.
	 */
	protected void onPrepareInfoWindow(Mark mark) {
		TextView poup_name = (TextView) popupController.findViewById(R.id.poup_name);
		TextView poup_tele = (TextView) popupController.findViewById(R.id.poup_tele);
		TextView poup_address = (TextView) popupController.findViewById(R.id.poup_address);
		POI poi = (POI) mark.getData();
		poup_name.setText(poi.name);
		poup_tele.setText(poi.phone);
		poup_address.setText(poi.address);
	}

	public void showInfoView(Mark mark) {
		onPrepareInfoWindow(mark);
		((Marker) mark.getHolder()).showInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Recorded before the layer lookup, so even a marker without a mark becomes the one a map
		// tap checks.
		mMarker = marker;
		Mark mark = getPOIFromLayer(markLayer, marker);
		if (mark == null) {
			return null;
		}
		onPrepareInfoWindow(mark);
		return popupController;
	}

	protected static class POI {
		public String name;
		public String phone;
		public String address;

		public POI() {
		}
	}

}
