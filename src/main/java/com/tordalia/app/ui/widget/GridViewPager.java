/*
 * Splits the items of one ListAdapter across several pages of a ViewPager, with each page being a
 * 4-column GridView of up to 8 items. buildPages creates one GridView per page, each with a
 * PageAdapter that maps a page slot to the matching item in the source adapter. It then installs a
 * new PagesAdapter over that list. A DataSetObserver on the source adapter rebuilds every page
 * whenever the data changes, so pages are always recreated and never updated in place.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的宫格：把一个 ListAdapter 的各项按每页 COLUMNS×ROWS 个排进多页 GridView，左右翻页。
 */
public class GridViewPager extends ViewPager {

	private static final int COLUMNS = 4;
	private static final int ROWS = 2;
	/**
	 * ROWS is used only to work out how many items fit on a page. The GridView itself is given
	 * only the column count.
	 */
	private static final int PAGE_SIZE = COLUMNS * ROWS;

	private ListAdapter mAdapter;
	private final List<GridView> mPages = new ArrayList<GridView>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildPages();
		}

		@Override
		public void onInvalidated() {
			buildPages();
		}
	};

	public GridViewPager(Context context) {
		super(context);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The observer is removed from the previous adapter so that its changes no longer
			// rebuild this pager.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		buildPages();
	}

	private void buildPages() {
		// Each rebuild throws away all existing page views and replaces the pager's adapter.
		mPages.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// This is ceiling division. For example, 9 items give (9 + 7) / 8 = 2 pages, and 0 items
		// give 0 pages.
		int pageCount = (count + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new PageAdapter(i));
			mPages.add(grid);
		}
		setAdapter(new PagesAdapter());
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度未定时取最高一页的高度，好让 wrap_content 生效
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Each page is measured with an almost unlimited AT_MOST height, so the page
				// reports the full height of its own grid.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// The height of the tallest page becomes an exact height for ViewPager. With no pages
			// the height is 0.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 一页里的各项，按页码偏移到源适配器 */
	private class PageAdapter extends BaseAdapter {
		private final int mPage;

		PageAdapter(int page) {
			mPage = page;
		}

		@Override
		public int getCount() {
			// The last page holds whatever items are left. For example, with 9 items, page 1 shows
			// min(8, 9 - 8) = 1 item.
			return Math.min(PAGE_SIZE, mAdapter.getCount() - mPage * PAGE_SIZE);
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(mPage * PAGE_SIZE + position);
		}

		@Override
		public long getItemId(int position) {
			// The ID is the item's position in the whole source list, not its position within the
			// page.
			return mPage * PAGE_SIZE + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mAdapter.getView(mPage * PAGE_SIZE + position, convertView, parent);
		}
	}

	private class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own GridView, so comparing by identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built ahead of time in mPages. This method only attaches the page for the
			// given position to the container.
			GridView grid = mPages.get(position);
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
