package com.tordalia.client.util;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ChatListAdapter;

/**
 * Cursor-backed adapter for one chat, showing a window of message rows from mTemporaryCursor
 * rather than the full cursor mCursor.
 */
public abstract class CursorAdapter extends BaseAdapter implements Filterable {
	/**
	 * @deprecated The cursor is re-queried on the UI thread whenever its
	 *             content changes.
	 */
	@Deprecated
	public static final int FLAG_AUTO_REQUERY = 0x01;

	/**
	 * If set the adapter will register a content observer on the cursor and
	 * will call {@link #onContentChanged()} when a notification comes in.
	 */
	public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

	protected boolean mDataValid;
	protected boolean mAutoRequery;
	protected Cursor mCursor;
	protected Context mContext;
	protected int mRowIDColumn;
	protected ChangeObserver mChangeObserver;
	protected DataSetObserver mDataSetObserver;
	protected FilterQueryProvider mFilterQueryProvider;
	protected Cursor mTemporaryCursor;
	protected String mJabberId;
	/**
	 * Number of leading rows, ordered by _id, that are left out of the shown window; it drops by
	 * 10 each time setDataSource loads an older page.
	 */
	protected int mLeavingCount;
	private ChatConfiguration mChatConfig;

	/**
	 * Creates an adapter that re-queries automatically when the cursor
	 * content changes.
	 * 
	 * @param c
	 *            The cursor from which to get the data.
	 * @param context
	 *            The context
	 */
	@Deprecated
	public CursorAdapter(Context context, Cursor c, String jabberID, int leavingCount) {
		init(context, c, FLAG_AUTO_REQUERY, jabberID, leavingCount);
	}

