/*
 * Backs a read-only table of two-text rows, a left label and a right value, taken from TableInfo
 * entries that callers add through getData.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

import java.util.ArrayList;

public class TableCellAdapter extends BaseAdapter {
	private ArrayList<TableInfo> data = new ArrayList<TableCellAdapter.TableInfo>();
	private LayoutInflater inflater;

	public TableCellAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<TableInfo> getData() {
		return data;
	}

	/**
	 * Only in-range positions change, and the view shows the new text only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setItemRightText(int position, String text) {
		if (position >= 0 && position < getCount()) {
			TableInfo item = getItem(position);
			item.right = text;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TableInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * false for every position, so no row reacts to taps or shows selection.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_cell_two_item, null);
			vh = new ViewHolder();
			vh.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
			vh.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TableInfo info = getItem(position);
		vh.lefttxt.setText(info.lefts);
		vh.righttxt.setText(info.right);
		return convertView;
	}

	private class ViewHolder {
		TextView lefttxt, righttxt;
	}

	/**
	 * As an inner class it is created through an adapter, as adapter.new TableInfo(); both fields
	 * default to empty strings, so an unset side shows blank text.
	 */
	public class TableInfo {
		public TableInfo() {
		}

		public String lefts="";
		public String right="";
	}
}
