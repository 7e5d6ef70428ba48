package com.tordalia.client.loader;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.model.LocalRoster;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RostersLoader extends AsyncTaskLoader<List<LocalRoster>> {

	Context mContext;
	List<LocalRoster> mRosters;

	/**
	 * Locale-aware ordering by letter. Rosters whose letter is null or empty sort before all others
	 * and compare as equal among themselves.
	 */
	public static final Comparator<LocalRoster> ROSTER_COMPARATOR = new Comparator<LocalRoster>() {
		@Override
		public int compare(LocalRoster lhs, LocalRoster rhs) {
			if (!TextUtils.isEmpty(lhs.getLetter())
					&& !TextUtils.isEmpty(rhs.getLetter())) {
				return Collator.getInstance().compare(lhs.getLetter(),
						rhs.getLetter());
			}
			return (TextUtils.isEmpty(lhs.getLetter()) ? 0 : 1)
					- (TextUtils.isEmpty(rhs.getLetter()) ? 0 : 1);
		}
	};

	public RostersLoader(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Loads the rosters stored for the configured user name. A null query result becomes an empty
	 * list, so the result is never null.
	 */
	@Override
	public List<LocalRoster> loadInBackground() {
		ChatConfiguration mConfig = new ChatConfiguration(
				PreferenceManager.getDefaultSharedPreferences(mContext));
		LocalRosterCursorAdapter cadpter = new LocalRosterCursorAdapter(mContext);
		String selection = "user = ?";
		List<LocalRoster> rosters = cadpter.queryRosterCard(selection,
				new String[] { mConfig.userName }, null);
		if (rosters == null)
			rosters = new ArrayList<LocalRoster>();
		// Sorts in place on the background thread, before delivery.
		Collections.sort(rosters, ROSTER_COMPARATOR);
		return rosters;
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(List<LocalRoster> rosters) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (rosters != null) {
				onReleaseResources(rosters);
			}
		}
		List<LocalRoster> oldApps = rosters;
		// Cached so that onStartLoading can redeliver without querying again.
		mRosters = rosters;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(rosters);
		}

		// At this point we can release the resources associated with
		// 'oldApps' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldApps != null) {
			onReleaseResources(oldApps);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		// Hand any cached list to the client at once, then reload only if content changed or
		// nothing has been loaded yet.
		if (mRosters != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mRosters);
		}

		if (takeContentChanged() || mRosters == null) {

			forceLoad();

		}
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(List<LocalRoster> apps) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}

}
