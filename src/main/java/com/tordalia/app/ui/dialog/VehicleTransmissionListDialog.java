/*
 * Fills the shared list of OpenListDialog with a fixed set of five transmission types instead of
 * loading them from the server. Ids run from "0" to "4" in display order. Once the list is filled,
 * the footer is removed and the adapter is refreshed.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

public class VehicleTransmissionListDialog extends OpenListDialog{

	public VehicleTransmissionListDialog(Context context,String title) {
		super(context,title);
	}

	@Override
	public void getListInfo() {
		data.clear();
		ListInfo info = new ListInfo();
		info.id = "0";
		info.name = "自动(AT)";
		data.add(info);
		
		ListInfo info1 = new ListInfo();
		info1.id = "1";
		info1.name = "手动(MT)";
		data.add(info1);
		
		ListInfo info2 = new ListInfo();
		info2.id = "2";
		info2.name = "无级变速(CVT)";
		data.add(info2);
		
		ListInfo info3 = new ListInfo();
		info3.id = "3";
		info3.name = "双离合变速(DSG)";
		data.add(info3);
		
		ListInfo info4 = new ListInfo();
		info4.id = "4";
		info4.name = "序列变速箱(AMT)";
		data.add(info4);
		
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
		
	}
	

}
