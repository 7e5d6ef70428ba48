/*
 * Binds a list of strings to rows of a layout the caller supplies and marks one row as selected by
 * its background color. The selection is only an index that the caller sets; the adapter registers
 * no listener of its own.
 */
package com.tordalia.app.ui.popupbuttonlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

import java.util.List;

/**
 * 下拉筛选列表：每行一段文字，选中的一行用 pressedColor 作背景，其余用 normalColor。
 */
public class PopupAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int itemLayout;
	private final List<String> data;
	private final int pressedColor;
	private final int normalColor;
	private final Context context;
	/** 选中的行，-1 表示尚未选 */
	private int pressPosition = -1;

	/**
	 * @param itemLayout 行布局，内含 R.id.tv 文字
	 * @param pressedColor 选中行背景色的资源 id
	 * @param normalColor 其他行背景色的资源 id
	 */
	public PopupAdapter(Context context, int itemLayout, List<String> data, int pressedColor, int normalColor) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
		this.data = data;
		this.pressedColor = pressedColor;
		this.normalColor = normalColor;
	}

	public void setPressPostion(int position) {
		// Only stores the index; rows repaint on their next getView, for example after
		// notifyDataSetChanged. An index outside the list marks no row.
		this.pressPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv);
			// The TextView is cached as the row's tag so that recycled rows skip findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getItem(position));
		// Set on every bind, since a recycled row still carries the color of the row it showed
		// before.
		convertView.setBackgroundColor(context.getResources().getColor(position == pressPosition ? pressedColor : normalColor));
		return convertView;
	}
}
