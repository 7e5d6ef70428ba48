/*
 * Shows the user's orders as four swipeable tabs, each an OrderFragment built with a different
 * status filter, with a TabPageIndicator drawing the tab strip over the ViewPager. Each time a tab
 * is selected, the listener finds that tab's existing fragment by the tag FragmentPagerAdapter
 * gives it and calls its initData, so the list reloads.
 */
package com.tordalia.app.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.apai.benchiguanjia.R;
import com.tordalia.app.shop.fragment.OrderFragment;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class MyOrderActivity extends BaseActivtiy{
    
    private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter adapter;
	
	public class OrderPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order here must match getItem's branches: index i titles the tab whose fragment is
		 * built at position i, and the length sets the tab count.
		 */
		private final int[] CONTENT = new int[] { R.string.all_order, R.string.no_payment_prder, R.string.not_consume, R.string.refund, };

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
			// recreates the fragments instead of keeping the old ones.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 passes an empty filter, positions 1 and 2 a single status code, and
			// position 3 a comma-separated list of codes.
			return (position==0) ? OrderFragment.newInstance("") : (position==1) ? OrderFragment.newInstance("100") : (position==2) ? OrderFragment.newInstance("101") :OrderFragment.newInstance("102,103,202,203,299");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_order);
		setTitles("我的订单");
		
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
	    mIndicator = (TabPageIndicator) findView(R.id.tabindicator);
	    mPager = (ViewPager) findView(R.id.pager);
    
    	adapter = new OrderPagerAdapter(getSupportFragmentManager());

    	// With four pages, a limit of 3 keeps every other page alive, so each tab's fragment stays
    	// in the fragment manager for the tag lookups below.
    	mPager.setOffscreenPageLimit(3);
    	mPager.setAdapter(adapter);
    	mIndicator.setViewPager(mPager);
    	
    	mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each branch rebuilds the FragmentPagerAdapter tag "android:switcher:" + pager id
				// + ":" + item id, where the item id is the position by default; for example, tab
				// 2 on a pager with id 42 looks up "android:switcher:42:2".
				if(position == 0) {
					OrderFragment mUpdateViewFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0));
					mUpdateViewFragment.initData();
				} else if(position == 1) {
					OrderFragment mUpdateViewFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(1));
					mUpdateViewFragment.initData();
				} else if(position == 2) {
					OrderFragment mUpdateViewFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(2));
					mUpdateViewFragment.initData();
				} else if(position == 3) {
					OrderFragment mUpdateViewFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(3));
					mUpdateViewFragment.initData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
	}
	
	private void initData() {

	}
	
	private void setListener() {
	
	}

}
