/*
 * Backs a list view with a map that callers fill through getDataMap, while the list reads rows
 * back by position. getCount takes the map size, so an n-entry map is asked for keys 0 to n-1
 * only. A gap in the keys makes getItem return null for that row, and getView then fails on its
 * fields. Each row view is inflated once and reused through the ViewHolder kept in its tag.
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
import com.tordalia.app.ui.activity.VehicleExamEventActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆体检的系统列表：行号 0,1,2… 对应 getDataMap() 里的键，每行系统图标、名称和故障数。
 */
public class VehicleExamListAdapter extends BaseAdapter {
	/**
	 * Every value must be a VehicleExamManageListRow, because getView casts each value to that
	 * type.
	 */
	private Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
	private LayoutInflater inflater;

	public VehicleExamListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 调用者按行号从 0 起依次放入 VehicleExamManageListRow。
	 */
	public Map<Integer, Object> getDataMap() {
		return dataMap;
	}

	public void clear() {
		dataMap.clear();
	}

	@Override
	public int getCount() {
		return dataMap.size();
	}

	@Override
	public Object getItem(int position) {
		return dataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row was offered, so the layout is inflated and its
		// child views are looked up once. Later binds read them from the tag instead of calling
		// findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vehicle_exam, parent, false);
			holder = new ViewHolder();
			holder.img_system = (ImageView) convertView.findViewById(R.id.img_system);
			holder.tv_system = (TextView) convertView.findViewById(R.id.tv_system);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A value of another type in the map makes this cast throw ClassCastException.
		VehicleExamEventActivity.VehicleExamManageListRow row = (VehicleExamEventActivity.VehicleExamManageListRow) getItem(position);
		holder.img_system.setImageResource(row.imageId);
		holder.tv_system.setText(row.name);
		// String.valueOf turns the int count into text. Passed to setText as a bare int, it would
		// be taken as a string resource id instead.
		holder.tv_count.setText(String.valueOf(row.count));
		return convertView;
	}

	class ViewHolder {
		ImageView img_system;
		TextView tv_system;
		TextView tv_count;
	}
}
