/*
 * Builds the toolbox hub's menu group from two arrays kept in the same order: the screens' class
 * names and their menu entries. The first name, the friend-service hub, is the screen shown when
 * the group opens, and each menu entry's title labels the screen at the same index.
 */
package com.tordalia.app.ui.activity.box;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.MainMenuInfo;
import com.tordalia.app.ui.activity.fours.MenuActivityGroup;

/**
 * Hosts the car-owner services hub ("more", the toolbox) in a group with a sliding menu of the
 * screens the hub opens. Opened from the older shell's home page.
 */
public class BoxActivityGroup extends MenuActivityGroup {
	public BoxActivityGroup() {
		super(new String[] { "com.tordalia.app.ui.activity.ServiceForFriendActivity",
				"com.tordalia.app.ui.activity.WeiZhangH5Activity", "com.tordalia.app.ui.activity.RenewalCalculationActivity",
				"com.tordalia.app.ui.activity.KeepAccountsActivity", "com.tordalia.app.ui.activity.shop.UnionShopActivity" },
				new MainMenuInfo[] { new MainMenuInfo(true, R.string.group_friend_hub, 0, null),
						new MainMenuInfo(true, R.string.menu_trafficquery, 0, null),
						new MainMenuInfo(true, R.string.menu_insurancecount, 0, null),
						new MainMenuInfo(true, R.string.group_keep_accounts, 0, null),
						new MainMenuInfo(true, R.string.group_union_shop, 0, null) });
	}
}
