/*
 * Feeds business history records into AbstractPathLikeListActivity. getList posts the request for
 * the current pageNo, and uiSuccess passes that page's records to the base class's uiSuccess. The
 * add button and the reload after a saved record both go through getList.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.BusinessHisListAdapter;
import com.tordalia.app.bean.VehicleBusinessHisListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

import java.util.ArrayList;

/**
 * The default car's business history (maintenance, repair, ... records), paged on a time line.
 * The right button adds a record (AddBusinessHisActivity, which answers 1000 when one was saved),
 * after which the list is loaded again from the first page. Without a default car nothing is
 * asked and the footer says so.
 */
public class BusinessHistoryListActivity extends AbstractPathLikeListActivity<VehicleBusinessHisListBean.VehicleBusinessInfo> {

	private static final int REQUEST_ADD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		setRightBtn(R.string.business_his_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getDefaultCar() == null) {
					// The button checks for a default car too, so without one it only updates the
					// footer text and never opens the add screen.
					mFootView.showGetOverText(getString(R.string.has_not_add_car));
				} else {
					startActivityForResult(new Intent(BusinessHistoryListActivity.this, AddBusinessHisActivity.class), REQUEST_ADD);
				}
			}
		});
		// The adapter receives leftActionbarWidth after initLeftArea has set up the left area with
		// the dimension given above.
		initParams(R.string.menu_carhistory, new BusinessHisListAdapter(this, leftActionbarWidth));
	}

	@Override
	protected void getList() {
		if (MyApplication.getDefaultCar() == null) {
			mFootView.showGetOverText(getString(R.string.has_not_add_car));
			return;
		}
		mFootView.showGetingProgress();
		// An empty type asks for the records of every business type.
		netPost("vehicleBusinessHisList", PackagePostData.findVehicleBusinessHisList(MyApplication.getDefaultCar().objId, "", pageNo),
				VehicleBusinessHisListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		VehicleBusinessHisListBean bean = (VehicleBusinessHisListBean) msg.responsebean;
		ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo> list = bean.detail == null ? null : bean.detail.vehicleBusinessHisList;
		// A missing detail or list is passed on as an empty list, so the base class receives a
		// list, never null, from this path.
		super.uiSuccess(msg, list == null ? new ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo>() : list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1000 reloads the list. Setting pageNo to 0 first makes it restart at the
		// first page; any other result, such as backing out without saving, leaves the list as it
		// was.
		if (requestCode == REQUEST_ADD && resultCode == 1000) {
			pageNo = 0;
			getList();
		}
	}
}
