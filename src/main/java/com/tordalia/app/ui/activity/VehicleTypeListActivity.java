/*
 * Two-pane browser that goes from vehicle brand to series to the style list. The
 * ActionsContentView starts on its actions pane, holding the indexed brand list that getBrandList
 * and parseBrandList fill from the "getBrandInfoV2" response. Tapping a brand stores its id in
 * curBrandId and posts "vehicleProductInfoV2" for it. parseProductList then fills the sticky
 * series list, numbers its groups by parent name and switches to the content pane. Tapping a
 * series opens VehicleStyleListActivity with the series and curBrandId. Each list's footer view
 * marks a pending request; it is shown when the request is posted and hidden on success and in
 * uiFinish.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleBrandAdapter;
import com.tordalia.app.adapter.VehicleSeriesAdapter;
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.info.Brand;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.actioncontent.ActionsContentView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class VehicleTypeListActivity extends BaseActivtiy {

	private IndexerHeadersListView mIndexerList;
	private StickyListHeadersListView mSeriesList;
	private VehicleBrandAdapter mBrandAdapter;
	private VehicleSeriesAdapter mSeriesAdapter;

	private ActionsContentView viewActionsContentView;
	private View indexerFootView;
	private View seriesFootView;

	/**
	 * Id of the last tapped brand, kept so a later series tap can pass it on as "brandId".
	 */
	String curBrandId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypeview);
		setTitles(R.string.salemodels_4s);
		mActionBar.hideCar();

		viewActionsContentView = ((ActionsContentView) findViewById(R.id.actionsContentView));
		// Start on the brand pane; parseProductList switches to the series pane once a brand's
		// series arrive.
		viewActionsContentView.showActions();

		mIndexerList = (IndexerHeadersListView) findViewById(R.id.indexertypelist);
		indexerFootView = findViewById(R.id.indexerfootview);
		// Each footer stays hidden until its list's request is posted.
		indexerFootView.setVisibility(View.GONE);
		mBrandAdapter = new VehicleBrandAdapter(this);
		mIndexerList.setAdapter(mBrandAdapter);
		mIndexerList.setDividerHeight(2);
		// Both lists use a 2-pixel divider; the brand list also allows fast scrolling.
		mIndexerList.setDivider(new ColorDrawable(getResources().getColor(R.color.button_new_bg_dark)));
		mIndexerList.setFastScrollEnabled(true);
		mIndexerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand = mBrandAdapter.getItem(position);
				// curBrandId must be set here, before the series arrive, because the series click
				// handler reads it.
				curBrandId = brand.iD;
				getProductList(brand.iD);
			}
		});
		getBrandList();

		mSeriesList = (StickyListHeadersListView) findViewById(R.id.vehicleserieslist);
		seriesFootView = findViewById(R.id.seriesfootview);
		seriesFootView.setVisibility(View.GONE);

		mSeriesAdapter = new VehicleSeriesAdapter(this);
		mSeriesList.setAdapter(mSeriesAdapter);
		mSeriesList.setDividerHeight(2);
		mSeriesList.setDivider(new ColorDrawable(getResources().getColor(R.color.black)));
		mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Series series = mSeriesAdapter.getItem(position);
				Intent intent = new Intent(VehicleTypeListActivity.this, VehicleStyleListActivity.class);
				intent.putExtra("series", series);
				intent.putExtra("brandId", curBrandId);
				startActivity(intent);
			}
		});
	}

	/**
	 * vspId and authId are resolved with the same fallbacks as in getProductList: the default
	 * car's values, or the operator corp and dept ids from prefs when there is no default car or
	 * the car's value is an empty string.
	 */
	private void getBrandList() {
		indexerFootView.setVisibility(View.VISIBLE);
		String vspId;
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		String authId = "";
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		netPost("getBrandInfoV2", PackagePostData.cmsGetBrandInfo(vspId, authId), VehicleBrandInfoBean.class);
	}

	private void parseBrandList(OFBaseBean bean) {
		VehicleBrandInfoBean sbean = (VehicleBrandInfoBean) bean;
		ArrayList<VehicleBrandInfoBean.BrandInfo> brandlist = sbean.detail.dataList;
		// The list is cleared before refilling, so a repeated brand response replaces the old
		// brands.
		mBrandAdapter.getData().clear();
		for (int i = 0; i < brandlist.size(); i++) {
			VehicleBrandInfoBean.BrandInfo temp = brandlist.get(i);
			Brand brand = new Brand();
			brand.iD = temp.id;
			brand.name = temp.name;
			// The logo URL is the configured picture URL prefix joined directly to the logo path,
			// with no separator added.
			brand.image = MyApplication.getInitPref().vehicle_picUrl + temp.logoPath;
			brand.firstLetter = temp.sortTag;
			// A sort tag that is blank or "0" after trimming files the brand under "#"; " 0 "
			// therefore also becomes "#".
			if ("".equals(brand.firstLetter.trim()) || "0".equals(brand.firstLetter.trim())) {
				brand.firstLetter = "#";
			}
			mBrandAdapter.getData().add(brand);
		}
		mBrandAdapter.notifyDataSetChanged();
	}

	private void getProductList(String brandId) {
		seriesFootView.setVisibility(View.VISIBLE);

		String vspId;
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		String authId = "";
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		netPost("vehicleProductInfoV2", PackagePostData.cmsGetSeriesOfBrand(brandId, vspId, authId), VehicleProductInfoV2Bean.class);
	}

	private void parseProductList(OFBaseBean bean) {
		VehicleProductInfoV2Bean beans = (VehicleProductInfoV2Bean) bean;
		ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productList = beans.detail.dataList;
		// Clearing first makes each brand tap replace the previous brand's series instead of
		// adding to them.
		mSeriesAdapter.getData().clear();
		String curparentName = "";
		// Group ids change only when a non-empty parent name differs from the previous one. Parent
		// names A, A, B, "", B give ids 2, 2, 3, 3, 3; an empty name joins the current group, and
		// leading empty names keep id 1. The grouping follows response order, so A, B, A gives 2,
		// 3, 4.
		long parentId = 1;
		for (int i = 0; i < productList.size(); i++) {
			VehicleProductInfoV2Bean.SeriesInfo temp = productList.get(i);
			Series series = new Series();
			series.iD = temp.id;
			series.name = temp.name;
			series.parentName = temp.parentName;
			series.priceRange = temp.priceRange;
			series.imageUrl = temp.imageUrl;
			series.galleryImageCount = temp.galleryCount;
			series.level = temp.level;
			series.displacement = temp.displacementList;
			// a new parent name starts a new sticky header group
			if (!TextUtils.isEmpty(series.parentName) && !series.parentName.equals(curparentName)) {
				curparentName = series.parentName;
				parentId++;
			}
			series.setParentid(parentId);
			mSeriesAdapter.getData().add(series);
		}
		mSeriesAdapter.notifyDataSetChanged();
		if (mSeriesAdapter.getCount() > 0) {
			// Jumps back to the first row so a newly chosen brand's list starts at the top;
			// skipped when the list is empty.
			mSeriesList.setSelection(0);
		}

		// Switches to the series pane even when the brand has no series.
		viewActionsContentView.showContent();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// super.uiSuccess runs first; each response then hides its own list's footer before being
		// parsed.
		if (msg.threadName.equals("getBrandInfoV2")) {
			indexerFootView.setVisibility(View.GONE);
			parseBrandList(msg.responsebean);
		} else if (msg.threadName.equals("vehicleProductInfoV2")) {
			seriesFootView.setVisibility(View.GONE);
			parseProductList(msg.responsebean);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// Only the brand footer is hidden here; uiFinish below hides both.
		indexerFootView.setVisibility(View.GONE);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Both footers are hidden for any finished message, whichever request it belongs to.
		indexerFootView.setVisibility(View.GONE);
		seriesFootView.setVisibility(View.GONE);
	}
}
