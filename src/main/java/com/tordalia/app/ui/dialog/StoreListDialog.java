/*
 * Shows a dialog of stores grouped under sticky city headers and hands the tapped store to a
 * listener before closing. The first show with an empty list starts a request, and later shows
 * reuse the loaded list. The request is keyed by a vspId and an authId. Each comes from the
 * default car when there is one and falls back to stored preferences. The response's cities are
 * flattened into one StoreListInfo per store that carries its city, and the adapter groups rows
 * under a header by the numeric city id.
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
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class StoreListDialog extends Dialog {

	Context context;
	TextView mTitle;
	StickyListHeadersListView mListview;
	StoreAdapter mAdapter;
	private ArrayList<StoreListInfo> data = new ArrayList<StoreListInfo>();
	private onItemOnclickListener itemListener;
	ProgressBar mProbar;
	String cityId;
	
	public StoreListDialog(Context context,String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		// The title comes from a string resource here, unlike the fixed text the shop dialog sets.
		mTitle.setText(R.string.p_select4s);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StoreListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	//list item click interface
	public interface onItemOnclickListener {
		void onItemClick(StoreListInfo info);
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	public class StoreListInfo {
		public String cityId;
		public String cityName;
		public String storeId;
		public String storeName;
		public String salePhone;
		public String servicePhone;
		public String rescuePhone;
	}

	
	@Override
	public void show() {
		// Only an empty list triggers a fetch, so once stores have loaded, reopening the dialog
		// shows them without a new request.
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}
	
	private void getStorelist(){
		// The bar stays visible until either handler branch hides it.
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		// The handler is built first, but nothing is sent until post runs after the ids are chosen
		// below.
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "getCityStore", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				if (msg.responsebean.result == 0) {
					// Clearing here means a reload replaces the list rather than appending to it.
					data.clear();
					GetCityStoreListBean beans = (GetCityStoreListBean) msg.responsebean;
					ArrayList<GetCityStoreListBean.City> cityList = beans.detail.cityList;
					// Flattening keeps each city's stores next to each other, which the sticky
					// headers need. For example, city A with two stores and city B with one give
					// three rows: rows 0 and 1 under header A and row 2 under header B.
					for (int i = 0; i < cityList.size(); i++) {
						GetCityStoreListBean.City ctemp = cityList.get(i);
						String cityId = ctemp.cityId;
						String cityName = ctemp.cityName;
						 ArrayList<GetCityStoreListBean.Store> storeList = ctemp.storeList;
						for (int j = 0; j < storeList.size(); j++) {
							GetCityStoreListBean.Store temp = storeList.get(j);
							StoreListInfo info = new StoreListInfo();
							info.cityId = cityId;
							info.cityName = cityName;
							// The server's carrier department fields become the store id and name
							// shown in each row.
							info.storeId = temp.carrierDeptId;
							info.storeName = temp.carrierDeptName;
							info.salePhone = temp.salePhone;
							info.servicePhone = temp.servicePhone;
							info.rescuePhone = temp.rescuePhone;
							data.add(info);
						}
					}
					// The count is of cities, not stores, so the toast appears only when no city
					// came back at all.
					int count = cityList.size();
					if (count <= 0) {
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					// A non-zero result closes the dialog, so the list stays empty and the next
					// show tries again.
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
		
		// With no default car the corp id from preferences is used; with a car, its vspId is used.
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		}else {
			vspId = MyApplication.getDefaultCar().vspId;
		}
		// An empty vspId taken from the car also falls back to the preference corp id.
		if("".equals(vspId)){
			vspId = MyApplication.getPref().operatorCorpId;
		}
		String authId = "";
		// authId follows the same rule: the car's value, or the preference dept id when there is
		// no car or the value is empty.
		if(MyApplication.getDefaultCar() != null){
			authId = MyApplication.getDefaultCar().authId;
		}else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		
		String params = PackagePostData.cmsGetCityStore(vspId, authId);
		net.post(MyApplication.APP_URL,GetCityStoreListBean.class,params,null);
	}
	
	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter{

		private LayoutInflater inflater;
		public StoreAdapter () {
			inflater = LayoutInflater.from(context);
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
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name  = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			}else{
				name = (TextView) convertView.getTag();
			}
			
			StoreListInfo info = getItem(position);
			name.setText(info.storeName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title  = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(txt_title);
			}else {
				txt_title = (TextView) convertView.getTag();
			}
			StoreListInfo info = getItem(position);
			txt_title.setText(info.cityName);
			return convertView;
		}
		

		@Override
		public long getHeaderId(int position) {
			StoreListInfo info = getItem(position);
			long headid = 0;
			try {
				headid = Integer.parseInt(info.cityId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return headid;
		}
	}
	
}
