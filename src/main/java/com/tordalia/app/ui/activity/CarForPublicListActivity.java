/*
 * Lists public vehicles near a point, as a paged list built on AbstractPathLikeListActivity, which
 * owns pageNo, getNext, the adapter and the footer. getList posts findVehicleListByPoint with the
 * coordinates from the intent and the current pageNo, and uiSuccess passes the vehicle list to the
 * base class. Tapping a row opens SingleCarMapActivity for that vehicle, and the refresh button
 * starts again from page 0.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarForPublicListAdapter;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

/***
 * 公开车辆
 */

public class CarForPublicListActivity extends AbstractPathLikeListActivity<VehicleListBean.Vehicle> {

	/**
	 * Intent extra keys; CarForPublicAMapActivity fills them with the map centre as strings.
	 */
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(R.string.public_car_list_title, new CarForPublicListAdapter(this, leftActionbarWidth));
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApplication.putToTransfer("show_car", ((CarForPublicListAdapter)mAdapter).getItem(position));
                Intent intent = new Intent(CarForPublicListActivity.this, SingleCarMapActivity.class);
				// The vehicle itself goes through putToTransfer under "show_car", while this flag
				// marks it as a public vehicle.
				intent.putExtra("vehicleflag", SingleCarMapActivity.OPEN_VEHICLE);
				startActivity(intent);
			}
		});

		mActionBar.setRefreshBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	/**
	 * Empties the adapter and redraws it before page 0 is requested, so the old rows do not stay
	 * on screen while the new page loads.
	 */
	protected void reset() {
		getNext = false;
		pageNo = 0;

		CarForPublicListAdapter adapter = (CarForPublicListAdapter) mAdapter;
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		
		getList();
	}

	@Override
	protected void getList() {

		cancelNet("findVehicleListByPoint");

		if (getIntent() != null) {
			// Both values are read as strings and passed unchanged to the request body.
			String longitude = getIntent().getStringExtra(LONGITUDE);
			String latitude = getIntent().getStringExtra(LATITUDE);

			mFootView.showGetingProgress();
			netPost("findVehicleListByPoint", PackagePostData.findVehicleListByPoint(latitude, longitude, pageNo),
					VehicleListBean.class);
		}

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		VehicleListBean fListbean = (VehicleListBean) msg.responsebean;
		super.uiSuccess(msg, fListbean.detail.vehicleList);
	}

}
