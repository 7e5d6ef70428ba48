/*
 * Adapts a list of Card.Photo to a grid of rounded thumbnails, loaded through the shared
 * ImageLoader with memory and disc caching. The list is held as passed, not copied, so changes the
 * caller makes show after a notifyDataSetChanged. A null or empty album still yields one cell, so
 * the grid never appears blank.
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
 * A friend's album as a grid of thumbnails; with no photo one cell shows the default avatar.
 */
public class FriendIconGridAdapter extends BaseAdapter {

	private ArrayList<Card.Photo> mPhotos;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public FriendIconGridAdapter(ArrayList<Card.Photo> photos, Context context) {
		mPhotos = photos;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	private boolean isEmptyAlbum() {
		return mPhotos == null || mPhotos.isEmpty();
	}

	@Override
	public int getCount() {
		// One cell for an empty album; that cell's item is null, which getView turns into the
		// default picture.
		return isEmptyAlbum() ? 1 : mPhotos.size();
	}

	@Override
	public Card.Photo getItem(int position) {
		return isEmptyAlbum() ? null : mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_friend_icon, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.friend_icon_image);
		Card.Photo photo = getItem(position);
		// A null URI makes ImageLoader show the empty-URI picture. Calling it for every row also
		// replaces the image a recycled row last showed.
		ImageLoader.getInstance().displayImage(photo == null ? null : photo.thumbnail, image, mOptions);
		return convertView;
	}
}
