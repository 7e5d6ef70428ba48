/*
 * Shows one bookkeeping entry that the previous screen placed in MyApplication's transfer store.
 * The screen shows the entry's type icon and name, its date with the weekday, its cost, and note
 * and address rows that are hidden when empty. On create it also starts an AMap location client
 * polling every 10 seconds. The client stops on the first fix that carries extras and is destroyed
 * in onDestroy.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

public class AccountsDetailActivity  extends BaseActivtiy  implements AMapLocationListener {
	/**
	 * The only request code onActivityResult reacts to.
	 */
	private static final int requestCode_MAP = 101;
	
	private TextView et_bz,keep_typeName,keep_cost;
	private TextView tv_time,tv_address;
	private ImageView iv_account;
	private LinearLayout ll_bz,ll_address;
	
	/**
	 * Typed array of account drawables, loaded at the end of onCreate.
	 */
	public TypedArray mAccountDrawable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_accounts);
		setTitles(R.string.detail_title);
		
		
		// The entry must have been stored under "info" before this screen starts, because every
		// field below is read from it.
		KeepAccountsActivity.KeepAccountsInfo info = (KeepAccountsActivity.KeepAccountsInfo) MyApplication.getFromTransfer("info");
		
		ll_bz = (LinearLayout) findViewById(R.id.ll_bz);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		keep_typeName = (TextView) findViewById(R.id.keep_typeName);
		keep_cost = (TextView) findViewById(R.id.keep_cost);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		et_bz =(TextView) findViewById(R.id.et_bz);
		iv_account = (ImageView) findViewById(R.id.iv_account);
		setData(info.type, iv_account, keep_typeName);
		// The date text is handleDate, a space, and the weekday TimeUtil gives for that date.
		tv_time.setText(info.handleDate+" "+TimeUtil.getDayOfWeekByDate(info.handleDate));
		keep_cost.setText(info.cost);
		// A note row is shown only when the entry has non-empty content.
		if(TextUtils.isEmpty(info.content)){
			ll_bz.setVisibility(View.GONE);
		}else {
			et_bz.setText(info.content);
			ll_bz.setVisibility(View.VISIBLE);
		}
		String address = info.address;
		if(!TextUtils.isEmpty(address)){
			tv_address.setText(address);
			ll_address.setVisibility(View.VISIBLE);
		}else {
			ll_address.setVisibility(View.GONE);
		}
		
		mAccountDrawable = getResources().obtainTypedArray(
				R.array.account_drawable);

		startLocation();
		
	}

	
    /**
     * Finds type in the accountId array and uses the same index in account_drawableId and
     * accountName, so the three arrays must stay in the same order. If nothing matches, both views
     * keep their layout defaults.
     */
    public void setData(String type,ImageView iv,TextView tv){
		
		String[] accountIds = getResources().getStringArray(R.array.accountId);

		for (int i = 0; i < accountIds.length; i++) {
			// type must not be null. The loop does not stop at a match, so if an id is repeated
			// the later index sets the views last.
			if (type.equals(accountIds[i])) {
				TypedArray array = getResources().obtainTypedArray(
						R.array.account_drawableId);
				int d = array.getResourceId(i, 0);
				iv.setBackgroundResource(d);

				String name = getResources().getStringArray(R.array.accountName)[i];
				tv.setText(name);
			}
		}

	}
	
	/**
	 * 声明AMapLocationClient类对象
	 */
	public AMapLocationClient mLocationClient = null;
	
	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// The client exists only after startLocation, which is why it is checked here.
		if (mLocationClient != null)
			mLocationClient.stopLocation();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化AMapLocationClientOption对象
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(10000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * Releases the location client before the base teardown, so it stops calling back into this
	 * activity.
	 */
	@Override
	public void onDestroy() {
		if (mLocationClient != null)
			mLocationClient.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a fix with an extras bundle stops updates. A null fix, or one without extras, lets
		// polling go on.
		if (location != null) {
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				locBundle.getString("desc");
				stopLocation();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to requestCode_MAP is read, so the returned intent is present in
		// that case.
		if (requestCode == requestCode_MAP && resultCode == RESULT_OK) {
			data.getStringExtra("CHOISE_ADR");

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
