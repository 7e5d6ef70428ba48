/*
 * Shows one point of interest, passed in through Intent extras, as a single marker on the map and
 * moves the camera to it. onCreate reads the extras into fields and hands them to parsePoiOne,
 * which builds the marker from the shared bitmap and the coordinates. If either coordinate string
 * is empty, both fall back to 0,0. The coordinate strings stay in fields so the navigation
 * button's listener can read them later.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.model.LatLng;
import com.apai.benchiguanjia.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PoiSearchResultMapActivity extends BasePoiMapActivity {

	private SlidingPanel mSlidingPanel;
	/**
	 * Kept as strings from the Intent; parsePoiOne and the navigation listener both parse them
	 * with Double.valueOf.
	 */
	private String longitudeString;
	private String latitudeString;
	/**
	 * Marker icon decoded once in onCreate; it must be set before parsePoiOne runs.
	 */
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setInitMyPos(false);
		setAnimated(true);
		mUiSettings.setMyLocationButtonEnabled(false);
		Button positionMe = (Button) findView(R.id.positionRoleBtn);
		Button pickedMe = (Button) findView(R.id.btn_pickedme);
		pickedMe.setVisibility(View.INVISIBLE);
		positionMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});

		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		Intent intent = getIntent();
		String poi_id = intent.getStringExtra("poi_id");
		// Without a non-empty poi_id, nothing is placed on the map and no navigation button is
		// added.
		if (poi_id != null && !poi_id.equals("")) {
			String poi_name = intent.getStringExtra("poi_name");
			String poi_address = intent.getStringExtra("poi_address");
			String poi_tele = intent.getStringExtra("poi_tele");
			String poi_desc = intent.getStringExtra("poi_desc");
			String poi_type = intent.getStringExtra("poi_type");
			String poi_contracter = intent.getStringExtra("poi_contracter");
			longitudeString = intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			setTitles(poi_type);

			if (AndroidUtils.isStringEmpty(longitudeString) || AndroidUtils.isStringEmpty(latitudeString)) {
				longitudeString = "0";
				latitudeString = "0";
			}
			// The navigation button is added for every type except the one equal to the
			// rescuepoint string.
			if (!getText(R.string.rescuepoint).equals(poi_type)) {
				setRightBtn(R.string.navigation, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Latitude goes first here, the reverse of the order in which the two
						// strings are read.
						showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
					}
				});
			}

			parsePoiOne(poi_id, poi_name, poi_address, poi_tele, poi_desc, poi_contracter);
		}
	}

	public synchronized void parsePoiOne(String id, String name, String address, String tele, String desc, String poi_contracter) {
		// Clears earlier markers first, so only this one POI stays on the layer even if the method
		// is called again.
		clear(markLayer);
		double longitude = Double.valueOf(longitudeString);
		double latitude = Double.valueOf(latitudeString);

		POI poi = new POI();
		poi.name = name;
		poi.address = address;
		poi.phone = tele;
		poi.contracter = poi_contracter;

		Mark mark = Mark.create(bm, latitude, longitude);
		mark.setData(poi);
		markLayer.addPoi(id, mark);
		printMarkLayer(markLayer);
		changeCamera(latitude, longitude);
		showInfoView(mark);
	}

	/**
	 * Map taps are ignored on this screen.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
	}
}
