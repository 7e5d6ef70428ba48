/*
 * Shows the current service contract period of a vehicle that is bound to a device, and lets the
 * user unbind it. The vehicle and the car list adapter arrive through MyApplication's transfer
 * store; onCreate then posts "getCurrentServicePeriod" and fills in the start, period and end
 * fields. Unbinding requires a confirmation dialog and then posts "carRemoveBind". On success, the
 * vehicle is marked unbound, passed with the adapter to CarSetNoActivity through the transfer
 * store, and the adapter is refreshed.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.GetCurrentServicePeriodBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 已绑定车机的车辆设置页面
 */
public class CarSetHasActivity extends BaseActivtiy implements View.OnClickListener {

	private VehicleBean.Vehicle carInfo;
	private TextView titleText,beginContent,limitContent,endContent;
	private SettingItem unBindSelect;
	private CarListAdapter carListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_has);
		setTitles(getString(R.string.carSet));
		carInfo = (com.tordalia.app.bean.VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		titleText = (TextView) findViewById(R.id.title);
		if (carInfo != null) {
			titleText.setText(carInfo.getLpnoName());
		}
		beginContent=(TextView) findViewById(R.id.beginContent);
		limitContent = (TextView) findViewById(R.id.limitContent);
		endContent = (TextView) findViewById(R.id.endContent);
		
		unBindSelect = (SettingItem) findViewById(R.id.unBindSelect);
		unBindSelect.setOnClickListener(this);
		queryService();
	}

	
	public void queryService(){
		// Uses carInfo.objId only when carInfo is non-null, as the title is only set when carInfo is
		// non-null.
		if (carInfo == null) {
			return;
		}
		String param = PackagePostData.getCurrentServicePeriod(carInfo.objId);
		netPost("getCurrentServicePeriod", param,  GetCurrentServicePeriodBean.class);
	}
	/**
	 * 解除绑定设备车辆
	 */
	public void unBindEquip(String objId) {
		// The second argument is passed as null; the progress HUD is tagged "carRemoveBind" so it
		// belongs to this request.
		String param = PackagePostData.unBindDeviceVehicle(objId, null);
		netPost("carRemoveBind", param, null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// RESULT_OK is set for any successful reply, including the service-period query, so the
		// caller sees OK even when nothing was unbound.
		setResult(RESULT_OK);
		String threadName = msg.threadName;
		if ("carRemoveBind".equals(threadName)) {
			// The Vehicle taken from the transfer store is changed in place, and that same object
			// is handed on to CarSetNoActivity.
			carInfo.isbind = "0";
			finish();
			Intent intent = new Intent(CarSetHasActivity.this, CarSetNoActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			this.startActivity(intent);
			if (carListAdapter != null) {
				carListAdapter.notifyDataSetChanged();
			}
		}else if("getCurrentServicePeriod".equals(threadName)){
			GetCurrentServicePeriodBean getCurrentServicePeriodBean = (GetCurrentServicePeriodBean) msg.responsebean;
			beginContent.setText(getCurrentServicePeriodBean.detail.contractStartDate);
			// The guarantee period is shown with a month suffix, e.g. 12 becomes "12月".
			limitContent.setText(getCurrentServicePeriodBean.detail.guaranteePeriod+"月");
			endContent.setText(getCurrentServicePeriodBean.detail.contractEndDate);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == unBindSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.remind);
			// The confirmation text is the sureRemoveBind string followed by the vehicle's idName;
			// only the positive button starts the unbind request.
			dialog.setMessage(getString(R.string.sureRemoveBind)+carInfo.idName);
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unBindEquip(carInfo.objId);
				}
			});
			dialog.show();
		}

	}

}
