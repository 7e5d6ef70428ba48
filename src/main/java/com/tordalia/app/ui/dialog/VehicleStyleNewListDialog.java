/*
 * Shows a cancellable dialog listing vehicle styles for one product, fetched from the server as
 * soon as the dialog is constructed. The constructor builds the list with a non-selectable footer
 * and starts getBrandlist. Its network callback fills the shared data list, removes the footer and
 * refreshes BrandAdapter; a rejected or failed request shows a toast and dismisses the dialog.
 * Tapping a row hands its ProductInfo to the listener registered through setItemClickListener,
 * then dismisses.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class VehicleStyleNewListDialog extends Dialog{
	Context context;
	TextView mTitle;
	ListView mListview;
	BrandAdapter mAdapter;
	MyFootView mFootView;
	private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();

	private onItemOnclickListener itemListener;
	String productId,carrierId,carrierDeptId;
	public VehicleStyleNewListDialog(Context context,String productId,String carrierId,String carrierDeptId) {
		super(context,R.style.ThemeTranslucentDialog);
		this.context = context;
		this.productId = productId;
		this.carrierId = carrierId;
		this.carrierDeptId = carrierDeptId;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择车款");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		
		// Passing false makes the footer non-selectable, so taps on it never reach the item click
		// handler and getItem is only called for real rows.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductInfo info = mAdapter.getItem(position);
				if (itemListener!=null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		// Loading starts inside the constructor, so rows appear asynchronously after the dialog is
		// built; until the response arrives the list holds no rows.
		getBrandlist();
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			// The row's TextView is cached in the view tag when a row is first inflated, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			ProductInfo info = getItem(position);
			name.setText(info.styleName);
			return convertView;
		}

	}

	public class ProductInfo {
		public String styleId;
		public String styleName;
		public String displacement;
		public String transmissionType;
	}

	public interface onItemOnclickListener {
		public void onItemClick(ProductInfo info);
	}
	//获取车款
	private void getBrandlist() {
		// Both ids come from carrierId and carrierDeptId only when both are non-empty. Otherwise
		// each falls back to the default car's value, and to the operator corp or dept id from
		// preferences when there is no default car or its value is the empty string. For example,
		// carrierId "A" with an empty carrierDeptId ignores "A" and takes the default-car path.
		String vspId,authId;
		if (!TextUtils.isEmpty(carrierId)&&!TextUtils.isEmpty(carrierDeptId)) {
			vspId = carrierId;
			authId = carrierDeptId;
		}else {
			if (MyApplication.getDefaultCar() == null) {
				vspId = MyApplication.getPref().operatorCorpId;
			}else {
				vspId = MyApplication.getDefaultCar().vspId;
			}
			if ("".equals(vspId)) {
				vspId = MyApplication.getPref().operatorCorpId;
			}
			if (MyApplication.getDefaultCar() != null) {
				authId = MyApplication.getDefaultCar().authId;
			}else {
				authId = MyApplication.getPref().operatorDeptId;
			}
			if ("".equals(authId)) {
				authId = MyApplication.getPref().operatorDeptId;
			}
		}
		String params = PackagePostData.vehicleStyleInfoV3(productId,vspId,authId);
		// Each call creates its own ThreadGroup, named after this class, to host the request
		// thread.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "vehicleProductInfoV2", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				// Only result 0 is treated as success; any other result shows the server's
				// resultNote and closes the dialog.
				if (msg.responsebean.result == 0) {
					// Clearing first makes each response replace the list rather than append to
					// it.
					data.clear();
					VehicleStyleBean beans = (VehicleStyleBean) msg.responsebean;
					ArrayList<VehicleStyleBean.VehicleStyle> vehicleStyleList = beans.detail.dataList;
					
					for (VehicleStyleBean.VehicleStyle vehicleStyle : vehicleStyleList) {
						ProductInfo info = new ProductInfo();
						info.styleId = vehicleStyle.styleId;
						info.styleName = vehicleStyle.styleName;
						// Displacement is stored after formatting by AndroidUtils.getFormatL,
						// while the other fields are copied as received.
						info.displacement = AndroidUtils.getFormatL(vehicleStyle.displacement);
						info.transmissionType = vehicleStyle.transmissionType;
						data.add(info);
					}
					// The footer is removed once the styles are loaded, and the adapter is then
					// refreshed to show the new rows.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				// Transport failures show msg.errors and close the dialog, so it does not stay
				// open with an empty list.
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		net.post(MyApplication.APP_URL, VehicleStyleBean.class, params, null);
	}
	
}
