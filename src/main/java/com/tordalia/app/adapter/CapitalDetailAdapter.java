/*
 * Lists account change entries from the live list returned by getData, with one reused ViewHolder
 * per row. Each row gets the note, the creation time and the entry's accountBalance text exactly
 * as received.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.QueryAccountChangeHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户资金明细：每行是说明、时间和带符号的金额（支出为负）。
 */
public class CapitalDetailAdapter extends BaseAdapter {
	/**
	 * Callers fill this list through getData and then call notifyDataSetChanged; the adapter never
	 * changes it itself.
	 */
	private List<QueryAccountChangeHistoryBean.DetailBean.ListBean> data = new ArrayList<QueryAccountChangeHistoryBean.DetailBean.ListBean>();
	private LayoutInflater inflater;

	public CapitalDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<QueryAccountChangeHistoryBean.DetailBean.ListBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public QueryAccountChangeHistoryBean.DetailBean.ListBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row finds its three views once and keeps them in its tag; a reused row reads them
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_capital_detail, parent, false);
			holder = new ViewHolder();
			holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QueryAccountChangeHistoryBean.DetailBean.ListBean item = getItem(position);
		holder.tv_note.setText(item.note);
		holder.tv_time.setText(item.createTime);
		// The amount view shows accountBalance as given, with no formatting or sign added here.
		holder.tv_amount.setText(item.accountBalance);
		return convertView;
	}

	class ViewHolder {
		TextView tv_note;
		TextView tv_time;
		TextView tv_amount;
	}
}
