/*
 * Backs a list view with one row per vehicle from the given list, showing its plate, a name joined
 * from brand and model, and a logo fetched by the shared image loader. The list is held by
 * reference and never changed here. getView inflates a row only when the list view hands in no
 * recycled one, and otherwise reuses the views that were found once and kept in the row's tag.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The cars on a card: brand logo, plate number, brand and model.
 */
public class ShowVehicleListAdapter extends BaseAdapter {

	/**
	 * Held by reference; null counts as an empty list in getCount, so getItem is never reached for
	 * it.
	 */
	private List<Card.Vehicle> mVehicles;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public ShowVehicleListAdapter(List<Card.Vehicle> vehicles, Context context) {
		mVehicles = vehicles;
		mInflater = LayoutInflater.from(context);
		// Built once and shared by all rows: the default car logo shows while an icon loads and
		// whenever the URL is null, and loaded icons are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return mVehicles == null ? 0 : mVehicles.size();
	}

	@Override
	public Card.Vehicle getItem(int position) {
		return mVehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_vehicle, parent, false);
			holder = new ViewHolder();
			holder.mark = (ImageView) convertView.findViewById(R.id.vehicle_mark);
			holder.lpno = (TextView) convertView.findViewById(R.id.vehicle_lpno);
			holder.name = (TextView) convertView.findViewById(R.id.vehicle_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Card.Vehicle vehicle = getItem(position);
		holder.lpno.setText(vehicle.getLpno());
		// Brand and model are joined with one space, and trim drops the leading space when only
		// the model is set: brand "A" with model "B" gives "A B", model "B" alone gives "B", and
		// neither gives an empty name.
		StringBuilder name = new StringBuilder();
		if (!TextUtils.isEmpty(vehicle.getBrandName())) {
			name.append(vehicle.getBrandName());
		}
		if (!TextUtils.isEmpty(vehicle.getProductName())) {
			name.append(" ").append(vehicle.getProductName());
		}
		holder.name.setText(name.toString().trim());
		// The icon path gets vehicle_picUrl from the init preferences put in front of it; an empty
		// path gives null, so the default logo is shown.
		String url = TextUtils.isEmpty(vehicle.getIconUrl()) ? null : MyApplication.getInitPref().vehicle_picUrl + vehicle.getIconUrl();
		ImageLoader.getInstance().displayImage(url, holder.mark, mOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView mark;
		TextView lpno;
		TextView name;
	}
}
