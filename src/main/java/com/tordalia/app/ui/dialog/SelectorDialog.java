/*
 * Shows a cancelable dialog listing SelectorInfo items, passes the tapped item to an optional
 * listener and then closes. The adapter reads the dialog's data list and showKey flag directly.
 * setData therefore swaps what is drawn, and setShowKey picks whether each row shows its key or
 * its value. setShowKey does not notify the adapter, so it takes effect only on rows drawn
 * afterwards. The last tapped item is kept for getCurInfo and stays null until a row is tapped.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorDialog extends Dialog {

	Context context;
	TextView mTitle;
	ListView mListview;
	SelectorAdapter mAdapter;
	/**
	 * Read on every adapter call; it may be replaced whole by setData.
	 */
	private List<SelectorInfo> data = new ArrayList<SelectorInfo>();
	private onItemOnclickListener itemListener;
	private SelectorInfo mCurInfo;
	/**
	 * Defaults to false, so rows show the value unless set.
	 */
	private boolean showKey ;
	
	public SelectorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		setTitle(R.string.select);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new SelectorAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The listener runs before dismiss, so it sees the item while the dialog is still
				// open.
				SelectorInfo info = mAdapter.getItem(position);
				mCurInfo = info;
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	public void setShowKey(boolean showKey) {
		this.showKey = showKey;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}
	
	public void hintTitle(){
		mTitle.setVisibility(View.GONE);
	}
	
	//list item click interface
	public interface onItemOnclickListener {
		void onItemClick(SelectorInfo info);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Returns the live list rather than a copy, so in-place edits change what the adapter draws on
	 * its next redraw.
	 */
	public List<SelectorInfo> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list by reference, so later outside edits to it also reach the adapter.
	 */
	public void setData(List<SelectorInfo> data) {
		this.data = data;
		mAdapter.notifyDataSetChanged();
	}
	public SelectorInfo getCurInfo(){
		return mCurInfo;
	}
	
	public class SelectorAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		public SelectorAdapter () {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SelectorInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when the list is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name  = (TextView) convertView.findViewById(R.id.txt_name);
				// The TextView is cached in the tag so recycled rows skip findViewById.
				convertView.setTag(name);
			}else{
				name = (TextView) convertView.getTag();
			}
			
			SelectorInfo info = getItem(position);
			if (showKey) {
				name.setText(info.key);
			}else {
				name.setText(info.value);
			}
			return convertView;
		}
		
	}
	
}
