/*
 * Edits a vehicle's insurance record passed in as a JSON string extra and posts it back on save.
 * show parses that string into insurProperty, the single shared state: each text watcher, date
 * callback, vendor dropdown choice and type-grid click writes its own key straight into it, and
 * modifyInsur sends the whole object. The vendor options come from the static VehicleProperty
 * arrays, and the insurance type grid is filled when the insurPropertyTypeList reply arrives, with
 * the types named in typeIds preselected. Any other successful reply is taken as the save
 * finishing, so the screen returns RESULT_OK and closes.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.InsuranceTypeAdapter;
import com.tordalia.app.bean.InsurPropertyTypeListBean;
import com.tordalia.app.bean.InsurPropertyTypeListBean.PropertyType;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.CheckView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyVehicleInsurEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener, DropDownBox.DropItemClickListener2,AdapterView.OnItemClickListener {

	/**
	 * Created in show before any user input, and replaced by an empty object if parsing fails, so
	 * the listeners' put calls always have an object to write to.
	 */
	JSONObject insurProperty;
	private DropDownBox drop_insuranceVendor;
	private MyEditText et_policyNo,et_policyDetail,et_note,et_serviceStaff,et_serviceStaffPhone,et_vendorPhone;
	private TextView startTime,dueTime;
	private OFDatePicker startTimeDialog;
	private OFDatePicker dueTimeDialog;
	/**
	 * Makes getDictionary run only on the first show call, so the dropdown adapter and listener
	 * are set once.
	 */
	private boolean isgetDictionary = false;
	private DropDownBox.DropDownListAdapter insuranceAdapter;
	String vehicleId;
	/**
	 * Ids of the checked insurance types; its text form is what onItemClick writes into typeIds.
	 */
	private Vector<String> mSelected;
	private GridView mGridview;
	private InsuranceTypeAdapter mAdpater;
	/**
	 * Raw comma-separated typeIds from the incoming JSON, read when the type list arrives to
	 * preselect grid items.
	 */
	private String mTypeIds;
	boolean isTrack=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vehicle_edit_insurproperty);
		String json=getIntent().getStringExtra("json");
		setTitles(MyApplication.getDefaultCar().getLpnoName());
		setRightBtn(R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyInsur();
			}
		});
		mSelected = new Vector<String>();
		mGridview = (GridView) findViewById(R.id.gv_type);
		// Multi-select checking is only turned on above API level 11; the setItemChecked calls in
		// uiSuccess depend on this mode.
		if(Build.VERSION.SDK_INT > 11){
        	mGridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        }
		mAdpater=new InsuranceTypeAdapter(this);
	    mGridview.setAdapter(mAdpater);
  		
		drop_insuranceVendor = (DropDownBox) findViewById(R.id.edit_insur_insuranceVendor);
		et_policyNo = (MyEditText) findViewById(R.id.edit_insur_policyNo);
		et_policyNo.setTextWatcherListener(this);
		et_policyDetail = (MyEditText) findViewById(R.id.edit_insur_policyDetail);
		et_policyDetail.setTextWatcherListener(this);
		startTime = (TextView) findViewById(R.id.edit_insur_startTime);
		dueTime = (TextView) findViewById(R.id.edit_insur_dueTime);
		et_note = (MyEditText) findViewById(R.id.edit_insur_note);
		et_note.setTextWatcherListener(this);
		et_serviceStaff = (MyEditText) findViewById(R.id.edit_insur_serviceStaff);
		et_serviceStaff.setTextWatcherListener(this);
		et_serviceStaffPhone = (MyEditText) findViewById(R.id.edit_insur_serviceStaffPhone);
		// Shows a phone keypad for the number fields while keeping the field's other text
		// handling.
		et_serviceStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_serviceStaffPhone.setTextWatcherListener(this);
		et_vendorPhone = (MyEditText) findViewById(R.id.edit_insur_vendorPhone);
		et_vendorPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_vendorPhone.setTextWatcherListener(this);
		
		startTimeDialog=new OFDatePicker(this, 3);
		dueTimeDialog=new OFDatePicker(this, 3);
		startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startTimeDialog.showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String date) {
						 startTime.setText(date);
						 try {
							// The chosen date goes into the JSON at once, since date fields have
							// no text watcher.
							insurProperty.put("startTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		});
		dueTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dueTimeDialog.showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String date) {
						 dueTime.setText(date);
						 try {
							insurProperty.put("dueTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		mGridview.setOnItemClickListener(this);
		show(json);
		insurPropertyTypeList();
	}

	private void modifyInsur() {
		String pString = startTime.getText().toString();
		String rTime = dueTime.getText().toString();
		// Only checked when both dates are filled; a true result from compareTime blocks the save
		// with the message that the due date must be later than the start date.
		if (!"".equals(pString)&&!"".equals(rTime)&& TimeUtil.compareTime(pString, rTime, 0)) {
			Toast.makeText(this, "保单到期日期应该晚于生效日期！", Toast.LENGTH_LONG).show();
		} else {
			showProgressHUD("", "modInsurProperty");
			// No response class is given, because uiSuccess treats any reply other than the type
			// list as a finished save.
			netPost("modInsurProperty", PackagePostData.modInsurProperty(insurProperty), null);
		}
	}
	
	private void getDictionary() {
		// Index 0 of these arrays is the "not set" entry with an empty key, as built in
		// MyVehicleDetailActivity.initInsurance.
		insuranceAdapter = drop_insuranceVendor.new DropDownListAdapter(VehicleProperty.insurancekeys,
				VehicleProperty.insurancevalues);
		drop_insuranceVendor.setDropDownListAdapter(insuranceAdapter);
		drop_insuranceVendor.setDropItemClickListener2(this);
		try {
			// Selects the record's current vendor in the freshly built dropdown.
			VehicleProperty.setValue(drop_insuranceVendor,insurProperty.getString("insuranceVendor"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void show(String insur) {
		et_vendorPhone.requestFocus();
		try {
			insurProperty = new JSONObject(insur);
			if (!isgetDictionary) {
				getDictionary();
				isgetDictionary = true;
			}
			// JSONObject.getString throws on a missing key, so one absent field stops the
			// remaining fields from being filled and sends control to the catch below.
			VehicleProperty.setValue(et_policyNo, insurProperty.getString("policyNo"));
			VehicleProperty.setValue(et_policyDetail,insurProperty.getString("policyDetail"));
			VehicleProperty.setValue(startTime,insurProperty.getString("startTime"));
			VehicleProperty.setValue(dueTime,insurProperty.getString("dueTime"));
			VehicleProperty.setValue(et_note,insurProperty.getString("note"));
			VehicleProperty.setValue(et_serviceStaff,insurProperty.getString("serviceStaff"));
			VehicleProperty.setValue(et_serviceStaffPhone,insurProperty.getString("serviceStaffPhone"));
			VehicleProperty.setValue(et_vendorPhone,insurProperty.getString("vendorPhone"));
			VehicleProperty.setValue(drop_insuranceVendor, insurProperty.getString("insuranceVendor"));
			mTypeIds=insurProperty.getString("typeIds");
			
		} catch (JSONException e) {
			// Replaces the object with an empty one, so later edits are still stored, but values
			// already shown on screen are no longer in it.
			insurProperty = new JSONObject();
			Toast.makeText(this, "返回数据解析错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if("insurPropertyTypeList".equals(msg.threadName)){
			InsurPropertyTypeListBean bean= (InsurPropertyTypeListBean) msg.responsebean;
			ArrayList<InsurPropertyTypeListBean.PropertyType> dataList = bean.detail.dataList;
			for (PropertyType propertyType : dataList) {
				mAdpater.getData().add(propertyType);
			}
			// For example "3, 7" is split into "3" and " 7", and each trimmed id is matched
			// against every type's trimmed id; a single id is compared directly.
			if(mTypeIds.contains(",")){
				for (int j = 0; j <dataList.size(); j++) {
					PropertyType info = dataList.get(j);
					String[] typeIds = mTypeIds.split(",");
					for (String typeId : typeIds) {
						if(typeId.trim().equals(info.id.trim())){
							info.selected = true;
							mSelected.add(info.id.trim());
						}
					}
				}
			}else{
				for (int j = 0; j <dataList.size(); j++) {
					PropertyType info = dataList.get(j);
					if(mTypeIds.trim().equals(info.id.trim())){
						info.selected = true;
						mSelected.add(info.id.trim());
					}
				}
			}
			// Sets the grid's checked state from each type's selected flag; positions match
			// dataList only while the adapter held no items before the append above.
			for (int j = 0; j < dataList.size(); j++) {
				PropertyType info = dataList.get(j);
				if (info.selected) {
					mGridview.setItemChecked(j, true);
				} else {
					mGridview.setItemChecked(j, false);
				}
			}
			mAdpater.notifyDataSetChanged();
		}else{
			// Only modInsurProperty is posted apart from the type list, so reaching here means the
			// save succeeded; RESULT_OK makes MyVehicleDetailActivity reload.
			Toast.makeText(MyVehicleInsurEdit.this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String text, String key) {
		try {
			if (dropbox.equals(drop_insuranceVendor)) {
				insurProperty.put("insuranceVendor", key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterMyEditTextChanged(MyEditText myEditText, String s) {
		try {
			if(myEditText.equals(et_vendorPhone)){
				insurProperty.put("vendorPhone", s);
			}else if(myEditText.equals(et_policyNo)){
				insurProperty.put("policyNo", s);
			}else if(myEditText.equals(et_serviceStaff)){
				insurProperty.put("serviceStaff", s);
			}else if(myEditText.equals(et_serviceStaffPhone)){
				insurProperty.put("serviceStaffPhone", s);
			}else if(myEditText.equals(et_policyDetail)){
				insurProperty.put("policyDetail", s);
			}else if(myEditText.equals(et_note)){
				insurProperty.put("note", s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private  void insurPropertyTypeList() {
		showProgressHUD("", "insurPropertyTypeList");
		String params = PackagePostData.insurPropertyTypeList();
		netPost("insurPropertyTypeList", params, InsurPropertyTypeListBean.class);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PropertyType type = (PropertyType) parent.getAdapter().getItem(position);
		String selectedFood=type.id;
		// The view's checked state after the click decides whether the type id is added or
		// removed.
		if (((CheckView) view).isChecked()) {
			mSelected.add(selectedFood);
		} else {// 移除
			mSelected.remove(selectedFood);
		}
		Log.e("", mSelected.toString());
		// Removes the brackets and spaces from the Vector's text form, so [3, 7] becomes "3,7"
		// and an empty set [] clears typeIds.
		String typeIdsText=mSelected.toString().substring(1,mSelected.toString().length()-1).replace(" ", "");
		try {
			insurProperty.put("typeIds", typeIdsText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
