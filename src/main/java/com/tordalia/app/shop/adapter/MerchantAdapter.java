/*
 * Flattens merchants and their services into one list of three row kinds: a merchant header, up to
 * two service rows, and one row holding any remaining services. setData builds NewBean rows tagged
 * with a kind key. getItemViewType reports that key, so the list only recycles views between rows
 * of the same kind. getView inflates or reuses a per-kind holder kept in the view tag and fills it
 * from the row's bean. Rows can be swapped wholesale, removed one at a time or cleared, and each
 * of those refreshes the list.
 */
package com.tordalia.app.shop.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.shop.bean.GetMerchantListBean;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends BaseAdapter {
	/**
	 * Must equal the number of distinct keys below, because the list expects every view type to
	 * lie in 0 to TYPES - 1.
	 */
	final int TYPES = 3;

	final int TYPE_MERCHANT = 0;
	final int TYPE_SERVICE = 1;
	final int TYPE_MORE = 2;

	private DisplayImageOptions displayImageOptions;
	private List<GetMerchantListBean.Merchant> list = new ArrayList<GetMerchantListBean.Merchant>();
	LayoutInflater inflater;
	Context context;
	/**
	 * Row model read by getCount, getItem and getView; each entry's key decides both its layout
	 * and how its bean is cast.
	 */
	List<NewBean> data = new ArrayList<MerchantAdapter.NewBean>();

	/**
	 * 每个商家后面列出前两个服务项，其余服务项合并为一个“更多”条目
	 */
	public void setData(List<GetMerchantListBean.Merchant> data) {
		// Rows are appended after whatever data already holds. Example: a merchant with 5 services
		// yields merchant, service 0, service 1, then one more-row wrapping services 2 to 4, which
		// is 4 rows. A merchant with 2 services yields 3 rows and no more-row.
		if (data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				NewBean empty = new NewBean(data.get(i), TYPE_MERCHANT);
				this.data.add(empty);
				List<GetMerchantListBean.Service> servicelist = new ArrayList<GetMerchantListBean.Service>();
				for (int j = 0; j < data.get(i).goodsList.size(); j++) {
					if (j < 2) {
						NewBean bean = new NewBean(data.get(i).goodsList.get(j), TYPE_SERVICE);
						this.data.add(bean);
					} else {
						servicelist.add(data.get(i).goodsList.get(j));
					}
				}
				if (servicelist.size() != 0) {
					NewBean servicebean = new NewBean(servicelist, TYPE_MORE);
					this.data.add(servicebean);

				}
			}

		}
	}

	public void setBeanData(List<NewBean> beans) {
		// Keeps the caller's list itself, so later changes the caller makes to it show up here.
		this.data = beans;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live row list, not a copy.
	 */
	public List<NewBean> getData() {
		return this.data;
	}

	public List<GetMerchantListBean.Merchant> getMerchantData() {
		return this.list;
	}

	public MerchantAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.default_car, R.drawable.default_car);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}

	/**
	 * NewBean does not override equals, so this removes the exact instance passed in, not an
	 * equal-looking row.
	 */
	public void more(NewBean newBean) {
		this.data.remove(newBean);
		notifyDataSetChanged();
	}

	public void deleteDataPosition(NewBean newBean) {
		this.data.remove(newBean);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).key;
	}

	@Override
	public int getViewTypeCount() {
		return TYPES;
	}

	@Override
	public NewBean getItem(int position) {
		return getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MerchantViewHolder merchantHolder = null;
		ServiceViewHolder serviceHolder = null;
		MoreViewHolder moreHolder = null;
		int type = getItemViewType(position);
		// A new view gets the layout for its kind, and its holder is stored in the tag so reuse
		// can skip the findViewById lookups.
		if (convertView == null) {
			switch (type) {
			case TYPE_MERCHANT:
				convertView = LayoutInflater.from(context).inflate(R.layout.merchant_item, null);
				merchantHolder = new MerchantViewHolder(convertView);
				convertView.setTag(merchantHolder);
				break;
			case TYPE_SERVICE:
				convertView = LayoutInflater.from(context).inflate(R.layout.service_item, null);
				serviceHolder = new ServiceViewHolder(convertView);
				convertView.setTag(serviceHolder);
				break;
			case TYPE_MORE:
				convertView = LayoutInflater.from(context).inflate(R.layout.more_item, null);
				moreHolder = new MoreViewHolder(convertView);
				convertView.setTag(moreHolder);
				break;
			}
		} else {
			// A recycled view always comes from a row with the same view type, so the tag cast
			// matches the holder created for that kind.
			switch (type) {
			case TYPE_MERCHANT:
				merchantHolder = (MerchantViewHolder) convertView.getTag();
				break;
			case TYPE_SERVICE:
				serviceHolder = (ServiceViewHolder) convertView.getTag();
				break;
			case TYPE_MORE:
				moreHolder = (MoreViewHolder) convertView.getTag();
				break;
			}
		}
		// Binding runs for both new and recycled views, overwriting whatever the previous row left
		// behind.
		switch (type) {
		case TYPE_MERCHANT:
			merchantHolder.setValue(getItem(position), position);
			break;
		case TYPE_SERVICE:
			serviceHolder.setValue(getItem(position));
			break;
		case TYPE_MORE:
			moreHolder.setValue(getItem(position));
			break;
		}

		return convertView;
	}

	/**
	 * bean is a Merchant when key is TYPE_MERCHANT, a Service when key is TYPE_SERVICE, and a List
	 * of Service when key is TYPE_MORE.
	 */
	static public class NewBean {
		public Object bean;
		public int key;

		public NewBean(Object bean, int key) {
			this.bean = bean;
			this.key = key;
		}
	}

	public class MerchantViewHolder {
		NewBean newBean;
		TextView merchant_name;
		TextView merchant_distance;
		TextView merchant_address;
		View first_view;

		public MerchantViewHolder(View view) {
			merchant_name = (TextView) view.findViewById(R.id.merchant_name);
			merchant_distance = (TextView) view.findViewById(R.id.merchant_distance);
			merchant_address = (TextView) view.findViewById(R.id.merchant_address);
			first_view = view.findViewById(R.id.first_view);
		}

		public void setValue(final NewBean newBean, int position) {
			this.newBean = newBean;
			GetMerchantListBean.Merchant merchant = (GetMerchantListBean.Merchant) newBean.bean;
			merchant_name.setText(merchant.name);
			merchant_distance.setText(merchant.distance + "KM");
			merchant_address.setText(merchant.address);
			// Both branches are set because the holder may be recycled from another position; only
			// the row at adapter position 0 hides first_view.
			if (position == 0) {
				first_view.setVisibility(View.GONE);
			} else {
				first_view.setVisibility(View.VISIBLE);
			}
		}

	}

	public class ServiceViewHolder {
		NewBean newBean;
		ImageView service_picture;
		TextView service_name;
		TextView service_price;

		public ServiceViewHolder(View view) {
			service_picture = (ImageView) view.findViewById(R.id.service_picture);
			service_name = (TextView) view.findViewById(R.id.service_name);
			service_price = (TextView) view.findViewById(R.id.service_price);
		}

		public void setValue(final NewBean newBean) {
			this.newBean = newBean;
			GetMerchantListBean.Service service = (GetMerchantListBean.Service) newBean.bean;
			service_name.setText(service.name);
			// The integer part of the price is enlarged to 21dp. Example: price "128.50" becomes
			// "¥128.50"; the dot is at index 3, so temp is "128" and the span covers characters 1
			// to 4, "128". The "¥" and ".50" keep the default size. With no dot, the whole number
			// is enlarged.
			String price = "\uffe5";
			price = price + service.price;
			String point = ".";
			int pointIndex = service.price.indexOf(point);
			String temp = pointIndex < 0 ? service.price : service.price.substring(0, pointIndex);
			int lengh = temp.length();
			SpannableString smp = new SpannableString(price);
			smp.setSpan(new AbsoluteSizeSpan(21, true), 1, lengh + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			service_price.setText(smp);
			// Each bind reloads the image into the recycled ImageView using the options built in
			// the constructor.
			ImageLoader.getInstance().displayImage(service.listImg, service_picture, displayImageOptions);
		}

	}

	public class MoreViewHolder {
		NewBean newBean;
		TextView merchant_more_service;

		public MoreViewHolder(View view) {
			merchant_more_service = (TextView) view.findViewById(R.id.merchant_more_service);
		}

		public void setValue(final NewBean newBean) {
			this.newBean = newBean;
		}

	}

}
