/*
 * Lists the 4S stores that carry the chosen product line and lets the user pick one for a
 * test-drive booking. onCreate wires the list and getStoreList posts "getCityStore". The reply
 * comes back through uiSuccess, matched by thread name. fillStores flattens the city-grouped reply
 * into StoreInfo rows, and Introduce4sListActivity reuses it.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.StoreListAdapter;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

/**
 * 预约试驾：经销所选车系（extra "productId"，另有 "brandId"）的 4S 店，按城市分组；点一家店打开 OrderCarDriveActivity。
 */
public class BrandStoreListActivity extends BaseActivtiy {

	StickyListHeadersListView mListview;
	StoreListAdapter mAdapter;
	TextView mEmptyText;
	String brandId, productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storelist);
		setTitles(R.string.p_select4s);
		mActionBar.hideCar();
		brandId = getIntent().getStringExtra("brandId");
		productId = getIntent().getStringExtra("productId");

		mEmptyText = (TextView) findViewById(R.id.emptytext);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mAdapter = new StoreListAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BrandStoreListActivity.this, OrderCarDriveActivity.class);
				// The whole StoreInfo is passed on, together with productId, so the booking screen
				// knows both the store and the product line.
				intent.putExtra("info", mAdapter.getItem(position));
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});
		getStoreList();
	}

	private void getStoreList() {
		// The default car's vspId chooses the operator. With no default car, or with a null or
		// empty vspId, the logged-in user's operatorCorpId is used instead.
		String vspId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().vspId;
		if (vspId == null || "".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		showProgressHUD("", "getCityStore");
		// productId narrows the reply to stores for this product line; Introduce4sListActivity
		// sends an empty value in the same position.
		netPost("getCityStore", PackagePostData.getCityStore(vspId, "", productId), GetCityStoreListBean.class);
	}

	/** 把按城市分组的门店摊平成列表，同城的门店相邻，共用一个城市标题。 */
	static void fillStores(StoreListAdapter adapter, GetCityStoreListBean bean) {
		// Clearing first makes each reply replace the rows instead of adding to them. A null
		// detail or cityList leaves the list empty, and the caller then shows the empty text.
		adapter.getData().clear();
		ArrayList<GetCityStoreListBean.City> cityList = bean.detail == null ? null : bean.detail.cityList;
		if (cityList != null) {
			for (GetCityStoreListBean.City city : cityList) {
				// A city with a null store list adds no rows and therefore no header.
				if (city.storeList == null) {
					continue;
				}
				for (GetCityStoreListBean.Store store : city.storeList) {
					StoreInfo info = new StoreInfo();
					info.storeId = store.storeId;
					info.storeName = store.storeName;
					info.salePhone = store.salePhone;
					// The city's id and name are copied onto every store row so the adapter can
					// group consecutive rows under one city header.
					info.cityId = city.cityId;
					info.cityName = city.cityName;
					adapter.getData().add(info);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getCityStore".equals(msg.threadName)) {
			fillStores(mAdapter, (GetCityStoreListBean) msg.responsebean);
			// The empty text is updated only when the reply arrives, so it stays in its layout
			// state while the request is running.
			mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
