/*
 * Shows marketing content as swipeable tabs, one page per content type returned by the server.
 * onCreate binds the ViewPager and TabPageIndicator, builds the pager adapter, and cmsInfoTypeList
 * requests the types. On success the adapter gets the list, is attached to the pager, and the
 * indicator is bound to that pager. Each page is an ActivityInfoFragment made from the type's id
 * and titled with its name.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.CmsInfoTypeListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.ActivityInfoFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import java.util.ArrayList;

public class MarketActivity extends BaseActivtiy {

	private ViewPager mPager;
	private TabPageIndicator indicator;
	private pagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_pager);
		setTitles(R.string.marketing_title);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		mAdapter = new pagerAdapter(getSupportFragmentManager(), MarketActivity.this);
		cmsInfoTypeList();
	}

	private void cmsInfoTypeList() {
		showProgressHUD("", "cmsInfoTypeList");
		String params = PackagePostData.cmsInfoTypeList();
		netPost("cmsInfoTypeList", params, CmsInfoTypeListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		CmsInfoTypeListBean bean = (CmsInfoTypeListBean) msg.responsebean;
		// The indicator is shown and the pager attached only when a list came back. Otherwise
		// nothing on screen changes.
		if (bean.detail.dataList != null) {
			indicator.setVisibility(View.VISIBLE);
			mAdapter.setData(bean.detail.dataList);
			mPager.setAdapter(mAdapter);
			// Keeps up to three pages on each side of the current one alive instead of destroying
			// them.
			mPager.setOffscreenPageLimit(3);
			// Bound after setAdapter, so the indicator is given a pager that already has its
			// pages.
			indicator.setViewPager(mPager);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	public class pagerAdapter extends FragmentPagerAdapter {
		ArrayList<CmsInfoTypeListBean.CmsInfo> mData = new ArrayList<CmsInfoTypeListBean.CmsInfo>();
		private Context mContext;

		public pagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		/**
		 * Empties the previous list object, then keeps the caller's list itself, not a copy. Later
		 * changes to that list show through getCount.
		 */
		public void setData(ArrayList<CmsInfoTypeListBean.CmsInfo> data) {
			mData.clear();
			mData = data;
		}

		@Override
		public Fragment getItem(int position) {
			// position indexes mData, so it must be below getCount.
			return ActivityInfoFragment.newInstance(mData.get(position).id);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mData.get(position).name;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that every existing page is gone on
			// notifyDataSetChanged, so pages are recreated from the current data.
			return PagerAdapter.POSITION_NONE;
		}

	}

}
