/*
 * Backs a grid of radio-style options, each stored as a map of icon and text. getView records
 * which view currently shows each position, so notify can repaint a single cell in place after the
 * page changes that position's icon. setDataSource replaces every option and redraws the whole
 * grid.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import com.apai.benchiguanjia.R;

/**
 * 投诉建议页的选项宫格：每格一个单选图标（map 的 "itemRadioImg"）和选项文字（"itemText"）。
 * 选中状态由页面改 map 里的图标，再用 notify(position) 只刷新那一格。
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> data;
	/** 当前显示着各位置的格子 */
	private SparseArray<View> shown = new SparseArray<View>();

	public GridAdapter(Context context, List<HashMap<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * 换成这组选项，图标都设为 radioImg。
	 */
	public void setDataSource(int radioImg, String[] values) {
		// The caller's list is cleared and refilled in place, so any reference the caller still
		// holds sees the new options.
		data.clear();
		for (String value : values) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemRadioImg", radioImg);
			map.put("itemText", value);
			data.add(map);
		}
		notifyDataSetChanged();
	}

	/**
	 * 按 map 的内容重画 position 这一格（不在屏上时不用画）。
	 */
	public void notify(int position) {
		View view = shown.get(position);
		// Nothing is repainted when the position has no live view or lies outside the data; the
		// next getView for that position reads the map anyway.
		if (view != null && position >= 0 && position < data.size()) {
			bind(view, data.get(position));
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_complaint_grid, parent, false);
		}
		// A recycled view may still be recorded under its old position. For example, a view moved
		// from position 2 to 9 is removed from 2 before being stored at 9, so notify(2) cannot
		// repaint cell 9.
		int old = shown.indexOfValue(convertView);
		if (old >= 0) {
			shown.removeAt(old);
		}
		shown.put(position, convertView);
		bind(convertView, data.get(position));
		return convertView;
	}

	/**
	 * Each map must hold an Integer resource id under "itemRadioImg" and a String under
	 * "itemText", or the casts here fail.
	 */
	private void bind(View view, HashMap<String, Object> map) {
		((ImageView) view.findViewById(R.id.itemRadioImg)).setImageResource((Integer) map.get("itemRadioImg"));
		((TextView) view.findViewById(R.id.itemText)).setText((String) map.get("itemText"));
	}
}
