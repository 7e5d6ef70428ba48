/*
 * Lets the user pick one refund reason from a list, add a note and submit a refund request for the
 * order passed in the intent. The reasons come from a JSON array in init preferences. The
 * RefundReasonBean objects in reasonBeens are the same ones handed to the adapter, so the check
 * listener sets their flags directly and keeps at most one checked. A successful reply opens
 * RefundSuccessActivity and closes this screen.
 */
package com.tordalia.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.shop.adapter.RefundItemAdapter;
import com.tordalia.app.shop.bean.RefundReasonBean;
import com.tordalia.app.shop.widget.ListViewForScrollView;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailActivity extends BaseActivtiy {

	private String orderId, reason, price;

	private ListViewForScrollView listView;
	private Button btnCommit;
	private EditText etForget;
	private TextView tvPrice;

	private String refundReasons;
	private List<RefundReasonBean> reasonBeens = new ArrayList<>();
	private RefundItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		handlerIntent();
		initView();
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits only when an order id came in and a reason has been chosen; the note is
				// trimmed and may be empty.
				if (orderId != null) {
					if (CheckUtil.isStringEmpty(reason)) {
						Toast.makeText(RefundDetailActivity.this, "请至少选择一项", Toast.LENGTH_LONG).show();
					}else {
						String note = etForget.getText().toString().trim();
						applyRefund(orderId, note, reason);
					}
				}
			}
		});
	}

	private void handlerIntent() {
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			price = getIntent().getStringExtra("price");
		}
	}

	private void initView() {
		setTitles("申请退款");
		btnCommit = (Button) findViewById(R.id.btn_commit);
		listView = (ListViewForScrollView) findViewById(R.id.listview);
		etForget = (EditText) findViewById(R.id.et_forget);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		// A missing price extra shows nothing rather than a bare currency sign.
		tvPrice.setText(price == null ? "" : "￥" + price);
		// 退款原因列表
		refundReasons = InitPrefenrence.getSharedPreferences(this).getString("refund_reason", "");
		// Each entry needs "name" and "desc", and every reason starts unchecked. A parse error
		// stops the loop at the failing entry, but the reasons read before it are kept.
		if (!refundReasons.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(refundReasons);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = (JSONObject) jsonArray.get(i);
					String name = temp.getString("name");
					String desc = temp.getString("desc");
					RefundReasonBean bean = new RefundReasonBean(desc, false, name);
					reasonBeens.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new RefundItemAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnCheckListener(new RefundItemAdapter.onCheckListener() {
			@Override
			public void checkListener(RefundReasonBean refundReasonBean) {
				// Tapping an already checked reason does nothing, so a choice can be switched but
				// never cleared. Otherwise every flag is cleared, this one is set, and its desc
				// becomes the reason sent to the server.
				if (!refundReasonBean.isChecked) {
					for (RefundReasonBean bean : reasonBeens) {
						if (bean.isChecked) {
							bean.isChecked = false;
						}
					}
					refundReasonBean.isChecked = true;
					reason = refundReasonBean.desc;
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The same bean objects are added, not copies, so flag changes made through reasonBeens
		// show up in the adapter.
		adapter.getData().addAll(reasonBeens);
		adapter.notifyDataSetChanged();
	}

	private void applyRefund(String orderId, String memo, String reason) {
		String params = PackagePostData.applyRefund(orderId, memo, reason);
		showProgressHUD("", "applyRefund");
		netPost("applyRefund", params, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("applyRefund".equals(msg.threadName)) {
			OFBaseBean bean = msg.responsebean;
			// Only result 0 moves on, and finishing here stops the back button from returning to
			// the form.
			if (bean.result == 0) {
				startActivity(new Intent(RefundDetailActivity.this, RefundSuccessActivity.class));
				RefundDetailActivity.this.finish();
			}
		}
	}

}
