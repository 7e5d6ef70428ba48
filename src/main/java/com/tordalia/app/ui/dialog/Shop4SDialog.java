/*
 * Shows a dialog of shops for one city, fetched from the server, and hands the tapped shop to a
 * listener before closing. getBrandlist must be called to fill it. It clears the list, posts an
 * appAuthListForBenz request built from the operator corp id and the city id, and the handler
 * copies each store of the response into data. The footer stays at the bottom while loading and is
 * removed once a store list arrives. It shows a no-data text when the store list is null. A
 * non-zero result or a failed request shows a toast and closes the dialog.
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
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ShopBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class Shop4SDialog extends Dialog {

	Context context;
	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;
	ShopAdapter mAdapter;
	private ArrayList<ShopInfo> data = new ArrayList<ShopInfo>();
	private onItemOnclickListener itemListener;
	String cityId;
	
	public Shop4SDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择4S店");
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		mAdapter = new ShopAdapter();
		// Added as not selectable, so a tap on it is not reported as an item click.
		mListview.addFooterView(mFootView,null,false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	//list item click interface
	public interface onItemOnclickListener {
		void onItemClick(ShopInfo info);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	public void getBrandlist(String cityId) {
		this.cityId = cityId;
		// Removing and then adding keeps exactly one footer, even if a previous load had already
		// removed it or left it attached.
		mListview.removeFooterView(mFootView);
		mListview.addFooterView(mFootView,null,false);
		// Clearing and notifying first hides the previous city's shops while the new request is
		// pending.
		data.clear();
		mAdapter.notifyDataSetChanged();

		String authId = MyApplication.getInitPref().BenChiGuanJiaOperatorCorpId;
		String params = PackagePostData.appAuthListForBenz(authId, cityId);
		// Each call makes a fresh thread group named after this class, so repeated calls start
		// separate requests.
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "appAuthListForBenz", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				// Zero is the success code; any other result takes the toast-and-close branch.
				if (msg.responsebean.result == 0) { 
					data.clear();
					// The cast holds because the post below asks for the response to be parsed as
					// ShopBean.
					ShopBean beans = (ShopBean) msg.responsebean;
					ArrayList<ShopBean.Shop> shopList = beans.detail.storeList;
					// A null list keeps the footer with its no-data text, while a non-null empty
					// list removes the footer and leaves the list blank.
					if (shopList != null) {
						for (ShopBean.Shop shop : shopList) {
							ShopInfo info = new ShopInfo();
							// The store id is carried in authId, which is what the listener
							// receives.
							info.authId =  shop.storeId;
							info.authName = shop.storeName;
							data.add(info);
						}
						mListview.removeFooterView(mFootView);
					}else {
						mFootView.showGetOverText("没有数据");
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote,
							Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT)
						.show();
				dismiss();
			}
		});

		net.post(MyApplication.APP_URL,ShopBean.class,params,null);
	}
	
	/**
	 * An inner class, so every instance keeps a reference to its dialog.
	 */
	public class ShopInfo{
		public String authId;
		public String authName;
	}
	
	private class ShopAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		public ShopAdapter () {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ShopInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name  = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			}else{
				name = (TextView) convertView.getTag();
			}
			
			ShopInfo info = getItem(position);
			name.setText(info.authName);
			
			return convertView;
		}
	}
	
}
