/*
 * Pages through the image addresses in the "lists" extra, loading each page's image with the
 * shared ImageLoader and updating the counter whenever the page changes. A missing extra is
 * treated as an empty list, which shows a no-data label in place of the counter.
 */
package com.tordalia.app.ui.activity.shop;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看大图：extra "lists" 是一组图片地址，逐张左右翻看，上方显示“第n张/共m张”。
 */
public class ScanImageListActivity extends BaseActivtiy {

	private ArrayList<String> lists;
	private TextView txtcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);
		setTitles(R.string.scan_image_title);
		mActionBar.hideCar();
		lists = getIntent().getStringArrayListExtra("lists");
		// Replaced with an empty list so that the adapter and the counter never read null.
		if (lists == null) {
			lists = new ArrayList<String>();
		}
		txtcount = (TextView) findViewById(R.id.imagecounts);
		TextView txterror = (TextView) findViewById(R.id.errorlabel);
		ViewPager pager = (ViewPager) findViewById(R.id.imagepager);
		pager.setAdapter(new ImageAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		if (lists.isEmpty()) {
			txtcount.setVisibility(View.GONE);
			txterror.setVisibility(View.VISIBLE);
			txterror.setText(R.string.no_data);
		} else {
			// The page listener fires only on a change, so the counter for the first page is set
			// here.
			showCount(0);
		}
	}

	private void showCount(int position) {
		// Positions start at 0, so the first of three images reads as 1 of 3.
		txtcount.setText(String.format("第%1$s张/共%2$s张", position + 1, lists.size()));
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated anew and removed in destroyItem, so the page itself is the
			// object that isViewFromObject compares.
			View page = LayoutInflater.from(ScanImageListActivity.this).inflate(R.layout.vehiclestyleimageitem, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.imageview);
			ProgressBar spinner = (ProgressBar) page.findViewById(R.id.loadingprobar);
			// The spinner is hidden at once, so the load's progress is never shown.
			spinner.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(lists.get(position), imageView, options);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
