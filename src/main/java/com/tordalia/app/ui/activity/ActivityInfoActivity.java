/*
 * Base for screens that list the articles of one menu group, which the subclass names through
 * getMenuGroupId. On create it builds the list with a footer and asks cmsDeptScope for the user's
 * scope; that reply decides whether the search bar shows. getMarketingActivity fetches a page for
 * a store and brand and keeps both, so that scrolling to the bottom fetches later pages for the
 * same filter. Replies come into uiSuccess by thread name. uiFinish reopens paging, and errors on
 * the list request stop it. clear resets paging before a new filter is loaded.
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
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CmsDeptScopeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class ActivityInfoActivity extends MenuPathActivity{
	
	
	private int currentPage = 0;
	private final int rows = 10;
	private MyFootView footview;
	private ActivityInfoListItemAdapter activityInfoListItemAdapter;
	private ListView activityInfoListView;
	/**
	 * Starts true, but while pages is 0 the check currentPage < pages - 1 fails, so nothing is
	 * fetched by scrolling before the first list reply.
	 */
	private boolean getNext = true;
	private int pages = 0;
	private String menuId;
	private View searchbarview;
	/** The store the current list is for, kept for its later pages. */
	private String storeId;
	/** The brand the current list is for, kept for its later pages. */
	private String brandId;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo);
		initArcMenu();
		
		// Kept for the list requests and passed on to the detail screen.
		menuId = getMenuGroupId();
		
		searchbarview = findViewById(R.id.searchbarview);
		
		activityInfoListView = (ListView) findViewById(R.id.listview);
		activityInfoListItemAdapter = new ActivityInfoListItemAdapter(this);
		footview = new MyFootView(this);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		// The footer shows progress from the start, before any list request is made.
		footview.showGetingProgress();
		
		// Only the scope request goes out here.
		getCmsDeptScope();
		
		//点击进入文章详细信息
		activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The footer is not selectable, so position always points to a news row of the
				// adapter.
				ActivityInfoBean.BrandsNews brandsNews = (ActivityInfoBean.BrandsNews) adapterView.getAdapter().getItem(position);
				Intent  intent = new Intent(ActivityInfoActivity.this,ActivityInfoDetailsActivity.class);
				intent.putExtra("newsId", brandsNews.infoId);
				intent.putExtra("menuId", menuId);
				startActivity(intent);
				
			}
		});
		
		//滑倒底部加载下一页数据
		activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

            @Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            	// With pages = 3 and currentPage = 1, reaching the bottom asks for page 2, using
            	// the store and brand saved by the last request.
            	if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && getNext && currentPage < pages - 1) {
            		getNext = false;
            		currentPage++;
            		getMarketingActivity(storeId, brandId);
            		
				}
            }
        });
		
	}
	
	/**
	 * Re-adds the footer and sets the adapter again. It resets the page to 0, so the next
	 * getMarketingActivity empties the list, and sets pages to 0, so scrolling fetches nothing
	 * until the next reply.
	 */
	public void clear(){
		activityInfoListView.removeFooterView(footview);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		currentPage = 0;
		pages = 0;
		getNext = true;
	}
	
	/**
	 * 获取当前页的活动信息列表
	 */
	public void getMarketingActivity(String authId,String brandId){
		// A request for page 0 empties the list first, so rows from the previous filter do not
		// stay visible while loading.
		if (currentPage==0) {
			activityInfoListItemAdapter.getData().clear();
			activityInfoListItemAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		// Saved so that scroll paging repeats the same filter.
		storeId = authId;
		this.brandId = brandId;
		
		String params = PackagePostData.cmsInfoList(menuId,brandId,authId,"1","",currentPage);
		
		netPost("getActivityInfoList", params, ActivityInfoBean.class);
	}
	
	/**
	 * 获取权限
	 */
	public void getCmsDeptScope(){
		// The store comes from the default car's authId, or from the operator's department when
		// there is no car or the authId is an empty string. A null authId from the car is sent as
		// it is.
		String authId = null;
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		}else {
			authId = MyApplication.getPref().operatorDeptId;//未绑定车的情况下
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		String params = PackagePostData.cmsDeptScope(authId);
		netPost("cmsDeptScope", params, CmsDeptScopeBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("getActivityInfoList")) {
			ActivityInfoBean activityInfoBean = (ActivityInfoBean)msg.responsebean;
			// The server's page number replaces the local one, and the next scroll continues from
			// it.
			currentPage = activityInfoBean.pageNo;
			pages = activityInfoBean.pages;
				// Items are always appended, because the list was emptied before any page-0
				// request.
				ArrayList<ActivityInfoBean.BrandsNews> resultlist = activityInfoBean.detail.dataList;
				int count = resultlist.size();
				for (ActivityInfoBean.BrandsNews brandsNews : resultlist) {
					activityInfoListItemAdapter.getData().add(brandsNews);
				}
				// Any non-empty page shows the all-loaded text and refreshes the list. An empty
				// page shows the no-information text and does not refresh.
				if (count > 0) {
					footview.showGetOverText(getString(R.string.getalldata));
					activityInfoListItemAdapter.notifyDataSetChanged();
				}else {
					footview.showGetOverText("没有信息");
				}
			
		}else if (msg.threadName.equals("cmsDeptScope")) {
			CmsDeptScopeBean bean = (CmsDeptScopeBean)msg.responsebean;
			// Menu group "1" checks carsOnsaleScope and other groups check activityScope. Any
			// value other than "2" shows the search bar.
			if (getMenuGroupId().equals("1")) {
				if (!bean.detail.carsOnsaleScope.equals("2")) {
					searchbarview.setVisibility(View.VISIBLE);
				}
			}else {
				if (!bean.detail.activityScope.equals("2")) {
					searchbarview.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	public abstract String getMenuGroupId();
	@Override
	public void uiFinish(OFNetMessage msg) {
		// This runs after every reply, so a scroll to the bottom can request again.
		getNext = true;
		super.uiFinish(msg);
	}
	@Override
	public void uiError(OFNetMessage msg) {
		footview.showGetOverText(msg.responsebean.resultNote);
		// Paging stops at the list page that did not come, so no later page is asked for past it.
		if ("getActivityInfoList".equals(msg.threadName)) {
			pages = currentPage;
		}
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		footview.showGetOverText(msg.errors);
		// Only a failed list request stops paging. A failed scope request just shows its error
		// text.
		if ("getActivityInfoList".equals(msg.threadName)) {
			pages = currentPage;
		}
	}

}
