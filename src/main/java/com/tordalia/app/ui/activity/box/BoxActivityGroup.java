package com.tordalia.app.ui.activity.box;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.tordalia.app.ui.activity.ServiceForFriendActivity;
import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * Hosts the car-owner services hub in a group with a sliding menu; its screens toggle the menu
 * through BaseActivtiy.setRightMenu.
 */
public class BoxActivityGroup extends ActivityGroup {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setContent(getLocalActivityManager().startActivity("box", new Intent(this, ServiceForFriendActivity.class)).getDecorView());
		setContentView(mSlidingMenu);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
