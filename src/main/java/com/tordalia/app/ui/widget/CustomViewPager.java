/*
 * Provides a ViewPager whose finger swiping can be turned off while code can still change pages
 * with setCurrentItem.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势翻页的 ViewPager；关闭后只能由代码 setCurrentItem 翻页。
 */
public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is off, this returns false without asking ViewPager, so the pager never
		// takes a gesture away from its child views.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, the pager also refuses touches that reach it directly, so no drag
		// ever starts.
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
