/*
 * Fills the inherited list with two fixed entries, ids 0 and 1, then drops the footer and redraws.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

public class SelectShopDialog extends OpenListDialog {

	public SelectShopDialog(Context context, String title) {
		super(context, title);
	}

	@Override
	public void getListInfo() {
		data.clear();
		ListInfo temp = new ListInfo();
		temp.id = "0";
		temp.name = "312展厅";
		data.add(temp);
		temp = new ListInfo();
		temp.id = "1";
		temp.name = "红山路展厅";
		data.add(temp);
		// Nothing is fetched here, so the footer is taken off before the adapter is told to
		// redraw.
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

}
