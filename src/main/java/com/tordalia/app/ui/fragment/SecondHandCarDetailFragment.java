/*
 * Shows a second-hand car's details as a list of label/value rows. initTable first adds one row
 * per label in tablebases, all under the same header. getSecondhandVehicleInfo then fills each
 * row's right-hand text by index, using the bean that the host activity (cast to
 * SecondHandCarData) supplies. The two must run in that order, and their row order must match.
 * Missing values show "--".
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.SecondCarDetailAdapter;
import com.tordalia.app.adapter.SecondCarDetailAdapter.SecondInfo;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SecondHandCarDetailFragment extends BaseFragment{
	private SecondHandCarData secondHandCarData;
	private SecondHandCarBean secondHandCarBean;
	/**
	 * Ten labels; their order fixes row indices 0–9, which getSecondhandVehicleInfo writes in the
	 * same sequence.
	 */
	String[] tablebases = {"当前价格","市场价格:","上牌日期:","已用年限:","行驶里程:","变速箱:","驱动方式:","内饰颜色:","车辆产地:","出厂日期:"};
	private SecondCarDetailAdapter mAdapter;
	private ListView mListview;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	public static SecondHandCarDetailFragment newInstance() {
		SecondHandCarDetailFragment f = new SecondHandCarDetailFragment();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.secondcardetail, container, false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is looked up through the activity's view tree rather than this fragment's view.
		mListview = (ListView) getActivity().findViewById(R.id.listview);
		mAdapter = new SecondCarDetailAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		initTable();
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean =  secondHandCarData.getSecondHandCarData();
		// With no bean, the rows keep their labels and show no values.
		if (secondHandCarBean!=null) {
			getSecondhandVehicleInfo();
		}
	}
	
	private void initTable() {
		for (int i = 0; i < tablebases.length; i++) {
			// SecondInfo is an inner class of the adapter, so each row is created through
			// mAdapter. headId 1 and one shared title put every row under a single section header.
			SecondInfo secondInfo = mAdapter.new SecondInfo();
			secondInfo.headId = 1;
			secondInfo.titles = "基本信息";
			secondInfo.lefts = tablebases[i];
			mAdapter.getData().add(secondInfo);
		}

		mAdapter.notifyDataSetChanged();
	}
	public void getSecondhandVehicleInfo() {
		// i increases after each call, so the calls map to rows 0..9 in order. For example, price
		// "12.5" becomes "12.5 万" in row 0, and an empty price becomes "--".
		int i = 0;
		mAdapter.setItemRightText(i++, CheckUtil.isStringEmpty(secondHandCarBean.detail.price)?"--":(secondHandCarBean.detail.price+" 万"));
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.marketPrice)?"--":(secondHandCarBean.detail.marketPrice+" 万"));
		//上牌日期
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.licenseDate)?"--":secondHandCarBean.detail.licenseDate);
		//已用年限
		mAdapter.setItemRightText(i++, CheckUtil.isStringEmpty(secondHandCarBean.detail.age)?"--":(secondHandCarBean.detail.age+" 年"));
		//表显行程
		mAdapter.setItemRightText(i++, CheckUtil.isStringEmpty(secondHandCarBean.detail.distanceRun)?"--":(secondHandCarBean.detail.distanceRun+" 公里"));
		// The transmission code is looked up through the paired key and value arrays; an empty
		// result shows "未知" instead of "--".
		String transmission = VehicleProperty.getvalue(secondHandCarBean.detail.transmissionType, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
		String lTransmission = "";
		if (TextUtils.isEmpty(transmission)) {
			lTransmission = "未知";
		} else {
			lTransmission = transmission;
		}
		//变速箱
		mAdapter.setItemRightText(i++, lTransmission);
		//驱动方式
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.driveType)?"--":VehicleProperty.driveModevalues[Integer.parseInt(secondHandCarBean.detail.driveType)]);
		//内饰颜色
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.innerColor)?"--":secondHandCarBean.detail.innerColor);
		//车辆产地
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.producingArea)?"--":secondHandCarBean.detail.producingArea);
		//出厂日期
		mAdapter.setItemRightText(i++,CheckUtil.isStringEmpty(secondHandCarBean.detail.producingDate)?"--":secondHandCarBean.detail.producingDate);
		// A single refresh after all ten rows are written.
		mAdapter.notifyDataSetChanged();
	}

}
