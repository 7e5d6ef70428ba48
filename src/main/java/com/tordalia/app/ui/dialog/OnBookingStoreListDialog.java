/*
 * Shows a dialog listing stores fetched from the server on first show, in a sticky-header list,
 * and reports the tapped store. show() calls getStorelist() only while data is empty. The success
 * callback turns each returned store into a StoreListInfo that carries the constructor's cityId
 * with empty name and phone fields, then refreshes the adapter. Errors from the server or the
 * network show a toast and close the dialog. Tapping a row passes its StoreListInfo to the
 * optional listener and dismisses the dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetDeptIdByDeptNameBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class OnBookingStoreListDialog extends Dialog {
	TextView mTitle;
	ProgressBar mProbar;
	StickyListHeadersListView mListview;
	StoreAdapter mAdapter;
	/**
	 * Row list shared by the adapter and the network callback; it is filled only by a successful
	 * response.
	 */
	private ArrayList<StoreListInfo> data = new ArrayList<StoreListInfo>();
	Context context;
	String cityId;
	private onItemOnclickListener itemListener;

	public OnBookingStoreListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.p_select4s);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StoreListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	@Override
	public void show() {
		// Reopening the dialog reuses rows already loaded. After a failure, or an empty store
		// list, data stays empty and the next show() requests again.
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}

	private void getStorelist() {
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "getCityStore", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				// A result of 0 counts as success. An empty store list keeps the dialog open and
				// shows a 暂无数据 ("no data") toast.
				if (msg.responsebean.result == 0) {
					data.clear();
					GetDeptIdByDeptNameBean beans = (GetDeptIdByDeptNameBean) msg.responsebean;

					List<GetDeptIdByDeptNameBean.DetailBean.StoreListBean> cityList = beans.detail.storeList;
					for (int i = 0; i < cityList.size(); i++) {
						GetDeptIdByDeptNameBean.DetailBean.StoreListBean temp = cityList.get(i);
						StoreListInfo info = new StoreListInfo();
						// Every row gets the same cityId from the constructor and an empty
						// cityName. getHeaderId therefore gives one value for all rows, and they
						// share a single header with empty text.
						info.cityId = cityId;
						info.cityName = "";
						info.storeId = temp.carrierDeptId;
						info.storeName = temp.carrierDeptName;
						info.salePhone = "";
						info.servicePhone = "";
						info.rescuePhone = "";
						data.add(info);
					}
					int count = cityList.size();
					if (count <= 0) {
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				} else {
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
		String vspId = "";
		String authID = "";
		vspId = MyApplication.getDefaultCar()==null?MyApplication.getPref().operatorCorpId:MyApplication.getDefaultCar().vspId;
		if ("".equals(vspId)){
			vspId = MyApplication.getPref().operatorCorpId;
		}
		
		authID = MyApplication.getDefaultCar()==null?MyApplication.getPref().operatorDeptId:MyApplication.getDefaultCar().authId;
		if ("".equals(authID)){
			authID = MyApplication.getPref().operatorDeptId;
		}
		// getDeptIdByDeptName() takes no arguments. The response is cast to
		// GetDeptIdByDeptNameBean in onSuccess because that class is passed here as the response
		// type.
		String params = PackagePostData.getDeptIdByDeptName();
		net.post(MyApplication.APP_URL, GetDeptIdByDeptNameBean.class, params, null);
	}

	/**
	 * Shows each store's name as a row and groups rows under headers keyed by the numeric cityId.
	 */
	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		public StoreAdapter() {
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public StoreListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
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
			StoreListInfo info = getItem(position);
			name.setText(info.storeName);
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
			StoreListInfo info = getItem(position);
			// The header text is the row's cityName, which the fetch sets to the empty string.
			txt_title.setText(info.cityName);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// 以城市ID作为分组ID，无法解析时为0
			StoreListInfo info = getItem(position);
			// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric id,
			// and the catch leaves the id at 0, so such rows share header group 0. For example
			// "310100" gives 310100.
			long headid = 0;
			try {
				headid = Integer.parseInt(info.cityId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return headid;
		}

	}

	public interface onItemOnclickListener {
		void onItemClick(StoreListInfo info);
	}

	/**
	 * Row model. Only storeName is displayed, and only cityId and cityName feed the headers. The
	 * fetch sets the three phone fields to empty strings.
	 */
	public class StoreListInfo {
		public String cityId;
		public String cityName;
		public String storeId;
		public String storeName;

		public String salePhone;
		public String servicePhone;
		public String rescuePhone;
	}

}
