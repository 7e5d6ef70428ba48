/*
 * Shows public vehicle search results from a plain list. Callers fill the list through getData and
 * empty it with clear. None of these methods calls notifyDataSetChanged, so callers do that after
 * changing the list. Row views are recycled through a ViewHolder tag and their text is set
 * straight from each SearchRes. The car picture is loaded asynchronously by Universal Image Loader
 * with one shared options object.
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
import com.tordalia.app.bean.SearchVehicleListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开车辆搜索结果：每行车辆图片、车牌、别名和车型。
 */
public class VehicleSearchAdapter extends BaseAdapter {
	private List<SearchVehicleListBean.SearchRes> data = new ArrayList<SearchVehicleListBean.SearchRes>();
	private LayoutInflater inflater;
	/**
	 * One options object serves every row. The default logo appears while loading, for an empty
	 * URI and on failure, and fetched pictures are cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageOnFail(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true).build();

	public VehicleSearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<SearchVehicleListBean.SearchRes> getData() {
		return data;
	}

	public void clear() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchVehicleListBean.SearchRes getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only when no recycled view is offered. Its four child views are
		// then stored in the tag for later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vehicle_search, parent, false);
			holder = new ViewHolder();
			holder.img_car = (ImageView) convertView.findViewById(R.id.img_car);
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.tv_lpno);
			holder.tv_idname = (TextView) convertView.findViewById(R.id.tv_idname);
			holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchVehicleListBean.SearchRes res = getItem(position);
		holder.tv_lpno.setText(res.lpno);
		holder.tv_idname.setText(res.idName);
		holder.tv_product.setText(res.productName);
		// This runs on every bind, recycled rows included, so a reused row shows the loading
		// placeholder until this car's picture arrives rather than keeping the previous car's
		// picture.
		ImageLoader.getInstance().displayImage(res.picture, holder.img_car, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img_car;
		TextView tv_lpno;
		TextView tv_idname;
		TextView tv_product;
	}
}
