/*
 * Lists recent conversations, one TimeMessage per row, using ListFragment's built-in list and
 * empty view. A TimeMsgLoader with id 0 supplies the rows. updatelist starts that loader on the
 * first call and marks its content changed on later calls. While the fragment is resumed, a
 * ContentObserver on the chat provider calls updatelist. Tapping a row, or choosing chat in the
 * context menu, opens ChatActivity for that JID; choosing delete removes every chat row for the
 * JID and reloads.
 */
package com.tordalia.client.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.ReflectUtils;
import com.tordalia.client.adapter.TimeMessageAdapter;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.loader.TimeMessage;
import com.tordalia.client.loader.TimeMsgLoader;
import com.tordalia.client.ui.chat.ChatActivity;

import java.util.List;

public class MainTimeMessageFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<TimeMessage>> {

	private TimeMessageAdapter mAdapter;
	private ContentObserver mChatObserver = new ChatObserver();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setBackgroundResource(R.drawable.main_bg);
		getListView().setDivider(getResources().getDrawable(R.drawable.listdiver));
		getListView().setDividerHeight((int)getResources().getDimension(R.dimen.list_driver_h));
		// Long presses on the list then reach onCreateContextMenu below.
		registerForContextMenu(getListView());
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ensureList();
	}

	private void ensureList() {
		setEmptyText("无消息");
		// ListFragment keeps its standard empty TextView in a private field, so the field is read
		// by reflection to recolour it; when the lookup returns null, the default colour stays.
		TextView txtEmptyView = (TextView) ReflectUtils.getFieldValue(this,"mStandardEmptyView");
		if(txtEmptyView!=null){
			txtEmptyView.setTextColor(getResources().getColor(R.color.white));
		}
		mAdapter = new TimeMessageAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume catches chat changes made while the observer was unregistered.
		updatelist();
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
	}

	/**
	 * The first call starts the loader, later ones tell it the content changed so it queries
	 * again. (Restarting it on every change could leave the new loader waiting for good behind
	 * one whose result was already on its way, and the list stale.)
	 */
	public void updatelist() {
		Loader<List<TimeMessage>> loader = getLoaderManager().getLoader(0);
		if (loader == null) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			loader.onContentChanged();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		TimeMessage tm = mAdapter.getItem(position);
		startChatActivity(tm.getJid(), tm.getName());
	}
	
	private void startChatActivity(String user,String userName){
		Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
		// The JID string is parsed as-is into the intent's data URI, and the display name travels
		// as an extra.
		Uri userNameUri = Uri.parse(user);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	@Override
	public Loader<List<TimeMessage>> onCreateLoader(int id, Bundle args) {
		// Only created when updatelist finds no loader with id 0, so the id and args are not read.
		return new TimeMsgLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<TimeMessage>> loader, List<TimeMessage> result) {
		// Each result replaces the adapter's data as a whole, and notifyDataSetChanged makes the
		// list redraw.
		mAdapter.swapData(result);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<TimeMessage>> loader) {
		mAdapter=null;
		setListAdapter(null);
	}

	private class ChatObserver extends ContentObserver {

		public ChatObserver() {
			// onChange is delivered on the looper of the thread that created the fragment, where
			// updatelist can use the loader manager.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updatelist();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// menuInfo carries the adapter position because only the ListView was registered for
		// context menus.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		TimeMessage tm = mAdapter.getItem(position);
		menu.setHeaderTitle(tm.getName());
		getActivity().getMenuInflater().inflate(R.menu.timechat_option, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		TimeMessage tm = mAdapter.getItem(position);
		if (item.getItemId() == R.id.timechat_chat) {
			startChatActivity(tm.getJid(), tm.getName());
			return true;
		}else if(item.getItemId() == R.id.timechat_delete){
			// Deletes every row in the chat provider whose jid matches, which clears the whole
			// conversation. Calling updatelist as well only marks the loader's content changed
			// again, the same step the observer takes.
			getActivity().getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ?", new String[]{tm.getJid()});
			updatelist();
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
}
