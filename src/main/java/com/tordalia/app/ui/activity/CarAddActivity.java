/*
 * Collects a new vehicle's details and registers it with the server. Choices cascade: the brand
 * dialog feeds the model dialog, the model feeds the style dialog, and the model's or style's data
 * decides how displacement and transmission can be filled. Each dialog callback stores an id in a
 * string field that the submit step reads. Submitting checks the form and posts "addVehicle". On
 * success the vehicle is added to the handed-over car list and a second request,
 * "initVehicleServiceDef", is posted. When that request succeeds, the screen closes with RESULT_OK
 * and sends a delayed broadcast.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.google.zxing.client.android.CaptureActivity;

public class CarAddActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener,
		ProductListDialog.onItemOnclickListener, VehicleStyleNewListDialog.onItemOnclickListener, OpenListDialog.onItemOnclickListener {

	/**
	 * These text fields only display names. The ids actually sent are kept in the strings on the
	 * next line and must stay in step with the text.
	 */
	private EditText mEditLpno, mEditBrand, mEditIdName, mEditVin, mEditModel, mEditStyle, mDisplacement, mEditFueltype,mEditTransmission;
	
	/**
	 * displacementList decides how the displacement field behaves: empty opens a custom-entry
	 * dialog, "1" (set once a style is picked) opens nothing, and any other value is handed to a
	 * list dialog.
	 */
	private String brandId, modelId, styleId, fuelTypeId, displacementList, transmissionId;

	private Button mBtnAdd, mBtncancel;

	String userName, ownerName, ownerTelephone, passWord;

	private CarListAdapter carListAdapter;

	private LinearLayout quickMarkBtn, iv_explain;

	/**
	 * Unit suffix for a custom displacement, switched between VehicleProperty.UTIL_L and "T" by
	 * the checkbox; each new custom-displacement dialog starts it at VehicleProperty.UTIL_L.
	 */
	String unitTString = VehicleProperty.UTIL_L;
	private VehicleTransmissionListDialog vehicleTransmissionListDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vehicle_add);

		OFActionBar mBar = OFActionBar.class.cast(findViewById(R.id.actionbar));
		mBar.setVisibility(View.VISIBLE);
		setTitles(getString(R.string.addvehicle_title));

		// The car list adapter is handed over through MyApplication; the new vehicle is appended
		// to it on success. Callers that show no car list hand over none.
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);

		mEditLpno = (EditText) findViewById(R.id.et_lpno);

		mEditBrand = (EditText) findViewById(R.id.tv_brand);
		mEditBrand.setOnClickListener(this);

		mEditIdName = (EditText) findViewById(R.id.et_idName);

		mEditVin = (EditText) findViewById(R.id.et_vin);

		mEditModel = (EditText) findViewById(R.id.et_model);
		mEditModel.setOnClickListener(this);

		mEditStyle = (EditText) findViewById(R.id.et_styleId);
		mEditStyle.setOnClickListener(this);

		mDisplacement = (EditText) findViewById(R.id.et_displacement);
		mDisplacement.setOnClickListener(this);

		mEditTransmission = (EditText) findViewById(R.id.et_transmission);
		mEditTransmission.setOnClickListener(this);
		
		mEditFueltype = (EditText) findViewById(R.id.fueltype);
		mEditFueltype.setOnClickListener(this);

		quickMarkBtn = (LinearLayout) findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);

		iv_explain = (LinearLayout) findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);

		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);

		mBtncancel = (Button) findViewById(R.id.btn_skip);
		mBtncancel.setVisibility(View.GONE);

		View brond = findViewById(R.id.viewBrond);
		brond.setVisibility(View.GONE);
	}

	public String getTransmissionValue(String str){
		
		// Maps a transmission code to its label: "0" AT, "1" MT, "2" CVT, "3" DSG, and anything
		// else, null included, AMT.
		return "0".equals(str)? getResources().getString(R.string.AT) : "1".equals(str)? getResources().getString(R.string.MT): "2".equals(str)? getResources().getString(R.string.CVT):"3".equals(str)? getResources().getString(R.string.DSG):getResources().getString(R.string.AMT);
	}
	public String getFuelName(String str) {
		// Fuel codes "0", "90" and "93" get their own labels; any other value, null included,
		// falls to the last label.
		return "0".equals(str) ? getResources().getString(R.string.zeroOil) : "90".equals(str) ? getResources().getString(R.string.nineZeroOil) : "93".equals(str) ? getResources().getString(R.string.nineThreeOil)
				: getResources().getString(R.string.nineSevenOil);
	}

	private void getVehicleInfo() {
		// Checks run in order and stop at the first failure: plate, brand, model, displacement,
		// then fuel type. The VIN is optional.
		if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
			showToast(getResources().getString(R.string.vehicleIdnotnull) + "!");
			return;
		} else if (TextUtils.isEmpty(brandId)) {
			showToast(getResources().getString(R.string.selectCarBrand));
			return;
		} else if (TextUtils.isEmpty(modelId)) {
			showToast(getResources().getString(R.string.selectCarStyle));
			return;
		} else if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
			Toast.makeText(CarAddActivity.this, "请选择排量!", Toast.LENGTH_LONG).show();
			return;
		} else if (TextUtils.isEmpty(fuelTypeId)) {
			showToast(getResources().getString(R.string.selectOilType));
			return;
		} else if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {

			// When a VIN is given, its trimmed text must pass the number-letter check and be
			// exactly 17 characters long, so a 16-character VIN is rejected.
			if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString().trim())) {
				showToast(getResources().getString(R.string.vinerror));
				return;
			} else if (mEditVin.getText().toString().trim().length() != 17) {
				showToast(getResources().getString(R.string.vin_length_error));
				return;
			}
		}

		showProgressHUD("", "addVehicle");
		String postStr = PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, mEditIdName.getText().toString(), mEditVin.getText().toString(), modelId, fuelTypeId, "", ownerName,
				ownerTelephone, MyApplication.getPref().userId, styleId, AndroidUtils.getDisFormatL(mDisplacement.getText().toString()),transmissionId);
		// The response comes back to uiSuccess under the thread name "addVehicle".
		netPost("addVehicle", postStr, RegisterBean.class);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mEditBrand.getId()) {

			BrandlistDialog builderBrandDialog = new BrandlistDialog(CarAddActivity.this, "", "", "1");
			builderBrandDialog.setIsAll(false);
			builderBrandDialog.setItemClickListener(this);
			// Displacement, transmission and fuel are cleared as soon as the brand dialog opens,
			// even if no brand is then picked. Model and style are cleared only once a brand is
			// chosen in onItemClick.
			displacementList = "";
			mDisplacement.setText("");
			mEditTransmission.setText("");
			transmissionId="";
			mEditFueltype.setText("");
			fuelTypeId = "";
			builderBrandDialog.show();

		} else if (v.getId() == mEditModel.getId()) {
			if (brandId != null) {
				ProductListDialog builderModel = new ProductListDialog(CarAddActivity.this, brandId,"","");
				builderModel.setItemClickListener(this);
				builderModel.show();
			} else {
				showToast(getResources().getString(R.string.selectBrand));
			}
		} else if (v.getId() == mEditStyle.getId()) {

			// A style needs both a brand and a model, because the style dialog is loaded by
			// modelId.
			if (CheckUtil.isStringEmpty(brandId)) {
				showToast(getResources().getString(R.string.selectBrand));
			}else if(CheckUtil.isStringEmpty(modelId)){
				showToast(getResources().getString(R.string.selectType));
			} else {
				VehicleStyleNewListDialog vehicleStyleNewListDialog = new VehicleStyleNewListDialog(CarAddActivity.this, modelId, "", "");
				vehicleStyleNewListDialog.setItemClickListener(this);
				vehicleStyleNewListDialog.show();
			}

		} else if (v.getId() == mEditFueltype.getId()) {

			VehicleFuelTypeListDialog vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(CarAddActivity.this, getResources().getString(R.string.selectOilType));
			vehicleFuelTypeListDialog.setItemClickListener(this);
			vehicleFuelTypeListDialog.show();

		} else if (v.getId() == mBtnAdd.getId()) {
			getVehicleInfo();
		} else if (v.equals(quickMarkBtn)) {
			Intent mIntent = new Intent(this, CaptureActivity.class);
			// Request code 100 is matched in onActivityResult, which copies the scan result into
			// the VIN field.
			startActivityForResult(mIntent, 100);
		} else if (v.equals(iv_explain)) {
			Intent intent = new Intent(CarAddActivity.this, AppHelpActivity.class);
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v.getId() == mDisplacement.getId()) {

			// A model is needed first, since the model supplies displacementList.
			if (TextUtils.isEmpty(modelId)) {
				Toast.makeText(CarAddActivity.this, getString(R.string.selectCarStyle), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(displacementList)) {
				// An empty displacementList means the model offers no list, so the user types a
				// value; the custom dialog's pick leads to showPublicDialog.
				CustomDialog customDialog = new CustomDialog(CarAddActivity.this, "自定义排量");
				customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						showPublicDialog();
					}
				});
				customDialog.show();

			} else if (!"1".equals(displacementList) || AndroidUtils.isStringEmpty(displacementList)) {
				DisplacementListDialog displacementListDialog = new DisplacementListDialog(CarAddActivity.this, displacementList);
				displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(String info) {
						mDisplacement.setText(info);
					}
				});
				displacementListDialog.show();
			}

		} else if(v.equals(mEditTransmission)){//添加变速箱类型
			
			// 已选车型时变速箱默认为车型里的变速箱类型，未选车型时才可手动选择
			if(AndroidUtils.isStringEmpty(styleId)){
				// The transmission dialog is built once and kept, so later taps reuse the same
				// instance and listener.
				if (vehicleTransmissionListDialog == null) {
					vehicleTransmissionListDialog = new VehicleTransmissionListDialog(CarAddActivity.this, "请选择变速箱");
					vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

						@Override
						public void onItemClick(OpenListDialog.ListInfo info) {
							mEditTransmission.setText(info.name);
							transmissionId = info.id;
						}
					});
				}
				
				vehicleTransmissionListDialog.show();
			}
			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 is read; a cancelled scan leaves the VIN
		// as it is.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String contents = data.getStringExtra("SCAN_RESULT");
			mEditVin.setText(contents);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		String threadName = msg.threadName;
		if ("addVehicle".equals(threadName)) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			// A result of 0 counts as success; any other value shows the server's resultNote and
			// the form stays open.
			if (registerBean.result == 0) {
				showToast(getResources().getString(R.string.addSucc));
				// The new row gets only the id, name and plate, marked as not bound ("0"). The
				// list is updated only when a caller handed over an adapter.
				VehicleBean.Vehicle v = new VehicleBean.Vehicle();
				v.objId = registerBean.detail.objId;
				v.idName = mEditIdName.getText().toString();
				v.isbind = "0";
				v.lpno = mEditLpno.getText().toString();
				if (carListAdapter != null) {
					carListAdapter.addNewItem(v);
					carListAdapter.notifyDataSetChanged();
				}
				// The screen closes only when this second request succeeds.
				initVehicleServiceDef(registerBean.detail.objId);
			} else {
				showToast(registerBean.resultNote);
			}
		} else if ("initVehicleServiceDef".equals(threadName)) {

			// RESULT_OK tells the caller a vehicle was added. The broadcast is posted 5000 ms
			// later on a new Handler bound to the current thread's looper, so it is sent after
			// this activity has already finished.
			setResult(RESULT_OK);
			finish();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.tordalia.cars.receiver");
					sendBroadcast(intent);
				}
			}, 5000);

		}
	}

	public void initVehicleServiceDef(String objid) {
		// Only the vehicle id is sent; the two other arguments are empty strings.
		String postStr = PackagePostData.initVehicleServiceDef(objid, "", "");
		netPost("initVehicleServiceDef", postStr, RegisterBean.class);
	}

	@Override
	public void onItemClick(BrandBean.Brand info) {
		mEditBrand.setText(info.name);
		brandId = info.id;
		// A new brand invalidates the model and the style.
		mEditModel.setText("");
		modelId = "";
		mEditStyle.setText("");
		styleId = "";
	}

	@Override
	public void onItemClick(ProductListDialog.ProductInfo info) {
		mEditModel.setText(info.productName);
		modelId = info.productId;
		mEditStyle.setText("");
		styleId = "";
		// A new model clears the style and takes the model's displacement list, so the next
		// displacement tap opens the list or custom dialog for this model.
		displacementList = info.displacementList;
		mDisplacement.setText("");
	}

	@Override
	public void onItemClick(com.tordalia.app.ui.dialog.VehicleStyleNewListDialog.ProductInfo info) {
		mEditStyle.setText(info.styleName);
		styleId = info.styleId;
		// "1" stops the displacement field from opening any dialog, since the style already fixes
		// displacement and transmission. transmissionId keeps the raw code, while the field shows
		// its label.
		displacementList = "1";
		mDisplacement.setText(info.displacement);
		mEditTransmission.setText(getTransmissionValue(info.transmissionType));
		transmissionId = info.transmissionType;
	}

	@Override
	public void onItemClick(OpenListDialog.ListInfo info) {
		// Called by the fuel type dialog, the only dialog here given the activity itself as its
		// OpenListDialog listener.
		mEditFueltype.setText(info.name);
		fuelTypeId = info.id;
	}

	public void showPublicDialog() {
		// The unit is reset for each new dialog, so an earlier "T" choice does not carry over.
		unitTString = VehicleProperty.UTIL_L;
		final EmissionWriteDialog dialog = new EmissionWriteDialog(CarAddActivity.this);
		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE); // 设置输入为电话（数字）类型
		met_customEmissions.setFilters();
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}
			}
		});
		Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				// The unit is appended to the typed number: "1.6" with the checkbox on becomes
				// "1.6T". An empty entry closes the dialog without changing the displacement.
				String emissions = met_customEmissions.getText();
				if (!AndroidUtils.isStringEmpty(emissions)) {
					mDisplacement.setText(emissions + unitTString);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
