/*
 * Shows one merchant location on an AMap map and lets the user start navigation to it. onCreate
 * parses the coordinates from string extras, places a single marker in a MarkLayer and centers the
 * camera at zoom 14. When the map asks for the marker's info window, getInfoWindow inflates a
 * fresh popup, fills it through onPrepareInfoWindow and fillPopView, and remembers the marker so
 * that a map tap can hide it again.
 */
package com.tordalia.app.shop.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

public class SpecialMerchantMapActivity extends BaseAMapActivity implements AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {

	private LinearLayout ll_navi;
	private TextView navi_name, navi_address;
	Marker mMarker;
	View popupWindow = null;
	MarkLayer markLayer;
	double lng, lat;
	private String providerName, providerAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setTitles("导航");
		initMap();
		getAMap().setOnInfoWindowClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setOnMarkerClickListener(this);
		setAnimated(true);
		Intent intent = getIntent();
		// Both "lat" and "lng" must arrive as numeric strings; a missing or non-numeric extra
		// makes parseDouble throw and stops onCreate.
		lat = Double.parseDouble(intent.getStringExtra("lat"));
		lng = Double.parseDouble(intent.getStringExtra("lng"));
		providerName = intent.getStringExtra("providerName");
		providerAddress = intent.getStringExtra("providerAddress");
		markLayer = new MarkLayer();
		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), lat, lng);
		mark.setTitle(providerName);
		// The only marker on the map, keyed "1", is titled with the provider name.
		markLayer.addPoi("1", mark);
		
		printMarkLayer(markLayer);
		changeCamera(lat, lng, 14f);
	}
	
	/*
	* 自定义显示信息框
	*/
	@Override
	public View getInfoWindow(Marker marker) {

		// A new popup is inflated on each call; fillPopView looks up its views on popupWindow, so
		// it must run after this assignment.
		popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_navi, null);
		onPrepareInfoWindow(getPOIFromLayer(markLayer, marker));
		mMarker = marker;
		return popupWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return super.getInfoContents(marker);

	}

	private void fillPopView() {
		navi_name = (TextView) popupWindow.findViewById(R.id.navi_name);
		navi_address = (TextView) popupWindow.findViewById(R.id.navi_address);
		ll_navi = (LinearLayout) popupWindow.findViewById(R.id.ll_navi);
		// The text comes from the intent extras, not from the marker, so every info window shows
		// the same provider.
		navi_name.setText(providerName);
		navi_address.setText(providerAddress);
		ll_navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation targets the coordinates from the intent.
				showBaiDduNavi(lat, lng);

			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	/**
	 * 监听地图单击事件回调函数
	 */
	public void onMapClick(LatLng point) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}

	}

	@Override
	/**
	 * 监听marker点击事件回调函数
	 */
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker handling in place, which includes
		// opening the info window.
		return false;

	}

	protected void onPrepareInfoWindow(Mark poi) {
		fillPopView();

	}

}
