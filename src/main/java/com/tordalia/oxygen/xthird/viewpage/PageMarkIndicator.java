/*
 * Sizes, centers and draws a row of page marks for a ViewPager, leaving each mark's look to
 * subclasses through markWidth, markHeight and drawMark. setViewPager listens to the pager for
 * page selection and to its adapter for data changes. getCount reads the page count from the
 * pager's current adapter at every measure and draw, and mCurrent holds the selected page.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一排页标记（圆点、短线）的共同部分：居中排列，跟随 ViewPager 的当前页，页数变化时重画。
 */
abstract class PageMarkIndicator extends View implements ViewPager.OnPageChangeListener {

	protected ViewPager mPager;
	protected int mCurrent;
	private PagerAdapter mObserved;
	/**
	 * A data change can change the page count and with it the wanted width, so this re-measures as
	 * well as redraws.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	PageMarkIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 一个标记（含间隔）的宽度 */
	protected abstract float markWidth();

	/** 标记的高度 */
	protected abstract float markHeight();

	/** 在 [left, left + markWidth) 里画一个标记 */
	protected abstract void drawMark(Canvas canvas, float left, float centerY, boolean selected);

	public void setViewPager(ViewPager pager) {
		// Detaches from the old pager and adapter first, so they stop updating this view.
		if (mPager != null) {
			mPager.removeOnPageChangeListener(this);
		}
		if (mObserved != null) {
			mObserved.unregisterDataSetObserver(mObserver);
			mObserved = null;
		}
		mPager = pager;
		mPager.addOnPageChangeListener(this);
		mObserved = pager.getAdapter();
		if (mObserved != null) {
			mObserved.registerDataSetObserver(mObserver);
		}
		mCurrent = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	protected int getCount() {
		if (mPager == null || mPager.getAdapter() == null) {
			return 0;
		}
		return mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is all slots plus padding: 5 slots of 24px with no padding ask for
		// 120px, and resolveSize then fits that to the parent's spec.
		int w = (int) Math.ceil(getCount() * markWidth()) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(markHeight()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float left = startX(count);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			drawMark(canvas, left + i * markWidth(), centerY, i == mCurrent);
		}
	}

	/** 标记居中排列时第一个的左边 */
	private float startX(int count) {
		float inner = getWidth() - getPaddingLeft() - getPaddingRight();
		// A view wider than the marks centers them; a narrower one gives a negative margin, so the
		// row spills evenly past both sides.
		return getPaddingLeft() + (inner - count * markWidth()) / 2f;
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
