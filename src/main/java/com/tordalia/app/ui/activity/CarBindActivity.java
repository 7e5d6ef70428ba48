/*
 * Shows the user's vehicles in a paged list. Pages come from the "carBind" request and are kept in
 * the static carInfoList, which the adapter displays. onCreate builds the list and its footer and
 * asks for page 0. uiSuccess merges each reply and sets the footer text. onScroll asks for the
 * next page once the last row is visible and the previous reply has arrived. Tapping a row or the
 * add button hands data over through MyApplication.putToTransfer and opens another screen with
 * request code 100; when that screen returns RESULT_OK, onActivityResult refreshes the footer and
 * the list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class CarBindActivity extends BaseActivtiy implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * 车辆信息总集合
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	/**
	 * Sent as the page number of the list request; it advances when the list is scrolled to its
	 * end.
	 */
	private int pageNo = 0;
	/**
	 * 加载过程中的最后一屏footer
	 */
	private MyFootView footView;
	/**
	 * Set when a page has arrived, cleared while the next one is asked for.
	 */
	private boolean getNext;
	/**
	 * Handed to the add screen and the detail screens through MyApplication.putToTransfer.
	 */
	public CarListAdapter adapter;
	/**
	 * Set from every "carBind" reply, and to 0 when the reply is null, so that onScroll then
	 * requests no further page.
	 */
	private int pages = 0;// 总页数
	/**
	 * 车辆列表
	 */
	private ListView carListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbind_main);
		setTitles(getString(R.string.vechilemanage));
		setRightBtn(R.string.addvehicle_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored under CarListAdapter.CAR_ADAPTER just before CarAddActivity starts.
				MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, adapter);
				Intent intent = new Intent(CarBindActivity.this,
						CarAddActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		carListView = (ListView) findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		// The footer is added before setAdapter, which older Android versions require, and is
		// passed as not selectable so taps on it are not treated as row clicks.
		carListView.addFooterView(footView, null, false);
		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
		requestInfoData();
	}

	/**
	 * Shows the loading footer and posts the request for the current pageNo under the name
	 * "carBind"; uiSuccess, uiError and uiFailure receive the reply.
	 */
	public void requestInfoData() {
		footView.showGetingProgress();
		String p = PackagePostData.getGrantedVehicleList(pageNo);
		netPost("carBind", p, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("carBind".equals(threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			if (vehicleBean != null && vehicleBean.detail.vehicleList != null
					&& vehicleBean.detail.vehicleList.size() > 0) {
				// An empty or missing first page clears the static list; on later pages it leaves
				// the list in place. Later pages are appended.
				if (vehicleBean.pageNo > 0 && carInfoList != null) {
					// Uses the page number from the reply, not the field: a reply with pageNo 1
					// and 10 vehicles turns a 10-entry list into 20.
					carInfoList.addAll(vehicleBean.detail.vehicleList);
				} else {
					carInfoList = vehicleBean.detail.vehicleList;
				}
			} else if (pageNo == 0) {
				carInfoList = null;
			}
			pages = vehicleBean == null ? 0 : vehicleBean.pages;
			getNext = true;
			// Replaces a null list with an empty one so the adapter and size() below always get a
			// list.
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			int count = carInfoList.size();
			// A non-empty list shows the getalldata text under the rows, and an empty one shows
			// noData.
			if (count > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
			} else {
				footView.showGetOverText(getString(R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// The adapter is emptied and set again, while the static carInfoList keeps whatever it
		// held.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断滚动到底部
		if (totalItemCount > 0) {
			// Loads another page only when the last row is in view, the current page is not the
			// last known one, and getNext allows it. With pages at 0 no further page is
			// requested.
			if (pageNo < pages - 1
					&& (firstVisibleItem + visibleItemCount >= totalItemCount)
					&& getNext) {
				// Cleared first so that the many onScroll calls while the request runs do not ask
				// for the same page again.
				getNext = false;
				// With pages at 3, pageNo goes 0, 1, 2 and then stops, since 2 < 3 - 1 fails.
				pageNo++;
				requestInfoData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is used both by the add screen and by the two detail screens.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int count = adapter.getCount();
			if (count > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
			} else {
				footView.showGetOverText(getString(R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// An isbind of "0" opens CarSetNoActivity and any other value opens CarSetHasActivity;
		// both get the tapped vehicle and the adapter through putToTransfer.
		if (adapter.getItem(position).isbind.equals("0")) {
			intent = new Intent(CarBindActivity.this, CarSetNoActivity.class);
		} else {
			intent = new Intent(CarBindActivity.this, CarSetHasActivity.class);
		}
		MyApplication.putToTransfer("carInfo", adapter.getItem(position));
		MyApplication.putToTransfer("carAdapter", adapter);
		startActivityForResult(intent, 100);

	}

}
