/*
 * Shows a list of vehicle check results taken from MyApplication's transfer store under "list",
 * with the screen title and a service phone number read from the launching Intent. If no list was
 * handed over, a text view shows "未检测到故障码" in place of the list. Otherwise DetailAdapter binds
 * each VehicleExam to a row. The title picks one row layout for the whole list. For "其他事项", rows
 * show a remark, a dial button and a graded scale. For any other title, rows show the parameter
 * value, background text and description.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

public class VehicleExamDetailActivity extends BaseActivtiy {
	/**
	 * The cast from the transfer store is unchecked. Null means nothing was stored under "list".
	 */
	ArrayList<VehicleExamBean.VehicleExam> list = null;
	String title = null;
	/**
	 * The Intent extra replaces this default and may be null. The dial handler's TextUtils.isEmpty
	 * check covers both null and empty.
	 */
	String mobile = "";
	String eventState = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vehicleexamdetaillist);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		mobile = intent.getStringExtra("mobile");
		this.setTitles(title);
		mActionBar.hideCar();
		list = (ArrayList<VehicleExamBean.VehicleExam>) MyApplication.getFromTransfer("list");
		TextView tv = (TextView) findViewById(R.id.no_data);
		ListView listView = (ListView) findViewById(R.id.listview);
		// Only null is handled here. An empty list still shows the ListView, with no rows.
		if (list == null) {
			tv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv.setText("未检测到故障码");
		} else {
			tv.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new DetailAdapter());
		}
	}

	/**
	 * Keeps a ViewHolder in each row's tag so a recycled row skips the findViewById lookups.
	 */
	class DetailAdapter extends BaseAdapter {
		/**
		 * Declaring two view types gives the ListView a separate recycling pool for each layout.
		 * getItemViewType must therefore return only 0 or 1, below this count.
		 */
		private static final int TYPE_MAX_COUNT = 2;
		private static final int TYPE_COMMON = 0;
		private static final int TYPE_SPECIAL = 1;
		private static final String MAX_ENGINE_COOLLIQUID_TEMP = "MAX_ENGINE_COOLLIQUID_TEMP";

		@Override
		public int getItemViewType(int position) {
			int type = TYPE_COMMON;
			// The type depends on the activity title, not on the item, so every row in one list
			// shares a layout.
			if("其他事项".equals(title)){
				type = TYPE_SPECIAL;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VehicleExamBean.VehicleExam vehicleExam = list.get(position);
			View view = convertView;
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// A new row is inflated and its holder stored as the tag. A recycled row comes from
			// the same type's pool, so its holder already has the fields for this layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_COMMON:
					view = getLayoutInflater().inflate(R.layout.vehicleexamdetaillistitem, null);
					holder.title = (TextView) view.findViewById(R.id.title);
					holder.desc = (TextView) view.findViewById(R.id.desc);
					holder.detail = (TextView) view.findViewById(R.id.detail);
					break;
				case TYPE_SPECIAL:
					view = getLayoutInflater().inflate(R.layout.vehicleexamdetaillistitemspeical, null);
					holder.desc = (TextView) view.findViewById(R.id.desc);
					holder.detail = (TextView) view.findViewById(R.id.detail);
					holder.layout = (RelativeLayout) view.findViewById(R.id.layout1);
					holder.bt_mobile = (Button) view.findViewById(R.id.bt_mobile);
					break;
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			switch (type) {
			case TYPE_COMMON:
				String knowledgeString;
				// An empty paramValue hides the title and background text, but the penalty
				// description below is still set.
				if (CheckUtil.isStringEmpty(vehicleExam.paramValue)) {
					holder.title.setVisibility(View.GONE);
					holder.detail.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.detail.setVisibility(View.VISIBLE);
					holder.title.setText(vehicleExam.paramValue);
					// The item's detail is inserted into the background_knowledge format string.
					knowledgeString = String.format(getString(R.string.background_knowledge), vehicleExam.detail);
					holder.detail.setText(knowledgeString);
				}
				holder.desc.setText(vehicleExam.penaltyDesc);
				break;
			case TYPE_SPECIAL:
				holder.desc.setText(vehicleExam.penaltyDesc);
				holder.detail.setText("解释：" + vehicleExam.remark);
				// A new listener is set on every bind and replaces the recycled row's old one. It
				// reads the activity's mobile field.
				holder.bt_mobile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mobile)) {
							Toast.makeText(VehicleExamDetailActivity.this, "4S店没有设置售后电话", Toast.LENGTH_SHORT).show();
						} else {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
							startActivity(intent);
						}
					}
				});
				View layoutView;
				// Only this paramName gets the two-step scale. Every other paramName gets the
				// three-step scale.
				if (MAX_ENGINE_COOLLIQUID_TEMP.equals(vehicleExam.paramName)) {
					layoutView = getLayoutInflater().inflate(R.layout.level_two_layout, null);
					Button normalTwo = (Button) layoutView.findViewById(R.id.normal_two);
					Button overdue = (Button) layoutView.findViewById(R.id.overdue);
					// The matching state gets the gray_2C9BD0 highlight and the other buttons get
					// gray_252932. For example, "差" highlights overdue. Any other state leaves the
					// layout's own colors.
					if (vehicleExam.eventState.equals("正常")) {
						normalTwo.setBackgroundColor(getResources().getColor(R.color.gray_2C9BD0));
						overdue.setBackgroundColor(getResources().getColor(R.color.gray_252932));
					} else if (vehicleExam.eventState.equals("差")) {
						normalTwo.setBackgroundColor(getResources().getColor(R.color.gray_252932));
						overdue.setBackgroundColor(getResources().getColor(R.color.gray_2C9BD0));
					}
				} else {
					layoutView = getLayoutInflater().inflate(R.layout.level_three_layout, null);
					Button normalThree = (Button) layoutView.findViewById(R.id.normal_three);
					Button low = (Button) layoutView.findViewById(R.id.low);
					Button high = (Button) layoutView.findViewById(R.id.high);
					// "正常" highlights normalThree, "较差" highlights low, and "很差" highlights high.
					if (vehicleExam.eventState.equals("正常")) {
						normalThree.setBackgroundColor(getResources().getColor(R.color.gray_2C9BD0));
						low.setBackgroundColor(getResources().getColor(R.color.gray_252932));
						high.setBackgroundColor(getResources().getColor(R.color.gray_252932));
					} else if (vehicleExam.eventState.equals("较差")) {
						normalThree.setBackgroundColor(getResources().getColor(R.color.gray_252932));
						low.setBackgroundColor(getResources().getColor(R.color.gray_2C9BD0));
						high.setBackgroundColor(getResources().getColor(R.color.gray_252932));
					} else if (vehicleExam.eventState.equals("很差")) {
						normalThree.setBackgroundColor(getResources().getColor(R.color.gray_252932));
						low.setBackgroundColor(getResources().getColor(R.color.gray_252932));
						high.setBackgroundColor(getResources().getColor(R.color.gray_2C9BD0));
					}
				}
				// The scale fills the container's width and takes only the height it needs.
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The scale view of an earlier bind is dropped first, so a recycled row holds only
				// the current item's scale.
				holder.layout.removeAllViews();
				holder.layout.addView(layoutView, lp1);

				break;
			}
			return view;
		}

		/**
		 * In special rows title stays null, and in common rows layout and bt_mobile stay null.
		 * getView touches only the fields set for the row's type.
		 */
		private class ViewHolder {
			public TextView title;
			public TextView desc;
			public TextView detail;
			public RelativeLayout layout;
			public Button bt_mobile;
		}
	}
}
