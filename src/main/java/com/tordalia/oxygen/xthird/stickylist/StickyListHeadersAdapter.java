/*
 * Supplies the group header views, and the ids that group adjacent positions, on top of the normal
 * list adapter calls.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的列表适配器：相邻的项 getHeaderId 相同即属于同一组，组的第一项上方显示 getHeaderView。
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
