/*
 * Queries the ticket records of one vehicle, identified by the plate, VIN and engine number passed
 * in the intent, and lists each ticket's time, place and reason. onCreate finds objId by matching
 * the plate against the user's saved cars, binds an empty list to the adapter and starts the
 * peccquery request. uiSuccess then swaps in the returned tickets and posts savePeccOperRecord. A
 * row's map button posts getPosition for that ticket and stores its place in the shared where
 * field, which the getPosition branches of uiSuccess and uiError read when they open
 * PeccPositionMapActivity. An empty or failed query shows a single placeholder row built from the
 * query time and the result note.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.PeccResultsBean;
import com.tordalia.app.bean.PositionBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PeccResultsActivity extends BaseActivtiy {
	private ListView mResultList;
	private String mBrandId;
	/**
	 * Replaced by each query response; the adapter holds its own reference, so every reassignment
	 * here is followed by setData.
	 */
	private ArrayList<PeccResultsBean.TicketsBean> ticketsList;
	private ListAdapter mAdapter;
	/**
	 * Stays null when no saved car matches the plate, and then no row's map button is made
	 * visible.
	 */
	private String objId;
	/**
	 * Set by the row whose map button was tapped, before getPosition is posted, and forwarded to
	 * the map screen when that reply arrives.
	 */
	private String where;
	/**
	 * Indexed 0 to 6 by formatDateWeek, with index 0 for Sunday.
	 */
	private String[] dayWeek;
	private String mEngineNo;
	private String mVinNo;
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_results);

		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("brandId");
		mEngineNo = intent.getStringExtra("engineNo");
		mVinNo = intent.getStringExtra("vinNo");
		mCity = intent.getStringExtra("city");

		setTitles(mBrandId);

		ArrayList<CarInfo> carList = MyApplication.getPref().privateCars;
		if (carList != null) {
			for (int i = 0; i < carList.size(); i++) {
				CarInfo item = carList.get(i);
				// The plate comparison ignores case and the first match wins; with no match objId
				// keeps its null.
				if (item.lpno.equalsIgnoreCase(mBrandId)) {
					objId = item.objId;
					break;
				}
			}
		}

		// Loaded before the adapter is set, since drawing any row calls formatDateWeek.
		dayWeek = getResources().getStringArray(R.array.dayweek);

		mResultList = (ListView) this.findViewById(R.id.pecc_list);
		ticketsList = new ArrayList<PeccResultsBean.TicketsBean>();
		mAdapter = new ListAdapter(this);
		mAdapter.setData(ticketsList);
		mResultList.setAdapter(mAdapter);

		doQuery();
	}

	/**
	 * Expects a date part and a time part separated by a space and inserts the weekday name
	 * between them, so "<date> <time>" becomes "<date> <weekday> <time>".
	 */
	private String formatDateWeek(String time) {
		Date nowDate = TimeUtil.formateDateTime(time);
		Calendar calendar = Calendar.getInstance(); // 获得一个Calendar的实例
		calendar.setTime(nowDate); // 设置nowDate为calendar的时间

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
		// 0 to 6; a Wednesday gives 4 - 1 = 3 and picks dayWeek[3].
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String dayOfWeek = "";
		if (day == 0) {
			dayOfWeek = dayWeek[0];
		} else if (day == 1) {
			dayOfWeek = dayWeek[1];
		} else if (day == 2) {
			dayOfWeek = dayWeek[2];
		} else if (day == 3) {
			dayOfWeek = dayWeek[3];
		} else if (day == 4) {
			dayOfWeek = dayWeek[4];
		} else if (day == 5) {
			dayOfWeek = dayWeek[5];
		} else if (day == 6) {
			dayOfWeek = dayWeek[6];
		}

		// Only the first two space-separated pieces are kept; anything after a second space is
		// dropped.
		String[] times = time.split(" ");
		String result = times[0] + " " + dayOfWeek + " " + times[1];
		return result;
	}

	private void doQuery() {
		// The placeholders are positional: %1$s is the plate, %2$s the VIN and %3$s the engine
		// number, while type and version are fixed.
		String param = String.format("?vehicle=%1$s&type=02&VIN=%2$s&EIN=%3$s&version=V2", mBrandId, mVinNo, mEngineNo);
		netGet("peccquery", MyApplication.pecc_url + param, PeccResultsBean.class);
	}
	
	private void savePeccOperRecord(String lpno, String vin, String engineNumber, String cityId) {
		cancelNet("savePeccOperRecord");
		// With no default car an empty string is sent in place of its objId.
		String param = PackagePostData.savePeccOperRecord(MyApplication.getPref().userId, MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId, lpno, vin,
				engineNumber, cityId);
		netPost("savePeccOperRecord", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are told apart by the name given when the request was made.
		if (msg.threadName.equals("getPosition")) {
			PositionBean beans = (PositionBean) msg.responsebean;
			if (beans.detail == null) {
				Toast.makeText(PeccResultsActivity.this, "暂无经纬度！", Toast.LENGTH_SHORT).show();
			} else {
				String longitude = beans.detail.longitude;
				String latitude = beans.detail.latitude;

				Intent intent = new Intent(PeccResultsActivity.this, PeccPositionMapActivity.class);
				intent.putExtra("mBrandId", mBrandId);
				intent.putExtra("where", where);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivity(intent);
			}
		} else if (msg.threadName.equals("peccquery")) {
			PeccResultsBean peccResultsBean = (PeccResultsBean) msg.responsebean;
			ticketsList = peccResultsBean.tickets;
			// An empty ticket list with a non-empty resultNote becomes one row built from the
			// query time, an empty string and the note, with map buttons hidden; an empty list
			// with an empty note leaves the list blank.
			if (ticketsList.size() < 1 && !peccResultsBean.resultNote.equals("")) {
				ticketsList = new ArrayList<PeccResultsBean.TicketsBean>();
				ticketsList.add(new PeccResultsBean.TicketsBean(peccResultsBean.queryTime, "", peccResultsBean.resultNote));
				mAdapter.setMapShow(false);
			}

			mAdapter.setData(ticketsList);
			mAdapter.notifyDataSetChanged();

			// The operation record is posted only after a successful query, with the values
			// received in the intent.
			savePeccOperRecord(mBrandId, mVinNo, mEngineNo, mCity);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed savePeccOperRecord gets no handling.
		if (msg.threadName.equals("savePeccOperRecord")) {
		} else if (msg.threadName.equals("peccquery")) { // 没有返回值
			// Builds the same placeholder row as an empty successful query, but without checking
			// whether the note is empty.
			PeccResultsBean peccResultsBean = (PeccResultsBean) msg.responsebean;

			ticketsList = new ArrayList<PeccResultsBean.TicketsBean>();
			ticketsList.add(new PeccResultsBean.TicketsBean(peccResultsBean.queryTime, "", peccResultsBean.resultNote));
			mAdapter.setData(ticketsList);
			mAdapter.setMapShow(false);
			mAdapter.notifyDataSetChanged();
		} else if (msg.threadName.equals("getPosition")) { // 意思就是我有时间和原因但是没有经纬度，也要跳到地图界面
			PositionBean beans = (PositionBean) msg.responsebean;

			// The place stored in where is still passed, the coordinates are the string "0", and
			// the reply's resultNote is shown after the map is started.
			Intent intent = new Intent(PeccResultsActivity.this, PeccPositionMapActivity.class);
			intent.putExtra("mBrandId", mBrandId);
			intent.putExtra("where", where);
			intent.putExtra("longitude", "0");
			intent.putExtra("latitude", "0");
			startActivity(intent);

			showToast(beans.resultNote);
		}
	}

	/**
	 * Rows are not enabled, so only the map button inside a row reacts to taps.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PeccResultsBean.TicketsBean> ticketsList;
		/**
		 * Starts true and is only ever set to false, by the placeholder paths; after that every
		 * row's button stays hidden.
		 */
		boolean isMapShow = true;

		public ListAdapter(Context c) {
			context = c;
		}

		public void setData(ArrayList<PeccResultsBean.TicketsBean> ticketsList) {
			this.ticketsList = ticketsList;
		}

		@Override
		public int getCount() {
			return ticketsList.size();
		}

		@Override
		public Object getItem(int position) {
			return ticketsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public void setMapShow(boolean isMapShow) {
			this.isMapShow = isMapShow;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row brings its ViewHolder in its tag, so the view lookups run once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pecc_item, null);
				holder = new ViewHolder();
				holder.txt_time = (TextView) convertView.findViewById(R.id.peccTime);
				holder.txt_wsh = (TextView) convertView.findViewById(R.id.peccWsh);
				holder.txt_where = (TextView) convertView.findViewById(R.id.peccPlace);
				holder.txt_why = (TextView) convertView.findViewById(R.id.peccAction);
				holder.btn_map = (Button) convertView.findViewById(R.id.peccMap);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PeccResultsBean.TicketsBean info = ticketsList.get(position);

			holder.txt_time.setText(formatDateWeek(info.when));
			holder.txt_where.setText(info.where);
			holder.txt_why.setText(info.why);

			// Each bind sets a new listener capturing this row's ticket, so a recycled view's
			// button acts for the row it now shows.
			if (objId != null) {
				holder.btn_map.setVisibility(View.VISIBLE);
				holder.btn_map.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						where = info.where;

						showProgressHUD("", "getPosition");
						// The position lookup is keyed by the vehicle's objId and the ticket's
						// time; the reply comes back to uiSuccess or uiError under getPosition.
						netPost("getPosition", MyApplication.APP_URL, PackagePostData.getPosition(objId, info.when), PositionBean.class);
					}
				});
			}

			// Checked after the VISIBLE branch, so hiding wins when both apply.
			if (!isMapShow) {
				holder.btn_map.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView txt_time;
		TextView txt_wsh;
		TextView txt_where;
		TextView txt_why;
		Button btn_map;
	}
}
