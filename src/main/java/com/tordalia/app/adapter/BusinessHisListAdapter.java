/*
 * Shows vehicle business records on the timeline base. BusinessHisListItemInflater builds the
 * caption and the remark and cost text for a row. Then fillThreeTime loads the dates of the
 * current and neighbouring rows into shared Calendar fields, and filldateLine decides from them
 * whether the row starts a new day. The inflater reads neighbours back through the adapter, so it
 * works only with a BusinessHisListAdapter. Its Calendar fields are shared by all rows, so rows
 * must be filled one at a time.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.VehicleBusinessHisListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 车辆业务（费用）历史，按时间轴显示：每天的第一条在左栏写日期；
 * 标题是项目和业务类别（business_his_types 的第 type 项，type 从 1 起），下面是备注和费用。
 */
public class BusinessHisListAdapter extends AbstractPathLikeListAdapter<VehicleBusinessHisListBean.VehicleBusinessInfo> {

	public BusinessHisListAdapter(Context context, int iconLeftWidth) {
		super(context, iconLeftWidth, R.layout.fault_history_item);
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		return new BusinessHisListItemInflater(context, this);
	}

	/**
	 * handleDate 按 "yyyy-MM-dd" 解析，解析不了的记为当前时间。
	 */
	public static Date getDate(VehicleBusinessHisListBean.VehicleBusinessInfo info) {
		try {
			// A new formatter is made per call. A null handleDate makes parse throw
			// NullPointerException, which is caught like a parse failure, so such rows fall on the
			// current day.
			return new SimpleDateFormat("yyyy-MM-dd").parse(info.handleDate);
		} catch (ParseException e) {
			return new Date();
		} catch (NullPointerException e) {
			return new Date();
		}
	}

	public static class BusinessHisListItem extends ListItem {
		public TextView topicView;
		public ImageView stausView;
		public TextView contentView;
	}

	public static class BusinessHisListItemInflater extends ItemInflater {

		/**
		 * 上一行、本行、下一行的时间，每次填充时重设；首行没有上一行、末行没有下一行时为 null，
		 * filldateLine 用完后补回新实例，下次填充可直接 setTime。
		 */
		protected Calendar lastTime = Calendar.getInstance();
		protected Calendar curTime = Calendar.getInstance();
		protected Calendar nextTime = Calendar.getInstance();
		protected AbstractPathLikeListAdapter mAdapter;

		private SimpleDateFormat formater;
		private String captionPattern;
		private String remarkPattern;
		private String costPattern;
		private String[] types;

		public BusinessHisListItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
			Resources res = context.getResources();
			formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
			captionPattern = res.getText(R.string.business_his_caption_pattern).toString();
			remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();
			costPattern = res.getText(R.string.business_his_cost_pattern).toString();
			types = res.getStringArray(R.array.business_his_types);
			mAdapter = adapter;
		}

		@Override
		ListItem initViewHolder(View convertView) {
			BusinessHisListItem item = new BusinessHisListItem();
			item.topicView = (TextView) findChildView(convertView, R.id.his_topic);
			item.stausView = (ImageView) findChildView(convertView, R.id.his_status);
			item.contentView = (TextView) findChildView(convertView, R.id.his_content);
			initOtherHolder(item, convertView);
			return item;
		}

		/**
		 * 子类在这里查找自己多出的控件。
		 */
		protected void initOtherHolder(BusinessHisListItem item, View convertView) {
		}

		@Override
		void fillData(int position, Object holder, ListItem item) {
			fillTimeLineData(position, holder, (BusinessHisListItem) item);
		}

		protected void fillTimeLineData(int position, Object holder, BusinessHisListItem bHisItem) {
			VehicleBusinessHisListBean.VehicleBusinessInfo info = (VehicleBusinessHisListBean.VehicleBusinessInfo) holder;
			// With topic Oil and type "2" the caption is Oil followed by the second entry of types
			// in full-width brackets; with an empty topic it is the type name alone.
			String caption = TextUtils.isEmpty(info.topic) ? typeName(info.type) : info.topic + "（" + typeName(info.type) + "）";
			bHisItem.topicView.setText(String.format(captionPattern, caption));
			bHisItem.stausView.setVisibility(View.GONE);
			String content = TextUtils.isEmpty(info.content) ? "" : String.format(remarkPattern, info.content);
			String cost = TextUtils.isEmpty(info.cost) ? "" : String.format(costPattern, info.cost);
			// The newline is added only when both parts are non-empty, so a record with only a
			// cost shows a single line.
			bHisItem.contentView.setText(content.length() > 0 && cost.length() > 0 ? content + "\n" + cost : content + cost);

			// Must run before filldateLine, which reads the lastTime and curTime set here.
			fillThreeTime(position);
			filldateLine(bHisItem, getDate(info));
		}

		/**
		 * Maps 1-based type codes onto types. With five entries, "3" gives types[2], while "0" or
		 * "9" are shown as typed. A null type makes parseInt throw NumberFormatException and ends
		 * as an empty string.
		 */
		private String typeName(String type) {
			try {
				int i = Integer.parseInt(type);
				if (i >= 1 && i <= types.length) {
					return types[i - 1];
				}
			} catch (NumberFormatException e) {
				// 非数字的类别按原文显示
			}
			return type == null ? "" : type;
		}

		protected void fillThreeTime(int position) {
			BusinessHisListAdapter curAdapter = (BusinessHisListAdapter) mAdapter;
			if (position == 0) {
				lastTime = null;
			} else {
				// Neighbour dates are re-parsed from the items on every fill; nothing is cached
				// between rows.
				lastTime.setTime(getDate(curAdapter.getItem(position - 1)));
			}
			if (position + 1 == curAdapter.getCount()) {
				nextTime = null;
			} else {
				nextTime.setTime(getDate(curAdapter.getItem(position + 1)));
			}
			curTime.setTime(getDate(curAdapter.getItem(position)));
		}

		/**
		 * 与上一行不是同一天（或是首行）时在左栏写日期并显示时间轴图标，否则留空。
		 */
		protected void filldateLine(BusinessHisListItem bHisItem, Date date) {
			// Only the previous row is compared, by year and day of year, so a day's mark repeats
			// whenever its records are not adjacent.
			boolean showDay = lastTime == null || lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
					|| lastTime.get(Calendar.DAY_OF_YEAR) != curTime.get(Calendar.DAY_OF_YEAR);
			if (showDay) {
				bHisItem.markView.setText(formater.format(date));
				bHisItem.iconView.setVisibility(View.VISIBLE);
				bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
			} else {
				bHisItem.markView.setText("");
				bHisItem.iconView.setVisibility(View.GONE);
			}
			if (lastTime == null) {
				lastTime = Calendar.getInstance();
			}
			if (nextTime == null) {
				nextTime = Calendar.getInstance();
			}
		}
	}
}
