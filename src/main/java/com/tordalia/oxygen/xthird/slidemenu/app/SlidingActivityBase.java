/*
 * Declares what an activity with a sliding menu exposes: three ways to supply the menu view,
 * access to the SlidingMenu, open and close calls, and whether the whole window slides.
 */
package com.tordalia.oxygen.xthird.slidemenu.app;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * 带侧滑菜单的 Activity 要提供的方法，一般转给 SlidingActivityHelper。
 */
public interface SlidingActivityBase {

	void setBehindContentView(View view, LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int layoutResID);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	/** true：整个窗口（含标题栏）随菜单滑动；false：只有内容区滑动。须在 onPostCreate 之前设置。 */
	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
