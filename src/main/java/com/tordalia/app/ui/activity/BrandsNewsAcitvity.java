/*
 * Reuses ActivityInfoActivity for brand news by fixing its menu group to "1". The first load runs
 * for the default car's authId. The right search button is turned into a store picker that reloads
 * the list for the chosen store.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.StoreListDialog;

/**
 * 品牌资讯: the brand-news list (menu group "1", checked against the store's carsOnsaleScope), opened
 * from the 4S services hub. Its search bar picks another 4S store, like MarketingActivity's.
 */
public class BrandsNewsAcitvity extends ActivityInfoActivity {

	StoreListDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.brandsnewsdetail_title);
		search_title.setText("全部");
		search_rigth_btn.setText(getString(R.string.change_4sshop));
		// With no default car the first load is asked with an empty authId.
		getMarketingActivity(MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().authId : "", "");
	}

	@Override
	public String getMenuGroupId() {
		return "1";
	}

	@Override
	public void showSearch() {
		// The dialog is built once and reused. Picking a store clears the current rows before
		// loading that store's list, so the old and new results never mix.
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
