/*
 * Shows rescue points on a map. An optional single point arrives as separate string extras, and a
 * list of organisations is parsed from a JSON result string. onCreate sets up the map screen,
 * hides the controls it does not use, reads the extras and passes the unpacked result to
 * parsePoiList. parsePoiList fills markLayer with one mark per point and prints the layer.
 * onMapLoaded then centres the camera on the single point when no result string was passed, and
 * otherwise fits the view to the marks in the layer.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SosListMapActivity extends BasePoiMapActivity {

	private Bitmap bm;
	private SlidingPanel mSlidingPanel;
	/**
	 * All of these come from intent extras. The coordinates stay strings and are parsed with
	 * Double.valueOf only when used.
	 */
	private String results, sosname, soslongitude, soslatitude, sosaddress, sostele;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poisearchmap);
		initMap();
		
		this.setInitMyPos(false);
		setAnimated(true);
		setTitles(R.string.rescuepoint);
		findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);

		findView(R.id.btn_pickedme).setVisibility(View.INVISIBLE);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);

		Intent intent = getIntent();
		results = intent.getStringExtra("results");

		sosname = intent.getStringExtra("sosname");
		soslongitude = intent.getStringExtra("soslongitude");
		soslatitude = intent.getStringExtra("soslatitude");
		sosaddress = intent.getStringExtra("sosaddress");
		sostele = intent.getStringExtra("sostele");

		ResultJson json = ResultJsonHelp.unpackResult(results);
		parsePoiList(json);
	}
	

	public void parsePoiList(ResultJson r) {
		// Clearing first means a repeat call replaces the layer's marks instead of adding to them.
		clear(markLayer);

		// The single point is placed only when both coordinate strings are non-empty. It takes key
		// "0", so list entries, which are keyed from "1" upward, never overwrite it.
		if (!AndroidUtils.isStringEmpty(soslatitude) && !AndroidUtils.isStringEmpty(soslongitude)) {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
			Mark mark1 = Mark.create(bm, Double.valueOf(soslatitude), Double.valueOf(soslongitude));
			POI poi1 = new POI();
			poi1.name = sosname;
			poi1.phone = sostele;
			poi1.address = sosaddress;
			mark1.setData(poi1);
			markLayer.addPoi("0", mark1);
		}

		// Any JSON problem, such as a missing field or a null detail, ends the loop in the catch.
		// Marks added before that point stay and are still printed.
		try {
			JSONArray content_list = r.detail.getJSONArray("resuceOrgList");
			int count = content_list.length();
			for (int i = 0; i < count; i++) {

				JSONObject temp = content_list.getJSONObject(i);
				String name = temp.getString("orgName");
				double lng = temp.getDouble("longitude");
				double lat = temp.getDouble("latitude");
				String address = temp.getString("orgAddress");
				String phone = temp.getString("phone");
				// desc is read but not kept, so an entry without desc throws here and ends the
				// loop.
				temp.getString("desc");

				bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
				Mark mark = Mark.create(bm, lat, lng);
				POI poi = new POI();
				poi.name = name;
				poi.phone = phone;
				poi.address = address;

				mark.setData(poi);
				// Keys are the 1-based list position as strings. For example, the third
				// organisation (i = 2) is stored under "3".
				markLayer.addPoi("" + (i + 1), mark);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		printMarkLayer(markLayer);
		
	}

	@Override
	public void onMapLoaded() {
		// With no result string, the camera centres on the single point, but only if it has
		// coordinates. Otherwise the view is fitted to all marks in the layer.
		if(results == null){
			if (!AndroidUtils.isStringEmpty(soslatitude) && !AndroidUtils.isStringEmpty(soslongitude)) {
				changeCamera(Double.valueOf(soslatitude),Double.valueOf(soslongitude));
			}
		}else{
			adjustMapBy(markLayer);
		}
	}

}
