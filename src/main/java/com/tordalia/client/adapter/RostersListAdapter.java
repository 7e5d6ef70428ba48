/*
 * Feeds the friends list, its sticky letter headers and its side index from one list of
 * LocalRoster. swapData stores the list and works out the section letters in their order of first
 * appearance. getHeaderId, getPositionForSection and getSectionForPosition then all derive a row's
 * group from letterOf. This keeps headers and the index in step, provided the list arrives already
 * sorted by letter.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends, sorted by the RostersLoader by their first letter: one group with a letter
 * header per letter (A-Z, else "#"), the letters also serving the index bar.
 */
public class RostersListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private List<LocalRoster> mRosters = new ArrayList<LocalRoster>();
	private String[] mSections = new String[0];
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public RostersListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/** null empties the list */
	public void swapData(List<LocalRoster> rosters) {
		// The list passed in is kept, not copied, and no notification is sent here; a caller that
		// wants the rows redrawn calls notifyDataSetChanged afterwards.
		mRosters = rosters == null ? new ArrayList<LocalRoster>() : rosters;
		List<String> sections = new ArrayList<String>();
		for (LocalRoster roster : mRosters) {
			String letter = letterOf(roster);
			// contains is a linear search, but there are at most 27 letters. Keeping first
			// appearance means a list sorted by letter gives sections in the same order.
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		mSections = sections.toArray(new String[sections.size()]);
	}

	/** The upper-case first letter of the name, "#" for anything else. */
	private static String letterOf(LocalRoster roster) {
		String letter = roster.getLetter();
		if (TextUtils.isEmpty(letter)) {
			return "#";
		}
		char c = Character.toUpperCase(letter.charAt(0));
		// Lower case is folded, so "b" gives "B"; digits, other scripts and an empty letter all
		// fall into "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getCount() {
		return mRosters.size();
	}

	@Override
	public LocalRoster getItem(int position) {
		return mRosters.get(position);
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
		LocalRoster roster = getItem(position);
		Card card = roster.getCard();
		ImageView avatar = (ImageView) convertView.findViewById(R.id.roster_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.roster_name);
		TextView sign = (TextView) convertView.findViewById(R.id.roster_sign);
		name.setText(roster.getShowName());
		String signature = card == null ? null : card.getSignature();
		// An empty signature falls back to the status message, and both go through the emoji
		// conversion.
		sign.setText(AndroidUtils.initContent(mContext, TextUtils.isEmpty(signature) ? roster.getStatusMessage() : signature));
		Card.Photo photo = card == null ? null : card.getAvatar();
		ImageLoader.getInstance().displayImage(photo == null ? null : photo.thumbnail, avatar, mOptions);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_item_roster_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.roster_header_letter)).setText(letterOf(getItem(position)));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The letter's char code is the group id, e.g. 'A' is 65 and '#' is 35, so rows with the
		// same letter share one header id.
		return letterOf(getItem(position)).charAt(0);
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections return -1. Otherwise the first row with that letter is found by a
		// linear scan.
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		for (int i = 0; i < mRosters.size(); i++) {
			if (mSections[section].equals(letterOf(mRosters.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = letterOf(getItem(position));
		// The loop finds the row's letter in mSections; 0 is returned only when the letter is not
		// among the sections.
		for (int i = 0; i < mSections.length; i++) {
			if (mSections[i].equals(letter)) {
				return i;
			}
		}
		return 0;
	}
}
