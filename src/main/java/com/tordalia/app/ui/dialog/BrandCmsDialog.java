/*
 * Shows a dialog that lists vehicle brands fetched from the server, passes the tapped brand to a
 * registered listener and then closes. The constructor sets up the layout, a footer and the
 * adapter, then starts the brand request at once. The request uses the constructor's carrier ids
 * when both are non-empty; otherwise it uses the default car's ids, falling back to the operator
 * ids from MyApplication.getPref(). A result of 0 refills the data list the adapter reads,
 * optionally headed by an extra entry. Any other result, or a failed request, dismisses the
 * dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.BrandBean.Brand;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class BrandCmsDialog extends Dialog {

	ListView mListview;
	TextView mTitle;
	BrandAdapter mAdapter;
	MyFootView mFootView;

	/**
	 * Receives the tapped brand; if it is still null, a tap only dismisses the dialog.
	 */
	private onItemOnclickListener itemListener;
	int flag = 0;

	private ArrayList<Brand> data = new ArrayList<Brand>();
	Context context;
	/**
	 * carrierId and carrierDeptId take the place of the default-car or operator ids, but only when
	 * both are non-empty.
	 */
	String carrierId, carrierDeptId, forRegister;

	public BrandCmsDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		initDialog();
	}

	public BrandCmsDialog(Context context, String carrierId, String carrierDeptId, String forRegister) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.carrierId = carrierId;
		this.carrierDeptId = carrierDeptId;
		this.forRegister = forRegister;
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择品牌");

		mListview = (ListView) findViewById(R.id.listview);
		// footView
		mFootView = new MyFootView(context);
		// Added as not selectable, so taps on it are ignored; it stays in the list until a
		// successful reply removes it.
		mListview.addFooterView(mFootView, null, false);

		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no header, and the footer cannot be selected, so position indexes data
				// directly.
				Brand info = mAdapter.getItem(position);
				if (BrandCmsDialog.this.itemListener != null) {
					BrandCmsDialog.this.itemListener.onItemClick(info);
				}
				BrandCmsDialog.this.dismiss();
			}
		});
		// The request is sent from the constructor, before the caller has a chance to set a
		// listener or call setIsAll.
		getBrandlist();
	}

	public interface onItemOnclickListener {
		public void onItemClick(Brand brandbean);
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	private class BrandAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BrandAdapter() {
			super();
			inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name = null;
			// Reuses a recycled row when one is given and keeps its name TextView in the tag, so
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			Brand info = getItem(position);
			name.setText(info.name);
			return convertView;
		}

	}

	private void getBrandlist() {
		String vspId;
		String authId;
		// Both ids must be non-empty to be used together. For example, carrierId "12" with an
		// empty carrierDeptId discards both and takes the fallback path.
		if (!TextUtils.isEmpty(carrierId) && !TextUtils.isEmpty(carrierDeptId)) {
			vspId = carrierId;
			authId = carrierDeptId;
		} else {
			if (MyApplication.getDefaultCar() == null) {
				vspId = MyApplication.getPref().operatorCorpId;
			} else {
				vspId = MyApplication.getDefaultCar().vspId;
			}
			// A default car whose vspId is empty still falls back to the operator corp id; authId
			// follows the same rule below.
			if ("".equals(vspId)) {
				vspId = MyApplication.getPref().operatorCorpId;
			}
			if (MyApplication.getDefaultCar() != null) {
				authId = MyApplication.getDefaultCar().authId;
			} else {
				authId = MyApplication.getPref().operatorDeptId;
			}

			if ("".equals(authId)) {
				authId = MyApplication.getPref().operatorDeptId;
			}
		}

		String params = PackagePostData.cmsGetBrandInfo(vspId, authId);
		OFNetWorkThread net = new OFNetWorkThread(null, "vehicleBrandInfo", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				BrandBean brandBean = (BrandBean) msg.responsebean;
				// Only result 0 fills the list; any other code shows the server's resultNote and
				// closes the dialog.
				if (brandBean.result == 0) {
					ArrayList<Brand> brandList = brandBean.detail.dataList;
					// Clearing first means a repeated reply replaces the rows instead of appending
					// duplicates.
					data.clear();
					// isAll is read when the reply is handled, not when the request is sent. The
					// entry added here has an empty id and comes before every server brand.
					if (isAll) {
						Brand info = new Brand();
						info.id = "";
						info.name = "全部";
						data.add(info);
					}
					for (Brand brand : brandList) {
						data.add(brand);
					}
					// The footer is removed only on this path; both failure paths dismiss the
					// dialog instead.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					BrandCmsDialog.this.dismiss();
				}
				super.onSuccess(msg);
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				// Writes the error text into the footer just before the dialog is dismissed.
				mFootView.showGetOverText(msg.errors);
				BrandCmsDialog.this.dismiss();
				super.onFailure(msg);
			}

		});
		net.post(MyApplication.APP_URL, BrandBean.class, params, null);
	}

	/**
	 * Defaults to false, so the extra first entry appears only if setIsAll(true) runs before the
	 * reply is handled.
	 */
	boolean isAll = false;

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}
}
