/*
 * Shows public vehicles as markers on a map, for the region currently in view. initMapStatus
 * installs a camera listener that asks again for vehicles when the view has moved more than 100
 * metres or zoomed out. reqInMap posts the visible bounds, and uiSuccess redraws markLayer with
 * one marker per vehicle. Clicking a marker's info window opens a chat with the vehicle's user,
 * and the right button opens the list view centred on the camera target.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.BaseChatPoiMapActivity;
import com.tordalia.client.util.XMPPHelper;

/***
 * 公开车辆
 */

public class CarForPublicAMapActivity extends BaseChatPoiMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_carnet);
		
	}

	@Override
	protected void initMap() {
		super.initMap();
		// Turns on locating the user's position and the request flag of the base map activity, and
		// hides the position-car button.
		setInitMyPos(true);
		setNeedRequest(true);
		findView(R.id.btn_positioncar).setVisibility(View.GONE);
	}

	public void openVehicleSearch(View v) {
		Intent intent = new Intent(CarForPublicAMapActivity.this,
				VehicleSearchActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initScreen() {
		setLeftBack();
		setTitles(R.string.menu_publiccar);
		setRightBtn(R.string.public_car_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list shows the public cars nearest to the map's centre.
				CameraPosition cp = getAMap().getCameraPosition();
				Intent intent = new Intent(CarForPublicAMapActivity.this, CarForPublicListActivity.class);
				intent.putExtra(CarForPublicListActivity.LATITUDE, String.valueOf(cp.target.latitude));
				intent.putExtra(CarForPublicListActivity.LONGITUDE, String.valueOf(cp.target.longitude));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initMapStatus() {
		getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			// Camera position at the last query; it stays null until the first finished camera
			// move, which always triggers a query.
			CameraPosition lastCp;

			@Override
			public void onCameraChangeFinish(CameraPosition cameraposition) {
				if (lastCp == null) {
					reqInMap();
					lastCp = cameraposition;
				} else {
					// Float.compare(old, new) > 0 means the zoom level fell, so the view shows
					// more area. Going from zoom 15 to 14 queries again, while 14 to 15 does not
					// unless the centre also moved more than 100 metres.
					if (lastCp != null
							&& (AMapUtils.calculateLineDistance(cameraposition.target, lastCp.target)>100 || 
									Float.compare(lastCp.zoom, cameraposition.zoom)>0)) {
						reqInMap();
						lastCp = cameraposition;
					}
				}
			}

			@Override
			public void onCameraChange(CameraPosition cameraposition) {

			}
		});

		getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Maps the clicked marker back to its Mark, whose data is the Vehicle stored in
				// uiSuccess.
				Mark mark = getPOIFromLayer(markLayer, marker);
				VehicleListBean.Vehicle v =  (VehicleListBean.Vehicle)mark.getData();
				// A chat opens only when a cached card exists for the vehicle's userName;
				// otherwise the info window is just closed.
				Card card = getCacheCard(v.userName);
				if(card != null){
					XMPPHelper.startChatActivity(CarForPublicAMapActivity.this, v.userName, card.getNickName());
				}else{
					marker.hideInfoWindow();
				}
			}
		});
	}

	protected void reqInMap() {
		// Drops any pending findVehicleList request before the request for the new region is
		// posted.
		cancelNet("findVehicleList");

		LatLngBounds latLngBounds = getAMap().getProjection()
				.getVisibleRegion().latLngBounds;
		// Sends the south-west and north-east corners as strings, always with page 0.
		netPost("findVehicleList", PackagePostData.findVehicleList(latLngBounds.southwest.latitude+"",
				latLngBounds.southwest.longitude+"", latLngBounds.northeast.latitude+"",
				latLngBounds.northeast.longitude+"", 0), VehicleListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("findVehicleList".equals(msg.threadName)) {
			VehicleListBean fListbean = (VehicleListBean) msg.responsebean;

			// Old markers are removed first, so only vehicles of the latest reply stay on the map.
			clear(markLayer);

			for (VehicleListBean.Vehicle v : fListbean.detail.vehicleList) {

				Bitmap icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.cxz_common_map_car);
				Mark mark = Mark.create(icon, v.latitude, v.longitude);
				mark.setData(v);
				// Each marker is keyed by its vehicleId.
				markLayer.addPoi(v.vehicleId, mark);
			}
			printMarkLayer(markLayer);
		}
	}
}
