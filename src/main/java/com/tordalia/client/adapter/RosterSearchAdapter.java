/*
 * Shows search results, each a user whose Card may be missing. The adapter owns its list: callers
 * fill it through getData and then call notifyDataSetChanged, while clear empties it and notifies
 * by itself. Each row takes its name from XMPPHelper.getShowName, its signature through the emoji
 * conversion in AndroidUtils.initContent, and its round avatar from the shared ImageLoader.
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
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by name or plate number: avatar, nickname (else user name) and signature.
 */
public class RosterSearchAdapter extends BaseAdapter {

	private List<ChatUserSearchBean.User> mUsers = new ArrayList<ChatUserSearchBean.User>();
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public RosterSearchAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * The live backing list, not a copy; changes show only after notifyDataSetChanged.
	 */
	public List<ChatUserSearchBean.User> getData() {
		return mUsers;
	}

	/**
	 * Notifies right away, so the old rows vanish before new results arrive.
	 */
	public void clear() {
		mUsers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public ChatUserSearchBean.User getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_roster, parent, false);
		}
		ChatUserSearchBean.User user = getItem(position);
		Card card = user.getCard();
		ImageView avatar = (ImageView) convertView.findViewById(R.id.roster_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.roster_name);
		TextView sign = (TextView) convertView.findViewById(R.id.roster_sign);
		// A user without a card passes a null nickname; initContent turns a null signature into
		// "", so a recycled row never keeps the previous user's text.
		name.setText(XMPPHelper.getShowName(user.userName, card == null ? null : card.getNickName()));
		sign.setText(AndroidUtils.initContent(mContext, card == null ? null : card.getSignature()));
		Card.Photo photo = card == null ? null : card.getAvatar();
		// A null thumbnail shows the default avatar and also clears the picture left by a recycled
		// row.
		ImageLoader.getInstance().displayImage(photo == null ? null : photo.thumbnail, avatar, mOptions);
		return convertView;
	}
}
