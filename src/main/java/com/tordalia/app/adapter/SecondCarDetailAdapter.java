/*
 * Shows a non-clickable list of two-column rows, each a left label and a right value taken from a
 * SecondInfo. Callers fill the list through getData and can change one row's value with
 * setItemRightText, then must call notifyDataSetChanged to redraw.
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

public class SecondCarDetailAdapter extends BaseAdapter {
	private ArrayList<SecondInfo> data = new ArrayList<SecondInfo>();
	private LayoutInflater inflater;

	public SecondCarDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<SecondInfo> getData() {
		return data;
	}

	/**
	 * Positions outside 0 to count-1 are ignored without error.
	 */
	public void setItemRightText(int position, String text) {
		if (position >= 0 && position < getCount()) {
			SecondInfo item = getItem(position);
			item.right = text;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SecondInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false for every position makes no row clickable or selectable.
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
		SecondInfo item = getItem(position);
		vh.lefttxt.setText(item.lefts);
		vh.righttxt.setText(item.right);
		return convertView;
	}

	private class ViewHolder {
		TextView lefttxt, righttxt;
	}

	/**
	 * As a non-static inner class it can only be created through an adapter, as adapter.new
	 * SecondInfo(); only lefts and right reach the row, and both default to empty text.
	 */
	public class SecondInfo {
		public SecondInfo() {
		}

		public int headId;
		public String titles;
		public String lefts="";
		public String right="";
	}
}
