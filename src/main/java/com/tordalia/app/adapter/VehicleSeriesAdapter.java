/*
 * Lists the series of one brand under sticky group headers. getHeaderId gives each row's group
 * key, which is the parent id. getHeaderView fills the header with that row's parentName, so rows
 * sharing a parent id fall under one header. Callers fill the list through getData. Row and header
 * views are recycled through their tags, and series images come from Universal Image Loader.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.Series;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个品牌的车系列表：按上级名称（parentName）分组，每行车系图片、名称和价格区间。
 */
public class VehicleSeriesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<Series> data = new ArrayList<Series>();
	private LayoutInflater inflater;
	/**
	 * Shared by all rows: imagedefault shows while loading, for an empty URI and on failure, and
	 * results are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).showImageOnFail(R.drawable.imagedefault).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public VehicleSeriesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<Series> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Series getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vehicle_series, parent, false);
			holder = new ViewHolder();
			holder.img_series = (ImageView) convertView.findViewById(R.id.img_series);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Series series = getItem(position);
		holder.txt_name.setText(series.name);
		holder.txt_price.setText(series.priceRange);
		// 图片地址里的 "{0}" 是尺寸号，与车型页头图同样填 "3"
		String url = series.imageUrl == null ? null : series.imageUrl.replace("{0}", "3");
		// A null imageUrl stays null here instead of making replace throw, and the loader then
		// shows imagedefault as it does for an empty URI. For example, "a/{0}/b.jpg" becomes
		// "a/3/b.jpg".
		ImageLoader.getInstance().displayImage(url, holder.img_series, options);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header holds a single text field, so the TextView itself goes in the tag instead of
		// a holder object.
		TextView headtext;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, parent, false);
			headtext = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headtext);
		} else {
			headtext = (TextView) convertView.getTag();
		}
		headtext.setText(getItem(position).parentName);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Grouping follows getParentid and not parentName, so every row that shares a parent id
		// should also carry the same parentName.
		return getItem(position).getParentid();
	}

	class ViewHolder {
		ImageView img_series;
		TextView txt_name;
		TextView txt_price;
	}
}
