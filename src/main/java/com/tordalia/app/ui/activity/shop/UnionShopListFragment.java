/*
 * Lists merchants of one type inside a pull-to-refresh container. getInstant stores the type in
 * the arguments, and onActivityCreated wires the list and asks the container for a refresh; the
 * refresh callback posts a getMerchants request through netData. uiSuccess replaces the rows when
 * the response is page 0 and appends otherwise. uiError shows the server note in the empty view,
 * and uiFinish ends the refresh. Tapping a row opens UnionShopDetailActivity with that merchant's
 * recUid.
 */
package com.tordalia.app.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.GetMerchantsBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UnionShopListFragment extends BaseFragment {
	PullListVeiwContainer pullContainer;

	/**
	 * Callers use getInstant so the type argument is present; the system recreates the fragment
	 * through this public constructor, with the saved arguments.
	 */
	public UnionShopListFragment() {
	}

	/**
	 * Callers pass the empty string for the merchant list and the codes "0" to "2" for the
	 * category screens.
	 */
	public static UnionShopListFragment getInstant(String merchantType) {
		UnionShopListFragment fragment = new UnionShopListFragment();
		Bundle b = new Bundle();
		b.putString("type", merchantType);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_pullcontainer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
		// Opaque black dividers, 5 px high.
		pullContainer.getListView().setDivider(new ColorDrawable(0xFF000000));
		pullContainer.getListView().setDividerHeight(5);
		mAdapter = new ShopAdapter();
		pullContainer.getListView().setAdapter(mAdapter);
		pullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				// pageNo is not forwarded: netData always sends the same type and flag.
				netData();
			}
		});
		pullContainer.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetMerchantsBean.Merchant item = (GetMerchantsBean.Merchant) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), UnionShopDetailActivity.class);
				intent.putExtra("recUid", item.recUid);
				startActivity(intent);
			}
		});
		// The list fills only through the refresh listener, so the first load starts here.
		pullContainer.manualRefresh();
	}

	private void netData() {
		String merchantType = getArguments().getString("type");
		// The second argument is "1" for an empty or null type and "0" otherwise, e.g. "" gives
		// ("", "1") and "2" gives ("2", "0").
		String params = PackagePostData.getMerchants(merchantType, TextUtils.isEmpty(merchantType) ? "1" : "0");
		netPost("getMerchants", params, GetMerchantsBean.class);
	}

	ShopAdapter mAdapter;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		GetMerchantsBean bean = (GetMerchantsBean) msg.responsebean;
		// Page 0 replaces the rows, and the empty message shows only when that first page has no
		// rows. Later pages are appended.
		if (bean.pageNo == 0) {
			mAdapter.getDatas().clear();
			if (bean.detail.dataList.isEmpty())
				pullContainer.showEmpty("没有数据");
		}
		mAdapter.getDatas().addAll(bean.detail.dataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Errors reuse the empty view to display the server's note.
		pullContainer.showEmpty(msg.responsebean.resultNote);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the container's refresh state once the request finishes.
		super.uiFinish(msg);
		pullContainer.onRefreshComplete();
	}

	class ShopAdapter extends BaseAdapter {
		public ShopAdapter() {

		}

		public List<GetMerchantsBean.Merchant> getDatas() {
			return datas;
		}

		/**
		 * uiSuccess changes this public list directly, and notifyDataSetChanged must follow each
		 * change.
		 */
		public List<GetMerchantsBean.Merchant> datas = new ArrayList<GetMerchantsBean.Merchant>();

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public GetMerchantsBean.Merchant getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_unionshop, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setValues(getItem(position));
			return convertView;
		}

		/**
		 * One options object per adapter, built when the adapter is created, with the shop
		 * placeholder in both slots.
		 */
		DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.shop_image_defalut, R.drawable.shop_image_defalut);

		class ViewHolder {
			ImageView imageview;
			TextView txt_name;

			public ViewHolder(View view) {
				this.imageview = (ImageView) view.findViewById(R.id.imageview);
				this.txt_name = (TextView) view.findViewById(R.id.txt_name);
			}

			/**
			 * Rebinds the image and name on every call, so a recycled row never keeps the previous
			 * merchant's data.
			 */
			public void setValues(GetMerchantsBean.Merchant item) {
				ImageLoader.getInstance().displayImage(item.coverImgUrl, imageview, options);
				txt_name.setText(item.merchantName);
			}
		}
	}
}
