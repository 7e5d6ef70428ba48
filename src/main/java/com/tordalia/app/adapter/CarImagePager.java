/*
 * Pages through car images from the list returned by getData. Each page is a full-size,
 * centre-cropped ImageView that is added to the pager and loaded from the address at that
 * position, and it is removed again when the pager destroys it.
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
import java.util.List;

/**
 * 车辆图片翻页：每页一张图，数据是图片地址列表，改动后调用 notifyDataSetChanged。
 */
public class CarImagePager extends PagerAdapter {
	private Context context;
	/**
	 * Callers change this list directly and must notify afterwards; the adapter does not notify by
	 * itself.
	 */
	private List<String> data = new ArrayList<String>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).showImageOnFail(R.drawable.imagedefault).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public CarImagePager(Context context) {
		this.context = context;
	}

	public List<String> getData() {
		return data;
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
		// The view is attached to the container before loading starts, as the pager expects
		// instantiateItem to add its page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(data.get(position), imageView, options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 数据换过后让已建的页都重建。
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
