/*
 * Backs a brand list with sticky letter headers and a side index: getView shows the name and logo,
 * headers are keyed by the first character of firstLetter, and the section index maps the 27
 * sections to list positions. Those positions are worked out only in notifyDataSetChanged. After
 * changing the list from getData, callers must call it before the index is right; until then every
 * section gives -1.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.Brand;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 品牌索引列表：每行品牌图标和名称，按首字母分组并提供右侧字母索引（"#" 在最前，其后 A-Z）。
 * 品牌须按首字母排好序，同一字母的品牌相邻。
 */
public class VehicleBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private final String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/** 每个字母第一项的位置；没有该字母时指向前一个字母的位置 */
	private int[] mPositions = new int[mSections.length];
	private List<Brand> data = new ArrayList<Brand>();
	private LayoutInflater inflater;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).showImageOnFail(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public VehicleBrandAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		Arrays.fill(mPositions, -1);
	}

	public List<Brand> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Brand getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		Arrays.fill(mPositions, -1);
		for (int i = 0; i < data.size(); i++) {
			// Letters outside the section table, such as lowercase or null, fall into section 0,
			// "#".
			int section = getSectionIndex(data.get(i).firstLetter);
			// Keeps the first row for each letter, which is that letter's start only when rows of
			// one letter are adjacent.
			if (mPositions[section] == -1) {
				mPositions[section] = i;
			}
		}
		int last = -1;
		// Fills gaps from the previous section: with letters A, A, B, D, section C gets 2 (B's
		// first row), E to Z get 3, and "#" stays -1 because nothing comes before it.
		for (int i = 0; i < mPositions.length; i++) {
			if (mPositions[i] == -1) {
				mPositions[i] = last;
			}
			last = mPositions[i];
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vehicle_brand, parent, false);
			holder = new ViewHolder();
			holder.img_brand = (ImageView) convertView.findViewById(R.id.img_brand);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brand brand = getItem(position);
		holder.txt_name.setText(brand.name);
		ImageLoader.getInstance().displayImage(brand.image, holder.img_brand, options);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headtext;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, parent, false);
			headtext = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headtext);
		} else {
			headtext = (TextView) convertView.getTag();
		}
		headtext.setText(getItem(position).firstLetter);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String letter = getItem(position).firstLetter;
		// Uses the character code as the header id, so "A" gives 65; an empty or null letter gives
		// 0.
		return letter == null || letter.length() == 0 ? 0 : letter.charAt(0);
	}

	/** 字母所在分区的下标，找不到时为 0（"#"） */
	private int getSectionIndex(String letter) {
		for (int i = 0; i < mSections.length; i++) {
			if (mSections[i].equals(letter)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			// Sections outside the table give -1.
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= data.size()) {
			// Positions outside the list fall back to section 0.
			return 0;
		}
		return getSectionIndex(getItem(position).firstLetter);
	}

	class ViewHolder {
		ImageView img_brand;
		TextView txt_name;
	}
}
