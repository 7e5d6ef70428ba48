/*
 * Wraps a pull-to-refresh ListView and turns its pull gestures into zero-based page requests sent
 * to a RefreshDataListener. A pull down resets pageNo to startPage and requests that page. A pull
 * up advances pageNo and requests it while it is below pages; past the last page it ends the
 * refresh itself. The caller loads the page, calls onRefreshComplete, and keeps pages current
 * through setPages, which the bottom labels read to decide whether to offer more.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullListVeiwContainer extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Total page count; pages are numbered from zero, so the last one is pages - 1, and the
     * default of 1 allows only page 0.
     */
    int pages = 1;
    int pageNo = 0;
    /**
     * Page that pull-down and manualRefresh restart from; nothing shown here changes it.
     */
    int startPage = 0;
    PullToRefreshListView mRListView;
    RefreshDataListener mRefreshDataLisener;
    Context mContext;


    public PullListVeiwContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pullrefreshlist, this);
        mContext = context;
        mRListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mRListView.setOnRefreshListener(this);
    }

    public void setRefreshDataListener(RefreshDataListener listener) {
        mRefreshDataLisener = listener;
    }

    public void setPageNo(int pageno) {
        pageNo = pageno;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Relabels the bottom loader at once, so a new total takes effect without waiting for a
     * refresh.
     */
    public void setPages(int pages) {
        this.pages = pages;
        refreshBottomLabels();
    }

    /**
     * pageNo is reset before the delayed call, so a refresh started from here begins at the first
     * page.
     */
    public void manualRefresh() {
        setPageNo(startPage);
        // 延时执行，保证PullToRefreshListView已经初始化完毕

        mRListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPullListView().setRefreshing(true);
            }
        }, 200);

    }

    /**
     * A new empty view is inflated on every call; a null or blank error leaves the layout's
     * default text.
     */
    public void showEmpty(String error) {// ListView为空时显示的视图
        View emptyview = LayoutInflater.from(mContext).inflate(R.layout.view_pulllist_emptyview, null);
        mRListView.setEmptyView(emptyview);
        TextView empty = (TextView) emptyview.findViewById(R.id.txt_empty);
        if (!TextUtils.isEmpty(error)) {
            empty.setText(error);
        }
    }

    public PullToRefreshListView getPullListView() {
        return mRListView;
    }

    public ListView getListView() {
        return mRListView.getRefreshableView();
    }

    /**
     * Must follow each page load to stop the spinner; the labels are redone because pageNo may now
     * be the last page.
     */
    public void onRefreshComplete() {
        mRListView.onRefreshComplete();
        refreshBottomLabels();

    }

    public void refreshBottomLabels() {
        ILoadingLayout bottom = mRListView.getLoadingLayoutProxy(false, true);
        // Example: pages = 3 and pageNo = 2 gives 2 >= 2, so all three labels say there is no
        // more; pageNo = 1 keeps the normal labels; pages = 0 shows no more even on page 0.
        if (pageNo >= (pages - 1)) {
            String noMore = mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more);
            bottom.setPullLabel(noMore);
            bottom.setRefreshingLabel(noMore);
            bottom.setReleaseLabel(noMore);
        } else {
            bottom.setPullLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label));
            bottom.setRefreshingLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
            bottom.setReleaseLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_release_label));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before notifying, so a listener that reads getPageNo sees the same page it is
        // asked for.
        setPageNo(startPage);
        if (mRefreshDataLisener != null) {
            mRefreshDataLisener.getCurrentPageData(startPage);
        }
        // Stamps the header with the current date and time as the last update.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mRListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Increments before the check, e.g. pages = 3 and pageNo = 2 becomes 3, fails 3 < 3, and
        // no request is sent; pageNo stays at 3 until a pull down resets it.
        setPageNo(pageNo + 1);
        if (pageNo < pages) {
            if (mRefreshDataLisener != null) {
                mRefreshDataLisener.getCurrentPageData(getPageNo());
            }
        } else {
            // With no listener call there is nobody to call onRefreshComplete, so the container
            // ends the refresh state itself after 100 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            }, 100);
        }
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mRListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * Receives the zero-based page to load; the implementer is expected to call onRefreshComplete
     * when the data is in.
     */
    public interface RefreshDataListener {
        void getCurrentPageData(int pageno); 
    }
    
}
