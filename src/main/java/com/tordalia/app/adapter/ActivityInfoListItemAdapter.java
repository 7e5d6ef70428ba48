/*
 * Lists activity and news items from the live list returned by getData. Each getView reuses or
 * builds a ViewHolder, then sets the title, publish time, status label and image from the item at
 * that position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.ActivityInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动/资讯列表：每行一张图、标题、发布时间，活动类再标出进行中或已结束。
 */
public class ActivityInfoListItemAdapter extends BaseAdapter {
	/**
	 * Returned directly by getData; callers change it and then call notifyDataSetChanged, since
	 * the adapter never does so itself.
	 */
	private List<ActivityInfoBean.BrandsNews> data = new ArrayList<ActivityInfoBean.BrandsNews>();
	private LayoutInflater inflater;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).showImageOnFail(R.drawable.imagedefault).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public ActivityInfoListItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<ActivityInfoBean.BrandsNews> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivityInfoBean.BrandsNews getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activity_info, parent, false);
			holder = new ViewHolder();
			holder.img_activity = (ImageView) convertView.findViewById(R.id.img_activity);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityInfoBean.BrandsNews news = getItem(position);
		// An empty or null infoTitle falls back to title.
		holder.tv_title.setText(TextUtils.isEmpty(news.infoTitle) ? news.title : news.infoTitle);
		holder.tv_time.setText(news.publishTime);
		// infoStatus 1 进行中，2 已结束；资讯类没有这个字段
		if ("1".equals(news.infoStatus)) {
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("进行中");
		} else if ("2".equals(news.infoStatus)) {
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已结束");
		} else {
			// Hiding the label here matters because rows are reused; a row that last showed a
			// status would otherwise keep it.
			holder.tv_status.setVisibility(View.GONE);
		}
		// Prefers imgUrl and uses smallImgUrl when imgUrl is empty or null; the options show the
		// default image if both are missing or loading fails.
		String url = TextUtils.isEmpty(news.imgUrl) ? news.smallImgUrl : news.imgUrl;
		ImageLoader.getInstance().displayImage(url, holder.img_activity, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img_activity;
		TextView tv_title;
		TextView tv_time;
		TextView tv_status;
	}
}
