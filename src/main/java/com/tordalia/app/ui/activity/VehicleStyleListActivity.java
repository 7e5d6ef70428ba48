/*
 * Shows one series, passed as the "series" extra together with a "brandId" extra, as a header plus
 * a sticky-header list of its styles. onCreate fills the header from the series, wires three ways
 * to navigate on, loads the header image and calls getStyleList. getStyleList posts
 * "vehicleStyleInfoV1" for the series, and uiSuccess turns that response into Car rows in the
 * adapter. The right button opens BrandStoreListActivity with brandId and the series id. The image
 * area opens the picture pager for the same series, and a tapped row opens
 * VehicleStyleDetailActivity with that row's Car.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleStylesAdapter;
import com.tordalia.app.bean.VehicleStyleInfoBean;
import com.tordalia.app.info.Car;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleStyleListActivity extends BaseActivtiy {

	ImageView mHeaderImage;
	TextView mHeaderNameText;
	TextView mHeaderDisplacementText;
	TextView mHeadLevelText;
	TextView mHeadCountText;

	StickyListHeadersListView mStyleList;
	VehicleStylesAdapter mAdapter;
	Series series;
	String brandId;// for order 4S

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleview);

		series = getIntent().getParcelableExtra("series");
		brandId = getIntent().getStringExtra("brandId");
		setTitles(series.name);
		mActionBar.hideCar();
		setRightBtn(R.string.ordercardrive, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预约试驾 产品级别
				Intent intent = new Intent(VehicleStyleListActivity.this, BrandStoreListActivity.class);
				intent.putExtra("brandId", brandId);
				intent.putExtra("productId", series.iD);
				startActivity(intent);
			}
		});

		mHeaderImage = (ImageView) findViewById(R.id.styleheadview);
		mHeaderNameText = (TextView) findViewById(R.id.txt_seriesname);
		mHeaderDisplacementText = (TextView) findViewById(R.id.txt_headdisplacement);
		mHeadLevelText = (TextView) findViewById(R.id.txt_headlevel);
		mHeadCountText = (TextView) findViewById(R.id.imagecounttxt);

		mStyleList = (StickyListHeadersListView) findViewById(R.id.vehiclestylelist);
		mAdapter = new VehicleStylesAdapter(this);
		mStyleList.setAdapter(mAdapter);

		// The header texts come straight from the series passed in, so they show before the style
		// request returns.
		mHeadCountText.setText(series.galleryImageCount);
		mHeaderNameText.setText(series.name);
		mHeaderDisplacementText.setText(series.displacement);
		mHeadLevelText.setText(series.level);

		View imageLayout = findViewById(R.id.imagelayout);
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleListActivity.this, VehicleStyleImagePagerActivity.class);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});

		mStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Car at this position is one built by parseStyleList from the style response.
				Car car = mAdapter.getItem(position);
				Intent intent = new Intent(VehicleStyleListActivity.this, VehicleStyleDetailActivity.class);
				intent.putExtra("car", car);
				startActivity(intent);
			}
		});

		// The series image URL is a template; its {0} placeholder is filled before the image is
		// loaded into the header.
		String imageurl = series.imageUrl.replace("{0}", "3");
		ImageLoader.getInstance().displayImage(imageurl, mHeaderImage, MyApplication.options);
		getStyleList();
	
	}
	
	

	private void getStyleList() {
		// The HUD is tagged with the same name as the request posted below.
		showProgressHUD("", "vehicleStyleInfoV1");
		String vspId;
		// vspId comes from the default car if there is one, else from the operator corp id in
		// prefs. Only an empty string triggers the fallback; a null vspId from the car is passed
		// on as is.
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}

		// authId follows the same rule with the car's authId and the operator dept id; for
		// example, a default car with authId "" sends operatorDeptId.
		String authId = "";
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		netPost("vehicleStyleInfoV1", PackagePostData.cmsGetStyleOfSeries(series.iD, vspId, authId), VehicleStyleInfoBean.class);
	}

	/**
	 * Each style becomes a Car carrying year, id, name, recommended price and merchant price.
	 */
	private void parseStyleList(OFBaseBean bean) {
		VehicleStyleInfoBean sbean = (VehicleStyleInfoBean) bean;
		ArrayList<VehicleStyleInfoBean.Style> stylelist = sbean.detail.dataList;
		for (int i = 0; i < stylelist.size(); i++) {
			VehicleStyleInfoBean.Style temp = stylelist.get(i);
			Car car = new Car();
			car.year = temp.styleYear;
			car.iD = temp.styleId;
			car.name = temp.styleName;
			car.reCommondPrice = temp.recommondPrice;
			car.merchantPrice = temp.merchantPrice;
			// Rows are appended to the adapter's current data, which is not cleared first.
			mAdapter.getData().add(car);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// super.uiSuccess runs first; only the vehicleStyleInfoV1 response is parsed here.
		if ("vehicleStyleInfoV1".equals(msg.threadName)) {
			parseStyleList(msg.responsebean);
		}
	}
}
