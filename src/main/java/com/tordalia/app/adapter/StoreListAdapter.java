/*
 * Lists stores by name under sticky headers that show each store's city name. Callers fill the
 * list through getData. getHeaderId gives a row's header id from its city id parsed as a number,
 * and getHeaderView labels the header with the cityName of the row at that position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<StoreInfo> data = new ArrayList<StoreInfo>();
	private LayoutInflater inflater;

	public StoreListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<StoreInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt_name;
		// The row's tag holds the TextView directly rather than a holder object.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(txt_name);
		} else {
			txt_name = (TextView) convertView.getTag();
		}
		StoreInfo info = getItem(position);
		txt_name.setText(info.storeName);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView txt_title;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
			txt_title = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(txt_title);
		} else {
			txt_title = (TextView) convertView.getTag();
		}
		StoreInfo info = getItem(position);
		txt_title.setText(info.cityName);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		StoreInfo info = getItem(position);
		// A cityId that is not a number prints the stack trace and falls back to 0, so every such
		// store shares header id 0.
		int headid = 0;
		try {
			headid = Integer.parseInt(info.cityId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return headid;
	}
}
