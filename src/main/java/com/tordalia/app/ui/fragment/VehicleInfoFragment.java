/*
 * A form for adding a vehicle: it collects plate number, brand, model, style, displacement,
 * transmission, fuel type and an optional VIN, then posts them to the server. Clicking a field
 * opens a picker dialog, and pickers depend on each other: a model needs a brand and a style needs
 * both, and picking a higher level clears the selections below it. Choosing a style fills in
 * displacement and transmission itself. Submitting validates the form and sends the request as
 * "addVehicle". On success, uiSuccess stores the new vehicle id in the host activity, moves the
 * pager and sends an "initVehicleServiceDef" request; the host activity must implement
 * ParameterData.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.base.BaseFragment;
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
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.google.zxing.client.android.CaptureActivity;

public class VehicleInfoFragment extends BaseFragment implements OnClickListener {

	private EditText mEditLpno;
	private EditText mEditBrand;
	private EditText mEditIdName;
	private EditText mEditVin;
	private EditText mEditModel;//型号
	private EditText mEditStyle;//款式
	private Button mBtncancel;
	private Button mBtnAdd;
	private BrandlistDialog builderBrandDialog;
	private ProductListDialog builderModel;
	
	/**
	 * Ids of the current selections, set only by the picker callbacks; brandId stays null until
	 * the first brand pick, while the others are reset to "" when a higher-level choice changes.
	 */
	String brandId;
	String modelId;
	String userName;
	String passWord;

	private ViewPager vp;
	ParameterData fragmentListener;
	private EditText mDisplacement;
	private EditText mEditTransmission;
	private LinearLayout iv_explain;

	private LinearLayout quickMarkBtn;

	/**
	 * Controls what a click on the displacement field does: null or empty opens custom entry, "1"
	 * means a chosen style already filled the value, and any other value is handed to
	 * DisplacementListDialog as its list.
	 */
	String displacementList;
	String transmissionId;
	String fuelTypeId;
	String styleId;
	private EditText mEditFueltype; //燃油类型
	String ownerName;
	String ownerTelephone;
	
	private VehicleFuelTypeListDialog vehicleFuelTypeListDialog;
	private VehicleTransmissionListDialog vehicleTransmissionListDialog;
	private VehicleStyleNewListDialog vehicleStyleNewListDialog;
	public static VehicleInfoFragment newInstance(){
		VehicleInfoFragment f=new VehicleInfoFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vehicle_add, container, false);
		mEditLpno = (EditText) v.findViewById(R.id.et_lpno);
		mEditBrand = (EditText) v.findViewById(R.id.tv_brand);
		mEditBrand.setOnClickListener(this);
		mEditIdName = (EditText) v.findViewById(R.id.et_idName);
		mEditVin = (EditText) v.findViewById(R.id.et_vin);
		mEditModel = (EditText) v.findViewById(R.id.et_model);
		mEditModel.setOnClickListener(this);
		mEditStyle = (EditText) v.findViewById(R.id.et_styleId);
		mEditStyle.setOnClickListener(this);
		mDisplacement = (EditText) v.findViewById(R.id.et_displacement);
		mDisplacement.setOnClickListener(this);
		mEditTransmission = (EditText) v.findViewById(R.id.et_transmission);
		mEditTransmission.setOnClickListener(this);
		mEditFueltype = (EditText) v.findViewById(R.id.fueltype);
		mEditFueltype.setOnClickListener(this);
		quickMarkBtn = (LinearLayout) v.findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		iv_explain = (LinearLayout) v.findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);
		mBtnAdd = (Button) v.findViewById(R.id.btn_add);
		mBtncancel = (Button) v.findViewById(R.id.btn_skip);
		// Looked up in the host activity's view, not this fragment's, so the activity layout must
		// contain R.id.pager or later calls on vp fail.
		vp = (ViewPager) getActivity().findViewById(R.id.pager);
		
		return v;
	}
	
	/**
	 * Maps a transmission id to its display label, e.g. "2" gives the CVT label. Any id other than
	 * "0" through "3", including null, falls through to the AMT label.
	 */
	public String getTransmissionValue(String id){
		return "0".equals(id) ? "自动(AT)" : ("1".equals(id) ? "手动(MT)" : ("2".equals(id) ? "无级变速(CVT)" : ("3".equals(id) ? "双离合变速(DSG)" : "序列变速箱(AMT)")));
	}

	/**
	 * Maps a fuel id to its label, e.g. "93" gives the 93# label. Any unmatched id yields the 97#
	 * label.
	 */
	public String getFuelName(String id) {
		//0#(柴油)  90#(京89#)  93#(京92#)  97#(京95#)
		return "0".equals(id) ? "0#(柴油)" : ("90".equals(id) ? "90#(京89#)" : ("93".equals(id) ? "93#(京92#)":"97#(京95#)"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Casts the host activity, so an activity that does not implement ParameterData throws
		// ClassCastException here. Every later server call takes its ids from this listener.
		fragmentListener = (ParameterData) getActivity();
		userName = fragmentListener.getUserName();
		passWord = fragmentListener.getPassWord();
		// The VIN from the host is set through post(), so setText runs later from the view's
		// message queue rather than during this callback.
		mEditVin.post(new Runnable() {
			
			@Override
			public void run() {
				mEditVin.setText(fragmentListener.getVin());
			}
		});

		// Skipping returns the login name and password to the calling activity with RESULT_OK and
		// closes it without adding a vehicle.
		mBtncancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				hideKeyboard();
			}
		});
		mBtnAdd.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						getVehicleInfo();
					}
				});
	}

	/**
	 * Checks the required fields in a fixed order and stops at the first failure with a toast:
	 * plate text, brandId, modelId, displacement text, transmissionId, fuelTypeId. Brand, model,
	 * transmission and fuel are checked through their ids, not the visible text, so only a picker
	 * selection counts.
	 */
	private void getVehicleInfo() {
		if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
			Toast.makeText(getActivity(), "请输入车牌号!", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(brandId)) {
			Toast.makeText(getActivity(), "请选择车辆品牌！", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(modelId)) {
			Toast.makeText(getActivity(), "请选择车辆型号！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
			Toast.makeText(getActivity(), "请选择排量!",Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(transmissionId)) {
			Toast.makeText(getActivity(), "请选择变速箱类型！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(fuelTypeId)) {
			Toast.makeText(getActivity(), "请选择燃油类型！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 如果传进来的vin不为空
		if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {
			// 判断输入的字符是否符合规则
			if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString()
					.trim())) {
				// Reached when the trimmed VIN is non-empty but fails CheckUtil.checkNumberLetter.
				// An empty VIN skips this check and the 17-character length check below, which
				// makes it optional.
				Toast.makeText(getActivity(),
						getResources().getString(R.string.vinerror),
						Toast.LENGTH_LONG).show();
				return;
			}
			// 判断长度
			if (mEditVin.getText().toString().trim().length() != 17) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.vin_length_error),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		// The same "addVehicle" name is given to the progress HUD and to netPost, and uiSuccess
		// matches on it to tell this response apart from the follow-up request.
		showProgressHUD("", "addVehicle");
		String params = PackagePostData.addVehicle(
				mEditLpno.getText().toString(),
				brandId,
				mEditIdName.getText().toString(), 
				mEditVin.getText().toString(), 
				modelId, 
				fuelTypeId, 
				fragmentListener.getStoreId(),
				ownerName,
				ownerTelephone,
				fragmentListener.getUserId_2(),
				styleId,
				AndroidUtils.getDisFormatL(mDisplacement.getText().toString()),
				transmissionId);
		netPost("addVehicle", params, RegisterBean.class);
	}

	/**
	 * Handles two separate chains of checks: brand and model first, then style, displacement,
	 * fuel, help, scan and transmission. A view matches at most one branch, so only one action
	 * runs per click.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mEditBrand)) {// 获取品牌
			if (builderBrandDialog == null) {
				// Built once and reused. Its callback resets model, style, transmission,
				// displacement and fuel, and drops the model and style dialogs so they are rebuilt
				// for the new brand.
				builderBrandDialog = new BrandlistDialog(getActivity(),fragmentListener.getCarrierId(),fragmentListener.getCarrierDeptId(),"1");
				builderBrandDialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
					public void onItemClick(BrandBean.Brand info) {
						mEditBrand.setText(info.name);
						brandId = info.id;
						mEditModel.setText("");
						modelId = "";
						mEditStyle.setText("");
						styleId = "";
						builderModel = null;
						vehicleStyleNewListDialog = null;
						mEditTransmission.setText("");
						transmissionId = "";
						displacementList = "";
						mDisplacement.setText("");
						mEditFueltype.setText("");
						fuelTypeId = "";
					}
				});
			}
			builderBrandDialog.show();// 也获取到品牌id
		} else if (v.equals(mEditModel)) {// 获取型号
			// Only a null brandId is rejected here; the style branch below uses
			// CheckUtil.isStringEmpty for both of its checks.
			if (brandId != null) {
				if (builderModel == null) {
					builderModel = new ProductListDialog(getActivity(), brandId,fragmentListener.getCarrierId(),fragmentListener.getCarrierDeptId());
					builderModel.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
						public void onItemClick(ProductListDialog.ProductInfo info) {
							mEditModel.setText(info.productName);
							modelId = info.productId;
							mEditStyle.setText("");
							styleId = "";
							// Clearing builderModel inside its own callback means the next click
							// on the model field builds a fresh ProductListDialog. The model's
							// displacement list is stored so that the displacement field offers
							// it.
							builderModel = null;
							vehicleStyleNewListDialog = null;
							displacementList = info.displacementList;
							mDisplacement.setText("");
						}
					});
				}
				builderModel.show();
			} else {
				Toast.makeText(getActivity(), "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
		} 
		
		if (v.equals(mEditStyle)) {
			if(CheckUtil.isStringEmpty(brandId)){
				Toast.makeText(getActivity(), "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(CheckUtil.isStringEmpty(modelId)){
				Toast.makeText(getActivity(), "请选择型号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (vehicleStyleNewListDialog == null) {
				vehicleStyleNewListDialog = new VehicleStyleNewListDialog(getActivity(),modelId,fragmentListener.getCarrierId(),fragmentListener.getCarrierDeptId());
				vehicleStyleNewListDialog.setItemClickListener(new VehicleStyleNewListDialog.onItemOnclickListener() {
					public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
						mEditStyle.setText(info.styleName);
						styleId = info.styleId;
						// A style supplies its own displacement and transmission, so
						// displacementList is set to "1" to disable the displacement picker. The
						// transmission label comes from getTransmissionValue.
						displacementList = "1";
						mDisplacement.setText(info.displacement);
						mEditTransmission.setText(getTransmissionValue(info.transmissionType));
						transmissionId = info.transmissionType;
					}
				});
			}
			vehicleStyleNewListDialog.show();// 也获取到款式id
		}else if (v.getId() == mDisplacement.getId()) {
			if(TextUtils.isEmpty(modelId)){
				Toast.makeText(getActivity(), getString(R.string.selectCarStyle), Toast.LENGTH_SHORT).show();
				return;
			}
			 
			 // With no list (an empty list from the model, or a brand just changed), a
			 // CustomDialog opens, and its item leads to showPublicDialog for free-form entry.
			 if(TextUtils.isEmpty(displacementList)){
				 CustomDialog customDialog = new CustomDialog(getActivity(), "自定义排量");
				 customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						showPublicDialog();
					}
				});
				 customDialog.show();
			 }else if (!"1".equals(displacementList)) {
				 DisplacementListDialog dialog = new DisplacementListDialog(getActivity(), displacementList);
				dialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(String info) {
						mDisplacement.setText(info);
					}
				});
				dialog.show();
			}
		}else if (v.equals(mEditFueltype)) {
			if(vehicleFuelTypeListDialog == null){
				vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(getActivity(), "请选择燃油类型");
				vehicleFuelTypeListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
					
					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						mEditFueltype.setText(info.name);
						fuelTypeId = info.id;
					}
				});
			}
				vehicleFuelTypeListDialog.show();
			
		} else if (v.equals(iv_explain)) {
			Intent intent = new Intent(getActivity(), AppHelpActivity.class);
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v.equals(quickMarkBtn)) {
			// Request code 100 must match the check in onActivityResult, which writes the scanned
			// text into the VIN field.
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, 100);
			 
		}else if (v.equals(mEditTransmission)) {
			// The transmission picker opens only while no style is chosen; after a style pick the
			// transmission is fixed by that style.
			if(AndroidUtils.isStringEmpty(styleId)){
			if(vehicleTransmissionListDialog == null){
				vehicleTransmissionListDialog = new VehicleTransmissionListDialog(getActivity(), "请选择变速箱");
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// intent is read only when the request code and RESULT_OK both match; any other result
		// leaves the VIN unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			mEditVin.setText(contents);
		}

	}

	/**
	 * Handles every response posted by this fragment. A non-zero result shows the server's
	 * resultNote. A zero result acts only for "addVehicle", so a successful
	 * "initVehicleServiceDef" reply does nothing.
	 */
	public void uiSuccess(OFNetMessage msg) {
		RegisterBean registerBean = (RegisterBean) msg.responsebean;
		if (registerBean.result == 0) {
			if ("addVehicle".equals(msg.threadName)) {
				Toast.makeText(getActivity(), "添加成功！", Toast.LENGTH_SHORT).show();
				// Switches the pager to page index 2, then stores the returned objId and the plate
				// number in the host activity before notifying the adapter.
				vp.setCurrentItem(2);
				hideKeyboard();
				fragmentListener.setObjId(registerBean.detail.objId);
				fragmentListener.setLpno(mEditLpno.getText().toString());
				vp.getAdapter().notifyDataSetChanged();
				// Must come after setObjId above, because initVehicleServiceDef reads the id back
				// from fragmentListener.
				initVehicleServiceDef();
			}
		} else {
			Toast.makeText(getActivity(), registerBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initVehicleServiceDef() {
		// Posts the stored vehicle id and store id, with an empty second argument; its reply
		// returns through uiSuccess under the name "initVehicleServiceDef".
		String params = PackagePostData.initVehicleServiceDef(fragmentListener.getObjId(),"",fragmentListener.getStoreId());
		netPost("initVehicleServiceDef", params, RegisterBean.class);
	}
	
	/**
	 * Builds the brand dialog in advance, like the brand branch of onClick, but this callback
	 * leaves the transmission and fuel selections in place.
	 */
	private void initDialog(){
		if (builderBrandDialog == null) {
			builderBrandDialog = new BrandlistDialog(getActivity(),fragmentListener.getCarrierId(),fragmentListener.getCarrierDeptId(),"1");
			builderBrandDialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
				public void onItemClick(BrandBean.Brand info) {
					mEditBrand.setText(info.name);
					brandId = info.id;
					mEditModel.setText("");
					modelId = "";
					mEditStyle.setText("");
					styleId = "";
					builderModel = null;
					vehicleStyleNewListDialog = null;
					displacementList = "";
					mDisplacement.setText("");
				}
			});
		}
	}

	public void uiError(OFNetMessage msg) {
		// Shows whatever resultNote the failed response carries.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
	/**
	 * This is kept as a field so the checkbox listener can set it; each new
	 * custom-displacement dialog starts it at VehicleProperty.UTIL_L.
	 */
	String unitTString = VehicleProperty.UTIL_L;
	/**
	 * Builds the custom displacement dialog. The unit starts as VehicleProperty.UTIL_L, and the
	 * checkbox switches it between "T" and that unit.
	 */
	public void showPublicDialog(){
		  unitTString = VehicleProperty.UTIL_L;
		  final EmissionWriteDialog dialog = new EmissionWriteDialog(getActivity());
			final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		    CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		    final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		    met_customEmissions.setHint(R.string.customemissions);
		    met_customEmissions.setNumber();
			met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
			// Also sets the hint, number mode and phone keypad input type above, so the field
			// accepts numeric entry.
			met_customEmissions.setFilters();
		    unitT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						unitTString = "T"; 
						unitName.setText("T");
					}else{
						unitTString = VehicleProperty.UTIL_L;
						unitName.setText(VehicleProperty.UTIL_L);
					}
				}
			});
		    Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
		    btn_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
		    Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		    btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Joins the entered number and the current unit, e.g. "1.5" with the box
					 // checked becomes "1.5T". Empty input only closes the dialog and keeps the
					 // previous displacement text.
					 String emissions = met_customEmissions.getText();
	            	 if(!AndroidUtils.isStringEmpty(emissions)){
	            	   mDisplacement.setText(emissions+unitTString);	 
	            	 }
	            	 dialog.dismiss();
					
				}
			});
		 
		  dialog.show();
	}
}
