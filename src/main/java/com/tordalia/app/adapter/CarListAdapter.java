/*
 * Shows the user's vehicles: setDataSource swaps in a whole list and addNewItem appends one, while
 * getView fills the name, plate and bind state into a reused ViewHolder. Neither setter notifies,
 * so callers call notifyDataSetChanged afterwards.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理列表：每行车辆名称（无别名时用车牌）、车牌和是否已绑定设备。
 * 列表本身和选中的车经 MyApplication 的中转区传给下一屏，键名是 CAR_ADAPTER 和 CAR_INFO。
 */
public class CarListAdapter extends BaseAdapter {
	/**
	 * Key strings shared with other screens; nothing in this class reads them.
	 */
	public static final String CAR_ADAPTER = "carAdapter";
	public static final String CAR_INFO = "carInfo";

	private List<VehicleBean.Vehicle> data = new ArrayList<VehicleBean.Vehicle>();
	private LayoutInflater inflater;

	public CarListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 换成这组车辆，null 视为空列表。
	 */
	public void setDataSource(List<VehicleBean.Vehicle> list) {
		// Keeps the caller's list itself, so later changes to that list show after the next
		// notify.
		data = list == null ? new ArrayList<VehicleBean.Vehicle>() : list;
	}

	public void addNewItem(VehicleBean.Vehicle vehicle) {
		// Appends without notifying; the new row appears only after notifyDataSetChanged.
		data.add(vehicle);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VehicleBean.Vehicle getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_car_list, parent, false);
			holder = new ViewHolder();
			holder.tv_carname = (TextView) convertView.findViewById(R.id.tv_carname);
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.tv_lpno);
			holder.tv_bindstate = (TextView) convertView.findViewById(R.id.tv_bindstate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleBean.Vehicle vehicle = getItem(position);
		holder.tv_carname.setText(vehicle.getLpnoName());
		holder.tv_lpno.setText(vehicle.lpno);
		// isbind "0" 未绑定设备，其他为已绑定
		holder.tv_bindstate.setText("0".equals(vehicle.isbind) ? "未绑定" : "已绑定");
		return convertView;
	}

	class ViewHolder {
		TextView tv_carname;
		TextView tv_lpno;
		TextView tv_bindstate;
	}
}
