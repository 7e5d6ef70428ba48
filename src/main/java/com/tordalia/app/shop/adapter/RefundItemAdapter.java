/*
 * Shows refund reasons as rows, each with a label and a check box, and each bound to a
 * RefundReasonBean from the list that getData exposes for callers to fill and change. Tapping a
 * row's container does not toggle the box here. It passes that row's bean to the registered
 * onCheckListener, and the box only reflects isChecked on the next bind.
 */
package com.tordalia.app.shop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.shop.bean.RefundReasonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款原因
 */
public class RefundItemAdapter extends BaseAdapter {
	private onCheckListener listener;
	private List<RefundReasonBean> reasons = new ArrayList<RefundReasonBean>();
	private LayoutInflater inflater;

	public RefundItemAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	public void setOnCheckListener(onCheckListener listener) {
		this.listener = listener;
	}

	public List<RefundReasonBean> getData() {
		return reasons;
	}

	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public RefundReasonBean getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the list's layout params.
			convertView = inflater.inflate(R.layout.item_refund_reason, parent, false);
			holder = new ViewHolder();
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.rl_reason = (RelativeLayout) convertView.findViewById(R.id.rl_reason);
			holder.cb_reason = (CheckBox) convertView.findViewById(R.id.cb_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RefundReasonBean info = getItem(position);
		if (info != null) {
			holder.tv_reason.setText(info.desc);
			holder.cb_reason.setChecked(info.isChecked);
			// A fresh listener is set on every bind, replacing the recycled view's old one, so a
			// tap always reports the bean now shown.
			holder.rl_reason.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener registered, taps do nothing.
					if (listener != null) {
						listener.checkListener(info);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		// 退订原因
		TextView tv_reason;
		RelativeLayout rl_reason;
		CheckBox cb_reason;
	}

	public interface onCheckListener {
		void checkListener(RefundReasonBean rfb);
	}

}
