/*
 * Shows online bookings as a timeline. Each row shows a label for the booking type, the person's
 * name, the status and a brand logo loaded from a remote path. OnlineBookingItemInflater builds
 * CarListItem holders. On each bind it sizes the year views from the adapter's settings, and
 * fillThreeTime loads the previous, current and next booking dates into three calendars that all
 * rows share. filldateLine then reads those calendars to decide whether the row shows a date
 * marker and a year banner.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnlineBookingHisListAdapter extends AbstractPathLikeListAdapter<OnlineBookingHisBean.Item> {

	/**
	 * Adds the booking fields and the year views to the holder. markView and iconView come from
	 * ListItem.
	 */
	public static class CarListItem extends ListItem {

		public TextView booktype;
		public ImageView brandView;
		public ImageView yearLine;
		public ImageView yearIcon;
		public TextView yearView;
		public TextView tv_authname;
		public TextView orderType;

	}

	public OnlineBookingHisListAdapter(Context context, int iconLeftWidth) {

		super(context, iconLeftWidth, R.layout.outlinebooking_list_item);

	}

	/**
	 * Maps "1" to a repair booking, "2" to a maintenance booking, "3" to an insurance-renewal
	 * booking and "4" to an annual-inspection booking. Any other value, null included, gives an
	 * empty string.
	 */
	public static String getBookType(String i) {
		return "1".equals(i) ? "维修预约" : "2".equals(i) ? "保养预约" : "3".equals(i) ? "续保预约" : "4".equals(i) ? "年审预约" : "";
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		return new OnlineBookingItemInflater(context, this);
	}

	public static class OnlineBookingItemInflater extends ItemInflater {

		/**
		 * These calendars are shared by every row the inflater fills. lastTime and nextTime are
		 * set to null at the ends of the list, and showYearOrDayLine creates them again.
		 */
		protected Calendar lastTime = Calendar.getInstance();
		protected Calendar curTime = Calendar.getInstance();
		protected Calendar nextTime = Calendar.getInstance();

		private SimpleDateFormat formater;
		private String yearPattern;

		private String captionPattern;
		private String remarkPattern;
		private String costPattern;
		protected AbstractPathLikeListAdapter mAdapter;

		public OnlineBookingItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
			Resources res = context.getResources();
			formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
			yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();

			captionPattern = res.getText(R.string.business_his_caption_pattern).toString();
			remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();
			costPattern = res.getText(R.string.business_his_cost_pattern).toString();
			mAdapter = adapter;
		}

		@Override
		ListItem initViewHolder(View convertView) {
			CarListItem item = new CarListItem();
			item.booktype = (TextView) findChildView(convertView, R.id.booktype);
			item.tv_authname = (TextView) findChildView(convertView, R.id.tv_authname);
			item.brandView = (ImageView) findChildView(convertView, R.id.img_brand);

			item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
			item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
			item.yearView = (TextView) findChildView(convertView, R.id.year);

			item.orderType = (TextView) findChildView(convertView, R.id.orderText);

			return item;
		}

		@Override
		void fillData(int position, Object holder, ListItem item) {
			final CarListItem bHisItem = (CarListItem) item;

			// The margin and width are applied on every bind, so recycled rows always match the
			// adapter's current mIconLeftMargin and mMarkAreaWidth.
			adjustViewLeftMargin(bHisItem.yearIcon, mAdapter.mIconLeftMargin);
			adjustViewWidth(bHisItem.yearView, mAdapter.mMarkAreaWidth);

			fillTimeLineData(position, holder, bHisItem);
		}

		protected void fillTimeLineData(int position, Object holder, CarListItem item) {
			final OnlineBookingHisBean.Item booking = (OnlineBookingHisBean.Item) holder;

			final CarListItem carListItem = item;
			carListItem.booktype.setText(getBookType(booking.bookType));
			carListItem.tv_authname.setText(booking.authName);
			carListItem.orderType.setText(booking.getStatus());
			displayRemoteImage(booking.logoPath, carListItem.brandView);

			fillThreeTime(position);

			// filldateLine runs after fillThreeTime, so it reads this row's neighbours.
			filldateLine(item, booking.getDate());
		}

		/**
		 * For example, with a count of 1, position 0 sets both lastTime and nextTime to null.
		 * Every other row gets a new nextTime, so a null left over from the last row never reaches
		 * setTime.
		 */
		protected void fillThreeTime(int position) {
			final OnlineBookingHisListAdapter curAdapter = (OnlineBookingHisListAdapter) mAdapter;
			if (position == 0) {
				lastTime = null;
			} else {
				lastTime.setTime(curAdapter.getItem(position - 1).getDate());
			}
			if (position + 1 == curAdapter.getCount()) {
				nextTime = null;
			} else {
				nextTime = Calendar.getInstance();
				nextTime.setTime(curAdapter.getItem(position + 1).getDate());
			}
			curTime.setTime(curAdapter.getItem(position).getDate());
		}

		/**
		 * 描述：画时间轴
		 */
		protected void filldateLine(CarListItem bHisItem, Date date) {

			// The date and the icon appear only when showDay finds that this row's day differs
			// from the previous row's, or that there is no previous row.
			if (showDay()) {
				bHisItem.markView.setText(formater.format(date));
				bHisItem.iconView.setVisibility(View.VISIBLE);
				bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
			} else {
				bHisItem.markView.setText("");
				bHisItem.iconView.setVisibility(View.GONE);
			}

			// Cases 0 and 1 both hide the year views. Case 2 shows curTime's year, formatted with
			// yearPattern.
			switch (showYearOrDayLine()) {
			case 0:
				bHisItem.yearLine.setVisibility(View.GONE);
				bHisItem.yearView.setVisibility(View.GONE);
				bHisItem.yearIcon.setVisibility(View.GONE);
				break;

			case 1:
				bHisItem.yearLine.setVisibility(View.GONE);
				bHisItem.yearView.setVisibility(View.GONE);
				bHisItem.yearIcon.setVisibility(View.GONE);
				break;
			case 2:
				bHisItem.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));
				bHisItem.yearLine.setVisibility(View.VISIBLE);
				bHisItem.yearView.setVisibility(View.VISIBLE);
				bHisItem.yearIcon.setVisibility(View.VISIBLE);
				break;
			}

		}

		private boolean showDay() {
			// A null lastTime marks the first row and short-circuits the check before any call on
			// it. If the previous row has the same year, month and day, the result is false and
			// the row shows no date.
			return (lastTime == null || lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR) || lastTime.get(Calendar.MONTH) != curTime
					.get(Calendar.MONTH)) || lastTime.get(Calendar.DATE) != curTime.get(Calendar.DATE);
		}

		/**
		 * showDay has to run before this method, because here a null lastTime is created again and
		 * the first-row signal is lost. The first row, and any row whose year differs from the
		 * previous row's, returns 2 and shows the year. Within the same year, the last row returns
		 * 0. Other rows return 1 when the next row's day of the month differs, or 0 when it is the
		 * same.
		 */
		private int showYearOrDayLine() {
			if (lastTime == null) {
				// The new instance lets the next fillThreeTime call at a position above 0 call
				// setTime on lastTime.
				lastTime = Calendar.getInstance();
				return 2;
			}
			if (curTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR)) {
				if (nextTime == null) {
					// nextTime is created again so it is not null when fillThreeTime reads it for
					// a later row.
					nextTime = Calendar.getInstance();
					return 0;
				} else {
					return nextTime.get(Calendar.DATE) != curTime.get(Calendar.DATE) ? 1 : 0;
				}
			}
			return 2;
		}
	}

}
