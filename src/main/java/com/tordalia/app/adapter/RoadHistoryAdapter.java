/*
 * Renders trip segments for CarHistoryListActivity, one row per RoadSegItem, inside a
 * SwipeListView whose rows carry a delete button. Each row shows the start and end times cut down
 * to hours and minutes, the two addresses shortened by handleAddress, the mileage, and the stay
 * between this segment's end and the next row's start. Callers fill the list through setData or
 * getData and must refresh the view themselves; only clear refreshes on its own. Delete asks for
 * confirmation, then passes the segment's recUid and row position to the activity and leaves this
 * list untouched.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.widget.SwipeListView;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoadHistoryAdapter extends BaseAdapter {
	public ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	LayoutInflater inflater;
	CarHistoryListActivity context;

	public RoadHistoryAdapter(CarHistoryListActivity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the backing list by reference without calling notifyDataSetChanged, so the caller
	 * must refresh afterwards.
	 */
	public void setData(ArrayList<RoadSegItem> pos) {
		data = pos;
	}

	public ArrayList<RoadSegItem> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RoadSegItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by index only; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void removeItem(int pos) {
		data.remove(pos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewhHolder viewhHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roadhistoryitem, null);
			viewhHolder = new ViewhHolder();
			viewhHolder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			viewhHolder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
			viewhHolder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			viewhHolder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
			viewhHolder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
			viewhHolder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
			viewhHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(viewhHolder);
		} else {
			viewhHolder = (ViewhHolder) convertView.getTag();
		}
		// The parent must be a SwipeListView or this cast throws; the row is handed to it with its
		// position before any field is bound.
		SwipeListView swipeListView = (SwipeListView) parent;
		swipeListView.recycle(convertView, position);

		// Done on every bind, for fresh and recycled rows alike, so the view with id front always
		// ends up above its siblings.
		convertView.findViewById(R.id.front).bringToFront();

		final RoadSegItem item = getItem(position);
		String[] temp = handleAddress(item.startLocation, item.endLocation);
		viewhHolder.txt_starttime.setText(getTime(item.startTime));
		viewhHolder.txt_startaddress.setText(temp[0]);
		viewhHolder.txt_endtime.setText(getTime(item.endTime));
		viewhHolder.txtendaddress.setText(temp[1]);
		viewhHolder.txt_mile.setText(item.mileAge + "Km");
		// Stay time is the gap from this segment's end to the next item's start, so the last row
		// has no next item and shows an empty string.
		if (position < getCount() - 1) {
			RoadSegItem item2 = getItem(position + 1);
			String result = Utils.timeGap(item2.startTime, item.endTime);
			viewhHolder.txt_staytime.setText(context.getString(R.string.remain) + result);
		} else {
			viewhHolder.txt_staytime.setText("");
		}
		// The listener captures this bind's item and position; confirming calls hiddenTrackSegment
		// on the activity, which is left to update the data and the list.
		viewhHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final OFAlertDialog dialog = new OFAlertDialog(context);
				dialog.setTitles("提示");
				dialog.setMessage("删除此段分段后将无法恢复，是否确认删除?");
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						context.hiddenTrackSegment(item.recUid, position);
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(String outTime) {
		String dt = null;
		try {
			// 先创建SimpleDateFormat对象，并且传递给其构造方法
			// 一个“预期格式”，即您指定的时期字符串的格式
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 调用format.parse方法将日期字符串转换成Date对象
			Date date = formatter.parse(outTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
			dt = formatter2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * Returns the start and end addresses for display: the start loses a leading 中国, and the end
	 * loses the administrative prefix it shares with the start. If either address is null or
	 * empty, both come back unchanged.
	 */
	public String[] handleAddress(String startAddress, String endAddress) {
		String[] segmentAddress;
		String result0, result1;
		if (!TextUtils.isEmpty(startAddress) && !TextUtils.isEmpty(endAddress)) {
			segmentAddress = new String[2];
			if (startAddress.startsWith("中国")) {
				result0 = startAddress.substring(2);
			} else {
				result0 = startAddress;
			}
			int min = Math.min(startAddress.length(), endAddress.length());
			int index;
			// index becomes the first differing position within the first min-1 characters; if
			// none differ it stays 0, so there is no common prefix. Equal addresses treat all but
			// the last character as common.
			if (!startAddress.equals(endAddress)) {
				index = 0;
				for (int i = 0; i < min - 1; i++) {
					String start = startAddress.substring(i, i + 1);
					String end = endAddress.substring(i, i + 1);
					if (!start.equals(end)) {
						index = i;
						break;
					}
				}
			} else {
				index = min - 1;
			}

			// Strip the common province/city/area prefix from the end address
			String rs = startAddress.substring(0, index);
			int provinceIndex = rs.indexOf("省");
			int cityIndex = rs.indexOf("市");
			int areaIndex;
			if (rs.indexOf("区") == -1) {
				areaIndex = rs.indexOf("县");
			} else {
				areaIndex = rs.indexOf("区");
			}
			// Cuts the end address after the deepest marker found in the common prefix: 区 or 县
			// first, then 市, then 省. Positions in rs match endAddress because rs is a prefix of
			// both. For 中国北京市海淀区A路 to 中国北京市朝阳区B路 the prefix is 中国北京市, cityIndex is 4, and the end
			// becomes 朝阳区B路.
			if (areaIndex != -1 && areaIndex <= rs.length() - 1) {
				result1 = endAddress.substring(areaIndex + 1);
			} else if (cityIndex != -1 && cityIndex <= rs.length() - 1) {
				result1 = endAddress.substring(cityIndex + 1);
			} else if (provinceIndex != -1 && provinceIndex <= rs.length() - 1) {
				result1 = endAddress.substring(provinceIndex + 1);
			} else if (rs.length() == 2) {
				result1 = endAddress.substring(2);
			} else {
				result1 = endAddress;
			}
		} else {
			segmentAddress = new String[] { startAddress, endAddress };
			return segmentAddress;
		}
		segmentAddress = new String[] { result0, result1 };
		return segmentAddress;
	}

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewhHolder {
		public TextView txt_starttime, txt_startaddress, txt_endtime, txtendaddress, txt_mile,
				txt_staytime, delete;

	}
}
