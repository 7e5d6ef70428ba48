/*
 * Shows questionnaires in two swipeable tabs titled from to_be_filled and expired, each page being
 * a QuestionListFragment. Opening the screen first zeroes the count under key "56" in the shared
 * message counts and then recomputes the total.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.QuestionListFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class QuestionListActivity extends BaseActivtiy {

	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_question_list);
		setTitles("问卷调查");
		// Zeroed before getMessageAllCount so that the recomputed total no longer includes these
		// items.
		MyApplication.messageCounts.put("56", 0);
		MyApplication.getMessageAllCount();
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mIndicator = (TabPageIndicator) findView(R.id.tabindicator);
		mPager = (ViewPager) findView(R.id.pager);
		adapter = new QuestionPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
	}

	private void initData() {

	}

	private void setListener() {

	}

	public class QuestionPagerAdapter extends FragmentPagerAdapter {

		/**
		 * One title resource per page; its length sets the page count, so adding a tab needs an
		 * entry here and a matching branch in getItem.
		 */
		private final int[] CONTENT = new int[] { R.string.to_be_filled, R.string.expired };

		public QuestionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return QuestionListActivity.this.getResources().getString(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 gets the argument "0"; every other position gets "1".
			return position == 0 ? QuestionListFragment.newInstance("0") : QuestionListFragment.newInstance("1");
		}

	}
}
