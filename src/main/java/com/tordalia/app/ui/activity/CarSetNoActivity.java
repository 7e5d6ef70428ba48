/*
 * Binds a device to one car. onCreate takes the car and its list adapter from MyApplication's
 * transfer store. The user then types a device code or fills it in by scanning. Bind posts
 * bindDeviceVehicle with the code, the car's objId and the user id. On success the car is marked
 * bound, a broadcast tells car listeners to refresh, and the car and adapter go back into the
 * transfer store for CarSetHasActivity before this screen closes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.google.zxing.client.android.CaptureActivity;

/**
 * 未绑定车机的车辆设置页面：输入或扫描设备码，把设备绑定到这辆车。
 * 车辆和车辆列表经 MyApplication 的中转区传入（CarListAdapter.CAR_INFO / CAR_ADAPTER），列表可能没有。
 */
public class CarSetNoActivity extends BaseActivtiy implements View.OnClickListener {

	private VehicleBean.Vehicle carInfo;
	private CarListAdapter carListAdapter;
	private EditText et_deviceCode;
	private Button btn_scan, btn_bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_no);
		setTitles(getString(R.string.carSet));
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		// Without a car there is nothing to bind, so the screen closes at once; only the adapter
		// may be null, and it is checked before use.
		if (carInfo == null) {
			finish();
			return;
		}
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(carInfo.getLpnoName());
		et_deviceCode = (EditText) findViewById(R.id.et_deviceCode);
		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_scan) {
			// Request code 100 links the scan's answer back to onActivityResult.
			startActivityForResult(new Intent(this, CaptureActivity.class), 100);
		} else if (v == btn_bind) {
			String code = et_deviceCode.getText().toString().trim();
			// The code is trimmed first, so a code of only spaces counts as empty and sends no
			// request.
			if (CheckUtil.isStringEmpty(code)) {
				showToast(getString(R.string.input_device_code));
				return;
			}
			showProgressHUD(getString(R.string.binding_device), "bindDeviceVehicle");
			netPost("bindDeviceVehicle", PackagePostData.bindDeviceVehicle(code, carInfo.objId, MyApplication.getPref().userId), OFBaseBean.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// The scanned text replaces whatever was typed; a cancelled scan leaves the field
			// unchanged.
			et_deviceCode.setText(data.getStringExtra("SCAN_RESULT"));
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("bindDeviceVehicle".equals(msg.threadName)) {
			showToast(getString(R.string.bind_success));
			// 与解除绑定相反：车辆改为已绑定，列表刷新，并转到已绑定车机的设置页
			carInfo.isbind = "1";
			if (carListAdapter != null) {
				carListAdapter.notifyDataSetChanged();
			}
			sendBroadcast(new Intent(MyApplication.CARS_RECIVIER));
			// The result is set before finishing, so the caller learns that a bind happened even
			// though this screen hands over to another.
			setResult(RESULT_OK);
			// Both objects are put back under the same keys before CarSetHasActivity starts, so
			// the next screen finds them the same way this one did.
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			startActivity(new Intent(this, CarSetHasActivity.class));
			finish();
		}
	}
}
