/*
 * Builds the 4S hub's menu group; the class names and menu entries must stay in the same order,
 * since a tap at index i starts the screen at index i, and the first, ServiceFor4SActivity, opens
 * at start.
 */
package com.tordalia.app.ui.activity.fours;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.MainMenuInfo;

/**
 * Hosts the 4S services hub in a group with a sliding menu of the 4S screens reached by a menu
 * path (the MenuPathActivity ones).
 */
public class FourStoreActivityGroup extends MenuActivityGroup {
	public FourStoreActivityGroup() {
		super(new String[] { "com.tordalia.app.ui.activity.ServiceFor4SActivity",
				"com.tordalia.app.ui.activity.BrandsNewsAcitvity", "com.tordalia.app.ui.activity.MarketingActivity",
				"com.tordalia.app.ui.activity.RentCarActivity" },
				new MainMenuInfo[] { new MainMenuInfo(true, R.string.main_4s, 0, null),
						new MainMenuInfo(true, R.string.brandsnewsdetail_title, 0, null),
						new MainMenuInfo(true, R.string.marketing_title, 0, null),
						new MainMenuInfo(true, R.string.carrental, 0, null) });
	}
}
