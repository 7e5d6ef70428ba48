/*
 * Shows second-hand car listings two to a row. The list passed to the constructor is held by
 * reference as the source, and each notifyDataSetChanged rebuilds the row list by pairing its
 * entries, so the caller must call it after every change before the rows reflect it. getView fills
 * the left and right card of each pair, hides a missing right card, loads thumbnails through the
 * shared ImageLoader, and reports a tap as the car's recUid to the listener set with
 * setSecondHandCarItemListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.SecondHandCarBean.SecondHandCar;
import com.tordalia.app.utils.CheckUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecondHandCarAdapter extends BaseAdapter {
	private Context mContext;
	List<SecondHandCar> secondHandCar;
	private LayoutInflater inflater;
	ArrayList<SecondHandCar[]> data = new ArrayList<SecondHandCar[]>();
	/**
	 * Static, so every instance shares one loader and one set of options; images are cached in
	 * memory and on disc.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * Normalises a date to yyyy-MM-dd by parsing and reformatting with the same pattern; parsing
	 * stops after the day, so a value with a trailing time keeps only the date part. The empty
	 * string, and any text that fails to parse, is returned unchanged.
	 */
	public static String formatDate(String paramString) {
		if (!"".equals(paramString)) {
			try {
				SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date localDate = localSimpleDateFormat.parse(paramString);
				return localSimpleDateFormat.format(localDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return paramString;
	}

	public SecondHandCarAdapter(Context context, List<SecondHandCar> secondHandCar) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.secondHandCar = secondHandCar;
	}

	/**
	 * The only place data is rebuilt, so it must run after the source list changes and before the
	 * list reads getCount.
	 */
	@Override
	public void notifyDataSetChanged() {
		data.clear();
		int length;
		// The row count is half the car count rounded up: five cars give three rows, the last
		// holding car index 4 and a null right slot.
		if (secondHandCar.size() % 2 == 0) {
			length = secondHandCar.size() / 2;
		} else {
			length = secondHandCar.size() / 2 + 1;
		}
		for (int i = 0; i < length; i++) {
			SecondHandCar[] arg = new SecondHandCar[2];
			arg[0] = secondHandCar.get(2 * i);
			if (2 * i + 1 < secondHandCar.size()) {
				arg[1] = secondHandCar.get(2 * i + 1);
			}
			data.add(arg);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Also empties the caller's list, since it is shared by reference, and does not notify the
	 * view.
	 */
	public void clear() {
		secondHandCar.clear();
		data.clear();
	}

	@Override
	public SecondHandCar[] getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SecondHandCar[] temp = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_image, null);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
			holder.iv_Thumbnail1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.tv_Title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.tv_Price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.tv_Date1 = (TextView) convertView.findViewById(R.id.date1);
			holder.tv_age1 = (TextView) convertView.findViewById(R.id.age1);
			holder.tv_distanceRun1 = (TextView) convertView.findViewById(R.id.distanceRun1);

			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			holder.iv_Thumbnail2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.tv_Title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.tv_Price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.tv_Date2 = (TextView) convertView.findViewById(R.id.date2);
			holder.tv_age2 = (TextView) convertView.findViewById(R.id.age2);
			holder.tv_distanceRun2 = (TextView) convertView.findViewById(R.id.distanceRun2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing right car uses INVISIBLE rather than GONE, so the right slot still takes its
		// space in the row.
		if (temp[1] != null) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.tv_Title2.setText(CheckUtil.isStringEmpty(temp[1].productName) ? "暂无说明"
							: temp[1].productName);
			// The ternary covers only the price: an empty price shows 暂无报价, otherwise the price
			// followed by 万.
			holder.tv_Price2.setText(CheckUtil.isStringEmpty(temp[1].price) ? "暂无报价" : temp[1].price
					+ " 万");
			holder.tv_Date2.setText(formatDate(temp[1].publishTime));
			holder.tv_age2.setText(temp[1].age + "年");
			// distanceRun is parsed as a number and divided by 10000 for display in 万公里, so 35000
			// shows 3.5万公里; text that is not a number makes parseDouble throw.
			holder.tv_distanceRun2.setText(Double.parseDouble(temp[1].distanceRun) / 10000.0 + "万公里");
			// Each bind sets a new listener over this bind's temp, so a recycled row reports the
			// car it currently shows.
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
							itemClickListener.onClick(temp[1].recUid);
						}
				}
			});
			imageLoader.displayImage(temp[1].picUrl, holder.iv_Thumbnail2, options);
		} else {
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		if (temp[0] != null) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.tv_Title1.setText(CheckUtil.isStringEmpty(temp[0].productName) ? "暂无说明"
					: temp[0].productName);
			holder.tv_Title1.setTextColor(Color.parseColor("#3a3a3a"));
			holder.tv_Price1.setText(CheckUtil.isStringEmpty(temp[0].price) ? "暂无报价" : temp[0].price
					+ " 万");
			holder.tv_Date1.setText(formatDate(temp[0].publishTime));
			holder.tv_age1.setText(temp[0].age + "年");
			holder.tv_distanceRun1.setText(Double.parseDouble(temp[0].distanceRun) / 10000.0 + "万公里");

			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
							itemClickListener.onClick(temp[0].recUid);
						}
				}
			});
			imageLoader.displayImage(temp[0].picUrl, holder.iv_Thumbnail1, options);
		} else {
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_Thumbnail1, iv_Thumbnail2;
		TextView tv_Title1, tv_Title2;
		TextView tv_Price2, tv_Price1;
		TextView tv_Date2, tv_Date1;

		TextView tv_age2, tv_age1;

		TextView tv_distanceRun2, tv_distanceRun1;

		RelativeLayout layout1, layout2;

	}

	/**
	 * Null until set; taps are ignored until then.
	 */
	private SecondHandCarItemListener itemClickListener;

	public void setSecondHandCarItemListener(SecondHandCarItemListener clickListener) {
		itemClickListener = clickListener;
	}

	/**
	 * Receives the recUid of the tapped car.
	 */
	public interface SecondHandCarItemListener {
		public void onClick(String id);
	}
}
