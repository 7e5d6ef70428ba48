/*
 * Shows the current user's online booking history as a paged list; pageNo, the footer view and
 * list handling are inherited, and this class builds the request and pulls the items out of the
 * reply.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.OnlineBookingHisListAdapter;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

/**
 * 在线预约历史列表
 */

public class OnlineBookingHisListActivity extends AbstractPathLikeListActivity<OnlineBookingHisBean.Item> {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
        initParams(R.string.bookinghis_title, new OnlineBookingHisListAdapter(this, leftActionbarWidth));
    }

    protected void getList() {
        // Cancels a history request still running so that only one is in flight; with no default
        // car an empty car id is sent, and each page asks for 10 items at the inherited pageNo.
        cancelNet("onlineBookingHist");
        String carobjId;
        if (MyApplication.getDefaultCar() == null) {
            carobjId = "";
        } else {

            carobjId = MyApplication.getDefaultCar().objId;
        }
        mFootView.showGetingProgress();
        netPost("onlineBookingHist", PackagePostData.onlineBookingHis(carobjId, MyApplication.getPref().userId, pageNo, 10), OnlineBookingHisBean.class);
    }

    public void uiSuccess(OFNetMessage msg) {
        OnlineBookingHisBean fListbean = (OnlineBookingHisBean) msg.responsebean;
        // Passes the page's detail.list to the base class for display.
        super.uiSuccess(msg, fListbean.detail.list);
    }


}
