/*
 * Edits a vehicle's sales record: the JSON in the intent's "json" extra fills the form, and every
 * field change is written straight back into salesProperty. The save button posts that object
 * under the "modSalesProperty" tag. The purchase date can only be set through a date picker, the
 * payment method through a drop-down whose key is stored, and the other fields through text
 * watchers. show must run after all views are bound, and a reply reaching uiSuccess closes the
 * screen with RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleSalesEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener, DropDownBox.DropItemClickListener2 {

	private MyEditText et_salerVendor;// 销售商

	private MyEditText et_salerPhone;// 销售商联系电话

	private MyEditText et_salerStaff;// 销售员

	private MyEditText et_salerStaffPhone;// 销售员联系电话

	private TextView saleTime;// 购买日期

	private MyEditText et_saleContractNo;// 购买合同号

	private DropDownBox drop_payByLoan;// 购买方式

	/**
	 * Working copy of the sales record that is posted on save; each watcher and picker callback
	 * changes it in place, so it must be non-null before any of them fire, which show ensures by
	 * falling back to an empty object.
	 */
	JSONObject salesProperty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_edit_salesproperty);

		String json = getIntent().getStringExtra("json");
		setTitles(MyApplication.getDefaultCar().getLpnoName());// 车牌号码
		setRightBtn(R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifySalesPro();
			}
		});// 保存

		Calendar rightNow = Calendar.getInstance();
		// Today's date, the bound checked when the purchase date is picked; it is computed once,
		// so it stays fixed while the screen is open.
		currentTime = TimeUtil.formatDate(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DATE));

		et_salerVendor = (MyEditText) findViewById(R.id.edit_sales_salerVendor);
		et_salerVendor.setTextWatcherListener(this);
		et_salerPhone = (MyEditText) findViewById(R.id.edit_sales_salerPhone);
		et_salerPhone.setTextWatcherListener(this);
		et_salerPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_salerStaff = (MyEditText) findViewById(R.id.edit_sales_salerStaff);
		et_salerStaff.setTextWatcherListener(this);
		et_salerStaffPhone = (MyEditText) findViewById(R.id.edit_sales_salerStaffPhone);
		et_salerStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_salerStaffPhone.setTextWatcherListener(this);
		saleTime = (TextView) findViewById(R.id.edit_sales_saleTime);
		et_saleContractNo = (MyEditText) findViewById(R.id.edit_sales_saleContractNo);
		et_saleContractNo.setTextWatcherListener(this);

		drop_payByLoan = (DropDownBox) findViewById(R.id.edit_sales_payByLoan);
		// The adapter pairs VehicleProperty.payByLoankeys with payByLoanvalues; onClick stores the
		// key of the picked item under "payByLoan", not its label.
		DropDownBox.DropDownListAdapter payByLoanAdapter = drop_payByLoan.new DropDownListAdapter(VehicleProperty.payByLoankeys, VehicleProperty.payByLoanvalues);
		drop_payByLoan.setDropDownListAdapter(payByLoanAdapter);
		drop_payByLoan.setDropItemClickListener2(this);

		saleTimeDialog = new OFDatePicker(MyVehicleSalesEdit.this, 3);
		saleTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saleTimeDialog.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String choseTime) {

						// When TimeUtil.compareTime returns true for the chosen date against
						// today's date, the choice is refused with a toast, and neither the label
						// nor salesProperty changes.
						if (TimeUtil.compareTime(choseTime, currentTime, 0)) {
							Toast.makeText(MyVehicleSalesEdit.this, "车辆购买时间应该早于当前时间！", Toast.LENGTH_SHORT).show();
						} else {
							saleTime.setText(choseTime);
							try {
								salesProperty.put("saleTime", choseTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
			}
		});

		show(json);
	}

	public void show(String jsonsales) {
		et_salerVendor.requestFocus();
		try {
			salesProperty = new JSONObject(jsonsales);
			VehicleProperty.setValue(et_salerVendor, salesProperty.getString("salerVendor"));
			VehicleProperty.setValue(et_salerPhone, salesProperty.getString("salerPhone"));
			VehicleProperty.setValue(et_salerStaff, salesProperty.getString("salerStaff"));
			VehicleProperty.setValue(et_salerStaffPhone, salesProperty.getString("salerStaffPhone"));
			VehicleProperty.setValue(saleTime, salesProperty.getString("saleTime"));
			VehicleProperty.setValue(drop_payByLoan, salesProperty.getString("payByLoan"));
			VehicleProperty.setValue(et_saleContractNo, salesProperty.getString("saleContractNo"));
		} catch (JSONException e) {
			// A malformed string or any missing key lands here; the object is replaced by an empty
			// one, so fields already filled stay on screen but salesProperty holds only values
			// edited afterwards.
			salesProperty = new JSONObject();
			Toast.makeText(MyVehicleSalesEdit.this, "返回数据解析错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void modifySalesPro() {
		// Vendor and contract number are the only required fields, read from the widgets' current
		// text; the other fields may be blank.
		if (AndroidUtils.isStringEmpty(et_salerVendor.getText().toString())) {
			Toast.makeText(MyVehicleSalesEdit.this, getString(R.string.salerVendornotnull), Toast.LENGTH_LONG).show();
		} else if (AndroidUtils.isStringEmpty(et_saleContractNo.getText().toString())) {
			Toast.makeText(MyVehicleSalesEdit.this, getString(R.string.saleContractNonotnull), Toast.LENGTH_LONG).show();
		} else {
			showProgressHUD("", "modSalesProperty");
			netPost("modSalesProperty", PackagePostData.modSalesProperty(salesProperty), null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The reply content is not read: a successful save only toasts, sets RESULT_OK and closes
		// the screen.
		Toast.makeText(MyVehicleSalesEdit.this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String itemname, String key) {
		try {
			// Only the payment-method drop-down is registered here; its item key overwrites the
			// stored "payByLoan" value.
			if (dropbox.equals(drop_payByLoan)) {
				salesProperty.put("payByLoan", key);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String currentTime;

	private OFDatePicker saleTimeDialog;

	@Override
	public void afterMyEditTextChanged(MyEditText editText, String text) {
		try {
			// Maps each watched edit text to its JSON key; saleTime is a plain TextView and is
			// written only by the date callback.
			if (editText.equals(et_salerVendor)) {
				salesProperty.put("salerVendor", text);
			} else if (editText.equals(et_salerPhone)) {
				salesProperty.put("salerPhone", text);
			} else if (editText.equals(et_salerStaff)) {
				salesProperty.put("salerStaff", text);
			} else if (editText.equals(et_salerStaffPhone)) {
				salesProperty.put("salerStaffPhone", text);
			} else if (editText.equals(et_saleContractNo)) {
				salesProperty.put("saleContractNo", text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
