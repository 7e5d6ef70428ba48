/*
 * Replaces OpenListDialog's list loading with one fixed entry whose id is "custom". It removes the
 * footer and refreshes the adapter at once, with no request.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

public class CustomDialog extends OpenListDialog{
	private Context context;
	public CustomDialog(Context context, String type) {
		super(context, type);
		this.context = context;
	}
	
	@Override
	public void getListInfo() {
		data.clear();
		ListInfo info = new ListInfo();
		info.id = "custom";
		info.name = "自定义";
		data.add(info);
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

}
