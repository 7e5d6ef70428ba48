/*
 * Grid adapter contract in which each item position maps to a header id, and the adapter supplies
 * the header view for a position.
 */
package com.tordalia.app.ui.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    
    abstract long getHeaderId(int position);
    abstract View getHeaderView(int position, View convertView, ViewGroup parent);

} // end of interface StickyGridHeadersSimpleAdapter
