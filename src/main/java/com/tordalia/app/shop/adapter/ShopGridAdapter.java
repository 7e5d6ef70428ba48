/*
 * Shows a grid of service categories, one cell per GetGoodsTypeListBean.Type. Each cell shows the
 * category's name and its image loaded by URL. A tap opens the merchant list for that category.
 * Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.tordalia.app.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.shop.activity.MerchantListActivity;
import com.tordalia.app.shop.bean.GetGoodsTypeListBean;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车服商城首页的服务类别宫格：每格类别图标和名称，点开该类别的商家列表（附带 name、id）。
 */
public class ShopGridAdapter extends BaseAdapter {
	private Context context;
	private List<GetGoodsTypeListBean.Type> list;
	private LayoutInflater inflater;
	/**
	 * One options instance is shared by all cells; both image arguments are the same default
	 * drawable.
	 */
	private DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.default_imageloader, R.drawable.default_imageloader);

	public ShopGridAdapter(Context context, List<GetGoodsTypeListBean.Type> list) {
		this.context = context;
		// The caller's list is kept by reference, so after changing it the caller must call
		// notifyDataSetChanged. A null list fails on the first getCount.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GetGoodsTypeListBean.Type getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view. Its holder is stored in the
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_grid, parent, false);
			holder = new ViewHolder();
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GetGoodsTypeListBean.Type type = getItem(position);
		holder.tv_type.setText(type.name);
		ImageLoader.getInstance().displayImage(type.imgUrl, holder.iv_type, options);
		// The listener is set again on every bind; otherwise a recycled cell would open the
		// category of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantListActivity.class);
				intent.putExtra("name", type.name);
				// type.id is passed with the type the bean declares, so MerchantListActivity must
				// read it with the matching getter.
				intent.putExtra("id", type.id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_type;
		TextView tv_type;
	}
}
