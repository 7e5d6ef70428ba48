/*
 * Shows a vehicle's sale record (dealer, sales staff, sale date, loan payment and contract number)
 * and opens its editor. setVehicleDetail stores the bean. onCreateView binds the labels and fills
 * them at once when the bean is already present; otherwise showVehicleDetail must be called later,
 * after the view exists. showVehicleDetail also keeps the sale part as JSON, which gotoEdit hands
 * to the editor.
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
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehilceSaleInfoFragment extends BaseFragment {
	private TextView sales_salerVendor, sales_salerPhone, sales_salerStaff, sales_salerStaffPhone;
	private TextView sales_saleTime, sales_payByLoan, sales_saleContractNo;
	private VehiclePropertyBean beans;
	/**
	 * JSON of the sale record. It stays null until showVehicleDetail runs, and gotoEdit does
	 * nothing while it is empty.
	 */
	private String json_salesProperty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_salesproperty, null);
		initProperty(view);
		// Filling writes to the labels bound just above, so it cannot run before initProperty.
		if (beans != null) {
			showVehicleDetail();
		}
		return view;
	}

	private void initProperty(View sales) {
		sales_salerVendor = (TextView) sales.findViewById(R.id.sales_salerVendor);
		sales_salerPhone = (TextView) sales.findViewById(R.id.sales_salerPhone);
		sales_salerPhone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the dealer's number; the staff phone
				// below works the same way.
				if (!AndroidUtils.isStringEmpty(sales_salerPhone.getText().toString()))
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerPhone.getText())));
			}
		});
		sales_salerStaff = (TextView) sales.findViewById(R.id.sales_salerStaff);
		sales_salerStaffPhone = (TextView) sales.findViewById(R.id.sales_salerStaffPhone);
		sales_salerStaffPhone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AndroidUtils.isStringEmpty(sales_salerStaffPhone.getText().toString()))
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerStaffPhone.getText())));
			}
		});
		sales_saleTime = (TextView) sales.findViewById(R.id.sales_saleTime);
		sales_saleContractNo = (TextView) sales.findViewById(R.id.sales_saleContractNo);
		sales_payByLoan = (TextView) sales.findViewById(R.id.sales_payByLoan);

	}

	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_salesProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleSalesEdit.class);
			intent.putExtra("json", json_salesProperty);
			// Request code 2 on the host activity marks a sales edit. The result goes to the
			// activity's onActivityResult.
			getActivity().startActivityForResult(intent, 2);
		}
	}

	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}

	public void showVehicleDetail() {
		// Needs both the bean and the bound labels. setValue has no null check on the view, so
		// calling this before onCreateView fails.
		VehiclePropertyBean.SalesProperty sales = beans.detail.salesProperty;
		json_salesProperty = OFJsonUtil.getJsonFromObject(sales);

		setValue(sales_salerVendor, sales.salerVendor);
		setValue(sales_salerPhone, sales.salerPhone);
		setValue(sales_salerStaff, sales.salerStaff);
		setValue(sales_salerStaffPhone, sales.salerStaffPhone);
		// The formatted date goes through setValue, so a null or empty result shows the not-set
		// text.
		setValue(sales_saleTime, TimeUtil.formatDate(sales.saleTime));
		// payByLoan is stored as a key. It is looked up in VehicleProperty's payByLoan key and
		// value arrays, and the looked-up text, not the raw key, is what gets shown.
		String payByLoan = VehicleProperty.getvalue(sales.payByLoan, VehicleProperty.payByLoankeys, VehicleProperty.payByLoanvalues);
		setValue(sales_payByLoan, payByLoan);
		setValue(sales_saleContractNo, sales.saleContractNo);
	}

	/**
	 * Missing, blank or whitespace-only values show the "not set" string.
	 */
	private void setValue(TextView view, String value) {
		if (value == null || "".equals(value.trim())) {
			view.setText(getActivity().getString(R.string.no_setvalue));
		} else {
			view.setText(value.trim());
		}
	}
}
