/*
 * Shows one text tab per page of a ViewPager's adapter in a horizontally scrolling row and keeps
 * tabs and pager in step both ways. setViewPager must come first: it hooks this view as
 * page-change listener and adapter observer, and every later path reads mPager. A tab click moves
 * the pager, whose onPageSelected calls select. select sets the selected state, scrolls the tab
 * toward the centre and records mSelected, which the inner TabLayout reads to draw the underline.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的文字标签页指示：每页一个标签（文字取 getPageTitle），当前页标签高亮并带下划线；
 * 点标签切到那一页，翻页时跟着选中并滚到可见处。标签少时平分宽度。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Used both as the selected tab's text colour and as the underline colour.
	 */
	static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
	static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

	private final TabLayout mTabLayout;
	private ViewPager mPager;
	/**
	 * Kept so the observer can be unregistered from this exact adapter when another pager is set.
	 */
	private PagerAdapter mObserved;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Written by select and read by TabLayout.dispatchDraw to place the underline.
	 */
	private int mSelected;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	private final OnClickListener mTabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tabs are added in page order, so a tab's child index is its page index.
			mPager.setCurrentItem(mTabLayout.indexOfChild(v));
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fill viewport on, a row narrower than this view is stretched to its width, so the
		// weighted tabs share the extra space.
		setFillViewport(true);
		mTabLayout = new TabLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		if (mPager != null) {
			// Detaches from the previous pager and adapter first so their events stop reaching
			// this view; only the adapter the pager holds at this call is observed.
			mPager.removeOnPageChangeListener(this);
		}
		if (mObserved != null) {
			mObserved.unregisterDataSetObserver(mObserver);
		}
		mPager = pager;
		pager.addOnPageChangeListener(this);
		mObserved = pager.getAdapter();
		if (mObserved != null) {
			mObserved.registerDataSetObserver(mObserver);
		}
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Tabs are rebuilt rather than updated, one TextView per page in order, so the new tabs
		// start unselected.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// The first state set matches selected tabs; the empty set matches any state, so every
			// other tab gets the normal colour.
			tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
					new int[] { SELECTED_COLOR, NORMAL_COLOR }));
			tab.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			tab.setOnClickListener(mTabClick);
			// Weight 1 on every tab splits whatever width is left after the wrap-content widths
			// equally among them.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		select(mPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		mPager.setCurrentItem(item);
		// Selects directly as well, so the tabs follow even when the pager reports no page change,
		// as when the item is already current.
		select(item);
	}

	private void select(int item) {
		mSelected = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the scroll reads tab positions from the next layout, which matters right
			// after new tabs were added.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: left 300, tab width 100 and view width 480 give 300 - 190 =
					// 110; the scroll view keeps the target within its range, so early tabs end at
					// 0.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		// Redraws the whole row so the old underline under the previous tab is cleared too.
		mTabLayout.invalidate();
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

	/** 标签行，在选中的标签下画一条线 */
	private class TabLayout extends LinearLayout {
		private final Paint mLinePaint = new Paint();

		TabLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			mLinePaint.setColor(SELECTED_COLOR);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Children first, so the underline lies on top of the selected tab.
			super.dispatchDraw(canvas);
			View tab = getChildAt(mSelected);
			if (tab != null) {
				// 3dp: 3 px at density 1, 6 px at density 2, along the bottom edge across the
				// tab's full width.
				float h = 3 * getResources().getDisplayMetrics().density;
				canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mLinePaint);
			}
		}
	}
}
