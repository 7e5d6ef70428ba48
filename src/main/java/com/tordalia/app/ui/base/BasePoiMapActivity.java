/*
 * Activity counterpart of the POI map fragment. One popup view is inflated in onCreate, initMap
 * makes this activity the map's info window adapter and click listener, and getInfoWindow fills
 * the popup from the matching Mark in markLayer. Unlike the fragment, it also shows a contact row
 * and hides the address and contact rows when their values are empty. Only markers that matched a
 * mark are remembered for hiding on a map tap.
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
import com.tordalia.app.utils.AndroidUtils;

/**
 * @Description:带泡泡的邮活动-高德实现
 */
public class BasePoiMapActivity extends BaseAMapActivity implements
	AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
	AMap.OnMapClickListener {

    protected MarkLayer markLayer;
    protected View popupController;
    private Marker mMarker;


    protected View initPopView() {
	return LayoutInflater.from(this).inflate(R.layout.poup_vehicle, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	popupController = initPopView();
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
     * An empty address or contact hides its row. Otherwise the row shows a string resource prefix
     * followed by the value, so an address "A" is shown as the R.string.address text plus "A".
     * Rows are set visible again explicitly because the popup view is reused between markers.
     */
    protected void onPrepareInfoWindow(Mark mark) {
	TextView poup_name = (TextView) popupController.findViewById(R.id.poup_name);
	TextView poup_contracter = (TextView) popupController.findViewById(R.id.poup_contracter);
	TextView poup_tele = (TextView) popupController.findViewById(R.id.poup_tele);
	TextView poup_address = (TextView) popupController.findViewById(R.id.poup_address);
	POI poi = (POI) mark.getData();
	poup_name.setText(poi.name);
	poup_tele.setText(poi.phone);
	if (AndroidUtils.isStringEmpty(poi.address)) {
	    poup_address.setVisibility(View.GONE);
	} else {
	    poup_address.setVisibility(View.VISIBLE);
	    poup_address.setText(getString(R.string.address) + poi.address);
	}
	if (AndroidUtils.isStringEmpty(poi.contracter)) {
	    poup_contracter.setVisibility(View.GONE);
	} else {
	    poup_contracter.setVisibility(View.VISIBLE);
	    poup_contracter.setText(getString(R.string.contract) + poi.contracter);
	}
    }

    /**
     * Only opens the window; the mark's holder must be a Marker. The popup contents are prepared
     * in getInfoWindow.
     */
    public void showInfoView(Mark mark) {
	((Marker) mark.getHolder()).showInfoWindow();
    }

    @Override
    public View getInfoContents(Marker marker) {
	return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
	Mark mark = getPOIFromLayer(markLayer, marker);
	// Markers that are not in the layer (own position, start and end flags) have no popup.
	if (mark == null) {
	    return null;
	}
	mMarker = marker;
	onPrepareInfoWindow(mark);
	return popupController;
    }

    /**
     * The data each Mark in markLayer must carry; an empty address or contracter hides that row.
     */
    public static class POI {
	public String name;
	public String contracter;
	public String phone;
	public String address;
    }
}
