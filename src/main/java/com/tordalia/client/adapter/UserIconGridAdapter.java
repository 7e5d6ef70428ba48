/*
 * Backs a grid of photo thumbnails with a trailing cell for adding a photo; getItem returns null
 * for that cell and getView draws it with the platform's add icon. The photo list is held by
 * reference, replaced through setDataSourece, and only its first MAX_PHOTOS entries are shown.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apai.benchiguanjia.R;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * The own album (at most MAX_PHOTOS photos) as a grid of thumbnails, followed by an "add" cell
 * while there is room for another photo.
 */
public class UserIconGridAdapter extends BaseAdapter {

	public static final int MAX_PHOTOS = 10;

	private ArrayList<Card.Photo> mPhotos;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public UserIconGridAdapter(ArrayList<Card.Photo> photos, Context context) {
		mPhotos = photos;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public void setDataSourece(ArrayList<Card.Photo> photos) {
		mPhotos = photos;
		notifyDataSetChanged();
	}

	private int photoCount() {
		// Caps the shown photos: a list of 3 counts as 3, a list of 12 counts as 10, and null
		// counts as 0.
		return mPhotos == null ? 0 : Math.min(mPhotos.size(), MAX_PHOTOS);
	}

	@Override
	public int getCount() {
		// The add cell exists only below the cap: 3 photos give 4 cells with the add cell at
		// position 3, while 10 or more give exactly 10 cells and no add cell.
		return photoCount() < MAX_PHOTOS ? photoCount() + 1 : MAX_PHOTOS;
	}

	/** null for the "add" cell */
	@Override
	public Card.Photo getItem(int position) {
		return position < photoCount() ? mPhotos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_user_icon, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.user_icon_image);
		Card.Photo photo = getItem(position);
		if (photo == null) {
			// A recycled cell may still have a thumbnail load pending for the photo it showed
			// before; cancelling it keeps that load from replacing the add icon.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			ImageLoader.getInstance().displayImage(photo.thumbnail, image, mOptions);
		}
		return convertView;
	}
}
