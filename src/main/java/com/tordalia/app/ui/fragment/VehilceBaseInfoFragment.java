/*
 * Shows a vehicle's basic data (plate, model, engine, owner, registration, mileage and speed
 * limit) and opens its editor. setVehicleDetail stores the bean. onCreateView binds the labels
 * and, when the bean is already present, calls showVehicleDetail to fill them. That method keeps
 * the basic part as JSON and posts a service-definition query for the vehicle id. uiSuccess takes
 * the speed limit from the response, or from the app's initial preferences, and gotoEdit passes it
 * to the editor alongside the JSON. Every fill step writes to bound labels, so initProperty must
 * run first.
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
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.VehicleServiceBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

public class VehilceBaseInfoFragment extends BaseFragment {
	private TextView basic_licensePlateNo, basic_idName, basic_brandName, basic_productName, basic_styleName, basic_color;
	private TextView basic_engineDisplacement, basic_transmissionType, basic_fuelType, basic_emissionStd, basic_vehicleType;
	private TextView basic_ownerName, basic_ownerTelephone, basic_produceTime, basic_serviceType, basic_registTime;
	private TextView basic_registAgency, basic_defaultSpeed;
	private TextView basic_curmile;

	private VehiclePropertyBean beans;
	private String json_basicProperty;
	/**
	 * Speed limit from the latest service query or the fallback preference. It is empty until a
	 * response arrives, and gotoEdit sends it as it stands.
	 */
	String defaultSpeed = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_basicproperty, null);
		initProperty(view);
		// The bean may be set after the view exists. Filling needs the labels bound just above.
		if (beans != null) {
			showVehicleDetail();
		}
		return view;
	}

	private void initProperty(View basic) {
		basic_licensePlateNo = (TextView) basic.findViewById(R.id.basic_licensePlateNo);
		basic_idName = (TextView) basic.findViewById(R.id.basic_idName);
		basic_brandName = (TextView) basic.findViewById(R.id.basic_brandName);
		basic_productName = (TextView) basic.findViewById(R.id.basic_productName);
		basic_styleName = (TextView) basic.findViewById(R.id.basic_styleName);
		basic_color = (TextView) basic.findViewById(R.id.basic_color);
		basic_engineDisplacement = (TextView) basic.findViewById(R.id.basic_engineDisplacement);
		basic_transmissionType = (TextView) basic.findViewById(R.id.basic_transmissionType);
		basic_fuelType = (TextView) basic.findViewById(R.id.basic_fuelType);
		basic_emissionStd = (TextView) basic.findViewById(R.id.basic_emissionStd);
		basic_vehicleType = (TextView) basic.findViewById(R.id.basic_vehicleType);
		basic_ownerName = (TextView) basic.findViewById(R.id.basic_ownerName);
		basic_ownerTelephone = (TextView) basic.findViewById(R.id.basic_ownerTelephone);
		basic_ownerTelephone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the owner's number filled in; the user still
				// has to place the call.
				if (!AndroidUtils.isStringEmpty(basic_ownerTelephone.getText().toString()))
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + basic_ownerTelephone.getText())));
			}
		});
		basic_produceTime = (TextView) basic.findViewById(R.id.basic_produceTime);
		basic_serviceType = (TextView) basic.findViewById(R.id.basic_serviceType);
		basic_registTime = (TextView) basic.findViewById(R.id.basic_registTime);
		basic_registAgency = (TextView) basic.findViewById(R.id.basic_registAgency);
		basic_curmile = (TextView) basic.findViewById(R.id.basic_curmile);
		basic_defaultSpeed = (TextView) basic.findViewById(R.id.basic_defaultSpeed);

	}

	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_basicProperty)) {
			Intent intent = new Intent(getActivity(), MyVehcileBasicEdit.class);
			intent.putExtra("json", json_basicProperty);
			intent.putExtra("defaultSpeed", defaultSpeed);
			// Request code 1 on the host activity marks a basic-data edit. The result goes to the
			// activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
		}
	}

	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}

	public void showVehicleDetail() {

		// Requires a bean with a detail and basic part. setValue has no null check on the view, so
		// this must not run before onCreateView.
		VehiclePropertyBean.BasicProperty basic = beans.detail.basicProperty;
		json_basicProperty = OFJsonUtil.getJsonFromObject(basic);
		String licensePlateNo = basic.licensePlateNo;
		String idName = basic.idName;
		// Set directly without setValue, so a missing plate shows an empty label rather than the
		// not-set text.
		basic_licensePlateNo.setText(licensePlateNo);
		setValue(basic_idName, idName);
		setValue(basic_brandName, basic.brandName);
		setValue(basic_productName, basic.productName);
		setValue(basic_styleName, basic.styleName);
		setValue(basic_color, basic.color);
		// Engine displacement goes through setBasicEngine, which chooses a unit suffix instead of
		// the plain trim.
		setBasicEngine(basic_engineDisplacement, basic.engineDisplacement);

		String transmissionTypeKey = basic.transmissionType;
		// Transmission, fuel, emission, vehicle and service types are stored as keys. Each is
		// shown via VehicleProperty's matching key and value arrays.
		String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
		setValue(basic_transmissionType, transmissionType);
		String fuelTypekey = basic.fuelType;
		String fuelType = VehicleProperty.getvalue(fuelTypekey, VehicleProperty.fuelTypekeys, VehicleProperty.fuelTypevalues);
		setValue(basic_fuelType, fuelType);
		String emissionStd = VehicleProperty.getvalue(basic.emissionStd, VehicleProperty.emissionStdkeys, VehicleProperty.emissionStdvalues);
		setValue(basic_emissionStd, emissionStd);
		setValue(basic_produceTime, TimeUtil.formatDate(basic.produceTime));

		String vehicleType = VehicleProperty.getvalue(basic.vehicleType, VehicleProperty.vehicleTypekeys, VehicleProperty.vehicleTypevalues);
		setValue(basic_vehicleType, vehicleType);
		setValue(basic_ownerName, basic.ownerName);
		setValue(basic_ownerTelephone, basic.ownerTelephone);
		setValue(basic_registTime, TimeUtil.formatDate(basic.registTime));
		setValue(basic_registAgency, basic.registAgency);
		// The unit suffix is appended only to a distance that is set.
		setValue(basic_curmile, TextUtils.isEmpty(basic.displayDistance) ? "" : basic.displayDistance + " 公里");
		String serviceType = VehicleProperty.getvalue(basic.serviceType, VehicleProperty.serviceTypekeys, VehicleProperty.serviceTypevalues);
		setValue(basic_serviceType, serviceType);
		
		// The query runs for the car in this bean.
		queryVehicleServiceDef();
	}

	/**
	 * A missing or blank value shows the "not set" text; unlike the insurance fragment there is
	 * no null check on the view.
	 */
	private void setValue(TextView view, String value) {
		if (value == null || "".equals(value.trim())) {
			view.setText(getActivity().getString(R.string.no_setvalue));
		} else {
			view.setText(value.trim());
		}
	}

	/**
	 * Uses the same not-set rule as setValue. A value containing "T" after its first character,
	 * e.g. "1.8T", is shown as it is, while "1.8" becomes "1.8 L". A leading "T" gives index 0, so
	 * it still gets the " L" suffix.
	 */
	private void setBasicEngine(TextView view, String value) {
		if (value == null || "".equals(value.trim())) {
			view.setText(getActivity().getString(R.string.no_setvalue));
		}else if(value.trim().indexOf("T")>0){
			view.setText(""+ value.trim());
		}else{
			view.setText(value.trim() + " L");
		}
	}
	
	private void queryVehicleServiceDef() {
		// The vehicle id comes from the same bean, so this must follow setVehicleDetail. Each
		// showVehicleDetail call posts a fresh request.
		String params = PackagePostData.queryVehicleServiceDef(beans.detail.basicProperty.vehicleId);
		netPost("queryVehicleServiceDef", params, VehicleServiceBean.class);	
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("queryVehicleServiceDef".equals(msg.threadName)) {
			VehicleServiceBean vb = (VehicleServiceBean) msg.responsebean;
			ArrayList<VehicleServiceBean.VehicleService> list = vb.detail.vehicleServiceList;
			// break only leaves the inner attribute loop. The scan continues over later services,
			// so the last SPEED_LIMIT found wins.
			for (VehicleServiceBean.VehicleService vs : list) {
				ArrayList<VehicleServiceBean.Attr> attrList = vs.attrList;
				for(VehicleServiceBean.Attr attr : attrList){
					if(attr.attributeName.equals("SPEED_LIMIT")){
						defaultSpeed=attr.attributeValue;//设置默认车速
						break;
					}
				}
			}
			// If no service has a SPEED_LIMIT attribute, or its value is empty, the default speed
			// from the app's initial preferences is used.
			if(TextUtils.isEmpty(defaultSpeed)){
				defaultSpeed = MyApplication.getInitPref().defaultSpeed;
			}
			// Written with setText directly, so the unit suffix is added even when the fallback
			// value is empty.
			basic_defaultSpeed.setText(defaultSpeed + " KM/H");
		}
	}

}
