package com.tordalia.app.ui.activity.fours;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * Hosts the 4S services hub in a group with a sliding menu; its screens toggle the menu
 * through BaseActivtiy.setRightMenu.
 */
public class FourStoreActivityGroup extends ActivityGroup {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setContent(getLocalActivityManager().startActivity("fours", new Intent(this, ServiceFor4SActivity.class)).getDecorView());
		setContentView(mSlidingMenu);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
