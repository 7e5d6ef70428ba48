// Stand-in for afinal's FinalBitmap image loader (served by no registry): hands on to universal-image-loader
// (com.nostra13), showing the configured loading image until the picture arrives.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	/**
	 * Each call builds a new instance with its own loading image, unlike afinal, which hands back
	 * one shared FinalBitmap.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** The drawable shown while an image loads. */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Loads the url into an ImageView's image, or into another view's background. */
	public void display(final View view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).cacheInMemory(true).cacheOnDisk(true).build();
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) view, options);
			return;
		}
		if (loadingImage != 0) {
			view.setBackgroundResource(loadingImage);
		}
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap loaded) {
				if (loaded != null) {
					view.setBackground(new BitmapDrawable(context.getResources(), loaded));
				}
			}
		});
	}
}
