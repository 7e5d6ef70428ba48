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
 * Hosts the 4S services hub in a group with a sliding menu of the 4S screens reached by a menu
 * path (the MenuPathActivity ones); each screen shown here toggles the menu from its right
 * action-bar button (BaseActivtiy.setRightMenu). Opened from the older shell's home page.
 */
public class FourStoreActivityGroup extends ActivityGroup {
	/**
	 * Screens are named, not referenced, so that this group, which BaseActivtiy refers to, does not
	 * tie BaseActivtiy to every screen of the hub.
	 */
	private static final String[] SCREENS = { "com.tordalia.app.ui.activity.ServiceFor4SActivity",
			"com.tordalia.app.ui.activity.BrandsNewsAcitvity", "com.tordalia.app.ui.activity.MarketingActivity",
			"com.tordalia.app.ui.activity.RentCarActivity" };
	private MainMenuInfo[] menuInfos = { new MainMenuInfo(true, R.string.main_4s, 0, null),
			new MainMenuInfo(true, R.string.brandsnewsdetail_title, 0, null),
			new MainMenuInfo(true, R.string.marketing_title, 0, null),
			new MainMenuInfo(true, R.string.carrental, 0, null) };
	private SlidingMenu mSlidingMenu;
	private FrameLayout mContent;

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
				startGroupActivity(SCREENS[position]);
				mSlidingMenu.showContent();
			}
		});
		mSlidingMenu.setMenu(menu);
		mContent = new FrameLayout(this);
		mSlidingMenu.setContent(mContent);
		setContentView(mSlidingMenu);
		startGroupActivity(SCREENS[0]);
	}

	/** Shows the screen in the group, reusing it when it runs already. */
	public void startGroupActivity(String className) {
		Intent intent = new Intent().setClassName(this, className).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View view = getLocalActivityManager().startActivity(className, intent).getDecorView();
		mContent.removeAllViews();
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Activity screen = getLocalActivityManager().getActivity(className);
		if (screen instanceof BaseActivtiy) {
			((BaseActivtiy) screen).setRightMenu();
		}
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
