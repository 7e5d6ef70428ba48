/*
 * Wires a SlidingMenu into an activity across its lifecycle. onCreate must run first because it
 * creates the menu that setBehindContentView, the show calls and state saving all use.
 * registerAboveContentView and setBehindContentView record the two views. onPostCreate then moves
 * the chosen content out of its parent into the menu and puts the menu in its place, and the open
 * state travels through the saved Bundle under KEY_OPEN.
 */
package com.tordalia.oxygen.xthird.slidemenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * 给 Activity 装上侧滑菜单：onCreate 里建菜单，setContentView 时登记内容视图，setBehindContentView
 * 设菜单视图，onPostCreate 时把 SlidingMenu 插到窗口里（包住整个窗口或只包住内容区），并恢复菜单的开关状态。
 */
public class SlidingActivityHelper {

	private static final String KEY_OPEN = "SlidingActivityHelper.open";

	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	private boolean mSlideWindow = true;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// Both views must be known before the swap; otherwise this fails at once with
		// IllegalStateException.
		if (mViewAbove == null || mViewBehind == null) {
			throw new IllegalStateException("setContentView and setBehindContentView must be called in onCreate");
		}
		View content;
		ViewGroup host;
		if (mSlideWindow) {
			// Sliding the window uses the decor view's first child, which holds the title bar as
			// well as the content; otherwise only the registered content view and its parent are
			// used.
			host = (ViewGroup) mActivity.getWindow().getDecorView();
			content = host.getChildAt(0);
		} else {
			content = mViewAbove;
			host = (ViewGroup) mViewAbove.getParent();
		}
		// The content must leave its old parent before SlidingMenu can add it, since a view has
		// only one parent.
		host.removeView(content);
		mSlidingMenu.setContent(content);
		host.addView(mSlidingMenu, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This runs before layout, so SlidingMenu sets the open offset directly instead of
		// animating.
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
			mSlidingMenu.showMenu();
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlideWindow = slidingActionBarEnabled;
	}

	/** 在菜单视图里找（内容视图由 Activity 自己找） */
	public View findViewById(int id) {
		return mSlidingMenu == null ? null : mSlidingMenu.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, mSlidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, LayoutParams params) {
		mViewAbove = v;
	}

	public void setBehindContentView(View view, LayoutParams layoutParams) {
		mViewBehind = view;
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
