/*
 * Shows the default car's fault-code history as a paged list, using the shared path-like list base
 * class with a FaultHisListAdapter. getList posts a "vehicleTroubleCodeHis" request for the
 * current pageNo, and uiSuccess hands the returned trouble-code list to the base class.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.FaultHisListAdapter;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class FaultHistoryListActivity extends AbstractPathLikeListActivity<FaultListBean.Fault> {
    
    public static final int RES_NEEDREFRESH = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up front so the caller receives RESULT_OK however this screen is closed.
        setResult(RESULT_OK);
        
        initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
        
        initParams(R.string.fault_his_title ,new FaultHisListAdapter(this, leftActionbarWidth));
        
        
    }
        
    @Override
    protected void getList() {
        if (getIntent()!=null) {
        	mFootView.showGetingProgress();
        	// Queries the default car's objId with empty strings for the other three filters,
        	// paging by pageNo.
        	netPost("vehicleTroubleCodeHis", PackagePostData.getFaultHis(MyApplication.getDefaultCar().objId , "","","",pageNo), FaultListBean.class);
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
    	FaultListBean fListbean = (FaultListBean) msg.responsebean;
    	super.uiSuccess(msg, fListbean.detail.troubleCodeList);
    }

    
    
}
