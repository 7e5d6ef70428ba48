/*
 * Runs a set of screens inside one window beneath a sliding menu. onCreate builds the menu from
 * the entries, puts an empty frame in as content and starts the first screen. A menu tap starts
 * the screen at the same index and slides the menu shut, and startGroupActivity swaps that
 * screen's window into the frame.
 */
package com.tordalia.app.ui.activity.fours;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.MainMenuAdapter;
import com.tordalia.app.info.MainMenuInfo;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * A hub in a group with a sliding menu of the screens the hub opens, the first of them shown at
 * start; each screen shown here toggles the menu from its right action-bar button
 * (BaseActivtiy.setRightMenu). Screens are named, not referenced, so that the groups, which
 * BaseActivtiy refers to, do not tie BaseActivtiy to every screen of the hubs.
 */
public abstract class MenuActivityGroup extends ActivityGroup {
	private final String[] screens;
	private final MainMenuInfo[] menuInfos;
	private SlidingMenu mSlidingMenu;
	private FrameLayout mContent;

	/** The screens' class names and their menu entries, in the same order. */
	protected MenuActivityGroup(String[] screens, MainMenuInfo[] menuInfos) {
		// The arrays are stored as given and indexed together: the menu shows one row per entry
		// and a tap indexes screens, so screens needs at least as many names as menuInfos has
		// entries, and at least one for onCreate.
		this.screens = screens;
		this.menuInfos = menuInfos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slidmenu_shadow);
		mSlidingMenu.setFadeDegree(0.35f);
		ListView menu = new ListView(this);
		menu.setAdapter(new MainMenuAdapter(this, menuInfos));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// showContent closes the menu after the switch, so the chosen screen is visible at
				// once.
				startGroupActivity(screens[position]);
				mSlidingMenu.showContent();
			}
		});
		mSlidingMenu.setMenu(menu);
		mContent = new FrameLayout(this);
		mSlidingMenu.setContent(mContent);
		setContentView(mSlidingMenu);
		startGroupActivity(screens[0]);
	}

	/** Shows the screen in the group, reusing it when it runs already. */
	public void startGroupActivity(String className) {
		// The class name is also the LocalActivityManager id, so each screen runs once per group;
		// with FLAG_ACTIVITY_SINGLE_TOP a running screen receives the new intent instead of being
		// created again.
		Intent intent = new Intent().setClassName(this, className).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View view = getLocalActivityManager().startActivity(className, intent).getDecorView();
		// Only one screen's window sits in the frame at a time.
		mContent.removeAllViews();
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Activity screen = getLocalActivityManager().getActivity(className);
		// Screens that are not BaseActivtiy get no menu button.
		if (screen instanceof BaseActivtiy) {
			((BaseActivtiy) screen).setRightMenu();
		}
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
