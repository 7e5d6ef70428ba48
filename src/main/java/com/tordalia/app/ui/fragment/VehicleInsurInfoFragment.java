/*
 * Shows a vehicle's insurance record in a fragment and opens its editor. The host hands over the
 * vehicle bean with setVehicleDetail. onCreateView binds the labels, fills them through
 * showVehicleDetail when the bean is already there, and then posts a request for the insurance
 * type list. showVehicleDetail keeps the insurance part as JSON for gotoEdit and stores its type
 * ids in mTypeIds. When the list arrives, uiSuccess turns those ids into type names, so the labels
 * must be bound before either method writes to them.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.InsurPropertyTypeListBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

public class VehicleInsurInfoFragment extends BaseFragment {
	private TextView insur_startTime, insur_dueTime;
	private TextView insur_insuranceVendor, insur_vendorPhone, insur_serviceStaff, insur_serviceStaffPhone, insur_type;
	private TextView insur_isCurrent, insur_policyNo, insur_policyDetail, insur_note;
	/**
	 * JSON of the insurance record. It stays null until showVehicleDetail runs, and gotoEdit does
	 * nothing while it is empty.
	 */
	private String json_insurProperty;
	private VehiclePropertyBean beans;
	/**
	 * Type ids from the record, possibly comma-separated. uiSuccess reads them when the type list
	 * response comes back.
	 */
	private String mTypeIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_insurproperty, null);
		initProperty(view);
		// The bean may arrive after the view is created. The labels exist only from this point, so
		// showVehicleDetail cannot run earlier.
		if (beans != null) {
			showVehicleDetail();
		}	
		// Sent after showVehicleDetail so that mTypeIds is already set when the response is
		// handled. Without a bean it stays null, and the type label gets the fixed fallback text.
		insurPropertyTypeList();
		return view;
	}

	private void initProperty(View insur) {
		insur_isCurrent = (TextView) insur.findViewById(R.id.insur_isCurrent);
		insur_insuranceVendor = (TextView) insur.findViewById(R.id.insur_insuranceVendor);
		insur_vendorPhone = (TextView) insur.findViewById(R.id.insur_vendorPhone);
		insur_policyNo = (TextView) insur.findViewById(R.id.insur_policyNo);
		insur_startTime = (TextView) insur.findViewById(R.id.insur_startTime);
		insur_dueTime = (TextView) insur.findViewById(R.id.insur_dueTime);
		insur_serviceStaff = (TextView) insur.findViewById(R.id.insur_serviceStaff);
		insur_serviceStaffPhone = (TextView) insur.findViewById(R.id.insur_serviceStaffPhone);
		insur_serviceStaffPhone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				if (!AndroidUtils.isStringEmpty(insur_serviceStaffPhone.getText().toString()))
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + insur_serviceStaffPhone.getText())));
			}
		});
		insur_policyDetail = (TextView) insur.findViewById(R.id.insur_policyDetail);
		insur_note = (TextView) insur.findViewById(R.id.insur_note);
		insur_type = (TextView) insur.findViewById(R.id.insur_type);
	}

	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_insurProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleInsurEdit.class);
			intent.putExtra("json", json_insurProperty);
			// Started on the host activity, so the result comes back to the activity's
			// onActivityResult under request code 3, which marks an insurance edit.
			getActivity().startActivityForResult(intent, 3);
		}
	}

	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}

	public void showVehicleDetail() {

		// Needs a bean set through setVehicleDetail and labels bound by initProperty. A bean
		// without a detail or insurance part fails here with a NullPointerException.
		VehiclePropertyBean.InsurProperty insur = beans.detail.insurProperty;

		json_insurProperty = OFJsonUtil.getJsonFromObject(insur);

		String isCurrent = "";
		// isCurrent and insuranceVendor are stored as keys. Each is looked up in VehicleProperty's
		// matching key and value arrays, and the looked-up text is what gets shown.
		isCurrent = VehicleProperty.getvalue(insur.isCurrent, VehicleProperty.isCurrentkeys, VehicleProperty.isCurrentvalues);
		setValue(insur_isCurrent, isCurrent);
		setValue(insur_policyNo, insur.policyNo);
		setValue(insur_policyDetail, insur.policyDetail);
		// Dates are formatted before setValue, so a null or empty formatted result shows the
		// not-set text.
		setValue(insur_startTime, TimeUtil.formatDate(insur.startTime));
		setValue(insur_dueTime, TimeUtil.formatDate(insur.dueTime));
		setValue(insur_note, insur.note);

		setValue(insur_serviceStaff, insur.serviceStaff);
		setValue(insur_serviceStaffPhone, insur.serviceStaffPhone);
		setValue(insur_vendorPhone, insur.vendorPhone);

		String insuranceVendor = "";
		insuranceVendor = VehicleProperty.getvalue(insur.insuranceVendor, VehicleProperty.insurancekeys, VehicleProperty.insurancevalues);
		setValue(insur_insuranceVendor, insuranceVendor);

		mTypeIds = "";
		
		mTypeIds = insur.typeIds;
	}
	
	public void showTypeId(InsurPropertyTypeListBean insurPropertyTypeList){
		
		
	}

	/**
	 * A missing, blank or whitespace-only value gets the "not set" text.
	 */
	private void setValue(TextView view, String value) {
		// When the view is null, nothing is written.
		if (view != null) {
			if (value == null || "".equals(value.trim())) {
				view.setText(getActivity().getString(R.string.no_setvalue));
			} else {
				view.setText(value.trim());
			}
		}
	}

	private void insurPropertyTypeList() {
		String params = PackagePostData.insurPropertyTypeList();
		netPost("insurPropertyTypeList", params, InsurPropertyTypeListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("insurPropertyTypeList".equals(msg.threadName)) {
			InsurPropertyTypeListBean bean = ((InsurPropertyTypeListBean) msg.responsebean);
			// The response list is iterated directly. An empty list matches nothing and leads to
			// the fallback text.
			ArrayList<InsurPropertyTypeListBean.PropertyType> dataList = bean.detail.dataList;
			String name = "";
			if (!AndroidUtils.isStringEmpty(mTypeIds)) {
				// With several ids, each list entry is tested against every trimmed id, so names
				// come out in list order. E.g. mTypeIds "2, 5" with entries 2=A, 5=B, 7=C builds
				// "A,B,".
				if (mTypeIds.contains(",")) {
					for (InsurPropertyTypeListBean.PropertyType type : dataList) {
						String[] split = mTypeIds.split(",");
						for (String string : split) {
							if (string.trim().equals(type.id.trim())) {
								name += type.name + ",";
							}
						}
					}
				} else {
					// With a single id, the value is compared by exact equality against the bean's
					// typeIds field, without trimming.
					for (InsurPropertyTypeListBean.PropertyType type : dataList) {
						if (type.id.equals(beans.detail.insurProperty.typeIds)) {
							name += type.name + ",";
						}
					}
				}
			
			}
			// Drops the trailing comma, so "A,B," shows as "A,B".
			if (!TextUtils.isEmpty(name)) {
				insur_type.setText(name.substring(0, name.length() - 1));
			} else {
				// When nothing matched, a fixed literal is shown instead of the no_setvalue
				// resource that setValue uses.
				insur_type.setText("未设置");
			}
		}
	}
}
