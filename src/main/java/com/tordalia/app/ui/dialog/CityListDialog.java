/*
 * Shows a dialog listing cities grouped under province headers and returns the tapped city to a
 * listener before closing. Nothing is fetched at construction; show() starts the request only
 * while the data list is empty, so a dialog that has loaded once reopens without refetching. The
 * reply's provinces, each holding cities, are flattened into one CityListInfo row per city that
 * carries its province fields. The adapter draws each row from the city name and each header from
 * the province name. getHeaderId decides which rows share a header, and a provinceId that is not
 * numeric maps to 0.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityBean;
import com.tordalia.app.bean.CityBean.CityInfo;
import com.tordalia.app.bean.CityBean.ProvinceInfo;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class CityListDialog extends Dialog {

	StickyListHeadersListView mListview;
	TextView mTitle;
	StoreAdapter mAdapter;
	ProgressBar mProbar;
	private onItemOnclickListener itemListener;

	/**
	 * One flattened row pairing a city with the province it was listed under.
	 */
	public class CityListInfo {
		public String provinceId;
		public String provinceName;
		public String cityId;
		public String cityName;
		public String displayOrder;
	}

	/**
	 * Filled only by a successful reply; its size decides whether show() triggers a fetch.
	 */
	private ArrayList<CityListInfo> data = new ArrayList<CityListInfo>();

	Context context;
	String cityId;

	public CityListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);

		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight onto data, since no footer or header rows are added to
				// this list.
				CityListInfo info = mAdapter.getItem(position);
				if (CityListDialog.this.itemListener != null) {
					CityListDialog.this.itemListener.onItemClick(info);
				}
				CityListDialog.this.dismiss();
			}
		});
	}

	public interface onItemOnclickListener {
		public void onItemClick(CityListInfo info);
	}

	public void setItemClickListener(onItemOnclickListener itemsalesListener) {
		this.itemListener = itemsalesListener;
	}

	@Override
	public void show() {
		// If a reply yields zero cities, data stays empty and every later show() sends the request
		// again.
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}

	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private LayoutInflater inflater;

		public StoreAdapter() {
			super();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			CityListInfo info = getItem(position);
			name.setText(info.cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Header views are recycled the same way as rows, with the title TextView stored in
			// the tag.
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			CityListInfo info = getItem(position);
			txt_title.setText(info.provinceName);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			CityListInfo info = getItem(position);
			int headid;
			try {
				headid = Integer.parseInt(info.provinceId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				headid = 0;
			}
			return headid;
		}

	}

	private void getStorelist() {
		// The progress bar is visible for the duration of the request and set to INVISIBLE in both
		// callbacks.
		mProbar.setVisibility(View.VISIBLE);
		// A new ThreadGroup named after this class is created for each fetch and handed to the
		// worker.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// The generic result is checked before the cast to CityBean, so a nonzero result
				// never touches the city fields.
				if (msg.responsebean.result == 0) {
					data.clear();
					CityBean beans = (CityBean) msg.responsebean;
					ArrayList<ProvinceInfo> provinceList = beans.detail.provinceList;
					// Provinces and cities keep the server's order. For example, province A with
					// cities 1 and 2, then province B with city 3, gives three rows: A1, A2, B3.
					for (int i = 0; i < provinceList.size(); i++) {
						ProvinceInfo ctemp = provinceList.get(i);
						String provinceId = ctemp.provinceId;
						String provinceName = ctemp.provinceName;
						ArrayList<CityInfo> cityList = ctemp.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityInfo temp = cityList.get(j);
							CityListInfo info = new CityListInfo();
							info.provinceId = provinceId;
							info.provinceName = provinceName;
							info.cityId = temp.cityId;
							info.cityName = temp.cityName;
							data.add(info);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Shows the server's resultNote and closes the dialog, leaving data empty.
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					CityListDialog.this.dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// Shows the request's error text, then dismisses the dialog.
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				CityListDialog.this.dismiss();
			}

		});
		String params = PackagePostData.getCityList("");
		net.post(MyApplication.APP_URL, CityBean.class, params, null);
	}
}
