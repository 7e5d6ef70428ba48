/*
 * Shows the contact roster in an indexed list with sticky headers. RostersLoader loads the list in
 * the background, and a reload happens whenever the chat or roster content provider reports a
 * change. onActivityCreated wires up the list and adapter once the view exists. onResume starts or
 * refreshes the loader and registers both observers, and onPause unregisters them, so
 * observer-driven reloads arrive only while the fragment is resumed. Each result is swapped into
 * the adapter and also decides whether the empty text shows and the list's search mode. Tapping a
 * contact opens a chat, and the context menu offers chat, details, or removal through
 * CarNetMainActivity.
 */
package com.tordalia.client.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.client.adapter.RostersListAdapter;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.loader.RostersLoader;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;

import java.util.List;

public class MainRostersFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<LocalRoster>> {

	private static final String TAG = "MainRosterFragment";
	private IndexerHeadersListView mListview;
	private TextView vEmptytxt;
	private View vProgressContainer;
	private RostersListAdapter mAdapter;
	/**
	 * Both observers are created with the fragment and reused across every resume and pause, so
	 * onPause unregisters the same instances that onResume registered.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	private ContentObserver mRosterObserver = new RosterObserver();
	/**
	 * Bound to the looper of the thread that creates the fragment; it brings the reload after a
	 * removal back from the worker thread.
	 */
	private Handler mainHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.chat_rosterslist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here rather than in onCreateView because ensureList reads them
		// through getView(), which is only set once onCreateView has returned.
		ensureList();
	}

	private void ensureList() {
		// Each call builds a new adapter, so a recreated view starts with an empty adapter until
		// onLoadFinished fills it.
		mListview = (IndexerHeadersListView) getView().findViewById(R.id.indexstickylistview);
		vEmptytxt = (TextView) getView().findViewById(R.id.internalEmpty);
		vProgressContainer = getView().findViewById(R.id.progressContainer);
		mAdapter = new RostersListAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(this);
		// Registering the list is what lets a long press reach onCreateContextMenu below.
		registerForContextMenu(mListview);
		// Search mode starts on, which matches the empty state; onLoadFinished keeps it on for an
		// empty result and turns it off once there are rows.
		mListview.setInSearchMode(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload runs before the observers are registered, so changes made while paused are
		// picked up by this call rather than by an observer.
		updateRoster();
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true,
				mChatObserver);
		getActivity().getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true,
				mRosterObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Without these calls the observers would keep triggering updateRoster after the fragment
		// leaves the foreground.
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
		getActivity().getContentResolver().unregisterContentObserver(mRosterObserver);
	}

	/**
	 * The first call starts the loader, later ones tell it the content changed so it queries
	 * again (as in MainTimeMessageFragment.updatelist); loader id 0 is the only one this fragment
	 * uses.
	 */
	public void updateRoster() {
		Loader<List<LocalRoster>> loader = getLoaderManager().getLoader(0);
		if (loader == null) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			loader.onContentChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalRoster item = mAdapter.getItem(position);
		XMPPHelper.startChatActivity(getActivity(), item.getJid(), item.getName());
	}

	@Override
	public Loader<List<LocalRoster>> onCreateLoader(int id, Bundle args) {
		// Only reached when updateRoster finds no loader with id 0, so neither the id nor the args
		// are read.
		return new RostersLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<LocalRoster>> loader, List<LocalRoster> result) {
		Logs.d(TAG, "onLoadFinished");
		// The progress view is hidden by the first result and stays hidden for later reloads.
		vProgressContainer.setVisibility(View.GONE);
		mAdapter.swapData(result);
		mAdapter.notifyDataSetChanged();
		// Example: a roster with 0 entries shows the empty text and keeps search mode on; 5
		// entries hide the text and turn search mode off.
		if (result.size() == 0) {
			vEmptytxt.setVisibility(View.VISIBLE);
			mListview.setInSearchMode(true);
		}else{
			vEmptytxt.setVisibility(View.GONE);
			mListview.setInSearchMode(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<LocalRoster>> loader) {
		// The adapter is emptied because the loader's data is being released, and fast scroll is
		// switched off along with it.
		mAdapter.swapData(null);
		mListview.setFastScrollEnabled(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Registered with notifyForDescendants true in onResume, so it fires for any URI under the
	 * roster provider's content URI.
	 */
	private class RosterObserver extends ContentObserver {

		public RosterObserver() {
			// onChange is delivered through this Handler on the creating thread's looper, so
			// updateRoster touches the loader manager from that thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateRoster();
		}
	}

	/**
	 * Registered on the chat provider's URI, so any chat change reloads the roster in the same way
	 * a roster change does.
	 */
	private class ChatObserver extends ContentObserver {

		public ChatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateRoster();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because the context menu is registered only for mListview, an
		// AdapterView, in ensureList.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		LocalRoster roster = mAdapter.getItem(position);
		menu.setHeaderTitle(roster.getShowName());
		getActivity().getMenuInflater().inflate(R.menu.rosters_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// Declared final so the worker thread in the delete branch can read its JID.
		final LocalRoster roster = mAdapter.getItem(position);
		if (item.getItemId() == R.id.roster_chat_option) {
			XMPPHelper.startChatActivity(getActivity(), roster.getJid(), roster.getName());
			return true;
		}else if(item.getItemId() == R.id.roster_chat_detail){
			XMPPHelper.startChartInfoJIDActivity(getActivity(), roster.getJid(), roster.getCard());
			return true;
		}else if(item.getItemId() == R.id.roster_deleter_option){
			// Removal goes through the bound service, so it runs off the UI thread; the reload is
			// posted back to the main handler because loaders must be restarted there, and runs
			// only while the fragment is still attached. getActivity() is read before the worker
			// starts, as the user may leave first; removeRoster does nothing when the service is
			// unbound or not authenticated.
			final CarNetMainActivity activity = (CarNetMainActivity) getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
					activity.removeRoster(roster.getJid());
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							if (isAdded()) {
								updateRoster();
							}
						}});
				}
			}).start();
			return true;
		}
		return super.onContextItemSelected(item);
	}
}
