/*
 * Displays a set of picture URLs in a ViewPager, one ImageView per page, with a position caption.
 * onCreate checks the extras and clamps the start page. The adapter then builds each page on
 * demand and loads it with the shared image options, and the page listener keeps the caption in
 * step.
 */
package com.tordalia.client.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-size album pictures, one per page: extras "show_pictures" (String[] of URLs) and
 * "show_position" (the page shown first). A tap on a picture closes the screen.
 */
public class ShowIconPicturesActivity extends BaseActivtiy {

	public static final String EXTRA_PICTURES = "show_pictures";
	public static final String EXTRA_POSITION = "show_position";

	private String[] mPictures;
	private TextView vIndex;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_icon_pictures);
		mPictures = getIntent().getStringArrayExtra(EXTRA_PICTURES);
		// With no pictures there is nothing to page through, and getCount and showIndex both read
		// mPictures, so the screen closes before any view is set up.
		if (mPictures == null || mPictures.length == 0) {
			finish();
			return;
		}
		// Clamps the requested page into range: with 3 pictures, 7 becomes 2 and -1 becomes 0.
		int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), mPictures.length - 1));
		// One default image is shown while loading, for an empty URL and on failure; loaded
		// pictures are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).showImageOnFail(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory().cacheOnDisc().build();
		vIndex = (TextView) findViewById(R.id.show_pictures_index);
		ViewPager pager = (ViewPager) findViewById(R.id.show_pictures_pager);
		pager.setAdapter(new PicturesAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Called directly because a start page of 0 is already current, so no page change fires to
		// set the caption.
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// Shown 1-based: position 2 of 5 pictures reads 3/5.
		vIndex.setText((position + 1) + "/" + mPictures.length);
	}

	private class PicturesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPictures.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ShowIconPicturesActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(mPictures[position], image, mOptions);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
