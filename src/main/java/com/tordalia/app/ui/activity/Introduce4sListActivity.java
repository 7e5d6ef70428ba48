/*
 * Lists the operator's 4S stores grouped by city and, on a tap, fetches that store's details and
 * shows them in a dialog. Two requests share uiSuccess and are told apart by thread name.
 * "getCityStore" fills the list through BrandStoreListActivity.fillStores, and "departmentDetail"
 * is turned into dialog text by showIntroduce.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.StoreListAdapter;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

/**
 * 4S店介绍：本服务商的 4S 店按城市分组；点一家店显示它的介绍、地址和电话，可拨打电话。
 */
public class Introduce4sListActivity extends BaseActivtiy {

	StickyListHeadersListView mListview;
	StoreListAdapter mAdapter;
	TextView mEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storelist);
		setTitles(R.string.introduce_4s_title);
		mActionBar.hideCar();
		mEmptyText = (TextView) findViewById(R.id.emptytext);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mAdapter = new StoreListAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The default car's objId is sent when there is a default car, otherwise an empty
				// string; the user's saved latitude and longitude go with the request.
				String objId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId;
				showProgressHUD("", "departmentDetail");
				netPost("departmentDetail", PackagePostData.departmentDetail(mAdapter.getItem(position).storeId, objId,
						MyApplication.getPref().latitude, MyApplication.getPref().longitude), ServiceDeptDetailBean.class);
			}
		});
		// The operator is chosen as in the test-drive list: the default car's vspId, or the user's
		// operatorCorpId when that is missing or empty.
		String vspId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().vspId;
		if (vspId == null || "".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		showProgressHUD("", "getCityStore");
		// Unlike BrandStoreListActivity, the third argument is empty here, since no product line
		// was chosen.
		netPost("getCityStore", PackagePostData.getCityStore(vspId, "", ""), GetCityStoreListBean.class);
	}

	private void showIntroduce(final ServiceDeptDetailBean.Detail detail) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(detail.deptName);
		StringBuilder text = new StringBuilder();
		// A missing note drops its line completely, while a missing address or phone still shows
		// its line with "--". For example, no note and no phone gives two lines: the address and a
		// phone line of "--".
		if (!TextUtils.isEmpty(detail.note)) {
			text.append(detail.note).append("\n");
		}
		text.append(getString(R.string.store_address, TextUtils.isEmpty(detail.address) ? "--" : detail.address)).append("\n");
		text.append(getString(R.string.store_phone, TextUtils.isEmpty(detail.contactPhone) ? "--" : detail.contactPhone));
		dialog.setMessage(text.toString());
		// The call button is offered only when there is a number; otherwise the positive button is
		// given null text.
		if (!TextUtils.isEmpty(detail.contactPhone)) {
			dialog.setPositiveButton(R.string.call_store, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidUtils.startDial(Introduce4sListActivity.this, detail.contactPhone);
				}
			});
		} else {
			dialog.setPositiveButton((String) null);
		}
		dialog.setNegativeButton(getString(R.string.close));
		dialog.show();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getCityStore".equals(msg.threadName)) {
			BrandStoreListActivity.fillStores(mAdapter, (GetCityStoreListBean) msg.responsebean);
			// The empty text is set only when the list reply arrives, not when store details come
			// back.
			mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else if ("departmentDetail".equals(msg.threadName)) {
			showIntroduce(((ServiceDeptDetailBean) msg.responsebean).detail);
		}
	}
}
