/*
 * Lets the user pick a point on the map and returns it with its address. point holds the current
 * choice and address its text. choose sets both and moves the single marker, first from the user's
 * own location and then from each map tap. When no description is given, the address is looked up
 * by reverse geocoding, and the callback fills address and the label later.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseAMapActivity;

/**
 * 在地图上选择位置（接我）：先取本人位置，点击地图可改选一点并查出地址；确定后返回
 * RESULT_OK 和 "bundle"：{"mAddress", "latitude", "longitude"}（高德坐标）。
 */
public class MyLocationMapActivity extends BaseAMapActivity implements AMap.OnMapClickListener {
	private TextView addressText;
	private Marker pointMarker;
	private LatLng point;
	private String address;
	private GeocodeSearch geocodeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocationmap);
		initMap();
		setInitMyPos(true);
		getAMap().setOnMapClickListener(this);
		setTitles(R.string.mylocation_title);
		addressText = (TextView) findViewById(R.id.txt_address);
		setRightBtn(R.string.define, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a location arrives or the map is tapped there is nothing to return, so
				// confirming only shows a toast.
				if (point == null) {
					Toast.makeText(MyLocationMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				// address may still be empty here if the lookup has not answered yet or did not
				// find one.
				bundle.putString("mAddress", address);
				bundle.putDouble("latitude", point.latitude);
				bundle.putDouble("longitude", point.longitude);
				Intent intent = new Intent();
				intent.putExtra("bundle", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// rCode 0 with a non-null address is taken as success. Otherwise address keeps the
				// empty string set by choose, so the "getting address" label is replaced by a
				// blank.
				if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
					address = result.getRegeocodeAddress().getFormatAddress();
				}
				addressText.setText(address);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		super.onLocationChanged(aLoc);
		// 未选点之前以本人位置为选中位置
		if (point == null && getMyPos() != null) {
			choose(getMyPos(), getDesc());
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		choose(latLng, null);
	}

	/** 选中一点；没有地址时按坐标查地址。 */
	private void choose(LatLng latLng, String desc) {
		point = latLng;
		if (pointMarker == null) {
			// Only one marker is ever added; every later choice moves it.
			pointMarker = getAMap().addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_loca)));
		} else {
			pointMarker.setPosition(latLng);
		}
		// address is reset before the lookup, so a failed lookup cannot leave the previous point's
		// address attached to the new point.
		address = desc == null ? "" : desc;
		if (desc == null) {
			addressText.setText(R.string.getting_address);
			// The query searches within 200 metres of the point and gives the point in AMap
			// coordinates, the same system the map and the returned extras use.
			geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
		} else {
			addressText.setText(desc);
		}
	}
}
