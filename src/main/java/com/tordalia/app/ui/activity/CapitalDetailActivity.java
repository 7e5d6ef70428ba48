/*
 * Account funds screen: shows the current balance above a pull-to-refresh list of account change
 * history that is loaded page by page. onCreate sends the balance request and page 0 of the
 * history; the pull container then asks for further pages through its callback. uiSuccess routes
 * each response by request name: history pages are appended to the adapter (page 0 clears it
 * first), and the balance fills the top text view. uiFinish ends the refresh indicator after every
 * request.
 */
package com.tordalia.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.adapter.CapitalDetailAdapter;
import com.tordalia.app.bean.QueryAccountBalanceBean;
import com.tordalia.app.bean.QueryAccountChangeHistoryBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.PullListVeiwContainer;

public class CapitalDetailActivity extends BaseActivtiy {
    private TextView balance;
    private ImageButton actionbar_left_btn;
    private String accountbalance;
    private PullListVeiwContainer pullContainer;
    private ListView listView;
    private CapitalDetailAdapter capitalDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_for_account_detail);
        setTitles("资金详情");
        initView();
        // 判断当前安卓系统版本是否不低于4.4
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        queryAccountBalance();//获取可用 余额
        // Page 0 starts the list; uiSuccess clears the adapter when a response reports page 0.
        queryAccountChangeHistory(0);
    }

    private void initView() {
        actionbar_left_btn = (ImageButton) findViewById(R.id.actionbar_left_btn);
        actionbar_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CapitalDetailActivity.this.onBackPressed();
            }
        });
        balance = (TextView) findViewById(R.id.balance);
        pullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        // The container passes the page it wants, and the request goes down the same path as the
        // first load.
        pullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int pageNo) {
                queryAccountChangeHistory(pageNo);
            }

        });
        listView = pullContainer.getListView();
        capitalDetailAdapter = new CapitalDetailAdapter(this);
        listView.setAdapter(capitalDetailAdapter);
    }

    public void queryAccountChangeHistory(int pageNo) {
        String params = PackagePostData.queryAccountChangeHistory(pageNo);
        showProgressHUD("", "queryAccountChangeHistory");//获取资金详情
        netPost("queryAccountChangeHistory", params, QueryAccountChangeHistoryBean.class);
    }

    private void queryAccountBalance() {
        String params = PackagePostData.queryAccountBalance();
        showProgressHUD("", "queryAccountBalance");
        netPost("queryAccountBalance", params, QueryAccountBalanceBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("queryAccountChangeHistory".equals(msg.threadName)) {
            QueryAccountChangeHistoryBean bean = (QueryAccountChangeHistoryBean) msg.responsebean;
            // The total page count from the response is handed to the container for its paging.
            pullContainer.setPages(bean.pages);
            // Clearing keys off the pageNo in the response, so reloading page 0 replaces the rows
            // instead of appending duplicates.
            if (bean.pageNo == 0) {
                capitalDetailAdapter.getData().clear();
            }
            // A null list adds no rows, but the adapter is still notified.
            if (bean.detail.list != null) {
                for (QueryAccountChangeHistoryBean.DetailBean.ListBean item : bean.detail.list) {
                    capitalDetailAdapter.getData().add(item);
                }
            }
            capitalDetailAdapter.notifyDataSetChanged();
        }
        if ("queryAccountBalance".equals(msg.threadName)) {//账户余额
            QueryAccountBalanceBean bean = (QueryAccountBalanceBean) msg.responsebean;
            // A null balance is shown as "--" rather than left blank.
            if (bean.detail.accountBalance != null) {
                accountbalance = bean.detail.accountBalance;
                balance.setText(accountbalance);
            } else {
                balance.setText("--");
            }
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Runs after each request, the balance request included, so the refresh indicator stops
        // after whichever request finishes.
        pullContainer.onRefreshComplete();
    }

    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
    }

}
