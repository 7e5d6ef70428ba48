/*
 * Shows a paged list of activity news items for one type and opens a detail screen for a tapped
 * item. The first page is requested when the activity is created. Scrolling to the bottom requests
 * the next page while getNext is true and pages remain. Responses append items to the adapter and
 * overwrite currentPage and pages with the server's values. uiFinish re-enables paging, and errors
 * or failures stop paging at the current page.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class ActivityInfoFragment extends BaseFragment {
	
	private ListView listview;
	private ActivityInfoListItemAdapter activityInfoListItemAdapter;
	private MyFootView footview;
	
	private  String menuId = "2";   /* 内容类型编码 */
	private int currentPage = 0;
	private final int rows = 10;
	private boolean getNext = true;// 是否允许滚动到底部获取下一页
	private int pages=0;
	
	/**
	 * The type id is stored in the arguments, and getMarketingActivity reads it back from there on
	 * every request.
	 */
	public static ActivityInfoFragment newInstance(String typeId) {
		ActivityInfoFragment f = new ActivityInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);
		f.setArguments(bundle);
		return f;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activityinfofragment, container,
				false);
		listview = (ListView) v.findViewById(R.id.listview);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityInfoListItemAdapter = new ActivityInfoListItemAdapter(getActivity());
		footview = new MyFootView(getActivity());
        // The footer is added before setAdapter and is not selectable, so item clicks only arrive
        // for news rows.
        listview.addFooterView(footview, null, false);
		
		listview.setAdapter(activityInfoListItemAdapter);
		footview.showGetingProgress();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				// With a footer, the list wraps the news adapter; with no header views, positions
				// on the wrapper match the news adapter's positions.
				ActivityInfoBean.BrandsNews brandsNews = (ActivityInfoBean.BrandsNews) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
				intent.putExtra("newsId",brandsNews.infoId);
				intent.putExtra("menuId", menuId);
				startActivity(intent);
			}
		});

		// The store id is the default car's authId, or empty when no default car is set; the
		// scroll handler recomputes it the same way for later pages.
		String storeId = "";
		if (MyApplication.getDefaultCar() != null)
			storeId = MyApplication.getDefaultCar().authId;
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The condition fires when the last row, including the footer, is visible, no
				// request is running, and more pages remain; the next page is then requested.
				if ((totalItemCount == firstVisibleItem + visibleItemCount)
						&& getNext && currentPage < pages-1) {
					getNext = false; // 不允许继续调方法
					// Example: with pages 3, the condition holds at currentPage 0 and 1,
					// requesting pages 1 and 2; at currentPage 2 it fails and no further request
					// is made.
					currentPage++;
					String brandStyleId = "";
					if (MyApplication.getDefaultCar() != null)
						brandStyleId = MyApplication.getDefaultCar().authId;
					getMarketingActivity(brandStyleId, "");
				}

			}
		});

		getMarketingActivity(storeId, "");
	}

	public void getMarketingActivity(String storeId, String brandId) {
		// Page 0 means a fresh load, so earlier items are cleared and the list is redrawn before
		// the request; later pages append instead.
		if (currentPage == 0) {
			activityInfoListItemAdapter.getData().clear();
			activityInfoListItemAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		String params = PackagePostData.cmsInfoList(menuId, brandId,storeId,"1",getArguments().getString("typeId"),currentPage);
		netPost("getActivityInfoList", params, ActivityInfoBean.class);
	}

	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("getActivityInfoList"))
		{
			int count = 0;
			ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;
			// The server's page number and page count replace the local values, which then drive
			// the next scroll check.
			this.currentPage = activityInfoBean.pageNo;
			this.pages = activityInfoBean.pages;
			ArrayList<ActivityInfoBean.BrandsNews> resultlist = activityInfoBean.detail.dataList;
			count = resultlist.size();
			for (ActivityInfoBean.BrandsNews brandsNews : resultlist) {
				activityInfoListItemAdapter.getData().add(brandsNews);
			}
			// An empty page leaves the adapter unchanged and shows a no-information message in the
			// footer.
			if (count > 0) {
				footview.showGetOverText(getString(R.string.getalldata));
				activityInfoListItemAdapter.notifyDataSetChanged();
			} else {
				footview.showGetOverText("没有信息");
			}
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Paging is re-enabled here after any outcome, so the next scroll to the bottom can
		// request another page.
		getNext = true;
		super.uiFinish(msg);
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		footview.showGetOverText(msg.responsebean.resultNote);
		// Paging stops at the page that did not come, so no later page is asked for past it.
		pages = currentPage;
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		// Transport failures show msg.errors in the footer and cap paging the same way as server
		// errors.
		footview.showGetOverText(msg.errors);
		pages = currentPage;
	}
}
