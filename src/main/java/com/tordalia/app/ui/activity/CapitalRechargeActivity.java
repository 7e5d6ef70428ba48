/*
 * Takes a top-up amount, creates a recharge order on the server, then hands the returned payment
 * id to a payment SDK. A click checks the amount and posts the order under the thread name
 * "createOrder". The base class's network layer answers through uiSuccess, which matches that name
 * and starts the payment. The payment callback reports the outcome with a toast and closes the
 * screen only on success. A text watcher keeps the amount to at most two decimal places while it
 * is typed.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.CreateOrderBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;

import java.util.Locale;

/**
 * 账户充值
 */
public class CapitalRechargeActivity extends BaseActivtiy {
	private EditText edit_recharge;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setTitles("账户充值");
		initView();
		setListener();
	}

	private void initView() {
		edit_recharge = (EditText) findViewById(R.id.edit_recharge);
		btn_submit = (Button) findViewById(com.fentenix_res.R.id.btn_submit);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndroidUtils.isStringEmpty(edit_recharge.getText().toString())) {
					Toast.makeText(CapitalRechargeActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
				} else {
					// Text that is no number (such as "." alone) counts as zero. Only zero is
					// rejected, so a negative amount still passes.
					float am = 0;
					try {
						am = Float.parseFloat(edit_recharge.getText().toString());
					} catch (NumberFormatException e) {
					}
					if (am == 0) {
						Toast.makeText(CapitalRechargeActivity.this, "请输入有效充值金额！", Toast.LENGTH_SHORT).show();

					} else {
						createOrder(edit_recharge.getText().toString());
					}
				}
			}
		});
		edit_recharge.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String tem = s.toString();
						if(tem.contains(".")){
							// 小数点后最多保留两位
							int index =tem.indexOf(".");
							// Example: in "12.345" the dot is at index 2, and 2+3=5 < 6, so the
							// text is cut to "12.34". setText fires this watcher again, but then 5
							// < 5 fails, so there is no loop. The cursor is moved to the end so
							// typing goes on after the last digit.
							if(index+3<tem.length()){
								tem = tem.substring(0,index+3);
								edit_recharge.setText(tem);
								edit_recharge.setSelection(tem.length());
							}
						}

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				}
		);
	}

	/**
	 * 创建充值订单
	 */
	private void createOrder(String am) {
		// The raw text is sent, not the parsed float, so the server gets the amount as typed, such
		// as "12.50".
		String postString = PackagePostData.createOrder(am);
		showProgressHUD("", "createOrder");
		netPost("createOrder", postString, CreateOrderBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// This name must equal the one given to netPost in createOrder; other responses get only
		// the base class handling.
		if ("createOrder".equals(msg.threadName)) {
			CreateOrderBean bean = (CreateOrderBean) msg.responsebean;
			String transid = bean.detail.paymentId;
			// The order's paymentId becomes the transaction id, and an empty account id is passed.
			startPay(this, transid, "");
		}
	}


	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}


	/**
	 * @param transid 交易流水号
	 */
	private String getTransdata(String transid) {
		String transdata = "transid=" + transid + "&appid=" + "YOUR_APP_ID";
		return transdata;
	}

	/**
	 * 当前语言与资源配置的语言不一致时，设置为简体中文
	 */
	private void resetLocal(Activity activity) {
		Locale hasLocal = Locale.getDefault();
		Locale loadLocal = activity.getResources().getConfiguration().locale;
		// Only the language parts are compared, so a country that differs alone changes nothing.
		// On a mismatch only the process default locale changes, not the activity's resource
		// configuration.
		if (!hasLocal.getLanguage().equals(loadLocal.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	private void startPay(final Activity activity, String transid, String acid) {
		resetLocal(activity);
		final String param = getTransdata(transid);
		FenteNix.startPay(activity, param, acid, new IPayResultCallback() {

			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				// 0 shows success and closes this activity, 4 shows a cancel toast, 2 shows
				// nothing, and any other code shows the SDK's resultInfo text.
				switch (resultCode) {
					case 0:
						Toast.makeText(activity, "充值成功", Toast.LENGTH_LONG).show();
						finish();
						break;
					case 2:
						break;
					case 4:
						Toast.makeText(activity, "取消充值", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(activity, resultInfo, Toast.LENGTH_LONG).show();
						break;
				}
			}
		});
	}
}
