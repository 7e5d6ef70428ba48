/*
 * Lists vehicle service types by name and marks one row as selected by showing its dui view while
 * hiding it on every other row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleServiceTypeListBean;

import java.util.List;

public class ServiceTypedapter extends ArrayAdapter<VehicleServiceTypeListBean.ServiceType> {
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is marked until setSelectPosition is called.
	 */
	private int selectPosition;

	public ServiceTypedapter(Context context, int textViewResourceId, List<VehicleServiceTypeListBean.ServiceType> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards so visible rows rebind.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_view, null);
			holder = new ViewHolder();
			holder.tx = (TextView) convertView.findViewById(R.id.textview);
			holder.dui = (TextView) convertView.findViewById(R.id.dui_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleServiceTypeListBean.ServiceType item = this.getItem(position);
		holder.tx.setText(item.serviceTypeName);

		// Visibility is set on both branches because a recycled row may still carry the mark from
		// the position it showed before.
		if (position == selectPosition) {
			holder.dui.setVisibility(View.VISIBLE);
		} else {
			holder.dui.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tx, dui;
	}

}
