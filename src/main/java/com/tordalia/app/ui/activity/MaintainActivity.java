/*
 * Shows maintenance information for one car. onCreate binds the text fields, takes the default
 * car's objId as carId, and getMaintain then posts a getMaintainInfo request. The base class's
 * network layer answers through uiSuccess, uiError or uiFailure. uiSuccess fills the plate and
 * mileage fields, then uses only the first vehicleList entry for remaining days, remaining
 * mileage, vendor and the two item lists. Picking another car in the action bar replaces carId
 * through actionCarItem and runs the same request, after clearData has reset the fields and
 * emptied both item layouts.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.MaintainBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

/**
 * 保养信息界面
 * 
 */
public class MaintainActivity extends BaseActivtiy implements IActionBarCarItem {
	private TextView tv_CurMile;
	private TextView tv_MaintainDays;
	private TextView tv_MaintainMile;
	private TextView tv_Maintain4s;
	private TextView tv_VehicleNo;
	private LinearLayout ll_maintainitem;
	private LinearLayout ll_lastmaintainitem;
	String carId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain);
		setTitles(R.string.maintain_title);
		// Passes this activity, which implements IActionBarCarItem and its actionCarItem callback,
		// to the action bar.
		mActionBar.showCar(this);
		tv_CurMile = (TextView) findViewById(R.id.tv_cur_mileage);
		tv_VehicleNo = (TextView) findViewById(R.id.tv_vehicle_no);
		tv_MaintainDays = (TextView) findViewById(R.id.tv_remaind_maintain_days);
		tv_MaintainMile = (TextView) findViewById(R.id.tv_remaind_maintain_miles);
		tv_Maintain4s = (TextView) findViewById(R.id.tv_maintain_4s);
		
		TextView textView = new TextView(this);
		textView.setTextColor(Color.parseColor("#373737"));
		textView.setLineSpacing(3.4f, 1.0f);
		textView.setBackgroundResource(R.drawable.maintain);
		textView.setPadding(10, 15, 0, 15);
		int size = (int) textView.getTextSize();
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		textView.setText("--");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		ll_lastmaintainitem = (LinearLayout) findViewById(R.id.lastmaintainitem);
		ll_maintainitem = (LinearLayout) findViewById(R.id.maintainitem);
		// Without a default car carId stays empty, so getMaintain sends nothing and the fields
		// keep their layout text.
		carId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
		getMaintain();
	}

	private void getMaintain() {
		// With no car id, no request is made and the screen is not cleared.
		if (!TextUtils.isEmpty(carId)) {
			// Clearing first stops values from an earlier car from staying on screen. It also
			// keeps setTextView, which only appends, from adding rows twice.
			clearData();
			// The HUD tag and the netPost request name are the same string, getMaintainInfo.
			showProgressHUD("", "getMaintainInfo");
			String params = PackagePostData.getMaintainInfo(MyApplication.getPref().userId, carId);
			netPost("getMaintainInfo", params, MaintainBean.class);
		} 

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		MaintainBean maintainBean = (MaintainBean) msg.responsebean;
		ArrayList<MaintainBean.Maintain> resultlist = maintainBean.detail.vehicleList;
		// An empty plate or mileage shows as "--". The kilometre suffix is added only when a
		// mileage is present.
		tv_VehicleNo.setText(CheckUtil.isStringEmpty(maintainBean.detail.lpno) ? "--" : maintainBean.detail.lpno);
		tv_CurMile.setText(CheckUtil.isStringEmpty(maintainBean.detail.currentMiles) ? "--" : maintainBean.detail.currentMiles+"公里");
		// With an empty vehicleList, the days, mileage and vendor fields keep the unknown text set
		// by clearData, and both item layouts stay empty.
		if (resultlist.size() != 0) {
			MaintainBean.Maintain maintain = resultlist.get(0);
			tv_MaintainDays.setText(maintain.maintainDaysLeft + "天");
			tv_MaintainMile.setText(maintain.maintainMilesLeft + "公里");
			tv_Maintain4s.setText(maintain.vendorName);
			ArrayList<String> lastMaintainList = resultlist.get(0).lastMaintainItem.packageDetail;
			ArrayList<String> maintainList = resultlist.get(0).maintainItem.packageDetail;
			setTextView(lastMaintainList, ll_lastmaintainitem);
			setTextView(maintainList, ll_maintainitem);
		} 
		
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Shows the server's resultNote carried in the reply bean.
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Shows the transport error text carried in msg.errors.
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
	}
	private void clearData()
	{
		tv_VehicleNo.setText(R.string.unknow);
		tv_CurMile.setText(R.string.unknow);
		tv_MaintainDays.setText(R.string.unknow);
		tv_MaintainMile.setText(R.string.unknow);
		tv_Maintain4s.setText(R.string.unknow);
		ll_lastmaintainitem.removeAllViews();
		ll_maintainitem.removeAllViews();
		
	}
	/**
	 * Appends one row per string to linLayout, in list order. Counter i is 1-based, so it equals
	 * the size only on the last row. For three items, rows 1 and 2 get the maintain drawable as
	 * background and row 3 a transparent one. An empty list gets a single transparent "--" row
	 * instead. Rows are only appended, so the caller must empty the layout first, as getMaintain
	 * does through clearData.
	 */
	private void setTextView(ArrayList<String> arrayList, LinearLayout linLayout) {
		int i=1;
		for (String item : arrayList) {
			TextView textView = new TextView(this);
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setLineSpacing(3.4f, 1.0f);
			
			if(i==arrayList.size()){
				textView.setBackgroundResource(android.R.color.transparent);
			}else{
				textView.setBackgroundResource(R.drawable.maintain);
			}
			
			textView.setPadding(10, 15, 0, 15);
			// Reads the default text size in pixels, truncates it to a whole pixel, and sets it
			// back as a pixel size.
			int size = (int) textView.getTextSize();
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			textView.setText(item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linLayout.addView(textView, params);
			i++;
		}
		if(arrayList.size()==0)
		{
			TextView textView = new TextView(this);
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setLineSpacing(3.4f, 1.0f);
			textView.setBackgroundResource(android.R.color.transparent);
			textView.setPadding(10, 15, 0, 15);
			int size = (int) textView.getTextSize();
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			textView.setText("--");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linLayout.addView(textView, params);
		}
	}

	@Override
	public void actionCarItem(CarInfo car) {
		// Switching car replaces carId and reloads. An empty objId makes getMaintain do nothing,
		// leaving the previous car's data shown.
		carId = car.objId;
		getMaintain();
	}
	public void onClickGuide(View v)
	{
		// Opens the maintenance guide screen. No car data is put in the intent; that screen reads
		// the default car itself.
		Intent intent = new Intent(this, MaintainGuideActvity.class);
		startActivity(intent);
	}

}
