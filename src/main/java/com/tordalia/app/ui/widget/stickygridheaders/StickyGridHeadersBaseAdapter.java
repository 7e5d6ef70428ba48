/*
 * Grid adapter contract that groups items under numbered headers, reporting how many headers
 * exist, how many items each holds, and each header's view.
 */
package com.tordalia.app.ui.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    
    public int getNumHeaders();

    public int getCountForHeader(int header);

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
