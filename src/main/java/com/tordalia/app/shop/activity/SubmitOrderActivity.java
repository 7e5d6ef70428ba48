/*
 * Confirms and pays for one service. It shows the merchant, service, validity period and price
 * passed in by the previous screen, together with the account's mobile number, and on commit posts
 * a new order. The "newOrder" reply supplies the order id, a transaction id and a sub id, which
 * startPay hands to the FenteNix payment SDK. Its result code decides whether the screen jumps to
 * the order list. Demo accounts do not post an order; they get a dialog that points to login.
 */
package com.tordalia.app.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.bean.AppSubmitOrderPaymentBean;
import com.tordalia.app.shop.bean.NewGoodsOrder;
import com.tordalia.app.shop.bean.StartPaymentBean;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;
import java.util.Locale;

public class SubmitOrderActivity extends BaseActivtiy {

	private TextView tvName, tvServiceName, tvServiceTime, tvServicePrice, tvPhone, tvMoney;
	private Button btnCommit;
	private ImageView img;
	private EditText etForget;
	private String goodsId;
	private String orderId, transId;
	private String shopName, serviceName, serviceTimeFrom, serviceTimeEnd, servicePrice, phone, imgUrl;
	/**
	 * Static, so the loader and options are shared by every instance; the default logo stands in
	 * while loading and for an empty URL.
	 */
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		handlerIntent();
		initView();
	}

	private void handlerIntent() {
		// Any extra may be null; most labels below substitute empty text for a missing value.
		if (getIntent() != null) {
			shopName = getIntent().getStringExtra("merchantName");
			serviceName = getIntent().getStringExtra("serviceName");
			serviceTimeFrom = getIntent().getStringExtra("serviceTimeFrom");
			serviceTimeEnd = getIntent().getStringExtra("serviceTimeEnd");
			servicePrice = getIntent().getStringExtra("servicePrice");
			goodsId = getIntent().getStringExtra("serviceId");
			imgUrl = getIntent().getStringExtra("serviceImage");
			storeId=getIntent().getStringExtra("merchantID");
		}
	}

	private void initView() {
		setTitles("提交订单");
		tvName = (TextView) findViewById(R.id.tv_name);
		img = (ImageView) findViewById(R.id.img);
		tvServiceName = (TextView) findViewById(R.id.tv_service_name);
		tvServiceTime = (TextView) findViewById(R.id.tv_service_time);
		tvServicePrice = (TextView) findViewById(R.id.tv_price);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		etForget = (EditText) findViewById(R.id.et_forget);
		btnCommit = (Button) findViewById(R.id.tv_commit);

		tvName.setText((shopName == null) ? "" : shopName);
		tvServiceName.setText((serviceName == null) ? "" : serviceName);
		// The dates are not null-guarded, so string concatenation prints "null" for a missing
		// date.
		tvServiceTime.setText("有效期:" +serviceTimeFrom+"至" +serviceTimeEnd);
		tvServicePrice.setText((servicePrice == null) ? "" : "￥" + servicePrice);
		tvMoney.setText((servicePrice == null) ? "" : "￥" + servicePrice);
		// The stored mobile is shown here and later read back from tvPhone, so it is the number
		// sent with the order.
		phone = MyApplication.getPref().mobile;
		tvPhone.setText((phone == null) ? "" : phone);
		mImageLoader.displayImage(imgUrl, img, mOptions);
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是不是测试账号，如果是弹窗提示，如果不是正常发起下单请求
				if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
					OFAlertDialog mDialog = new OFAlertDialog(SubmitOrderActivity.this);
					mDialog.setTitles(R.string.notice);
					mDialog.setMessage(R.string.demoname_account);
					mDialog.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Login is opened without finishing this screen, so going back returns
							// to the order form.
							Intent login = new Intent(SubmitOrderActivity.this, LoginActivity.class);
							startActivity(login);
						}
					});
					mDialog.show();
				} else {
					netOrder();
				}
			}
		});
	}

	private void netOrder() {
		// With no goods id the tap does nothing and shows no message.
		if (goodsId != null) {
			String mMobile = tvPhone.getText().toString().trim();
			// The number must be non-empty and pass CheckUtil.checkPhone; otherwise a toast is
			// shown and no request is sent.
			if (!TextUtils.isEmpty(mMobile) && CheckUtil.checkPhone(mMobile)) {
				showProgressHUD("", "newOrder");
				String note = etForget.getText().toString().trim();
				String postData = PackagePostData.newGoodsOrder(goodsId, note, mMobile);
				netPost("newOrder", postData, NewGoodsOrder.class);
			} else {
				Toast.makeText(this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("startPayment".equals(msg.threadName)) {
			StartPaymentBean bean = (StartPaymentBean) msg.responsebean;
			if (bean != null && bean.detail != null) {
			}
		}
		if ("appSubmitOrderPayment".equals(msg.threadName)) {
			AppSubmitOrderPaymentBean bean = (AppSubmitOrderPaymentBean) msg.responsebean;
			if (bean != null && bean.detail != null) {
			}

		}
		if ("newOrder".equals(msg.threadName)) {
			NewGoodsOrder bean = (NewGoodsOrder) msg.responsebean;
			// A null bean or detail ends the flow here, so no payment is started.
			if (bean != null && bean.detail != null) {
				orderId = bean.detail.id;
				transId = bean.detail.transId;
				// transId and subcpId go to the SDK; orderId is only kept in its field.
				startPay(this, transId, bean.detail.subcpId);
			}

		}

	}
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	/**
	 * 拼接支付调用需要的transdata字段
	 */
	private String getTransdata(String transId) {
		// Joins the transaction id with the fixed app id. For example, transId "123" gives
		// "transid=123&appid=" followed by the literal.
		String tn = "transid=" + transId + "&appid=" + "YOUR_APP_ID";
		return tn;
	}

	/**
	 * 当前语言与系统配置语言不一致时，将默认语言设为简体中文
	 */
	private void resetLocal(Activity activity) {
		Locale curr = Locale.getDefault();
		Configuration config = activity.getResources().getConfiguration();
		Locale locale = config.locale;
		// Only the languages are compared. On a mismatch just the JVM default locale becomes
		// simplified Chinese, and the resource configuration is left unchanged.
		if (!curr.getLanguage().equals(locale.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	private void startPay(final Activity activity,String transId, String subcpId) {
		// 重置本地语言
		resetLocal(activity);

		// The language reset runs first so that the SDK starts under the adjusted default locale.
		String transData=getTransdata(transId);
		FenteNix.startPay(activity, transData, subcpId, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				// Code 0 toasts success and replaces this screen with the order list, and code 2
				// does the same without a toast. Code 4 only toasts and stays here, and any other
				// code shows the SDK's resultInfo.
				switch (resultCode) {
				case 0:
					// 支付成功
					Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
					startActivity(new Intent(SubmitOrderActivity.this, MyOrderActivity.class));
					finish();
					break;
				case 2:
					startActivity(new Intent(SubmitOrderActivity.this, MyOrderActivity.class));
					finish();
					break;
				case 4:
					Toast.makeText(activity, "成功下单", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(activity, resultInfo, Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

}
