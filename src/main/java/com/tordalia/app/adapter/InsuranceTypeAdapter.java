/*
 * Shows insurance property types as a list of CheckView rows, each titled with the type's name.
 * The backing list is returned directly by getData, so callers fill or change it in place and the
 * adapter reads it on every getCount and getView.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.tordalia.app.bean.InsurPropertyTypeListBean;
import com.tordalia.app.utils.CheckView;

import java.util.ArrayList;

public class InsuranceTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	
	/**
	 * This live list is what getData returns. Changes show up only once the adapter's
	 * data-set-changed notification makes the list redraw.
	 */
	ArrayList<InsurPropertyTypeListBean.PropertyType> cardriverList = new ArrayList<>();
	
	public InsuranceTypeAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public ArrayList<InsurPropertyTypeListBean.PropertyType> getData() {
		return cardriverList;
	}
	
	public static class ViewHolder {
		public CheckBox ch_insurance;
	}
	
	@Override
	public int getCount() {
		return cardriverList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return cardriverList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  InsurPropertyTypeListBean.PropertyType cardriverInfo = cardriverList.get(position);

		// A new CheckView is built only when there is no recycled view. A recycled view is reused
		// as a CheckView, and only its title is set again.
		if(convertView == null){
			final CheckView checkableView = new CheckView(context);
			convertView = checkableView;
		}
		((CheckView) convertView).setTitle(cardriverInfo.name);
		
		return convertView;
	}
}
