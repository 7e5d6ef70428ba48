/*
 * Shows one goods item and the merchant who sells it, then hands the chosen item to the order
 * screen. onCreate sends a goods-detail request for the "id" extra, and uiSuccess fills the views
 * from the reply. That reply also starts a second request for the goods' merchant, which fills the
 * merchant fields. The click handlers read the fields these two replies set: the buy button copies
 * them into its intent, and the address opens a map only once coordinates are known.
 */
package com.tordalia.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.shop.bean.GetGoodsDetailBean;
import com.tordalia.app.shop.bean.GetMerchantDetail;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//商品详情
public class GoodsDetailActivity extends BaseActivtiy {

	/**
	 * View references assigned in initView; uiSuccess writes into them, so they must be bound
	 * before a reply is handled.
	 */
	TextView goods_name, goods_price, goods_time, merchant_name, merchant_address, merchant_tell, use_time, book_info, tip,tvServiceTime;

	WebView detail_explain;
	
	Button goods_buy;
	
	/**
	 * Backs the picture pager; uiSuccess replaces its data with the goods' detail images.
	 */
	private MerchantPicturePageAdapter pageAdater;
	/**
	 * Goods id from the launching intent; it is sent in the detail request and passed on as
	 * "serviceId".
	 */
	private String id;
	/**
	 * Set only by the merchant-detail reply; the address click checks this for null before opening
	 * the map.
	 */
	String latitude;
	String longitude;
	private ViewPager mPager;
	private LinePageIndicator mIndicator;
	private String name;
	private String price;
	private String useBeginTime;
	private String useEndTime;
	private String listImg;
	/**
	 * merchantName and merchantId are filled by the merchant-detail reply, so a buy click before
	 * that reply arrives sends them as null.
	 */
	private String merchantName;
	private String merchantId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_goods_detail);
		setTitles("详情");
		// The detail request is sent here, before initView, and the reply is routed back through
		// uiSuccess under the tag "getGoodsDetail".
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			getGoodsDetail(id);
		}
		initView();
		initData();
		setListener();
	}

	private void getGoodsDetail(String goodsId) {
		String params = PackagePostData.getGoodsDetail(goodsId);
		// The tag passed to the progress indicator and to netPost is the threadName that uiSuccess
		// and uiError match on.
		showProgressHUD("", "getGoodsDetail");
		netPost("getGoodsDetail", params, GetGoodsDetailBean.class);

	}
	

	private void getMerchantDetail(String id) {
		String params = PackagePostData.getMerchantDetail(id);
		showProgressHUD("", "getMerchantDetail");
		netPost("getMerchantDetail", params, GetMerchantDetail.class);

	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		pageAdater = new MerchantPicturePageAdapter(this);
		mPager.setAdapter(pageAdater);
		// Keeps up to three pages on each side of the current picture alive, so swiping back does
		// not rebuild them.
		mPager.setOffscreenPageLimit(3);
		mIndicator.setViewPager(mPager);
		
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		
		goods_buy = (Button) findViewById(R.id.goods_buy);
		
		goods_time = (TextView) findViewById(R.id.goods_time);
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_tell = (TextView) findViewById(R.id.merchant_tell);
		use_time = (TextView) findViewById(R.id.use_time);
		tvServiceTime =  (TextView) findViewById(R.id.service_time);
		book_info = (TextView) findViewById(R.id.book_info);
		tip = (TextView) findViewById(R.id.tip);
		detail_explain = (WebView) findViewById(R.id.detail_explain);

	}

	private void initData() {
	}

	private void setListener() {
		goods_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the fields cached from both replies, so what the order screen receives
				// depends on which replies have arrived.
				Intent intent = new Intent(GoodsDetailActivity.this,SubmitOrderActivity.class);
				intent.putExtra("serviceName", name);
				intent.putExtra("servicePrice", price);
				intent.putExtra("serviceTimeFrom", useBeginTime);
				intent.putExtra("serviceTimeEnd", useEndTime);
				intent.putExtra("serviceId", id);
				intent.putExtra("serviceImage", listImg);
				intent.putExtra("merchantID", merchantId);
				intent.putExtra("merchantName", merchantName);
				startActivity(intent);
			}
		});
		merchant_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailActivity.this,SpecialMerchantMapActivity.class);
				if (latitude!=null) {
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("providerName", merchant_name.getText().toString());
					intent.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(intent);
				}
			}
		});
		
		merchant_tell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials only when the merchant reply has put a non-empty number into the view.
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(GoodsDetailActivity.this, merchant_tell.getText().toString());
				}
				
			}
		});
	}

	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getGoodsDetail".equals(msg.threadName)) {
			GetGoodsDetailBean bean = (GetGoodsDetailBean) msg.responsebean;
			// A reply without a detail object leaves the screen unchanged and never requests the
			// merchant.
			if (bean.detail != null) {
				
				ArrayList<String> picture = new ArrayList<>();
				// The detail images arrive as one comma-separated string; "a.jpg,b.jpg" becomes
				// two pager pages.
				String[] imgs = bean.detail.detailImgs.split(",");
				for (int i = 0; i < imgs.length; i++) {
					picture.add(imgs[i]);
				}
				name = bean.detail.name;
				this.price = bean.detail.price;
				useBeginTime = bean.detail.useBeginTime;
				useEndTime = bean.detail.useEndTime;
				listImg = bean.detail.listImg;
				pageAdater.setData(picture);
				
				goods_name.setText(bean.detail.name);
				String price = "￥" + bean.detail.price;
				// Only the integer part of the price is enlarged. For "128.50" the text is
				// "￥128.50", dotIndex is 3, str is "128", and the 21dp span covers characters 1 to
				// 4. For "99", with no dot, the whole number is covered. The span starts at 1 to
				// skip the currency sign.
				int dotIndex = bean.detail.price.indexOf(".");
				String str = dotIndex < 0 ? bean.detail.price : bean.detail.price.substring(0, dotIndex);
				int lengh = str.length();
				SpannableString smp=new SpannableString(price);
				smp.setSpan(new AbsoluteSizeSpan(21,true), 1,lengh+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				goods_price.setText(smp);
				goods_time.setText("使用有效期：" +  bean.detail.useBeginTime + "至" +  bean.detail.useEndTime);
				use_time.setText( bean.detail.useBeginTime + "至" + bean.detail.useEndTime);
				book_info.setText(getBookInfo(bean.detail.bookingInfo));
				tip.setText(bean.detail.guide);
				
				
				
				String content = bean.detail.detail;
				// The detail HTML is wrapped by getHtmlData before loading.
				detail_explain.loadData(getHtmlData(content), "text/html; charset=utf-8", "utf-8");
				
				// The merchant is requested only here, so merchant fields stay empty unless the
				// goods reply succeeds.
				getMerchantDetail(bean.detail.merchantId);
			}

		}	
		if ("getMerchantDetail".equals(msg.threadName)) {
			GetMerchantDetail bean = (GetMerchantDetail) msg.responsebean;
			if (bean.detail != null) {
				
				latitude = bean.detail.latitude;
				longitude = bean.detail.longitude;
				merchantName = bean.detail.name;
				merchantId = bean.detail.id;
				merchant_name.setText(bean.detail.name);
				merchant_address.setText(bean.detail.address);
				merchant_tell.setText(bean.detail.telephone);
				tvServiceTime.setText(bean.detail.serviceStart +"至"+bean.detail.serviceStop);
			}
		}
	}
	
	/**
	 * Wraps an HTML body in a page whose viewport matches the device width and blocks zooming.
	 * Images are scaled down to fit the width, and the background is dark.
	 */
	private String getHtmlData(String bodyHTML) {  
	      String head = "<head>" +  
	             "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +  
	             "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "<style>body{background-color: #252933}</style>" + "<font color=\"#ffffff\"/>" + "</head>";  
	      return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		if ("getGoodsDetail".equals(msg.threadName)) {
			Toast.makeText(this, "该商品已下架", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	
	/**
	 * Maps a booking code to its text by searching the JSON array stored in the app's init
	 * preferences for an entry whose "value" equals the code, returning that entry's "desc". If
	 * several entries match, the last one wins. No match gives an empty string, and so does any
	 * parse error, since the catch only logs it.
	 */
	private String getBookInfo(String bookInfo){
		
		String bookInfos = MyApplication.getInitPref().goods_prebook_type;
		String desc = "";
		try {
			JSONArray datalsit = new JSONArray(bookInfos);
			for (int i = 0; i < datalsit.length(); i++) {

				JSONObject data = (JSONObject) datalsit.get(i);
				String value = data.getString("value");
				
				if (value.equals(bookInfo)) {
					desc = data.getString("desc");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desc;
	}
	
	
}