	/**
	 * Constructor
	 * 
	 * @param c
	 *            The cursor from which to get the data.
	 * @param context
	 *            The context
	 * @param autoRequery
	 *            If true the adapter will re-query whenever the cursor
	 *            content changes so the most recent data is always displayed.
	 */
	public CursorAdapter(Context context, Cursor c, boolean autoRequery, String jabberID, int leavingCount) {
		init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER, jabberID, leavingCount);
	}

	/**
	 * Constructor
	 * 
	 * @param c
	 *            The cursor from which to get the data.
	 * @param context
	 *            The context
	 * @param flags
	 *            Flags used to determine the behavior of the adapter; may be
	 *            any combination of {@link #FLAG_AUTO_REQUERY} and
	 *            {@link #FLAG_REGISTER_CONTENT_OBSERVER}.
	 */
	public CursorAdapter(Context context, Cursor c, int flags, String jabberID, int leavingCount) {
		init(context, c, flags, jabberID, leavingCount);
	}

	/**
	 * @deprecated Don't use this, use the normal constructor.
	 */
	@Deprecated
	protected void init(Context context, Cursor c, boolean autoRequery) {
		init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER, "", 0);
	}

	void init(Context context, Cursor c, int flags, String jabberId, int leavingCount) {
		// Auto-requery needs change notifications, so it also turns on the content observer flag.
		if ((flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY) {
			flags |= FLAG_REGISTER_CONTENT_OBSERVER;
			mAutoRequery = true;
		} else {
			mAutoRequery = false;
		}
		boolean cursorPresent = c != null;
		mJabberId = jabberId;
		mLeavingCount = leavingCount;

		mCursor = c;
		mDataValid = cursorPresent;
		mContext = context;
		// Throws when the cursor has no _id column; a null cursor leaves the adapter marked as
		// having no data.
		mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;

		mChatConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mContext));

		// first page: 10 rows starting at leavingCount
		String selection = "jid = ?  AND user = ? ";
		// The first query always shows at most 10 rows starting at leavingCount, even if more rows
		// follow.
		mTemporaryCursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, ChatActivity.PROJECTION_FROM, selection, new String[] { jabberId, mChatConfig.userName },
				"_id ASC limit 10 offset " + leavingCount);
		if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
			mChangeObserver = new ChangeObserver();
			mDataSetObserver = new MyDataSetObserver();
		} else {
			mChangeObserver = null;
			mDataSetObserver = null;
		}

		if (cursorPresent) {
			if (mChangeObserver != null)
				c.registerContentObserver(mChangeObserver);
			if (mDataSetObserver != null)
				c.registerDataSetObserver(mDataSetObserver);
		}
	}

	/**
	 * Returns the cursor.
	 * 
	 * @return the cursor.
	 */
	public Cursor getCursor() {
		// Returns the paged window, not the cursor passed to the constructor.
		return mTemporaryCursor;
	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		if (mDataValid && mTemporaryCursor != null) {
			return mTemporaryCursor.getCount();
		} else {
			return 0;
		}
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		if (mDataValid && mTemporaryCursor != null) {
			mTemporaryCursor.moveToPosition(position);
			return mTemporaryCursor;
		} else {
			return null;
		}
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		if (mDataValid && mTemporaryCursor != null) {
			if (mTemporaryCursor.moveToPosition(position)) {
				return mTemporaryCursor.getLong(mRowIDColumn);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public boolean hasStableIds() {
		// Row ids come from _id, so they stay the same for a message across requeries.
		return true;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		// Positions are relative to the window, so position 0 is row leavingCount of the full
		// chat.
		if (!mTemporaryCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		View v;
		if (convertView == null) {
			v = newView(mContext, mTemporaryCursor, parent);
		} else {
			v = convertView;
		}
		bindView(v, mContext, mTemporaryCursor);

		return v;
	}

	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 * 
	 * @param context
	 *           contextInterface used to access application assets
	 * @param cursor
	 *           The cursor from which to get the data. The cursor is already
	 *           moved to the correct position.
	 * @param parent
	 *           The parent to which the new view is attached to
	 * 
	 * @return the newly created view.
	 */
	public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

	/**
	 * @see android.widget.Adapter#getDropDownView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v;
		if (mDataValid) {
			mTemporaryCursor.moveToPosition(position);
			if (convertView == null) {
				v = newDropDownView(mContext, mTemporaryCursor, parent);
			} else {
				v = convertView;
			}
			bindView(v, mContext, mTemporaryCursor);
		} else {
			v = null;
		}
		return v;
	}

	/**
	 * Makes a new drop down view to hold the data pointed to by cursor.
	 * 
	 * @param context
	 *           contextInterface used to access application assets
	 * @param cursor
	 *           The cursor from which to get the data. The cursor is already
	 *           moved to the correct position.
	 * @param parent
	 *           The parent to which the new view is attached to
	 * 
	 * @return the newly created view.
	 */
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return newView(context, mTemporaryCursor, parent);
	}

	/**
	 * Bind an existing view to the data pointed to by cursor
	 * 
	 * @param view
	 *           Existing view, returned earlier by newView
	 * @param context
	 *           contextInterface used to access application assets
	 * @param cursor
	 *           The cursor from which to get the data. The cursor is already
	 *           moved to the correct position.
	 */
	public abstract void bindView(View view, Context context, Cursor cursor);

	/**
	 * Change the underlying cursor to a new cursor. If there is an existing
	 * cursor it will be closed.
	 * 
	 * @param cursor
	 *           The new cursor to be used
	 */
	public void changeCursor(Cursor cursor) {
		Cursor old = swapCursor(cursor);
		if (old != null) {
			old.close();
		}
	}

	/**
	 * Swap in a new Cursor, returning the old Cursor. Unlike
	 * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
	 * closed.
	 * 
	 * @param newCursor
	 *           The new cursor to be used.
	 * @return Returns the previously set Cursor, or null if there was not one.
	 *         If the given new Cursor is the same instance is the previously
	 *         set Cursor, null is also returned.
	 */
	public Cursor swapCursor(Cursor newCursor) {
		// Passing the current cursor again does nothing and returns null, so changeCursor does not
		// close the cursor still in use.
		if (newCursor == mCursor) {
			return null;
		}
		System.out.println("Tobias swapCursor:" + (mCursor != null ? mCursor.getCount() : 0));
		Cursor oldCursor = mCursor;
		if (oldCursor != null) {
			if (mChangeObserver != null)
				oldCursor.unregisterContentObserver(mChangeObserver);
			if (mDataSetObserver != null)
				oldCursor.unregisterDataSetObserver(mDataSetObserver);
		}
		mCursor = newCursor;
		if (newCursor != null) {
			if (mChangeObserver != null)
				newCursor.registerContentObserver(mChangeObserver);
			if (mDataSetObserver != null)
				newCursor.registerDataSetObserver(mDataSetObserver);

			// Throws when the new cursor has no _id column.
			mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
			mDataValid = true;
			// notify the observers about the new cursor
			notifyDataSetChanged();
		} else {
			mRowIDColumn = -1;
			mDataValid = false;
			// notify the observers about the lack of a data set
			notifyDataSetInvalidated();
		}

		return oldCursor;
	}

	/**
	 * <p>
	 * Converts the cursor into a CharSequence. Subclasses should override this
	 * method to convert their results. The default implementation returns an
	 * empty String for null values or the default String representation of the
	 * value.
	 * </p>
	 * 
	 * @param cursor
	 *           the cursor to convert to a CharSequence
	 * @return a CharSequence representing the value
	 */
	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * <p>
	 * Runs a query with the specified constraint.
	 * </p>
	 * <p>
	 * The query is provided by a {@link FilterQueryProvider}. If no provider is
	 * specified, the current cursor is not filtered and returned.
	 * </p>
	 * 
	 * @param constraint
	 *           the constraint with which the query must be filtered
	 * 
	 * @return a Cursor representing the results of the new query
	 * 
	 * @see #getFilterQueryProvider()
	 * @see #setFilterQueryProvider(FilterQueryProvider)
	 */
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (mFilterQueryProvider != null) {
			return mFilterQueryProvider.runQuery(constraint);
		}
		System.out.println("Tobias runQueryOnBackground:" + mCursor.getCount());
		// Without a filter provider this returns the full cursor, not the shown window.
		return mCursor;
	}

	/**
	 * Returns the query filter provider used for filtering. When the provider
	 * is null, no filtering occurs.
	 * 
	 * @return the current filter query provider or null if it does not exist
	 * 
	 * @see #setFilterQueryProvider(android.widget.FilterQueryProvider)
	 * @see #runQueryOnBackgroundThread(CharSequence)
	 */
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}

	/**
	 * Sets the query filter provider used to filter the current Cursor.
	 * 
	 * @param filterQueryProvider
	 *           the filter query provider or null to remove it
	 * 
	 * @see #getFilterQueryProvider()
	 * @see #runQueryOnBackgroundThread(CharSequence)
	 */
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
		mFilterQueryProvider = filterQueryProvider;
	}

	/**
	 * Called when the {@link ContentObserver} on the cursor receives a change
	 * notification. The default implementation provides the auto-requery logic,
	 * but may be overridden by sub classes.
	 * 
	 * @see ContentObserver#onChange(boolean)
	 */
	protected void onContentChanged() {
		// Runs only when auto-requery was asked for and the cursor is still open.
		if (mAutoRequery && mCursor != null && !mCursor.isClosed()) {
			mDataValid = mCursor.requery();
			int length = mCursor.getCount();
			// Shows all rows from leavingCount to the end, e.g. 47 rows with leavingCount 20 gives
			// limit 27 offset 20.
			int showRow = length - mLeavingCount;
			String selection = "jid = ?  AND user = ? ";
			Cursor oldTemporary = mTemporaryCursor;
			mTemporaryCursor = mContext.getContentResolver().query(
					ChatProvider.CONTENT_URI,
					ChatActivity.PROJECTION_FROM,
					selection,
					new String[] { mJabberId, mChatConfig.userName },
					"_id ASC limit " + showRow + " offset " + mLeavingCount);
			notifyDataSetChanged();
			if (oldTemporary != null && oldTemporary != mTemporaryCursor)
				oldTemporary.close();
		}
	}

	public void setDataSource(Activity context, String mWithJabberID, Handler handler, int count, int position) {
		// Loads 10 older rows; when fewer than 10 are left above the window it drops to offset 0
		// and shows everything.
		if (mLeavingCount >= 10) {
			mLeavingCount = mLeavingCount - 10;
			if (position != -1) {
				// Prepending rows moves the playing item down, by 10 here and by the old
				// leavingCount in the else branch; -1 means nothing is playing.
				ChatListAdapter.mVoicePlayingNum = position + 10;
				System.out.println("mCurrentPosition:" + ChatListAdapter.mVoicePlayingNum);
				((ChatActivity)context).mCurrentPosition = ChatListAdapter.mVoicePlayingNum;
			}
		} else {
			if (position != -1) {
				ChatListAdapter.mVoicePlayingNum = mLeavingCount + position;
				((ChatActivity)context).mCurrentPosition = ChatListAdapter.mVoicePlayingNum;
				System.out.println("mCurrentPosition:" + ChatListAdapter.mVoicePlayingNum);
			}
			mLeavingCount = 0;
		}
		int length = mCursor.getCount();
		int showRow = length - mLeavingCount;
		System.out.println("Tobias:LeavingCount:" + "   " + mLeavingCount + "        " + "showRow:" + "    " + showRow + "    totalCount:" + "    " + length);
		String selection = "jid = ?  AND user = ? ";
		Cursor oldTemporary = mTemporaryCursor;
		mTemporaryCursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, ChatActivity.PROJECTION_FROM, selection, new String[] { mWithJabberID, mChatConfig.userName },
				"_id ASC limit " + showRow + " offset " + mLeavingCount);
		notifyDataSetChanged();
		if (oldTemporary != null && oldTemporary != mTemporaryCursor)
			oldTemporary.close();
		// Message 1 tells the handler the window grew.
		handler.sendEmptyMessage(1);

	}

	private class ChangeObserver extends ContentObserver {
		public ChangeObserver() {
			// The Handler is tied to the thread that builds the adapter, so onChange and the
			// requery run on that thread.
			super(new Handler());
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Changes made through this same observer also start a requery.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	}

	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			mDataValid = true;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mDataValid = false;
			notifyDataSetInvalidated();
		}
	}
}
