/*
 * Shows one rental car's details. onCreate builds an image pager with a page indicator and a table
 * whose left labels come from a string array resource, then posts a "vehicleRentDetail" request
 * for the record id passed in the intent. uiSuccess fills the pager with the non-empty picture
 * URLs and writes the right-hand cells in a fixed order, which has to match the order of the
 * labels. The phone number from the response is kept in a field so that the title-bar button can
 * dial it later.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.adapter.TableCellAdapter;
import com.tordalia.app.bean.RentVehicleInfoBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

public class RentCarDetailActivity extends BaseActivtiy{

	ViewPager mViewPager;
	CarImagePager carImagePager;
	
	ListView mListview;
	TableCellAdapter mAdapter;
	String[] tablelefts;
	
	String mobilephone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rentcardetail);
		setTitles(R.string.detail);
		mActionBar.hideCar();
		// Until the response arrives mobilephone is still unset, so the emptiness check decides
		// between the short toast and dialing.
		setRightBtn(R.string.rentcar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AndroidUtils.isStringEmpty(mobilephone)){
					Toast.makeText(RentCarDetailActivity.this, "暂无号码", Toast.LENGTH_SHORT).show();
				}else{
					AndroidUtils.startDial(RentCarDetailActivity.this, mobilephone);
				}
			}
		});
		
		tablelefts = this.getResources().getStringArray(R.array.tablelefts);
		TextView txt_style = (TextView) findViewById(R.id.txt_vehicletype);
		txt_style.setText(getIntent().getStringExtra("title"));
		
		mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
		
		carImagePager = new CarImagePager(this);
		mViewPager.setAdapter(carImagePager);
		
		 CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		 mIndicator.setViewPager(mViewPager);
		 
		 mListview = (ListView) findViewById(R.id.listview);
		 mAdapter = new TableCellAdapter(this);
		 mListview.setAdapter(mAdapter);
		 // The rows must exist before the response comes back, because uiSuccess only sets
		 // right-hand text on existing row indexes.
		 initTable();
		 
	     final String recUid = getIntent().getStringExtra("recUid");
	     getRentVehicleInfo(recUid);
		 
	}
	
	/**
	 * Adds one row per label with only its left text set; the right side is filled by uiSuccess.
	 */
	private void initTable(){
		for(int i = 0 ; i < tablelefts.length;i++){
			TableCellAdapter.TableInfo info = mAdapter.new TableInfo();
			info.lefts = tablelefts[i] ;
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void getRentVehicleInfo(String recUid){
		showProgressHUD("", "vehicleRentDetail");
		netPost("vehicleRentDetail", PackagePostData.vehicleRentDetail(recUid), RentVehicleInfoBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		RentVehicleInfoBean beans = (RentVehicleInfoBean) msg.responsebean;
		
		if(beans.detail.picUrl.length>0){
			for(String temp:beans.detail.picUrl){
				// Blank URLs are skipped, so the pager only gets pages for real pictures.
				if(!CheckUtil.isStringEmpty(temp)){
					carImagePager.getData().add(temp);
				}
			}
		}
		carImagePager.notifyDataSetChanged();
		
		// Each setItemRightText call moves row on by one, so this sequence of twelve values must
		// follow the label array's order: daily price, monthly price, color, displacement,
		// transmission, city, dept, deposit, timeout price, mileage price, drive mode and
		// description.
		int row = 0;
		
		 mobilephone = beans.detail.mobilephone;
		 
		mAdapter.setItemRightText(row++, beans.detail.dailyRentPrice+getString(R.string.yuanoneday1));
		mAdapter.setItemRightText(row++, beans.detail.monthRentPrice+getString(R.string.yuanonemonth1));
		mAdapter.setItemRightText(row++, beans.detail.color);
		String engineDisplacement ="";
		// A value already holding "T" is kept as is, for example "1.8T"; any other value gets a
		// litre suffix, so "1.6" becomes "1.6L".
		if(beans.detail.engineDisplacement.contains("T")){
			 engineDisplacement= beans.detail.engineDisplacement;
		 }else{
			 engineDisplacement= beans.detail.engineDisplacement+"L";
		 }
		mAdapter.setItemRightText(row++, engineDisplacement);
		String transmissionTypeKey = beans.detail.transmissionType;
		// The raw code is passed to VehicleProperty.getvalue with a keys array and a values array,
		// and the returned text is shown.
		String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys,VehicleProperty.transmissionTypesvalues);
		
		mAdapter.setItemRightText(row++, transmissionType);
		mAdapter.setItemRightText(row++, beans.detail.cityName);
		mAdapter.setItemRightText(row++, beans.detail.deptName);
		mAdapter.setItemRightText(row++, beans.detail.deposit+getString(R.string.yuan1));
		mAdapter.setItemRightText(row++, beans.detail.timeoutPrice+getString(R.string.yuanonehour1));
		mAdapter.setItemRightText(row++, beans.detail.mileoutPrice+getString(R.string.yuanonekm1));
		String driveModeKey = beans.detail.driveMode;
		String driveMode = VehicleProperty.getvalue(driveModeKey, VehicleProperty.driveModekeys,VehicleProperty.driveModevalues);
		mAdapter.setItemRightText(row++, driveMode);
		mAdapter.setItemRightText(row++, beans.detail.vehicleDesc);
		
		mAdapter.notifyDataSetChanged();
	}
	
}
