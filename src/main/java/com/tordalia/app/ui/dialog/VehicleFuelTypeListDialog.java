/*
 * Fills the inherited list with four fixed fuel grades, each id matching the leading number of its
 * label. It then drops the footer and redraws.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

public class VehicleFuelTypeListDialog extends OpenListDialog {

	public VehicleFuelTypeListDialog(Context context, String title) {
		super(context, title);
	}

	@Override
	public void getListInfo() {
		data.clear();
		ListInfo temp = new ListInfo();
		temp.id = "0";
		temp.name = "0#(柴油)";
		data.add(temp);
		
		temp = new ListInfo();
		temp.id = "90";
		temp.name = "90#(京89#)";
		data.add(temp);
		
		temp = new ListInfo();
		temp.id = "93";
		temp.name = "93#(京92#)";
		data.add(temp);
		
		temp = new ListInfo();
		temp.id = "97";
		temp.name = "97#(京95#)";
		data.add(temp);
		
		// The list is already complete, so the footer is removed before the adapter is notified.
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
		
	}

}
