/*
 * Shows a fixed confirmation screen after a refund request succeeds; back navigation does what the
 * base activity does.
 */
package com.tordalia.app.shop.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class RefundSuccessActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_success);
        setTitles("申请成功");
    }
    @Override
    public void onBackPressed() {
		super.onBackPressed();
	}
}
