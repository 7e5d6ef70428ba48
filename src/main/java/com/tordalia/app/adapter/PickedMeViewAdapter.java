/*
 * Lists candidate drivers from the live list in getData. Each row shows the name, phone and plate,
 * and its button passes that row's userId and vehicleId to the listener set through
 * setListItemClickListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.SearchUserOrVehBean;

import java.util.ArrayList;
import java.util.List;

/**
 * “接我”候选列表：每行车主姓名、电话、车牌，和一个发送“接我”请求的按钮。
 */
public class PickedMeViewAdapter extends BaseAdapter {

	/**
	 * 点了某行的“接我”按钮，带上该行的用户和车辆。
	 */
	public interface ListItemClickListener {
		void onClick(String userId, String vehicleId);
	}

	private List<SearchUserOrVehBean.DataBean> data = new ArrayList<SearchUserOrVehBean.DataBean>();
	private LayoutInflater inflater;
	/**
	 * May be null; button clicks are then ignored.
	 */
	private ListItemClickListener listItemClickListener;

	public PickedMeViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<SearchUserOrVehBean.DataBean> getData() {
		return data;
	}

	public void setListItemClickListener(ListItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchUserOrVehBean.DataBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_pickedme, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.tv_lpno);
			holder.btn_pickme = (Button) convertView.findViewById(R.id.btn_pickme);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchUserOrVehBean.DataBean item = getItem(position);
		holder.tv_name.setText(item.realName);
		holder.tv_phone.setText(item.phone);
		holder.tv_lpno.setText(item.lpno);
		// A new click handler is set on every bind, so a reused row reports the item it shows now,
		// not the one it was built for.
		holder.btn_pickme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set or replaced after rows
				// exist.
				if (listItemClickListener != null) {
					listItemClickListener.onClick(item.userId, item.vehicleId);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_lpno;
		Button btn_pickme;
	}
}
