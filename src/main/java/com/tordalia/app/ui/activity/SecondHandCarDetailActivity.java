/*
 * Shows the details of one second-hand car, chosen by the "recUid" id in the launching intent.
 * onCreate sets up two pagers: one for the car's photos and one holding three info tabs. It then
 * requests the car's details. uiSuccess stores the response bean, where getSecondHandCarData
 * exposes it. It also fills the photo list and the header texts, and finally refreshes the tab
 * pager so its pages are built again.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.ui.fragment.SecondHandCarDetailFragment;
import com.tordalia.app.ui.fragment.VehicleDescribeFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

/**
 * 车友二手车详情
 */
public class SecondHandCarDetailActivity extends BaseActivtiy implements SecondHandCarData {
	private ViewPager mViewPager; // 头部的ViewPager界面
	private CarImagePager secondCarImagePager; // 二手车图片的ViewPager
	private String vehicleId;
	/**
	 * Null until the detail response arrives, then returned by getSecondHandCarData.
	 */
	private SecondHandCarBean secondHandCarBean;
	private String mobilephone;
	private TextView tv_productname, tv_displacement, tv_color;
	private ViewPager mPager; // 放Fragment的ViewPager
	private pagerAdapter mAdapter;
	private TabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhanddetail_pager);
		setTitles(R.string.secondcardetail_title);
		mActionBar.hideCar();
		tv_productname = (TextView) findViewById(R.id.productname);
		tv_displacement = (TextView) findViewById(R.id.displacement);
		tv_color = (TextView) findViewById(R.id.color);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		mAdapter = new pagerAdapter(getSupportFragmentManager(), this);
		// With three tabs and a limit of 3, all three tab pages stay alive while the user switches
		// between them.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mAdapter);
		indicator.setViewPager(mPager);

		mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
		secondCarImagePager = new CarImagePager(this);
		mViewPager.setAdapter(secondCarImagePager);
		mViewPager.setOffscreenPageLimit(3);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		// Requires the launching intent to carry extras. The id is sent with the detail request.
		vehicleId = getIntent().getExtras().getString("recUid");

		getSecondhandVehicleInfo();

	}

	public void getSecondhandVehicleInfo() {
		// The HUD's tag is the same name as the request.
		showProgressHUD("", "getSecondhandVehicleDetail");
		String params = PackagePostData.getSecondhandVehicleInfo(vehicleId);
		netPost("getSecondhandVehicleDetail", params, SecondHandCarBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		SecondHandCarBean secondHandCarBean = (SecondHandCarBean) msg.responsebean;
		// The bean is stored first, so getSecondHandCarData already returns it when the tab pager
		// is refreshed at the end of this method.
		setSecondHandCarData(secondHandCarBean);
		if (secondHandCarBean.detail.picUrl.length > 0) {
			for (String temp : secondHandCarBean.detail.picUrl) {
				// Empty URLs are skipped, so the photo pager only gets real entries.
				if (!CheckUtil.isStringEmpty(temp)) {
					secondCarImagePager.getData().add(temp);
				}
			}
		}
		secondCarImagePager.notifyDataSetChanged();
		tv_productname.setText(secondHandCarBean.detail.productName);
		mobilephone = secondHandCarBean.detail.mobilephone;
		tv_displacement.setText(secondHandCarBean.detail.displacement);
		tv_color.setText(secondHandCarBean.detail.color);
		// Because getItemPosition returns POSITION_NONE, this call makes the ViewPager treat every
		// tab page as gone and instantiate it again.
		mPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return secondHandCarBean;
	}

	@Override
	public void setSecondHandCarData(SecondHandCarBean secondHandCarBean) {
		this.secondHandCarBean = secondHandCarBean;
	}

	/**
	 * viewpager适配器
	 */
	public static class pagerAdapter extends FragmentPagerAdapter {
		private Context mContext;
		public static final int SECONDDETAIL_TAB_POSITION = 0;
		public static final int VEHICLEDESCRIBE_TAB_POSITION = 1;
		public static final int MERCHANTDESCRIBE_TAB_POSITION = 2;

		public static final int CONNECTED_TABCOUNT = 3;

		public pagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 2 would return null; getCount keeps ViewPager within that
			// range.
			BaseFragment fragment = null;
			switch (position) {
			case SECONDDETAIL_TAB_POSITION:
				fragment = SecondHandCarDetailFragment.newInstance();
				break;
			case VEHICLEDESCRIBE_TAB_POSITION:
				fragment = VehicleDescribeFragment.newInstance();
				break;
			case MERCHANTDESCRIBE_TAB_POSITION:
				fragment = MerchantDescribeFragment.newInstance();
				break;
			}
			return fragment;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An unknown position gets an empty title.
			String title = "";
			switch (position) {
			case SECONDDETAIL_TAB_POSITION:
				title = mContext.getString(R.string.basic_message);
				break;
			case VEHICLEDESCRIBE_TAB_POSITION:
				title = mContext.getString(R.string.vehicle_describe);
				break;
			case MERCHANTDESCRIBE_TAB_POSITION:
				title = mContext.getString(R.string.merchant_describe);
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return CONNECTED_TABCOUNT;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone forces the pages to be rebuilt on each
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

}
