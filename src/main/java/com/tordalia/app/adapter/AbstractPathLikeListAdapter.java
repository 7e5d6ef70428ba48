/*
 * Base for timeline-style lists: it inflates one row layout, finds the mark and icon views, sizes
 * the mark column and shifts the icon once per new row, then hands the rest of the row lookup and
 * filling to an ItemInflater the subclass supplies. The inflater is created on the first getView
 * and kept for the adapter's life. Each getView passes the row's position, its data item and the
 * cached ListItem to fillData. Subclasses fill mData through getData and then notify.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴样式的列表：每行左边一栏（宽度与标题栏左按钮相同）写日期标记 markView，栏边上是时间轴图标 iconView，
 * 右边是内容。行布局须含 R.id.path_mark（TextView）和 R.id.path_icon（ImageView）；
 * 其余的查找与填充交给子类给出的 ItemInflater。
 */
public abstract class AbstractPathLikeListAdapter<T> extends BaseAdapter {

	/** 一行的控件；子类的行再加自己的控件 */
	public static class ListItem {
		public TextView markView;
		public ImageView iconView;
	}

	/** 为一种行布局查找控件并填充数据 */
	public static abstract class ItemInflater {

		/**
		 * One set of display options shared by every inflater: the same default image while
		 * loading, for an empty address and on failure, cached in memory and on disk.
		 */
		private static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imagedefault)
				.showImageForEmptyUri(R.drawable.imagedefault).showImageOnFail(R.drawable.imagedefault).cacheInMemory(true)
				.cacheOnDisk(true).build();

		/**
		 * Called once per newly inflated row; the returned ListItem becomes the row's tag after
		 * the base class sets its markView and iconView.
		 */
		abstract ListItem initViewHolder(View convertView);

		/**
		 * holder is the data item at position, passed as Object, so implementations cast it to
		 * their own type.
		 */
		abstract void fillData(int position, Object holder, ListItem item);

		protected static View findChildView(View parent, int id) {
			return parent.findViewById(id);
		}

		protected static void adjustViewLeftMargin(View view, int leftMargin) {
			// Only margin-capable layout params are changed; any other view is left as it is.
			if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				params.leftMargin = leftMargin;
				view.setLayoutParams(params);
			}
		}

		protected static void adjustViewWidth(View view, int width) {
			if (view != null && view.getLayoutParams() != null) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = width;
				view.setLayoutParams(params);
			}
		}

		protected static void displayRemoteImage(String url, ImageView imageView) {
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mData = new ArrayList<T>();
	/** 时间轴图标的左边距：让图标中心落在左栏的右边线上 */
	protected int mIconLeftMargin;
	/** 左栏（日期标记）的宽度 */
	protected int mMarkAreaWidth;
	private int mItemLayout;
	private ItemInflater mItemInflater;

	/**
	 * @param iconLeftWidth 左栏宽度（像素）
	 * @param itemLayout 行布局
	 */
	public AbstractPathLikeListAdapter(Context context, int iconLeftWidth, int itemLayout) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItemLayout = itemLayout;
		mMarkAreaWidth = iconLeftWidth;
		Drawable icon = context.getResources().getDrawable(R.drawable.cxz_condition_index_history_timeline_icon);
		int iconWidth = icon == null ? 0 : icon.getIntrinsicWidth();
		// Places the icon so its centre lands on the column edge: a 120 px column and a 30 px icon
		// give 120 - 15 = 105, and the margin never goes below zero.
		mIconLeftMargin = Math.max(0, iconLeftWidth - iconWidth / 2);
	}

	abstract ItemInflater initItemInflater(Context context);

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created here rather than in the constructor, so the subclass override runs only after
		// the subclass is fully built.
		if (mItemInflater == null) {
			mItemInflater = initItemInflater(mContext);
		}
		ListItem item;
		if (convertView == null) {
			convertView = mInflater.inflate(mItemLayout, parent, false);
			item = mItemInflater.initViewHolder(convertView);
			item.markView = (TextView) convertView.findViewById(R.id.path_mark);
			item.iconView = (ImageView) convertView.findViewById(R.id.path_icon);
			// Sizes are applied only when a row is inflated; reused rows keep them, so a later
			// change to mMarkAreaWidth affects only new rows.
			ItemInflater.adjustViewWidth(item.markView, mMarkAreaWidth);
			ItemInflater.adjustViewLeftMargin(item.iconView, mIconLeftMargin);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		mItemInflater.fillData(position, getItem(position), item);
		return convertView;
	}
}
