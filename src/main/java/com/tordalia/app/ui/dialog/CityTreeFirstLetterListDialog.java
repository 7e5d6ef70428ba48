/*
 * Shows a dialog that loads a city list from the server on first show and presents it as a
 * sticky-header list grouped by first letter, with a fast-scroll index. show() calls
 * getStorelist() only while data is empty. The network callback flattens the letter groups into
 * data, puts a current-location row at position 0, and calls the adapter's notifyDataSetChanged,
 * which rebuilds the section-to-position table the index reads. Tapping a row passes its
 * CityTreeFirstLetterInfo to the registered listener and closes the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityTreeFirstLetterBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CityTreeFirstLetterListDialog extends Dialog{
	TextView mTitle;
	ProgressBar mProbar;
	IndexerHeadersListView mListview;
	StoreAdapter mAdapter;
	/**
	 * Flat row list shared by the adapter and the network callback; it stays empty until a
	 * successful response, and once filled it stops show() from fetching again.
	 */
	private ArrayList<CityTreeFirstLetterInfo> data= new ArrayList<CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo>();
	Context context;
	String cityId;
	
	private onItemOnclickListener itemListener;
	public CityTreeFirstLetterListDialog(Context context,String cityId){
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview= (IndexerHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		// The listener is optional; the dialog dismisses after any tap whether or not one is set.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityTreeFirstLetterInfo info = mAdapter.getItem(position);
				if(itemListener != null){
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}
	
	public void setItemClickListener(onItemOnclickListener listener){
		itemListener = listener;
	}

	@Override
	public void show() {
		// Reopening the same dialog reuses the earlier list; after a failed load data is still
		// empty, so the next show() requests again.
		if(data.size() <= 0){
			getStorelist();
		}
		super.show();
	}

	private void getStorelist(){
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// A result of 0 counts as success; any other value shows resultNote in a toast and
				// closes the dialog.
				if (msg.responsebean.result == 0) {
					data.clear();
					CityTreeFirstLetterBean beans = (CityTreeFirstLetterBean) msg.responsebean;

					ArrayList<CityTreeFirstLetterBean.ProvinceInfo> letterList = beans.detail.letterList;
					for (int i = 0; i < letterList.size(); i++) {
						CityTreeFirstLetterBean.ProvinceInfo ctemp = letterList.get(i);
						String letter = ctemp.letter;
						// count holds the index of the letter group the city came from, so every
						// city of one group gets the same value.
						int count = i;
						ArrayList<CityTreeFirstLetterBean.CityInfo> cityList =  ctemp.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityTreeFirstLetterBean.CityInfo temp = cityList.get(j);
							CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
							info.letter = letter;
							info.cityId = temp.cityId;
							info.count = count;
							info.cityName = temp.cityName;
							info.provinceId = temp.provinceId;
							// A blank or "0" letter becomes "#", which is section 0 of the index
							// and whose header reads 热门城市 ("hot cities").
							if("".equals(info.letter.trim()) || "0".equals(info.letter.trim()))
								info.letter = "#";
							data.add(info);
						}
					}
					// This row is inserted at index 0 after the loop, so it sits above every
					// letter group. Its letter is not in mSections, so the index treats it as
					// section 0, and its header id is the first character of this label. Without a
					// located city the row carries only a failure label and no ids.
					CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
					info.letter = "当前城市(GPS定位)";
					if(beans.detail.currentCity !=null){
						CityTreeFirstLetterBean.CityInfo currentCity = beans.detail.currentCity;
						info.cityId = currentCity.cityId;
						info.cityName = currentCity.cityName;
						info.provinceId = currentCity.provinceId;
					}else{
						info.cityName = "定位失败";
					}
					data.add(0,info);
					mAdapter.notifyDataSetChanged();
				} else  {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		// The current coordinates are sent as strings with the request; the third argument is
		// passed empty.
		String posLongitude = String.valueOf(LocManager.getInstance().getMyLongitude());// 经度
		String posLatitude = String.valueOf(LocManager.getInstance().getMyLatitude());// 纬度
		String params = PackagePostData.cityTreeByCurrentCity(posLongitude, posLatitude, "");
		net.post(MyApplication.APP_URL, CityTreeFirstLetterBean.class, params, null);
	}
	
	
	/**
	 * Serves data as rows, groups rows by letter for sticky headers, and maps the 27 index
	 * sections to list positions for fast scroll.
	 */
	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		private final String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
				"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public  CityTreeFirstLetterInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Filled only by notifyDataSetChanged, with one entry per element of mSections.
		 */
		private int[] mPositions;// 每个分区首项在列表中的位置
		@Override
		public void notifyDataSetChanged() {
			final int sectionCount = mSections.length;
			mPositions = new int[sectionCount];
			Arrays.fill(mPositions, -1);// 设置该数组中的每个元素的值

			// First pass records the first row index of each section. Example: rows [current, #,
			// #, A, C] give # → 0 (the current row maps to section 0 first), A → 3, C → 4, and
			// every other section stays -1.
			int itemIndex = 0;
			for ( CityTreeFirstLetterInfo brand : data) {
				int sectionIndex = getSectionIndex(brand.letter);
				if (mPositions[sectionIndex] == -1) {
					mPositions[sectionIndex] = itemIndex;
				}
				itemIndex++;
			}

			// Second pass: an empty section borrows the previous section's position. In the
			// example B becomes 3 and D through Z become 4; sections before the first found one
			// stay -1.
			int lastPos = -1;
			for (int i = 0; i < sectionCount; i++) {
				if (mPositions[i] == -1) {
					mPositions[i] = lastPos;// 当i 没有找到字母是，将上一个字母的位置赋给i
				}
				lastPos = mPositions[i];
			}

			// super is called last, so views refreshed by it already see the rebuilt table.
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			 CityTreeFirstLetterInfo info = getItem(position);
			name.setText(info.cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			 CityTreeFirstLetterInfo info = getItem(position);
			// The "#" group is labelled as hot cities; every other group shows its own letter.
			txt_title.setText("#".equals(info.letter) ? "热门城市" :info.letter);
			return convertView;
		}

		/** 返回字母所在分区的下标，找不到时返回0 */
		public int getSectionIndex(String firstLetter) {
			final int sectionCount = mSections.length;
			for (int i = 0; i < sectionCount; i++) {
				if (mSections[i].equals(firstLetter)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public long getHeaderId(int position) {
			// 以字母的首字符作为分组ID
			 CityTreeFirstLetterInfo info = getItem(position);
			// The id is the letter's first char taken as a number, so rows with the same letter
			// share a header; the current-location row gets its own id from its label's first
			// character.
			return info.letter.charAt(0);
		}

		
		@Override
		public Object[] getSections() {
			return mSections;
		}
		@Override
		public int getPositionForSection(int section) {
			// Out-of-range sections return -1. An in-range section can also return -1 when no row
			// exists at or before it.
			if (section < 0 || section >= mSections.length) {
				return -1;
			}

			return mPositions[section];
		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

	
	}
	
	public  interface onItemOnclickListener{
		void onItemClick(CityTreeFirstLetterInfo info);
	}
	
	public  class CityTreeFirstLetterInfo{
		public String cityId;
		public String cityName;
		public String letter;
		public int count;
		public String provinceId;
		public String displayOrder;
	}
	
}
