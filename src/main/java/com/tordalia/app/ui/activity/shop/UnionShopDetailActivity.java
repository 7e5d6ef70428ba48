/*
 * Shows one merchant's activity page: onCreate sends one getMerchantActInfo request for the recUid
 * extra and wires the views, and uiSuccess fills them from the response. The response's image list
 * feeds a swipeable pager with a page counter. Tapping the address opens driving directions in
 * Baidu Map, and tapping the phone number starts a dial. The content list becomes text and image
 * views appended to layout_content in order. The pager adapter and image options are created in
 * onCreate before any response, and uiSuccess relies on both.
 */
package com.tordalia.app.ui.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.getMerchantActInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UnionShopDetailActivity extends BaseActivtiy {
	DisplayImageOptions options;
	TextView txt_name;
	TextView txt_address;
	TextView txt_phone;
	TextView txt_time;
	TextView txt_note;
	LinearLayout layout_content;
	ViewPager viewpager;
	TextView txt_pagecount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionshopdetail);
		String recUid = getIntent().getStringExtra("recUid");
		// Uses the same string as the request tag below, trailing space included.
		showProgressHUD("", "getMerchantActInfo ");
		netPost("getMerchantActInfo ", PackagePostData.getMerchantActInfo(recUid), getMerchantActInfoBean.class);
		// The same options serve the pager pages and the body images, with the shop placeholder in
		// both slots.
		options = ImageLoaderFactory.getImageOptions(R.drawable.shop_image_defalut, R.drawable.shop_image_defalut);
		findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		txt_name = (TextView) findView(R.id.txt_name);
		txt_address = (TextView) findView(R.id.txt_address);
		txt_phone = (TextView) findView(R.id.txt_phone);
		txt_time = (TextView) findView(R.id.txt_time);
		txt_note = (TextView) findView(R.id.txt_note);
		layout_content = (LinearLayout) findView(R.id.layout_content);
		viewpager = (ViewPager) findView(R.id.viewpager);
		txt_pagecount = (TextView) findView(R.id.txt_pagecount);
		// Created empty here so uiSuccess can append the image URLs to it.
		mAdapter = new ImageAdapter();
		viewpager.setAdapter(mAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: moving to position 2 of 5 images shows "3/5".
				txt_pagecount.setText((position + 1) + "/" + mAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	ImageAdapter mAdapter;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		final getMerchantActInfoBean bean = (getMerchantActInfoBean) msg.responsebean;
		List<String> imgList = bean.detail.imgList;
		// Appends to whatever the adapter already holds rather than replacing it.
		mAdapter.getData().addAll(imgList);
		mAdapter.notifyDataSetChanged();
		// Page selection does not report the first page, so the counter is set here; with no
		// images it is hidden.
		if (imgList.size() > 0) {
			txt_pagecount.setText("1" + "/" + imgList.size());
		}else{
			txt_pagecount.setVisibility(View.GONE);
		}
		txt_name.setText(bean.detail.merchantName);
		txt_address.setText(bean.detail.merchantAddress);
		txt_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coordinates are parsed only on tap; a missing or non-numeric latitude or longitude
				// leaves the tap without effect.
				double lat;
				double lng;
				try {
					lat = Double.parseDouble(bean.detail.latitude);
					lng = Double.parseDouble(bean.detail.longitude);
				} catch (NumberFormatException e) {
					return;
				} catch (NullPointerException e) {
					return;
				}
				IntentBaiDuNavi(bean.detail.merchantAddress, lat, lng);
			}
		});
		txt_phone.setText(bean.detail.merchantPhone);
		txt_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever text the view shows, which is merchantPhone as received.
				AndroidUtils.startDial(UnionShopDetailActivity.this, txt_phone.getText().toString());
			}
		});
		txt_time.setText(bean.detail.activityStartTime + "  ~  " + bean.detail.activityEndTime);
		txt_note.setText(bean.detail.notice);

		List<getMerchantActInfoBean.Content> content = bean.detail.content;
		// Empty content hides the time, content and notice blocks, not just the body.
		if (content.isEmpty()) {
			findView(R.id.layout_time).setVisibility(View.GONE);
			findView(R.id.layout_content).setVisibility(View.GONE);
			findView(R.id.layout_note).setVisibility(View.GONE);
			findView(R.id.ll_content).setVisibility(View.GONE);
		}
		for (getMerchantActInfoBean.Content item : content) {
			if ("txt".equals(item.contentType)) {
				// Each text paragraph is 6 px larger than the default size and has 20 px of space
				// above it.
				TextView textView = new TextView(getBaseContext());
				textView.setText(item.contentString);
				textView.setTextColor(Color.parseColor("#373737"));
				textView.setLineSpacing(3.4f, 1);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textView.getTextSize() + 6);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp1.topMargin = 20;
				layout_content.addView(textView, lp1);
			} else if ("img".equals(item.contentType)) {
				ImageView imageView = new ImageView(getBaseContext());
				// parseInt throws on empty or non-numeric sizes. A zero width or height skips the
				// image, which also keeps the division below away from zero.
				int imgWidth = Integer.parseInt(item.imgWidth);
				int imgHeight = Integer.parseInt(item.imgHeight);
				if (imgWidth == 0 || imgHeight == 0) {
					continue;
				}

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				// Height keeps the image's aspect ratio against the full screen width, e.g. a 1080
				// px screen and a 600x400 image give 720 px. The view itself is 28 dp narrower,
				// and FIT_XY stretches the image to that box.
				int height = width * imgHeight / imgWidth;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - AndroidUtils.dip2px(getBaseContext(), 28), height);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(6, 6, 6, 6);
				ImageLoader.getInstance().displayImage(item.contentString, imageView, options);
				layout_content.addView(imageView, lp);
			}

		}
	}

	/**
	 * Builds an intent URI for the Baidu Map app: a driving route from the current position to the
	 * URI-encoded address at the given coordinates. Any failure, whether parsing the URI or
	 * finding no app to handle it, shows the install toast.
	 */
	private void IntentBaiDuNavi(String address, double deslat, double deslng) {
		try {
			Intent intent = Intent.getIntent("intent://map/direction?" + "origin=我的位置&" + "destination=" + Uri.encode(address) + "|latlng:" + deslat + "," + deslng
					+ "&&mode=driving" + "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Pager over image URLs that keeps no pages across data changes.
	 */
	public class ImageAdapter extends PagerAdapter {
		ArrayList<String> datas = new ArrayList<String>();

		public List<String> getData() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so newly appended URLs appear.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			String pic = datas.get(position);
			View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.uniondetail_pager, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), ScanImageListActivity.class);
					// Passes the whole URL list, not just the tapped image.
					intent.putExtra("lists", datas);
					startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(pic, imageview, options);
			((ViewPager) container).addView(view, 0);
			return view;
		}

	}
}
