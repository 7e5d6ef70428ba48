/*
 * Supplies a category grid from three parallel arrays. names sets the count, each cell reads its
 * icon and title at the same index, and getItem returns the matching id.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.utils.CheckableView;

/**
 * 记账类别宫格：图标、名称、类别号三组按下标对应，每格是一个可选中的 CheckableView。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private TypedArray icons;
	private String[] names;
	private String[] ids;

	public GridViewAdapter(Context context, TypedArray icons, String[] names, String[] ids) {
		this.context = context;
		this.icons = icons;
		this.names = names;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		// icons and ids must have at least as many entries as names, or a cell would read past
		// their end.
		return names.length;
	}

	/**
	 * 返回该格的类别号。
	 */
	@Override
	public String getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckableView view;
		if (convertView == null) {
			view = new CheckableView(context);
		} else {
			view = (CheckableView) convertView;
		}
		// The TypedArray is read on every bind, so the caller must not recycle it while the grid
		// is shown.
		view.setIcon(icons.getDrawable(position));
		view.setTitle(names[position]);
		return view;
	}
}
