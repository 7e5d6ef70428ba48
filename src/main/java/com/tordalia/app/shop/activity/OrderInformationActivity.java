/*
 * Loads one order's detail from the server and shows it, and lets the user open the merchant on a
 * map or detail page, dial the merchant, cancel the order or pay for it. Requests go out through
 * netPost under a tag ("orderDetail", "cancelOrder", "vaildOrder"), and uiSuccess dispatches on
 * that tag. A detail reply fills the views and stores the ids that later clicks need, a cancel
 * reply reloads the detail, and a validation reply with result 0 starts payment through FenteNix
 * using the stored transId and acid. isBuying is set on the pay tap and cleared in uiFinish for
 * the vaildOrder tag, so one validation runs at a time.
 */
package com.tordalia.app.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.bean.OrderDetailBean;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInformationActivity extends BaseActivtiy {

    TextView order_status,order_tip,merchant_name,goods_name,goods_price,use_time,merchant_address,merchant_tell,phone,explain;
    ImageView goods_picture;
    Button cancel_order,payment;
    LinearLayout service_ll,merchant_ll,operation_order;
    
    /**
     * goodsId and merchantId stay "" until a detail reply arrives, and the merchant click handlers
     * test for that so they do nothing before then.
     */
    String orderId = "",goodsId = "",merchantId = "";
    private DisplayImageOptions displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.default_imageloader, R.drawable.default_imageloader);
    /**
     * Null until a detail reply sets them, so tapping the address opens no map before the order
     * has loaded.
     */
    String latitude,longitude;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_order_information);
        setTitles("订单详情");
        // The detail request is sent before initView binds the views, and uiSuccess writes into
        // those views, so they must be bound by the time the reply is handled.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            orderDetail(orderId);
        }
        initView();
        initData();
        setListener();
    }
    
    /**
     * The progress HUD uses the same tag as the request, and the reply comes back in uiSuccess
     * under "cancelOrder".
     */
    public void cancelOrder(String orderId){
        String params = PackagePostData.cancelOrder(orderId);
        showProgressHUD("", "cancelOrder") ;
        netPost("cancelOrder", params, OFBaseBean.class);
    }

    private void orderDetail(String orderId){
        String params = PackagePostData.orderDetail(orderId);
        showProgressHUD("", "orderDetail") ;
        netPost("orderDetail", params, OrderDetailBean.class);
    }
    
    private void initView(){
        order_status = (TextView) findViewById(R.id.order_status);
        order_tip = (TextView) findViewById(R.id.order_tip);
        merchant_name = (TextView) findViewById(R.id.merchant_name);
        goods_picture = (ImageView) findViewById(R.id.goods_picture);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_price = (TextView) findViewById(R.id.goods_price);
        use_time = (TextView) findViewById(R.id.use_time);
        merchant_address = (TextView) findViewById(R.id.merchant_address);
        merchant_tell = (TextView) findViewById(R.id.merchant_tell);
        phone = (TextView) findViewById(R.id.phone);
        explain = (TextView) findViewById(R.id.explain);
        service_ll = (LinearLayout) findViewById(R.id.service_ll);
        merchant_ll = (LinearLayout) findViewById(R.id.merchant_ll);
        operation_order = (LinearLayout) findViewById(R.id.operation_order);
        cancel_order = (Button) findViewById(R.id.cancel_order);
        payment = (Button) findViewById(R.id.payment);
    }

    private void initData(){

    }

    private void setListener(){
        
        merchant_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInformationActivity.this,
						SpecialMerchantMapActivity.class);
				// The map opens only once coordinates have arrived, and it gets the merchant name
				// and address exactly as they are displayed.
				if (latitude != null) {
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("providerName", merchant_name.getText()
							.toString());
					intent.putExtra("providerAddress", merchant_address
							.getText().toString());
					startActivity(intent);

				}
			}
		});
        
        merchant_tell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials only when the displayed merchant phone text is non-empty.
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(OrderInformationActivity.this,
							merchant_tell.getText().toString());
				}
			}
		});
        
        service_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The service row and the merchant row both open the merchant detail page for
				// merchantId, but only after a detail reply has filled in goodsId.
				if (!goodsId.equals("")) {
					Intent intent = new Intent(OrderInformationActivity.this,
							MerchantDetailActivity.class);
					intent.putExtra("id", merchantId);
					startActivity(intent);
				}
			}
		});
        
        merchant_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!goodsId.equals("")) {
					Intent intent = new Intent(OrderInformationActivity.this,
							MerchantDetailActivity.class);
					intent.putExtra("id", merchantId);
					startActivity(intent);
				}
			}
		});
        
        payment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isBuying blocks repeated taps while validation is in flight; payment itself
				// starts only after the server confirms the order in uiSuccess.
				if (!isBuying) {
					isBuying = true;
					if (orderId != null) {
						vaildOrder(orderId);
					}
				}
			}
		});
        
        cancel_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation first: only the positive button sends the cancel request,
				// and the negative one just dismisses the dialog.
				final OFAlertDialog ofAlertDialog = new OFAlertDialog(OrderInformationActivity.this);
				ofAlertDialog.setTitles("提示");
				ofAlertDialog.setMessage("确定取消订单？");
				ofAlertDialog.setPositiveButton(R.string.define, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!orderId.equals("")) {
							cancelOrder(orderId);
						}
					}
				});
				ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (ofAlertDialog.isShowing()) {
							ofAlertDialog.dismiss();
						}
					}
				});
				if (!ofAlertDialog.isShowing()) {
					ofAlertDialog.show();
				}
			}
		});
	}

	private String getTransdata(String transid) {
		return "transid=" + transid + "&appid=YOUR_FENTENIX_APP_ID";
	}

	private void startPay(final Activity activity, String transid, String acid) {
		// Accounts whose username is in Constants.DEMONAME are sent to the login screen and never
		// reach payment.
		if(Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username))
		{
			Toast.makeText(this,R.string.demoname_account,Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
		else
		{
			String param = getTransdata(transid);
			FenteNix.startPay(activity, param, acid, new IPayResultCallback() {
				@Override
				public void onPayResult(int resultCode, String signvalue, String resultInfo) {
					// Code 0 shows a success toast and closes this screen, 2 does nothing, 4 shows
					// an order-placed toast, and any other code shows the SDK's resultInfo text.
					switch (resultCode) {
					case 0:
						Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
						OrderInformationActivity.this.finish();
						break;
					case 2:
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
	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing, so the caller receives an OK result when the user
		// backs out.
		setResult(Activity.RESULT_OK);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if("orderDetail".equals(msg.threadName)){
			OrderDetailBean bean = (OrderDetailBean) msg.responsebean;
			// Nothing is stored or shown if the reply has no detail; otherwise the ids for later
			// clicks are saved before every view is filled.
			if (bean.detail != null) {
				latitude = bean.detail.latitude;
				longitude = bean.detail.longitude;
				goodsId = bean.detail.goodsId;
				transId = bean.detail.transId;
				acid = bean.detail.subcpId;
				merchantId = bean.detail.merchantId;
				order_status.setText(getStatusInfo(bean.detail.status));
				order_tip.setText(bean.detail.statusMsg);
				merchant_name.setText(bean.detail.merchantName);
				ImageLoader.getInstance().displayImage(bean.detail.goodsImg,goods_picture ,displayImageOptions);
				goods_name.setText(bean.detail.goodsName);
				String price = "￥"+bean.detail.orderMoney;
				// For example, "128.50" gives "￥128.50" and str "128", so a 21dp span covers
				// characters 1 to 4, the integer part after the currency sign ("80" has no ".").
				int dotIndex = bean.detail.orderMoney.indexOf(".");
				String str = dotIndex < 0 ? bean.detail.orderMoney : bean.detail.orderMoney.substring(0, dotIndex);
				int lengh = str.length();
				SpannableString smp = new SpannableString(price);
				// The true flag makes 21 a dp size, so the enlarged integer part scales with
				// screen density.
				AbsoluteSizeSpan priceSize = new AbsoluteSizeSpan(21,true);
				smp.setSpan(priceSize, 1, lengh+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				goods_price.setText(smp);
				use_time.setText("有效期："+bean.detail.useBeginTime+"至"+bean.detail.useEndTime);
				merchant_address.setText(bean.detail.merchantAddress);
				merchant_tell.setText(bean.detail.merchantTel);
				phone.setText(bean.detail.buyerTel);
				explain.setText(bean.detail.memo);
				// The bar holding the cancel and pay buttons appears only for status "100". It is
				// hidden for every other status, including when a cancel reloads the detail.
				if (bean.detail.status.equals("100")) {
					operation_order.setVisibility(View.VISIBLE);
				}else {
					operation_order.setVisibility(View.GONE);
				}
			}

		}if ("cancelOrder".equals(msg.threadName)) {
			Toast.makeText(this, "取消成功！", Toast.LENGTH_LONG).show();
			// Reloading the detail refreshes the status text and the operation bar for the
			// cancelled order.
			orderDetail(orderId);
		}if ("vaildOrder".equals(msg.threadName)) {
			OFBaseBean bean = msg.responsebean;
			// Payment starts only on result 0; any other result leaves the screen unchanged.
			if (bean.result == 0) {
				startPay(this, transId, acid);
			}
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Only the validation request clears the pay guard, which lets the pay button work again.
		if("vaildOrder".equals(msg.threadName)){
			isBuying = false;
		}
		super.uiFinish(msg);
	}
	
	/**
	 * Looks up the status text in a JSON array kept in init preferences whose entries have "value"
	 * and "desc"; for example [{"value":"100","desc":"A"}] with "100" gives "A". If several
	 * entries match, the last one wins. No match or a parse error gives "".
	 */
	private String getStatusInfo(String statusValue) {
		String json = MyApplication.getInitPref().goods_order_status;
		String desc = "";
		try {
			JSONArray datalsit = new JSONArray(json);
			for (int i = 0; i < datalsit.length(); i++) {
				JSONObject data = (JSONObject) datalsit.get(i);
				String value = data.getString("value");
				if (value.equals(statusValue)) {
					desc = data.getString("desc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desc;
	}
	
	/**
	 * The transaction id and sub-account id come from the detail reply and are handed to startPay.
	 */
	private String transId;
	private String acid;
	
	/**
	 * True from the pay tap until uiFinish sees the vaildOrder reply.
	 */
	private boolean isBuying = false;
	
	/**
	 * Asks the server to validate the order before payment, and the reply reaches uiSuccess and
	 * uiFinish under "vaildOrder".
	 */
	private void vaildOrder(String orderId){
        String params = PackagePostData.vaildOrder(orderId);
        showProgressHUD("", "vaildOrder") ;
        netPost("vaildOrder", params, OFBaseBean.class);
    }
	
}
