/*
 * Pages through a list of image addresses. setData replaces the list and notifies, and the pager
 * then asks for new pages. Each page is a centre-cropped ImageView that is attached to the
 * container, loaded from its address and removed when destroyed.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apai.benchiguanjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商家/商品/二手车图片翻页：每页一张图，地址可以是网址，也可以是 "drawable://资源号"。
 */
public class MerchantPicturePageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> data = new ArrayList<String>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_imageloader)
			.showImageForEmptyUri(R.drawable.default_imageloader).showImageOnFail(R.drawable.default_imageloader)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public MerchantPicturePageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 换成这组图片并刷新。
	 */
	public void setData(ArrayList<String> data) {
		// A null list becomes empty; otherwise the caller's own list is kept.
		this.data = data == null ? new ArrayList<String>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so pages are matched by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(data.get(position), imageView, options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notify, so pages always
		// show the current list.
		return POSITION_NONE;
	}
}
