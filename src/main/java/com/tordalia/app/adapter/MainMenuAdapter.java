/*
 * Shows the main menu from a fixed array of entries, with two kinds of rows. Enabled entries
 * become clickable rows with an icon and a title. Disabled entries become title-only rows that the
 * list treats as not selectable.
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
import com.tordalia.app.info.MainMenuInfo;

public class MainMenuAdapter extends BaseAdapter{
	private MainMenuInfo[] data = new MainMenuInfo[0];
	LayoutInflater inflater;
	
	public MainMenuAdapter(Context context,MainMenuInfo[] infos) {
		// The array is stored as given. It must not be null, because getCount reads its length.
		data = infos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public MainMenuInfo getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returning false for a disabled entry stops the list from handling clicks on that title row.
	 */
	@Override
	public boolean isEnabled(int position) {
		final MainMenuInfo info = getItem(position);
		return info.isenable();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final MainMenuInfo info = getItem(position);
				// A new layout is inflated on every call and convertView is ignored. A recycled
				// row of the other layout is therefore never filled with the wrong views.
				if(info.isenable()){
					convertView =  inflater.inflate(R.layout.main_menu_item, null);
					final ImageView im = (ImageView) convertView.findViewById(R.id.imageview);
					im.setImageResource(info.getIconId());
					final TextView txt = (TextView) convertView.findViewById(R.id.textview);
					txt.setText(info.getTitle());
				}else{
					convertView = inflater.inflate(R.layout.main_menu_titletem, null);
					final TextView txt = (TextView) convertView.findViewById(R.id.textview);
					txt.setText(info.getTitle());
				}
				
			return convertView;
	}

}
