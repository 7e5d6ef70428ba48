// Stand-in for Android-PullToRefresh's PullToRefreshListView (the library is served by no registry): a
// real ListView whose first header row and last footer row are the pull indicators (so item positions
// start at 1, as with the library), with the list calls the app makes on the wrapper.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private LoadingLayout header;
	private LoadingLayout footer;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.addHeaderView(getHeaderLayout(context), null, false);
		list.addFooterView(getFooterLayout(context), null, false);
		return list;
	}

	private LoadingLayout getHeaderLayout(Context context) {
		if (header == null) {
			// The labels are fixed strings here; the library's LoadingLayout reads its labels from
			// its string resources.
			header = new LoadingLayout(context, "下拉刷新", "正在刷新...", "松开刷新");
		}
		return header;
	}

	private LoadingLayout getFooterLayout(Context context) {
		if (footer == null) {
			footer = new LoadingLayout(context, "上拉加载更多", "正在加载...", "松开加载更多");
		}
		return footer;
	}

	@Override
	protected LoadingLayout getHeaderLayout() {
		return getHeaderLayout(getContext());
	}

	@Override
	protected LoadingLayout getFooterLayout() {
		return getFooterLayout(getContext());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Shows the view in place of the list while the list's adapter is empty. */
	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		View old = getRefreshableView().getEmptyView();
		if (old != null && old.getParent() == wrapper) {
			wrapper.removeView(old);
		}
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
