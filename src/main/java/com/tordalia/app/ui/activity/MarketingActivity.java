/*
 * Reuses ActivityInfoActivity's list screen for marketing activities. It first loads with the
 * default car's authId as the first argument, or an empty one without a car, under the title
 * "all". The search button opens a StoreListDialog. Picking a store clears the list, reloads with
 * that storeId and shows the store name as the title.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.StoreListDialog;

public class MarketingActivity extends ActivityInfoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.marketing_title);
		search_title.setText("全部");
		search_rigth_btn.setText(getString(R.string.change_4sshop));
		getMarketingActivity(MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().authId : "", "");
	}

	@Override
	public String getMenuGroupId() {
		return "2";
	}

	StoreListDialog mDialog;

	@Override
	public void showSearch() {
		// The dialog and its click listener are built on the first tap and reused on later taps.
		if (mDialog == null) {
			mDialog = new StoreListDialog(this, "");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(StoreListDialog.StoreListInfo info) {
					clear();
					getMarketingActivity(info.storeId, "");
					search_title.setText(info.storeName);
				}
			});
		}
		mDialog.show();
	}

}
