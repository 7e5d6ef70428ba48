package com.tordalia.client.loader;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one entry per conversation: the jid, the last message, its formatted time, the unread
 * count and a display name.
 */
public class TimeMsgLoader extends AsyncTaskLoader<List<TimeMessage>> {

	private Context mContext;
	private List<TimeMessage> mMsgList;
	
	private ChatConfiguration mConfig;

	public TimeMsgLoader(Context context) {
		super(context);
		mContext = context;
		mConfig = new ChatConfiguration(
				PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * Redeliver the cached list, and query again only on a content change or when there is no
	 * cache yet.
	 */
	@Override
	protected void onStartLoading() {
		if (mMsgList != null) {
			deliverResult(mMsgList);
		}
		if (takeContentChanged() || mMsgList == null) {
			forceLoad();
		}
	}
	@Override
	public List<TimeMessage> loadInBackground() {

		List<TimeMessage> list = new ArrayList<TimeMessage>();
		VCardLocalAdapter cardadAdapter = new VCardLocalAdapter(
				mContext);

		// The distinct URI yields one row per jid, which carries that conversation's last message
		// and its date.
		Cursor cursor = mContext.getContentResolver().query(
				ChatProvider.CONTENT_URI_DISTINCT, null, "user = ?", new String[] { mConfig.userName }, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			TimeMessage tM = new TimeMessage();
			String jid = cursor.getString(cursor
					.getColumnIndex("jid"));
			tM.setJid(jid);

			// get last message
			String lastmessage = cursor
					.getString(cursor
							.getColumnIndex("message"));
			tM.setLastmessage(lastmessage);

			// get time
			long dateMillis = cursor
					.getLong(cursor
							.getColumnIndex("date"));
			String time = AndroidUtils.getDateString(dateMillis);
			tM.setTime(time);

			// get unread message
			String msgSC = "user = ? AND jid = ? AND from_me = 0 AND read = 0";
			
			Cursor cursormsg = mContext.getContentResolver().query(
					ChatProvider.CONTENT_URI,
					new String[] { "count(pid)" }, msgSC,
					new String[] { String.valueOf(mConfig.userName), String.valueOf(jid) },
					null);
			// A count query always returns exactly one row, so column 0 holds the count.
			cursormsg.moveToFirst();
			int unreadCount = cursormsg.getInt(0);
			cursormsg.close();	
			tM.setUnread(unreadCount);	
			
			// get user name from roster
			LocalRosterCursorAdapter cad = new LocalRosterCursorAdapter(
					mContext);
			// Name resolution order: roster entry, then cached vCard nickname, then the user part
			// of the jid.
			LocalRoster roster = cad.queryRosterCard(jid);
			if (roster != null) {
				tM.setCard(roster.getCard());
				tM.setName(roster.getShowName());
			} else {
				Card mCard = cardadAdapter.getVCard(jid);
				if(mCard != null){
					tM.setCard(mCard);
					// The nickname may be null even when the card exists.
					tM.setName(mCard.getNickName());
				}else {
					tM.setName(XMPPHelper.getUserFromJid(jid));
				}
			}

			list.add(tM);
			// Advance after the row is fully read, or the loop never reaches isAfterLast.
			cursor.moveToNext();

		}// while

		// Closed only after every row has been read.
		cursor.close();

		return list;
	}

	@Override
	public void deliverResult(List<TimeMessage> msgList) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (msgList != null) {
				onReleaseResources(msgList);
			}
		}
		List<TimeMessage> oldApps = msgList;
		// Kept so a restarted loader can deliver without another query.
		mMsgList = msgList;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(msgList);
		}

		// At this point we can release the resources associated with
		// 'oldApps' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldApps != null) {
			onReleaseResources(oldApps);
		}
	}


	protected void onReleaseResources(List<TimeMessage> apps) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}
}
