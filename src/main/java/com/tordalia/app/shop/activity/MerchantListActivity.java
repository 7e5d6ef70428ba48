/*
 * Lists the merchants of one category near the user's current location, page by page, inside a
 * pull-to-refresh container. The container asks for each page through getCurrentPageData, the
 * reply is merged into the adapter in uiSuccess, and uiFinish ends the refresh animation. Rows
 * come in three kinds: merchants, single services, and collapsed groups of services. A tap opens a
 * detail screen or expands the group in place.
 */
package com.tordalia.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.adapter.MerchantAdapter;
import com.tordalia.app.shop.bean.GetMerchantListBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.PullListVeiwContainer;

import java.util.List;

/**
 * 商户列表，包括商品
 * 
 */
public class MerchantListActivity extends BaseActivtiy {

	private PullListVeiwContainer mPullContainer;
	private ListView listView;
	private View emptyView;
	private MerchantAdapter merchantAdapter;
	String name;
	/**
	 * Category id from the intent's "id" extra; every page request sends it.
	 */
	String catagoryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_merchant_list);
		if (getIntent() != null) {
			name = getIntent().getStringExtra("name");
			catagoryId = getIntent().getStringExtra("id");
		}
		setTitles(name);
		// Page 0 is requested before the list exists; its reply clears the adapter before filling
		// it.
		getMerchantList(catagoryId, 0);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				// The container supplies the page number for both refresh and loading more; the
				// category stays the one from the intent.
				getMerchantList(catagoryId, pageNo);
			}
		});
		emptyView = getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
		((TextView) emptyView.findViewById(R.id.tv)).setText("暂未找到相关信息");
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		merchantAdapter = new MerchantAdapter(this);
		listView.setAdapter(merchantAdapter);
	}

	private void initData() {

	}

	private void setListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MerchantAdapter.NewBean newBean = (MerchantAdapter.NewBean) parent.getAdapter().getItem(position);
				// key tells what bean holds: 0 a merchant, 1 a single service, 2 a list of
				// services shown as one row.
				if (newBean.key == 0) {
					GetMerchantListBean.Merchant merchant = (GetMerchantListBean.Merchant) newBean.bean;
					Intent intent = new Intent(MerchantListActivity.this, MerchantDetailActivity.class);
					intent.putExtra("id", merchant.id);
					startActivity(intent);
				}
				if (newBean.key == 1) {
					GetMerchantListBean.Service service = (GetMerchantListBean.Service) newBean.bean;
					Intent intent = new Intent(MerchantListActivity.this, GoodsDetailActivity.class);
					intent.putExtra("id", service.id);
					startActivity(intent);
				}

				// Expand the collapsed service group into individual service rows
				if (newBean.key == 2) {
					List<MerchantAdapter.NewBean> newBeanList = merchantAdapter.getData();
					List<GetMerchantListBean.Service> serviceList = (List<GetMerchantListBean.Service>) newBean.bean;
					// The adapter index is taken as position minus one. For a group at position 5
					// holding three services, index 4 is removed and the services are inserted at
					// 4, 5 and 6, so they take the group's place in order.
					newBeanList.remove(position - 1);
					MerchantAdapter.NewBean newBean1 = null;
					for (int i = 0; i < serviceList.size(); i++) {
						newBean1 = new MerchantAdapter.NewBean(serviceList.get(i), 1);
						newBeanList.add(position - 1 + i, newBean1);
					}
					merchantAdapter.setBeanData(newBeanList);
				}
			}

		});
	}

	private void getMerchantList(String catagoryId, int pageNo) {
		// Sends the device's current coordinates with each page, so each page reflects the
		// location at the time it is requested.
		Double centerLng = LocManager.getInstance().getMyLongitude();
		Double centerLat = LocManager.getInstance().getMyLatitude();
		String params = PackagePostData.getMerchantList(catagoryId, centerLng, centerLat, pageNo);
		netPost("getMerchantList", params, GetMerchantListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getMerchantList".equals(msg.threadName)) {
			GetMerchantListBean bean = (GetMerchantListBean) msg.responsebean;
			mPullContainer.setPages(bean.pages);
			int pageNo = bean.pageNo;
			// A page-0 reply means a fresh load, so the old rows are dropped first.
			if (pageNo == 0) {
				merchantAdapter.clear();
			}
			// An empty page only sets the empty view; rows already shown stay.
			if (bean.detail.list == null || bean.detail.list.size() == 0) {
				listView.setEmptyView(emptyView);
			} else {
				List<GetMerchantListBean.Merchant> list = bean.detail.list;
				merchantAdapter.setData(list);
			}
			merchantAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the pull-to-refresh indicator after every reply, success or failure, then defers to
		// the base class.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}
}
