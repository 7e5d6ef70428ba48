/*
 * Fills the timeline base with nearby public vehicles. The mark column carries the distance and
 * every row shows the timeline icon, while the right side gets the logo, plate, owner and service
 * description.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleListBean;

/**
 * 某点附近的公开车辆，按时间轴样式排列：左栏写离该点的距离（公里），右边是品牌图标、车牌、车主和公开说明。
 */
public class CarForPublicListAdapter extends AbstractPathLikeListAdapter<VehicleListBean.Vehicle> {

	public CarForPublicListAdapter(Context context, int iconLeftWidth) {
		super(context, iconLeftWidth, R.layout.item_public_car);
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		// The inflater keeps no state of its own, so it needs neither the context nor the adapter.
		return new PublicCarItemInflater();
	}

	public static class PublicCarListItem extends ListItem {
		public ImageView logoView;
		public TextView lpnoView;
		public TextView ownerView;
		public TextView descView;
	}

	static class PublicCarItemInflater extends ItemInflater {

		@Override
		ListItem initViewHolder(View convertView) {
			PublicCarListItem item = new PublicCarListItem();
			item.logoView = (ImageView) findChildView(convertView, R.id.img_logo);
			item.lpnoView = (TextView) findChildView(convertView, R.id.tv_lpno);
			item.ownerView = (TextView) findChildView(convertView, R.id.tv_owner);
			item.descView = (TextView) findChildView(convertView, R.id.tv_desc);
			return item;
		}

		@Override
		void fillData(int position, Object holder, ListItem item) {
			VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) holder;
			PublicCarListItem carItem = (PublicCarListItem) item;
			// Formatted with one decimal in the default locale, so a distance of 3.14 shows as
			// 3.1km and the decimal mark follows the locale.
			carItem.markView.setText(String.format("%.1fkm", vehicle.distance));
			carItem.iconView.setVisibility(View.VISIBLE);
			carItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
			carItem.lpnoView.setText(vehicle.licensePlateNo);
			// Falls back to userName when ownerName is empty or null.
			carItem.ownerView.setText(TextUtils.isEmpty(vehicle.ownerName) ? vehicle.userName : vehicle.ownerName);
			carItem.descView.setText(vehicle.serviceTypeDesc);
			displayRemoteImage(vehicle.logoPath, carItem.logoView);
		}
	}
}
