/*
 * Shows a car-service shop screen: a header pager of goods categories sits above a pull-to-refresh
 * list of merchants and their services. onCreate requests the category list, then initView builds
 * the list and its header and requests merchant page 0. Both replies come back through uiSuccess,
 * keyed by the thread name given to netPost, and fill the pager adapter and the merchant adapter.
 * A pull asks for the given page, and a pull to page 0 also reloads the categories. Tapping a row
 * opens a merchant or goods detail, or expands a folded group of services in place.
 */
package com.tordalia.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.adapter.MerchantAdapter;
import com.tordalia.app.shop.adapter.ShopAdapter;
import com.tordalia.app.shop.adapter.ShopGridAdapter;
import com.tordalia.app.shop.bean.GetGoodsTypeListBean;
import com.tordalia.app.shop.bean.GetMerchantListBean;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.ui.widget.GridViewPager;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceShopActivity extends BaseActivtiy {
	/**
	 * Categories shown by the pager; each category reply clears and refills this same list before
	 * handing it to a new ShopGridAdapter.
	 */
	private List<GetGoodsTypeListBean.Type> typeList = new ArrayList<GetGoodsTypeListBean.Type>();// 车服商城类型
	private List<GridView> listGridView = new ArrayList<GridView>();// 商城商品的itemView
	private GridViewPager mPager;
	private LinePageIndicator mIndicator;
	private ShopGridAdapter gridAdapter;
	private ListView listView;
	private PullListVeiwContainer mPullContainer;
	ChatConfiguration mConfig;
	private MerchantAdapter merchantAdapter;
	private ShopAdapter shopAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_shop);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		setTitles("车服商城");
		setRightBtn("我的订单", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Usernames listed in Constants.DEMONAME get a dialog instead of the order list;
				// its positive button opens login and finishes this screen.
				if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
					OFAlertDialog mDialog = new OFAlertDialog(ServiceShopActivity.this);
					mDialog.setTitles(R.string.notice);
					mDialog.setMessage("请注册一个属于您自己的账号吧!");
					mDialog.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent login = new Intent(ServiceShopActivity.this, LoginActivity.class);
							startActivity(login);
							finish();
						}
					});
					mDialog.show();

				} else {
					Intent intent = new Intent(ServiceShopActivity.this, MyOrderActivity.class);
					startActivity(intent);
				}

			}
		}, 18, getResources().getColor(R.color.common_color));
		getGoodsTypeList();
		initView();
		initData();
		setListener();
	}

	private void initView() {
		// The header holds the category pager and indicator; uiSuccess writes to mPager, so the
		// category reply must not be handled before initView has looked it up here.
		View view = LayoutInflater.from(this).inflate(R.layout.service_shop_head, null);
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// Loads merchant page 0 with an empty category id; every later page request also uses the
		// empty id.
		getMerchantList("", 0);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageno) {
				getMerchantList("", pageno);
				// Only a pull back to page 0 re-requests the categories, so paging further down
				// leaves the pager as it is.
				if (pageno == 0) {
					getGoodsTypeList();
				}
			}
		});

		listView = mPullContainer.getListView();
		listView.setDivider(null);

		merchantAdapter = new MerchantAdapter(this);
		listView.setAdapter(merchantAdapter);

		listView.addHeaderView(view);

		mPager = (GridViewPager) view.findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) view.findViewById(R.id.indicator);
	}

	/* 获取商城商品的类型 */
	private void getGoodsTypeList() {
		String postData = PackagePostData.getGoodsTypeList();
		showProgressHUD("", "getGoodsTypeList");
		netPost("getGoodsTypeList", postData, GetGoodsTypeListBean.class);

	}

	// 获取商家列表
	private void getMerchantList(String categoryId, int pageNo) {
		// The current location from LocManager is sent as the search center, so the results follow
		// the device's last known position.
		Double centerLng = LocManager.getInstance().getMyLongitude();
		Double centerLat = LocManager.getInstance().getMyLatitude();
		String postData = PackagePostData.getMerchantList(categoryId, centerLng, centerLat, pageNo);
		netPost("getMerchantList", postData, GetMerchantListBean.class);
	}

	private void initData() {

	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item is a NewBean whose key selects the row kind: 0 is a merchant, 1 is a
				// service, and 2 is a folded group of services. Header rows yield a null item and
				// are ignored.
				MerchantAdapter.NewBean obj = (MerchantAdapter.NewBean) parent.getAdapter().getItem(position);
				if (obj == null) {
					return;
				}
				if (obj.key == 0) {
					GetMerchantListBean.Merchant bean = (GetMerchantListBean.Merchant) obj.bean;
					Intent intent = new Intent(ServiceShopActivity.this, MerchantDetailActivity.class);
					intent.putExtra("id", bean.id);
					startActivity(intent);
				}

				if (obj.key == 1) {
					GetMerchantListBean.Service bean = (GetMerchantListBean.Service) obj.bean;
					Intent intent = new Intent(ServiceShopActivity.this, GoodsDetailActivity.class);
					intent.putExtra("id", bean.id);
					startActivity(intent);
				}

				// 展开折叠的服务列表
				if (obj.key == 2) {
					// The group row sits at data index position minus 2. It is removed there and
					// its services are inserted in order from that index. For example, tapping
					// position 7 with three services removes index 5 and fills indexes 5, 6 and 7.
					List<MerchantAdapter.NewBean> data = merchantAdapter.getData();
					List<GetMerchantListBean.Service> services = (List<GetMerchantListBean.Service>) obj.bean;
					data.remove(position - 2);
					for (int i = 0; i < services.size(); i++) {
						MerchantAdapter.NewBean mNewsBean = new MerchantAdapter.NewBean(services.get(i), 1);
						data.add(position - 2 + i, mNewsBean);
					}
					merchantAdapter.setBeanData(data);
				}

			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are told apart only by the thread name that was passed to netPost.
		if ("getGoodsTypeList".equals(msg.threadName)) {
			GetGoodsTypeListBean bean = (GetGoodsTypeListBean) msg.responsebean;
			if (typeList != null) {
				typeList.clear();
			}
			// A new ShopGridAdapter is built on every reply instead of notifying the old one.
			typeList.addAll(bean.detail.list);
			gridAdapter = new ShopGridAdapter(this, typeList);
			mPager.setPageAdapter(gridAdapter);
		}

		if ("getMerchantList".equals(msg.threadName)) {
			GetMerchantListBean bean = (GetMerchantListBean) msg.responsebean;
			// Every merchant reply resets the container's page count to 1, whichever page it
			// carries.
			mPullContainer.setPages(1);

			int pageNo = bean.pageNo;
			// Page 0 clears the adapter so that a refresh replaces the rows; later pages keep the
			// existing rows and pass the new list to setData.
			if (pageNo == 0) {
				merchantAdapter.clear();
			}
			// A null or empty list shows the no-more label. On page 0 this leaves the list
			// cleared.
			if (bean.detail.list == null || bean.detail.list.size() == 0) {
				mPullContainer.showEmpty(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more));
			} else {
				List<GetMerchantListBean.Merchant> list = bean.detail.list;
				merchantAdapter.setData(list);
			}
			merchantAdapter.notifyDataSetChanged();
		}
	}

	public void uiFinish(OFNetMessage msg) {
		// Runs for every finished request, including the category one, so the pull animation ends
		// before base handling.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}
}
