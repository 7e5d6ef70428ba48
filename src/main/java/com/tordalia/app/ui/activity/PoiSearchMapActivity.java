/*
 * Runs the POI search map in one of two modes, chosen by the "results" extra. Without results, it
 * marks the default car or centres on the user's position. It also opens the sliding panel and
 * fills the category grid from "carrierPoiTypeList". Tapping a category posts "POISearchDistance"
 * from either the car's position or the user's, and the reply is handed to the list screen. With
 * results, it draws one marker per POI and offers a list button that reopens the list with the
 * same parameters. The isCar toggle decides both where the camera goes and which position a search
 * starts from.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.POIGridViewAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.POIGridViewBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//poi检索
public class PoiSearchMapActivity extends BasePoiMapActivity {

	private SlidingPanel mSlidingPanel;
	Button positionRoleBtn;// 车辆/本人位置切换按钮
	/**
	 * True after the toggle has moved the camera to the user's own position; searches then start
	 * there. False (the start state) means car mode.
	 */
	private boolean isCar = false;

	/**
	 * Read once in onCreate. When null, the car marker and car-based search are skipped.
	 */
	CarInfo curCarInfo;

	/**
	 * The chosen category name, passed to the list screen as its title.
	 */
	private String selectType;

	private String type;
	private String results;
	private POIGridViewAdapter poiGridViewAdapter;
	private String longitudeString;
	private String latitudeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setAnimated(true);
		getAMap().setMyLocationEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(false);
		curCarInfo = MyApplication.getDefaultCar();
		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In car mode only the stored car data is redrawn, and the toggle flips either
				// way.
				if (isCar) {
					if (curCarInfo != null) {
						addMark();
					}
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;
				} else {
					changeCameraToMyPosition();
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
					isCar = true;
				}

			}
		});

		findView(R.id.btn_pickedme).setVisibility(View.INVISIBLE);

		GridView myGrid = (GridView) findViewById(R.id.myGrid);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));

		Intent intent = getIntent();
		results = intent.getStringExtra("results");
		if (results == null || results.equals("")) {
			if (curCarInfo != null) {
				// A car at 0,0 is treated as having no position, so the map centres on the user
				// instead.
				if (curCarInfo.latitude == 0 && curCarInfo.longitude == 0) {
					setInitMyPos(true);
					changeCameraToMyPosition();
				} else {
					addMark();
				}
			}
			setTitles(R.string.main_poi);
			mSlidingPanel.setOpen(true, false);
			poiGridViewAdapter = new POIGridViewAdapter(this);
			myGrid.setAdapter(poiGridViewAdapter);
			myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					POIGridViewBean.POIGridView poiGridView = (POIGridViewBean.POIGridView) adapterView.getAdapter().getItem(position);
					// type is set after this call, but it is read only when the reply arrives in
					// goToPoiSearchList.
					getPoiSearchList(poiGridView.categoryId);
					selectType = poiGridView.name;
					type = poiGridView.categoryId;
				}
			});
			carrierPoiTypeList();
		} else {
			selectType = intent.getStringExtra("title");
			longitudeString = intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			type = intent.getStringExtra("type");
			setTitles(selectType);
			setRightBtn(R.string.list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPoiSearchList();
				}
			});
			// The panel starts closed in result mode, leaving the map visible.
			mSlidingPanel.setOpen(false, false);

			ResultJson json = ResultJsonHelp.unpackResult(results);
			parsePoiList(json);
		}

	}

	public synchronized void parsePoiList(ResultJson r) {
		// Markers are cleared first. printMarkLayer is reached only if every entry parses.
		clear(markLayer);
		try {
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			for (int i = 0; i < count; i++) {
				JSONObject temp = content_list.getJSONObject(i);
				String id = temp.getString("poiId");
				String name = temp.getString("name");
				double longitude = temp.getDouble("longitude");
				double latitude = temp.getDouble("latitude");
				String address = temp.getString("address");
				String phone = temp.getString("telephone");
				// The value is unused and optional, as in the list screen.
				temp.optString("categoryDesc");
				// A new bitmap is decoded for each POI.
				Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca), latitude, longitude);
				POI poi = new POI();
				poi.name = name;
				poi.phone = phone;
				poi.address = address;
				// The name, phone and address travel with the marker for its info window.
				mark.setData(poi);
				markLayer.addPoi(id, mark);
			}
			printMarkLayer(markLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapLoaded() {
		// In category mode the layer holds only the car marker, so the camera fits that.
		adjustMapBy(markLayer);
	}

	private void getPoiSearchList(String serviceType) {
		if (!isCar) {
			if (curCarInfo != null) {
				longitudeString = Double.toString(curCarInfo.longitude);
				latitudeString = Double.toString(curCarInfo.latitude);
				
				// 车辆没有位置时改用本人位置
				if (longitudeString.equals("0.0") && latitudeString.equals("0.0")) {
					if (getMyPos() == null) {
						return;
					}
					longitudeString = Double.toString(getMyPos().longitude);
					latitudeString = Double.toString(getMyPos().latitude);	
				}
				
				showProgressHUD("", "POISearchDistance");
				// Each new search starts at page "0".
				netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, serviceType, "0"), null);
			} else {
				Toast.makeText(this, R.string.nolocation, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (getMyPos() == null) {
				Toast.makeText(this, R.string.nolocation, Toast.LENGTH_SHORT).show();
				return;
			}
			longitudeString = Double.toString(getMyPos().longitude);
			latitudeString = Double.toString(getMyPos().latitude);
			
			showProgressHUD("", "POISearchDistance");
			netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, serviceType, "0"), null);
		}
	}

	public void carrierPoiTypeList() {
		String visId;
		if (MyApplication.getDefaultCar() == null) {
			visId = MyApplication.getPref().operatorCorpId;
		} else {
			visId = MyApplication.getDefaultCar().vspId;
			// An empty vspId also falls back to the operator corp id.
			if ("".equals(visId)) {
				visId = MyApplication.getPref().operatorCorpId;
			}
		}
		String params = PackagePostData.carrierPoiTypeList(visId);
		netPost("carrierPoiTypeList", params, POIGridViewBean.class);
	}

	private void addMark() {
		clear(markLayer);
		Bitmap bitmap;
		// onlineStatus 0 selects the disabled car icon.
		if (curCarInfo.onlineStatus == 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		}
		Mark mark = Mark.create(bitmap, curCarInfo.latitude, curCarInfo.longitude);
		mark.setDirection(curCarInfo.direction);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer);
		// The marker is drawn even when a coordinate is 0, but the camera moves only when both are
		// non-zero.
		if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0)
			changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
		
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("POISearchDistance")) {
			results = msg.results;
			// A search reply goes straight to the list screen, and this map stays beneath it.
			goToPoiSearchList();
		} else if (msg.threadName.equals("carrierPoiTypeList")) {
			POIGridViewBean poiGridViewBean = (POIGridViewBean) msg.responsebean;
			// Categories are appended to what the adapter already holds.
			ArrayList<POIGridViewBean.POIGridView> resultlist = poiGridViewBean.detail.dataList;
			for (POIGridViewBean.POIGridView poiGridView : resultlist) {
				poiGridViewAdapter.getData().add(poiGridView);
			}
			poiGridViewAdapter.notifyDataSetChanged();
		}
	}

	private void goToPoiSearchList() {
			Intent listIntent = new Intent(this, PoiSearchListActivity.class);
			listIntent.putExtra("results", results);
			listIntent.putExtra("title", selectType);
			listIntent.putExtra("type", type);
			// These hold the point the search used, so the list's page buttons search around the
			// same place.
			listIntent.putExtra("longitudeString", longitudeString);
			listIntent.putExtra("latitudeString", latitudeString);
			startActivity(listIntent);
	}
}
