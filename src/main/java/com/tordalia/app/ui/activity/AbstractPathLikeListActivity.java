/*
 * Base for paged list screens. A subclass calls initParams with a title and an adapter; that sets
 * up the list, the footer and scroll paging, then asks for the first page through getList. Each
 * reply reaches uiSuccess, which takes pageNo and pages from the response and either replaces the
 * data or appends to it. A scroll to the bottom asks for the next page only while getNext is set,
 * and uiFinish sets it again after each reply. Until the first reply ends, getNext is still false,
 * so scrolling sends no request.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.AbstractPathLikeListAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.List;

/**
 * Paged list screen that loads the next page when scrolled to the bottom.
 */
public abstract class AbstractPathLikeListActivity<T> extends BaseActivtiy {
	protected AbstractPathLikeListAdapter<T> mAdapter;
	protected ListView mListview;
	protected MyFootView mFootView;

	protected int pageNo, pages;
	protected boolean getNext;
	/**
	 * Set by initLeftArea. It stays 0 if a subclass never calls it.
	 */
	protected int leftActionbarWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);
	}

	/**
	 * Sets the action bar's left button to a width taken from a dimension resource. It uses the
	 * base class's mActionBar, so it only works once that exists.
	 */
	protected void initLeftArea(int leftActionbarWidthResId) {
		leftActionbarWidth = getResources().getDimensionPixelSize(leftActionbarWidthResId);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
		params.width = leftActionbarWidth;
		mActionBar.getLeftBtn().setLayoutParams(params);
	}

	protected void initParams(int titleResId, AbstractPathLikeListAdapter<T> adapter) {
		setTitles(titleResId);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = adapter;
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
		// The footer goes in before setAdapter, as older ListView versions require. Because it is
		// not selectable, a tap on it never reaches onListItemClick.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}

		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount. With 11 rows, first visible 5 and 6
				// visible, 5 + 6 = 11, so the last row is on screen.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					// With pages = 3, pageNo 1 moves on to page 2, but pageNo 2 stops. Clearing
					// getNext first keeps the repeated onScroll calls from asking again during one
					// request.
					if (pageNo < pages - 1 && getNext) {
						getNext = false;
						pageNo++;
						getList();
					}
				}
			}
		});

		getList();
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	protected View.OnClickListener initRrefreshBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList();
			}
		};
	}

	/**
	 * Subclasses send the request for the current pageNo, and their replies are expected to call
	 * uiSuccess with that page's items.
	 */
	protected abstract void getList();

	public void uiSuccess(OFNetMessage msg, List<T> resList) {
		pageNo = msg.responsebean.pageNo;
		pages = msg.responsebean.pages;

		// Page 0 means a fresh load, so old rows are dropped before the new ones are added.
		if (pageNo == 0) {
			mAdapter.getData().clear();
		}
		mAdapter.getData().addAll(resList);

		// pageNo is zero-based; for example, pageNo 2 with pages 3 is the last page.
		if (pageNo + 1 == pages) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		} else {
			// An empty page that is not the last one shows the no-data text instead.
			if (resList.isEmpty()) {
				mFootView.showGetOverText(getString(R.string.no_data));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
		// Paging stops at the refused page, so no later page is asked for past it.
		pages = pageNo;
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// The retry button asks for the failed page again; paging by scroll waits for its reply.
		mFootView.showRefreshButton(msg.errors);
		pages = pageNo;
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// This runs after any reply, success or not, so the next scroll to the bottom can ask
		// again.
		getNext = true;
	}
}
