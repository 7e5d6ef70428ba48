/*
 * Fills the shared list dialog with three fixed sample stores, each with an id and a display name,
 * instead of loading them. The picker therefore always returns one of these entries.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

public class SelectLoginUserDialog extends OpenListDialog {

    public SelectLoginUserDialog(Context context, String title) {
        super(context,title);
    }

    @Override
    public void getListInfo() {
        data.clear();
        ListInfo info0 = new ListInfo();
        info0.id = "sampleuser1";
        info0.name = "示例门店一";
        data.add(info0);

        ListInfo info1 = new ListInfo();
        info1.id = "sampleuser2";
        info1.name = "示例门店二";
        data.add(info1);

        ListInfo info2 = new ListInfo();
        info2.id = "sampleuser3";
        info2.name = "示例门店三";
        data.add(info2);

        // Runs from onCreate once the views exist; no request is pending, so the loading footer is
        // removed at once.
        mListview.removeFooterView(mFootView);// remove  MyFootView
        mAdapter.notifyDataSetChanged();
    }


}
