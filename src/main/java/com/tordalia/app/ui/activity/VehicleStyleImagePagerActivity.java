/*
 * Shows the pictures of one series, passed in the "series" extra, as swipeable pages with a
 * page-count label above them. onCreate wires the ViewPager to ImagePagerAdapter and then calls
 * getVehiclePics, which shows a cancelable progress HUD and posts the "vehicleProductPic" request.
 * uiSuccess hands the response bean to parseVehiclePics, which refills the adapter's URL list and
 * then shows either the count label or the error label. uiError and uiFailure show the error label
 * with the server's resultNote or the message's errors text. Each page loads its own image by URL
 * through the shared ImageLoader.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleProductPicBean;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.NetWorkHelp;
import com.tordalia.oxygen.widget.OFProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class VehicleStyleImagePagerActivity extends BaseActivtiy {

	TextView txtcount;
	TextView txterror;
	ViewPager mViewPager;
	ImagePagerAdapter mAdapter;
	NetWorkHelp mNetHelp;
	Series series;
	private OFProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);

		series = getIntent().getParcelableExtra("series");
		setTitles(series.name);
		mActionBar.hideCar();

		txtcount = (TextView) findViewById(R.id.imagecounts);
		txterror = (TextView) findViewById(R.id.errorlabel);
		mViewPager = (ViewPager) findViewById(R.id.imagepager);
		mAdapter = new ImagePagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so selecting the third of five pages formats the label
				// with 3 and 5.
				String text = String.format(getString(R.string.imagepagerformat), position + 1, mAdapter.getCount());
				txtcount.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		getVehiclePics();
	}

	/**
	 * Both label methods dismiss the HUD first so it does not stay over the shown result; exactly
	 * one of the two labels is visible afterwards.
	 */
	private void showerrorLabel() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.GONE);
		txterror.setVisibility(View.VISIBLE);

	}

	private void showerrorLabel(String text) {
		showerrorLabel();
		txterror.setText(text);
	}

	private void showcountLabel(String text) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.VISIBLE);
		txtcount.setText(text);
		txterror.setVisibility(View.GONE);
	}

	private void parseVehiclePics(OFBaseBean bean) {
		VehicleProductPicBean beans = (VehicleProductPicBean) bean;
		ArrayList<String> picList = beans.detail.picList;
		int length = picList.size();
		// The old URLs are dropped before the new ones are copied, so a repeated response replaces
		// the pages rather than adding to them.
		mAdapter.getData().clear();
		for (int i = 0; i < length; i++) {
			mAdapter.getData().add(picList.get(i));
		}
		// ViewPager expects notifyDataSetChanged after its adapter's count changes, so this must
		// follow the list update.
		mAdapter.notifyDataSetChanged();
		// The pager is on its first page after a fresh load, so with three pictures the label is
		// formatted with 1 and 3; an empty list shows the nogetvehiclepicture text instead.
		if (length > 0) {
			String text = String.format("第%1$s张/共%2$s张", 1, length);
			showcountLabel(text);
		} else {
			showerrorLabel(getString(R.string.nogetvehiclepicture));
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		parseVehiclePics(msg.responsebean);

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A server-side error carries its reason in the response bean's resultNote.
		showerrorLabel(msg.responsebean.resultNote);

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// A failed request has no usable response bean, so the message's own errors text is shown.
		showerrorLabel(msg.errors);
	}

	private void getVehiclePics() {

		// Cancelling the HUD cancels the tagged request and closes the activity, so the user
		// leaves the screen instead of waiting on an empty pager.
		mProgressHUD = OFProgressHUD.show(this, "", "vehicleProductPic", true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelNet("vehicleProductPic");
				finish();
			}
		});
		netPost("vehicleProductPic", PackagePostData.vehicleProductPic(series.iD), VehicleProductPicBean.class);

	}

	/**
	 * One page per URL in data; the object returned for each position is the inflated page view
	 * itself.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		ArrayList<String> data = new ArrayList<String>();
		private LayoutInflater inflater;
		DisplayImageOptions options;

		public ImagePagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Empty URIs get a placeholder, each view is reset before loading, images are
			// disc-cached and scaled down by in-sample powers, decoded as RGB_565 at 2 bytes per
			// pixel, and faded in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_for_empty_url).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Returns the live list, not a copy; whoever changes it must call notifyDataSetChanged
		 * afterwards.
		 */
		public ArrayList<String> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity holds because instantiateItem returns the very view it adds to the pager.
			return view.equals(object);
		}

		/**
		 * Removes the page view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			View imageLayout = inflater.inflate(R.layout.vehiclestyleimageitem, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loadingprobar);

			// position is below data.size() because getCount reports that size.
			String imageurl = data.get(position);
			// The spinner shows while the image loads and hides on completion or failure; a failed
			// load replaces the image with the system delete icon.
			ImageLoader.getInstance().displayImage(imageurl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
	}

}
