/*
 * Lists the styles of one series under sticky year headers. Each row shows the name and suggested
 * price, and shows the dealer price only when it has one. getHeaderId turns the year text into a
 * group key, and getHeaderView prints the year followed by the 款 suffix. Data comes in through
 * getData, and both rows and headers are recycled through their tags.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.Car;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个车系的车型列表：按年款分组，每行车型名称、厂商指导价和经销商价。
 */
public class VehicleStylesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<Car> data = new ArrayList<Car>();
	private LayoutInflater inflater;

	public VehicleStylesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<Car> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Car getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only when no view is offered for reuse, and the three TextViews
		// are then kept in the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vehicle_style, parent, false);
			holder = new ViewHolder();
			holder.txt_stylename = (TextView) convertView.findViewById(R.id.txt_stylename);
			holder.txt_recommondprice = (TextView) convertView.findViewById(R.id.txt_recommondprice);
			holder.txt_merchantprice = (TextView) convertView.findViewById(R.id.txt_merchantprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Car car = getItem(position);
		holder.txt_stylename.setText(car.name);
		holder.txt_recommondprice.setText(car.reCommondPrice);
		// 没有经销商价时不显示这一栏
		if (TextUtils.isEmpty(car.merchantPrice)) {
			holder.txt_merchantprice.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because rows are recycled. Otherwise a view
			// hidden for a car with no dealer price would stay hidden when it is reused for a car
			// that has one.
			holder.txt_merchantprice.setVisibility(View.VISIBLE);
			holder.txt_merchantprice.setText(car.merchantPrice);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headtext;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, parent, false);
			headtext = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headtext);
		} else {
			headtext = (TextView) convertView.getTag();
		}
		String year = getItem(position).year;
		// A null or empty year gives a blank header instead of a bare "款".
		headtext.setText(TextUtils.isEmpty(year) ? "" : year + "款");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String year = getItem(position).year;
		// Equal year texts give equal hash codes, so they share one header. A null year maps to 0
		// instead of throwing.
		return year == null ? 0 : year.hashCode();
	}

	class ViewHolder {
		TextView txt_stylename;
		TextView txt_recommondprice;
		TextView txt_merchantprice;
	}
}
