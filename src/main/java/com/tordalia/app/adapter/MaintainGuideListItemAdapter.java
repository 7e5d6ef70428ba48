/*
 * Shows maintenance-guide entries, each as a row with the item text and its count. Entries with a
 * count of 1 get more top padding. The adapter reads the same list it hands to ArrayAdapter, and
 * it uses a view holder kept in the row's tag.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.activity.MaintainGuideActvity.MaintainGuideInfo;

import java.util.List;

public class MaintainGuideListItemAdapter extends ArrayAdapter<MaintainGuideInfo> {

	private Context mContext;
	protected LayoutInflater mInflater;
	private List<MaintainGuideInfo> items;
	private final static int mLayout = R.layout.maintainguide_content;

	String headerName = "";

	public MaintainGuideListItemAdapter(Context context, List<MaintainGuideInfo> items) {
		super(context, mLayout, items);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads from the list that was passed to the constructor, which is the same list
		// ArrayAdapter was given.
		final MaintainGuideInfo maintainGuideInfo = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.maintainguide_content, null);
			holder.maintain_content = (LinearLayout) convertView.findViewById(R.id.maintain_content);
			holder.maintainguide_item = (TextView) convertView.findViewById(R.id.maintainguide_item);
			holder.maintainguide_count = (TextView) convertView.findViewById(R.id.maintainguide_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(0, 8, 0, 8);
		// These layout params replace maintain_content's params on every bind, with a right margin
		// of 8 pixels.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 8, 0);
		// Both branches set the padding, so a recycled row never keeps padding from its previous
		// entry. A count of 1 gives 18 pixels on top and 10 at the bottom, and any other count
		// gives 8 and 8.
		if (maintainGuideInfo.itemCount == 1) {
			holder.maintain_content.setPadding(0, 18, 0, 10);
		} else {
			holder.maintain_content.setPadding(0, 8, 0, 8);
		}

		holder.maintain_content.setLayoutParams(param);

		// The count is joined to an empty string so that setText gets text, not an int that it
		// would treat as a resource id.
		holder.maintainguide_count.setText("" + maintainGuideInfo.itemCount);
		holder.maintainguide_item.setText(maintainGuideInfo.item);
		return convertView;
	}

	class ViewHolder {
		TextView maintainguide_name;
		TextView maintainguide_item;
		TextView maintainguide_count;
		LinearLayout maintain_content;
	}

}
