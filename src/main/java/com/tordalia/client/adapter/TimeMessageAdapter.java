/*
 * Backs the conversation list from TimeMessage entries that callers replace through swapData. Each
 * row shows the name, the last message passed through AndroidUtils.initContent, the time, an
 * unread badge and a round avatar loaded by the shared image loader. Rows are recycled: their
 * views are looked up once, kept in the row's tag, and every field is set again on each bind so
 * nothing from an earlier item stays visible.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.loader.TimeMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations: avatar, name, last message, its time and the unread count (hidden at 0,
 * "99+" from 100).
 */
public class TimeMessageAdapter extends BaseAdapter {

	/**
	 * Never null: it starts empty and swapData turns null into a new empty list, so getCount needs
	 * no null check.
	 */
	private List<TimeMessage> mMessages = new ArrayList<TimeMessage>();
	/**
	 * Kept for AndroidUtils.initContent when rows are bound.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public TimeMessageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/** null empties the list */
	public void swapData(List<TimeMessage> messages) {
		// Keeps the caller's list itself and does not notify the list view; the caller has to call
		// notifyDataSetChanged for the rows to change.
		mMessages = messages == null ? new ArrayList<TimeMessage>() : messages;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public TimeMessage getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_time_message, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.time_msg_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.time_msg_name);
			holder.content = (TextView) convertView.findViewById(R.id.time_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.time_msg_time);
			holder.unread = (TextView) convertView.findViewById(R.id.time_msg_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeMessage tm = getItem(position);
		holder.name.setText(tm.getName());
		holder.content.setText(AndroidUtils.initContent(mContext, tm.getLastmessage()));
		holder.time.setText(tm.getTime());
		// Visibility is set in both branches because a recycled row may still carry the badge of
		// the item it showed before.
		if (tm.getUnread() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(tm.getUnread() >= 100 ? "99+" : String.valueOf(tm.getUnread()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		Card card = tm.getCard();
		// A missing card or a card without avatar gives a null URL, which the options turn into
		// the default user image, drawn as a circle like the loaded avatars.
		Card.Photo photo = card == null ? null : card.getAvatar();
		ImageLoader.getInstance().displayImage(photo == null ? null : photo.thumbnail, holder.avatar, mOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView unread;
	}
}
