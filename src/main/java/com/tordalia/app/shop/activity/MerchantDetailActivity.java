/*
 * Shows one merchant above the list of goods it sells. onCreate sends the merchant-detail and
 * goods-list requests together, and uiSuccess tells their replies apart by threadName. The
 * merchant's fields and pictures sit in a header view added to the ListView. The goods fill an
 * inner adapter, and both a row tap and a row's buy button open the goods detail screen. The
 * address click needs coordinates that only the merchant reply supplies.
 */
package com.tordalia.app.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.bean.GetAllGoodsListByMerchantBean;
import com.tordalia.app.shop.bean.GetMerchantDetail;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户详情
 */
public class MerchantDetailActivity extends BaseActivtiy {

	/**
	 * Merchant id from the launching intent, used for both requests sent in onCreate.
	 */
	String id = "";
	ListView listView;
	GoodsListAdapter goodsListAdapter;
	TextView merchant_name, merchant_address, merchant_tell;
	private ViewPager mPager;
	private LinePageIndicator mIndicator;
	private MerchantPicturePageAdapter pageAdater;
	/**
	 * Null until the merchant reply arrives; the address click is ignored while it is null.
	 */
	String latitude;
	String longitude;
	private String merchantName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_merchant_detail);
		setTitles("商户详情");
		// Both requests are sent here, before initView; their replies can come in either order,
		// since each fills a separate part of the screen.
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			getMerchantDetail(id);
			getAllGoodsListByMerchant(id);
		}
		initView();
		initData();
		setListener();

	}

	private void initView() {
		// The header is inflated with no parent, so the ViewPager and merchant fields are looked
		// up in this view, not the activity layout.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_for_merchant_detail_head, null);
		listView = (ListView) findViewById(com.fentenix_res.R.id.list);
		listView.setDivider(null);
		// Adding a header shifts every goods row down one list position. The header itself becomes
		// position 0.
		listView.addHeaderView(view);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) view.findViewById(R.id.indicator);
		pageAdater = new MerchantPicturePageAdapter(this);
		mPager.setAdapter(pageAdater);
		mPager.setOffscreenPageLimit(3);
		mIndicator.setViewPager(mPager);
		merchant_name = (TextView) view.findViewById(R.id.merchant_name);
		merchant_address = (TextView) view.findViewById(R.id.merchant_address);
		merchant_tell = (TextView) view.findViewById(R.id.merchant_tell);
		goodsListAdapter = new GoodsListAdapter(this);
		listView.setAdapter(goodsListAdapter);
	}

	private void initData() {

	}

	private void setListener() {

		// parent.getAdapter() returns the header-wrapping adapter, so the position maps correctly
		// to a goods item. Tapping the header yields null, which the check below ignores.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetAllGoodsListByMerchantBean.Goods good = (GetAllGoodsListByMerchantBean.Goods) parent.getAdapter().getItem(position);
				if (good == null) {
					return;
				}
				Intent intent = new Intent(MerchantDetailActivity.this, GoodsDetailActivity.class);
				intent.putExtra("id", good.id);
				startActivity(intent);
			}
		});

		merchant_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerchantDetailActivity.this, SpecialMerchantMapActivity.class);
				// Without this null check, tapping before the merchant reply would open the map
				// with no coordinates.
				if (latitude != null) {
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("providerName", merchant_name.getText().toString());
					intent.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(intent);
				}
			}
		});

		merchant_tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(MerchantDetailActivity.this, merchant_tell.getText().toString());
				}

			}
		});
	}

	private void getMerchantDetail(String id) {
		String params = PackagePostData.getMerchantDetail(id);
		// The tag here is matched in uiSuccess and uiError; only this request's failure closes the
		// screen.
		showProgressHUD("", "getMerchantDetail");
		netPost("getMerchantDetail", params, GetMerchantDetail.class);

	}

	private void getAllGoodsListByMerchant(String merchantId) {
		String params = PackagePostData.getAllGoodsListByMerchant(merchantId);
		showProgressHUD("", "getAllGoodsListByMerchant");
		netPost("getAllGoodsListByMerchant", params, GetAllGoodsListByMerchantBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getMerchantDetail".equals(msg.threadName)) {
			GetMerchantDetail bean = (GetMerchantDetail) msg.responsebean;
			// A reply without detail leaves the header empty but keeps the screen open.
			if (bean.detail != null) {
				merchant_name.setText(bean.detail.name);
				this.merchantName = bean.detail.name;
				latitude = bean.detail.latitude;
				longitude = bean.detail.longitude;
				merchant_address.setText(bean.detail.address);
				merchant_tell.setText(bean.detail.telephone);
				ArrayList<String> picture = new ArrayList<>();
				// The comma-separated picture string is split into one pager page per entry, as on
				// the goods screen.
				String[] imgs = bean.detail.detailImgs.split(",");
				for (int i = 0; i < imgs.length; i++) {
					picture.add(imgs[i]);
				}
				pageAdater.setData(picture);
			}

		}

		if ("getAllGoodsListByMerchant".equals(msg.threadName)) {
			GetAllGoodsListByMerchantBean bean = (GetAllGoodsListByMerchantBean) msg.responsebean;
			ArrayList<GetAllGoodsListByMerchantBean.Goods> data = new ArrayList<>();
			// The reply's list replaces the adapter's list directly, and notifyDataSetChanged
			// redraws the rows.
			if (bean.detail != null) {
				List<GetAllGoodsListByMerchantBean.Goods> goods = bean.detail;
				goodsListAdapter.setData(goods);
				goodsListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed goods-list request is not handled here, so the header can still show with an
		// empty list.
		if ("getMerchantDetail".equals(msg.threadName)) {
			Toast.makeText(this, "该商户已下架", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Feeds the goods rows from the list held in list. It starts with an empty list so that
	 * getCount works before any reply.
	 */
	class GoodsListAdapter extends BaseAdapter {
		private List<GetAllGoodsListByMerchantBean.Goods> list = new ArrayList<GetAllGoodsListByMerchantBean.Goods>();
		Context context;
		LayoutInflater inflater;
		private DisplayImageOptions displayImageOptions;

		public GoodsListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.default_imageloader, R.drawable.default_imageloader);
		}

		/**
		 * Keeps the caller's list itself rather than a copy, and does not refresh the view;
		 * callers must call notifyDataSetChanged.
		 */
		public void setData(List<GetAllGoodsListByMerchantBean.Goods> list) {
			this.list = list;
		}

		public List<GetAllGoodsListByMerchantBean.Goods> getData() {
			return this.list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Clears whichever list setData last stored, which is the reply's own list, then
		 * refreshes.
		 */
		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public GetAllGoodsListByMerchantBean.Goods getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since goods rows have no stable numeric id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row only for a new view and caches its children in a ViewHolder tag.
			// Recycled rows reuse those lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.goods_item, null);
				viewHolder.goods_picture = (ImageView) convertView.findViewById(R.id.goods_picture);
				viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				viewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
				viewHolder.goods_buy = (Button) convertView.findViewById(R.id.goods_buy);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// goods is final so the buy listener below captures this row's item. The listener is
			// set again on every bind, so a recycled row never opens the goods it showed before.
			final GetAllGoodsListByMerchantBean.Goods goods = getItem(position);
			ImageLoader.getInstance().displayImage(goods.listImg, viewHolder.goods_picture, displayImageOptions);
			viewHolder.goods_name.setText(goods.name);
			String price = "￥" + goods.price;
			// Enlarges only the integer part of the price: "35.8" gives the span 1 to 3 over "35"
			// in "￥35.8".
			int dotIndex = goods.price.indexOf(".");
			String str = dotIndex < 0 ? goods.price : goods.price.substring(0, dotIndex);
			int lengh = str.length();
			SpannableString smp = new SpannableString(price);
			smp.setSpan(new AbsoluteSizeSpan(21, true), 1, lengh + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.goods_price.setText(smp);

			viewHolder.goods_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MerchantDetailActivity.this, GoodsDetailActivity.class);
					intent.putExtra("id", goods.id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views so getView finds them by tag instead of searching the row
		 * again.
		 */
		class ViewHolder {
			ImageView goods_picture;
			TextView goods_name, goods_price;
			Button goods_buy;

		}

	}

}
