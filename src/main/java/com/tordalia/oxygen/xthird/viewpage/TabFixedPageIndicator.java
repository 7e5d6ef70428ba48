/*
 * Builds one tab per page from the pager's adapter and keeps the selected state in step with the
 * pager. setViewPager rebuilds every tab, so it has to be called again after the page count or
 * titles change. A click jumps the pager straight to the tab's index, and the pager's
 * onPageSelected callback then moves the selection. Page events are also passed on to the optional
 * mListener.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 固定宽度的标签栏（如底部主菜单）：每页一个等宽标签，图标（适配器实现 IconPagerAdapter 时）在上、
 * 文字在下；当前页的标签处于 selected 状态。点标签切到那一页（不带滑动动画）。
 */
public class TabFixedPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;

	private final OnClickListener mTabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tab's child index is its page index because tabs are added in page order and no
			// other children are added.
			mPager.setCurrentItem(indexOfChild(v), false);
		}
	};

	public TabFixedPageIndicator(Context context) {
		this(context, null);
	}

	public TabFixedPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		if (mPager != null) {
			mPager.removeOnPageChangeListener(this);
		}
		mPager = pager;
		pager.addOnPageChangeListener(this);
		// Tabs from an earlier pager are removed before the new set is built.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null page title becomes empty text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The color list uses TabPageIndicator.SELECTED_COLOR in the selected state and
			// NORMAL_COLOR otherwise; select() drives it through setSelected.
			tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
					new int[] { TabPageIndicator.SELECTED_COLOR, TabPageIndicator.NORMAL_COLOR }));
			tab.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
			if (adapter instanceof IconPagerAdapter) {
				int icon = ((IconPagerAdapter) adapter).getIconResId(i);
				// A zero resource id means no icon, so the tab shows text only.
				if (icon != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
				}
			}
			tab.setOnClickListener(mTabClick);
			// Zero width with weight 1 splits the bar into equal tabs whatever the label lengths.
			addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// The first selection is set here, because no page event fires for the page that is
		// already current.
		select(pager.getCurrentItem());
	}

	private void select(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
