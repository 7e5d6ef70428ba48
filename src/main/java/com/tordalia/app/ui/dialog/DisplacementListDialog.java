/*
 * Shows a list dialog of displacement values parsed from one string given at construction, and
 * reports the tapped value. The constructor sets up the list, a footer and an adapter over data,
 * then calls getDisplacementlist(). That method splits the string, formats each part, removes the
 * footer and refreshes the adapter, with no network step. Tapping a row hands its string to the
 * optional listener and dismisses the dialog.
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
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class DisplacementListDialog  extends Dialog {
	TextView mTitle;
	ListView mListview;
	DisplacementAdapter mAdapter;
	private ArrayList<String> data = new ArrayList<String>();
	Context context;
	String displacementList;
	MyFootView mFootView;

	private onItemOnclickListener itemListener;

	public DisplacementListDialog(Context context, String displacementList) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.displacementList = displacementList;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择排量");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added before setAdapter, as ListView requires on older platform versions,
		// and it is not selectable. It is removed as soon as the list is filled.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new DisplacementAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		getDisplacementlist();
	}

	
	public interface onItemOnclickListener {
		void onItemClick(String info);
	}
	
	 public void setItemClickListener(onItemOnclickListener listener){
		 this.itemListener = listener;
     }

	private void getDisplacementlist() {
		// Items are split on the enumeration comma 、. For example "1.5、 2.0" gives "1.5" and "2.0"
		// after trim, and each is then passed through AndroidUtils.getFormatL. A string without 、,
		// or an empty string, still yields exactly one item.
		String[] displacements = this.displacementList.split("、");
		data.clear();
		for (String item:displacements){
			data.add(AndroidUtils.getFormatL(item.trim()));
		}
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

	private class DisplacementAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		public DisplacementAdapter() {
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			String info = getItem(position);
			name.setText(info);
			return convertView;
		}

	}

}
