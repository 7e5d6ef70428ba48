/*
 * Lets the user edit the stored properties of one vehicle and send them back. The screen is filled
 * from the JSON passed in the "json" extra. Brand, product and style lists load from the server in
 * a cascade: a brand pick reloads products, a product pick reloads styles, and a style pick fills
 * in displacement and transmission. Field edits and picks are written into the shared
 * basicProperty record. Save checks that record, then posts the default speed and the record as
 * two requests, and uiSuccess sends each reply to its handler by the request's thread name.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean.SeriesInfo;
import com.tordalia.app.bean.VehicleServiceBean;
import com.tordalia.app.bean.VehicleServiceBean.Attr;
import com.tordalia.app.bean.VehicleStyleNewListBean;
import com.tordalia.app.bean.VehicleStyleNewListBean.StyleInfo;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog.onItemOnclickListener;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.OpenListDialog.ListInfo;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.DropDownBox.DropDownListAdapter;
import com.tordalia.app.ui.widget.DropDownBox.DropItemClickListener2;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyEditText.myTextWatcherChangedListener;
import com.tordalia.app.ui.widget.MyEditText.myTextWatcherListener;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;
import com.tordalia.oxygen.widget.OFProgressHUD;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one listener for view clicks, field edits, drop-down picks and
 * displacement-list picks, so each callback below first works out which view or box fired it.
 */
public class MyVehcileBasicEdit extends BaseActivtiy implements OnClickListener, myTextWatcherChangedListener, myTextWatcherListener, DropItemClickListener2, onItemOnclickListener {
	private MyEditText et_licensePlateNo, et_idName, et_color, et_ownerName, et_ownerTelephone, et_registAgency, et_curmile, edit_basic_defaultspeed;
	private DropDownBox drop_styleName, drop_fuelType, drop_emissionStd, drop_vehicleType, drop_serviceType, drop_brandName, drop_productName;
	private TextView tv_engineDisplacement, tv_produceTime, tv_registTime, tv_transmissionType;
	/**
	 * The record the save sends. Show creates it, and most edits put their key into it directly
	 * rather than being read back from the views at save time.
	 */
	JSONObject basicProperty;
	private DropDownBox.DropDownListAdapter brandNameAdapter, productNameAdapter, styleAdapter;
	private OFDatePicker produceTimeDialog, registTimeDialog;
	/**
	 * Parallel arrays: index i holds the id and display name of the same server entry, as the
	 * drop-down adapters expect.
	 */
	private String[] brandkeys, brandvalues;
	private String[] productkeys, productvalues;
	private String[] stylekeys, stylevalues;
	/**
	 * Today's date in the form TimeUtil.formatDate produces, taken once in onCreate. Both date
	 * pickers check picks against it.
	 */
	private String currentTime;
	/**
	 * The snapshot beforeTextChanged leaves for afterTextChanged. It is either the edited text or
	 * an empty string.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	private View iv_explain;
	/**
	 * Set after the first show call, so a later show only reselects brand and product instead of
	 * fetching every list again.
	 */
	private boolean isgetDictionary = false;
	/**
	 * True while the product list should reselect the saved productId (after show). A brand pick
	 * sets it false, so the next product reply takes a new product instead.
	 */
	private boolean isNeedProductName = true;
	/**
	 * Same role for the style list. True restores the saved styleId, false means the product
	 * changed and the style must be reset.
	 */
	private boolean isNeedStyleName = true;
	/**
	 * Style id to displacement and to transmission key, filled from the latest style reply. A
	 * style pick reads them to fill the two fields.
	 */
	private HashMap<String, String> displacementHM = new HashMap<String, String>();
	private HashMap<String, String> transmissionTypeHM = new HashMap<String, String>();
	private OFProgressHUD mProgressHUD;
	/**
	 * Suffix appended to a custom displacement shown in the view. Show sets " L", and the dialogs
	 * switch it between VehicleProperty.UTIL_L and "T".
	 */
	String unitTString;
	/**
	 * Kept in reply order, so its positions match productkeys and a product pick's position can
	 * index it directly.
	 */
	ArrayList<SeriesInfo> productArray;
	/**
	 * When true and displacementList is not empty, tapping the displacement opens the list dialog.
	 * When false, a chosen style has fixed the displacement and the tap does nothing.
	 */
	boolean isDisplacementList;
	/**
	 * The displacement choices of the current product, passed as is to DisplacementListDialog. An
	 * empty value makes the tap open the custom-entry dialog instead.
	 */
	String displacementList;
	/**
	 * The product whose styles getVehicleStyleNewList asks for. Show sets it, and so do a product
	 * pick and a product reply after a brand change.
	 */
	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vehicle_edit_basicproperty);
		// The vehicle JSON and the default speed both come from the starting intent as strings.
		String jsonbasic = getIntent().getStringExtra("json");
		String defaultSpeed = getIntent().getStringExtra("defaultSpeed");
		setTitles(MyApplication.getDefaultCar().getLpnoName());
		mActionBar.hideCar();
		setRightBtn(R.string.save, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// modifyBasicpro sends the default speed update together with the save, once its
				// checks pass.
				modifyBasicpro();
			}
		});
		final Calendar c = Calendar.getInstance();

		currentTime = TimeUtil.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		et_licensePlateNo = (MyEditText) findViewById(R.id.edit_basic_licensePlateNo);
		et_idName = (MyEditText) findViewById(R.id.edit_basic_idName);
		et_idName.setTextWatcherListener(this);
		et_licensePlateNo.setTextWatcherListener(this);
		drop_brandName = (DropDownBox) findViewById(R.id.edit_basic_brandName);
		drop_productName = (DropDownBox) findViewById(R.id.edit_basic_productName);
		drop_styleName = (DropDownBox) findViewById(R.id.edit_basic_styleName);
		et_color = (MyEditText) findViewById(R.id.edit_basic_color);
		et_color.setTextWatcherListener(this);
		tv_engineDisplacement = (TextView) findViewById(R.id.edit_basic_engineDisplacement);
		tv_engineDisplacement.setOnClickListener(this);
		tv_transmissionType = (TextView) findViewById(R.id.edit_basic_transmissionType);
		tv_transmissionType.setOnClickListener(this);
		drop_fuelType = (DropDownBox) findViewById(R.id.edit_basic_fuelType);
		drop_emissionStd = (DropDownBox) findViewById(R.id.edit_basic_emissionStd);
		drop_vehicleType = (DropDownBox) findViewById(R.id.edit_basic_vehicleType);
		et_ownerName = (MyEditText) findViewById(R.id.edit_basic_ownerName);
		// The owner name is shown but can't be focused for typing, and afterMyEditTextChanged has
		// no branch for it.
		et_ownerName.setFocusable(false);
		et_ownerTelephone = (MyEditText) findViewById(R.id.edit_basic_ownerTelephone);
		et_ownerTelephone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_ownerTelephone.setTextWatcherListener(this);
		tv_produceTime = (TextView) findViewById(R.id.edit_basic_produceTime);
		drop_serviceType = (DropDownBox) findViewById(R.id.edit_basic_serviceType);
		tv_registTime = (TextView) findViewById(R.id.edit_basic_registTime);
		et_registAgency = (MyEditText) findViewById(R.id.edit_basic_registAgency);
		et_registAgency.setTextWatcherListener(this);
		et_curmile = (MyEditText) findViewById(R.id.edit_basic_curmile);
		// The fields registered as text watcher listeners here are the same ones
		// afterMyEditTextChanged tests for.
		et_curmile.setTextWatcherListener(this);

		edit_basic_defaultspeed = (MyEditText) findViewById(R.id.edit_basic_defaultspeed);
		// The default speed is not in basicProperty. updateSingleVehicleServiceDef reads it from
		// this field when saving.
		edit_basic_defaultspeed.setText(defaultSpeed);

		iv_explain = findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);
		// Each date field has its own picker, built with the same argument.
		produceTimeDialog = new OFDatePicker(this, 3);
		registTimeDialog = new OFDatePicker(this, 3);
		tv_produceTime.setOnClickListener(this);
		tv_registTime.setOnClickListener(this);

		// Show runs last because it writes into every view found above.
		show(jsonbasic);

	}

	/**
	 * Asks for the brand list. The reply arrives under "getBrandInfoV2" and goes to
	 * initBrandNames. vspId comes from the default car or, without one, the operator corp id. An
	 * empty string also falls back to the corp id. authId falls back to the dept id the same way.
	 */
	private void getBrandInfo() {
		String vspId;
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}

		vspId = "".equals(vspId) ? MyApplication.getPref().operatorCorpId : vspId;

		String authId;
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		authId = "".equals(authId) ? MyApplication.getPref().operatorDeptId : authId;

		String data = PackagePostData.vehicleBrandInfoV3(vspId, authId);

		netPost("getBrandInfoV2", data, VehicleBrandInfoBean.class);
	}

	/**
	 * Asks for the style list of the current productId, with empty tenant and page arguments. The
	 * reply goes to initStyleNewList, which uses isNeedStyleName to decide whether to restore or
	 * reset the style.
	 */
	private void getVehicleStyleNewList() {
		String tenantId = "";
		String nextPage = "";

		String data = PackagePostData.vehicleStyleInfoV3(productId, tenantId, nextPage);

		netPost("vehicleStyleNewList", data, VehicleStyleNewListBean.class);
	}

	/**
	 * Starts the two server list requests, then fills the four fixed drop-downs from
	 * VehicleProperty constants. The progress HUD shown here is closed by uiFinish when any
	 * request finishes.
	 */
	private void initDictionary() {
		mProgressHUD = OFProgressHUD.show(this, null, null, false, null);
		getBrandInfo();
		getVehicleStyleNewList();

		DropDownListAdapter fuelTypeAdapter = drop_fuelType.new DropDownListAdapter(VehicleProperty.fuelTypekeys, VehicleProperty.fuelTypevalues);
		drop_fuelType.setDropDownListAdapter(fuelTypeAdapter);
		drop_fuelType.setDropItemClickListener2(this);

		DropDownListAdapter emissionStdAdpter = drop_emissionStd.new DropDownListAdapter(VehicleProperty.emissionStdkeys, VehicleProperty.emissionStdvalues);
		drop_emissionStd.setDropDownListAdapter(emissionStdAdpter);
		drop_emissionStd.setDropItemClickListener2(this);

		DropDownListAdapter vehicleTypeAdpter = drop_vehicleType.new DropDownListAdapter(VehicleProperty.vehicleTypekeys, VehicleProperty.vehicleTypevalues);
		drop_vehicleType.setDropDownListAdapter(vehicleTypeAdpter);
		drop_vehicleType.setDropItemClickListener2(this);

		DropDownListAdapter serviceTypeAdapter = drop_serviceType.new DropDownListAdapter(VehicleProperty.serviceTypekeys, VehicleProperty.serviceTypevalues);
		drop_serviceType.setDropDownListAdapter(serviceTypeAdapter);
		drop_serviceType.setDropItemClickListener2(this);

	}

	/**
	 * Runs the checks in order, and the first failing one shows a toast and stops the save. If a
	 * key is missing from basicProperty, its JSONException is only logged, so that check is
	 * skipped and the next one runs.
	 */
	public void modifyBasicpro() {
		if (AndroidUtils.isStringEmpty(et_licensePlateNo.getText())) {
			Toast.makeText(this, getString(R.string.vehicleIdnotnull), Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("brandId"))) {
				Toast.makeText(this, "请选择品牌!", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("productId"))) {
				Toast.makeText(this, "请选择车型!", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("engineDisplacement"))) {
				Toast.makeText(this, "请选择发动机排量!", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("transmissionType"))) {
				Toast.makeText(this, "请选择变速箱类型!", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// The dates are read from the views, which always match the record because the pickers set
		// both together.
		String pString = tv_produceTime.getText().toString();
		String rTime = tv_registTime.getText().toString();

		// If either date is empty the order check is skipped. Otherwise TimeUtil.compareTime
		// decides whether the pair is refused.
		if (!"".equals(pString) && !"".equals(rTime) && TimeUtil.compareTime(pString, rTime, 0)) {
			Toast.makeText(this, "车辆登记时间应该晚于生产时间！", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// The mileage is rounded up before the limit test. For example, "1000000.2" gives ceil
			// 1000001, which is over 1000000 and refused, while "1000000" passes. An empty or
			// non-numeric string makes Double.valueOf throw NumberFormatException, which shows its
			// own toast and stops the save.
			if (Math.round(Math.ceil(Double.valueOf(basicProperty.getString("displayDistance")))) > 1000000) {
				Toast.makeText(this, "当前里程需不大于100万公里！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e) {
			Toast.makeText(this, "输入里程不合法", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}

		// The default speed goes out as its own request before the property save. Only the
		// property save's success closes the screen, and the speed request's success has no
		// handler branch.
		updateSingleVehicleServiceDef();
		showProgressHUD("", "modVehicleProperty");
		netPost("modVehicleProperty", PackagePostData.modVehicleProperty(basicProperty), null);
	}

	/**
	 * Unlike getBrandInfo, authId falls back to the dept id when the default car is missing or its
	 * authId is null or empty. Only attributeValue is set on the single Attr sent, taken as the
	 * speed field's text.
	 */
	private void updateSingleVehicleServiceDef() {
		String vspId;
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}

		vspId = "".equals(vspId) ? MyApplication.getPref().operatorCorpId : vspId;

		String authId;
		if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}

		List<Attr> attrList = new ArrayList<VehicleServiceBean.Attr>();
		Attr attr = new Attr();
		attr.attributeValue = edit_basic_defaultspeed.getText().toString();
		attrList.add(attr);

		String data = PackagePostData.updateSingleVehicleServiceDef(MyApplication.getDefaultCar().objId, vspId, authId, attrList);

		netPost("updateSingleVehicleServiceDef", data, OFBaseBean.class);
	}

	/**
	 * Asks for the products of the given brand id. The reply under "vehicleProductInfoV2" is
	 * handled by initProductNames.
	 */
	private void getProducts(String key) {
		String operatrolId;
		if (MyApplication.getDefaultCar() == null) {
			operatrolId = MyApplication.getPref().operatorCorpId;
		} else {
			operatrolId = MyApplication.getDefaultCar().vspId;
		}
		operatrolId = ("".equals(operatrolId) ? MyApplication.getPref().operatorCorpId : operatrolId);

		String data = PackagePostData.vehicleProductInfoV3(key, operatrolId, "");
		netPost("vehicleProductInfoV2", data, VehicleProductInfoV2Bean.class);
	}

	/**
	 * Loads the vehicle JSON into basicProperty, which stays the single record edits are written
	 * into and that the save sends. The dictionaries are fetched only on the first call. Any
	 * missing key aborts the rest of the loading but keeps the record, so a save sends back what
	 * was loaded; only a text that doesn't parse leaves an empty object.
	 */
	public void show(String jsonbasic) {
		unitTString = " L";
		try {
			basicProperty = new JSONObject(jsonbasic);
			// Set before any product request, so the reply reselects the product saved in the
			// record.
			isNeedProductName = true;

			String brandId = basicProperty.getString("brandId");
			productId = basicProperty.getString("productId");
			// A vehicle without a brand gets no product request, and the product drop-down stays
			// empty.
			if (!"".equals(brandId)) {
				getProducts(brandId);
			}
			if (!isgetDictionary) {
				isNeedStyleName = true;
				initDictionary();
				isgetDictionary = true;
			} else {
				// The drop-downs are reselected with the stored ids, because the lists from the
				// first load are still in place.
				String brandName = basicProperty.getString("brandId");
				VehicleProperty.setValue(drop_brandName, brandName);

				String productName = basicProperty.getString("productId");
				VehicleProperty.setValue(drop_productName, productName);
			}

			et_licensePlateNo.requestFocus(); // 车牌号

			String licensePlateNo = basicProperty.getString("licensePlateNo");
			VehicleProperty.setValue(et_licensePlateNo, licensePlateNo);
			// 终端ID
			String idName = basicProperty.getString("idName");
			VehicleProperty.setValue(et_idName, idName);
			// 4.drop_styleName
			String styleName = basicProperty.getString("styleName");
			VehicleProperty.setValue(drop_styleName, styleName);
			// 5.tv_engineDisplacement
			String engineDisplacement = basicProperty.getString("engineDisplacement");
			// The view shows the displacement through AndroidUtils.getFormatL, while the record
			// keeps the raw value until an edit replaces it.
			VehicleProperty.setValue(tv_engineDisplacement, AndroidUtils.getFormatL(engineDisplacement));
			// 6.et_color
			String color = basicProperty.getString("color");
			VehicleProperty.setValue(et_color, color);

			// 变速箱类型
			String transmissionTypeKey = basicProperty.getString("transmissionType");
			// The record holds a transmission key, and the view shows the label found for it in
			// VehicleProperty's parallel arrays.
			String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
			VehicleProperty.setValue(tv_transmissionType, transmissionType);

			// 8.drop_fuelType
			String fuelType = basicProperty.getString("fuelType");
			VehicleProperty.setValue(drop_fuelType, fuelType);
			// 9.emissionStd
			String emissionStd = basicProperty.getString("emissionStd");
			VehicleProperty.setValue(drop_emissionStd, emissionStd);
			// 10.tv_produceTime
			String produceTime = basicProperty.getString("produceTime");
			VehicleProperty.setValue(tv_produceTime, produceTime);
			// 11.drop_vehicleType
			String vehicleType = basicProperty.getString("vehicleType");
			VehicleProperty.setValue(drop_vehicleType, vehicleType);
			// 12.et_ownerName
			String ownerName = basicProperty.getString("ownerName");
			VehicleProperty.setValue(et_ownerName, ownerName);
			// 13.et_ownerTelephone
			String ownerTelephone = basicProperty.getString("ownerTelephone");
			VehicleProperty.setValue(et_ownerTelephone, ownerTelephone);
			// 14.tv_registTime
			String registTime = basicProperty.getString("registTime");
			VehicleProperty.setValue(tv_registTime, registTime);
			// 15.et_registAgency
			String registAgency = basicProperty.getString("registAgency");
			VehicleProperty.setValue(et_registAgency, registAgency);
			// 16.et_curmile
			String displayDistance = basicProperty.getString("displayDistance");
			VehicleProperty.setValue(et_curmile, displayDistance);
			// 18.drop_serviceType
			String serviceType = basicProperty.getString("serviceType");
			VehicleProperty.setValue(drop_serviceType, serviceType);

		} catch (JSONException e) {
			// If parsing fails on a later call, the assignment never ran, so the previous record
			// stays in place.
			if (basicProperty == null) {
				basicProperty = new JSONObject();
			}
			Toast.makeText(this, "返回数据解析错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * A blank value clears the box and shows the "not set" hint. Otherwise the box selects the
	 * entry matching the value, and if none matches it shows the value with VehicleProperty.UTIL_L
	 * appended. The value must not be null, since trim is called on it.
	 */
	public void setValue(DropDownBox view, String value) {
		if ("".equals(value.trim())) {
			view.setText("");
			view.setHint(getString(R.string.no_setvalue));
		} else {
			boolean flag = view.select(value);
			if (!flag) {
				view.setText(value + VehicleProperty.UTIL_L);
			}
		}
	}

	/**
	 * Turns the brand reply into the parallel key and value arrays, fits them to the brand box,
	 * then reselects the saved brandId. This runs here because the list arrives after show has
	 * already run.
	 */
	private void initBrandNames(OFBaseBean bean) {
		VehicleBrandInfoBean beans = (VehicleBrandInfoBean) bean;
		ArrayList<VehicleBrandInfoBean.BrandInfo> brandArray = beans.detail.dataList;
		int size = brandArray.size();
		brandkeys = new String[size];
		brandvalues = new String[size];
		for (int i = 0; i < size; i++) {
			VehicleBrandInfoBean.BrandInfo jobject = brandArray.get(i);

			brandkeys[i] = jobject.id;
			brandvalues[i] = jobject.name;
		}
		brandNameAdapter = drop_brandName.new DropDownListAdapter(brandkeys, brandvalues);
		drop_brandName.setDropDownListAdapter(brandNameAdapter);
		drop_brandName.setDropItemClickListener2(this);
		try {
			String brandName = basicProperty.getString("brandId");
			VehicleProperty.setValue(drop_brandName, brandName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the product box from the reply, keeping productArray for later position lookups. If no
	 * product id matches the saved one, displacementList keeps its previous value.
	 */
	private void initProductNames(OFBaseBean bean) {
		VehicleProductInfoV2Bean beans = (VehicleProductInfoV2Bean) bean;
		productArray = beans.detail.dataList;
		int size = productArray.size();
		productkeys = new String[size];
		productvalues = new String[size];
		for (int i = 0; i < size; i++) {
			SeriesInfo temp = productArray.get(i);
			productkeys[i] = temp.id;
			productvalues[i] = temp.name;
		}
		productNameAdapter = drop_productName.new DropDownListAdapter(productkeys, productvalues);// 车型
		drop_productName.setDropDownListAdapter(productNameAdapter);
		drop_productName.setDropItemClickListener2(this);
		try {
			if (isNeedProductName) {
				String productName = basicProperty.getString("productId");
				VehicleProperty.setValue(drop_productName, productName);
				for (SeriesInfo temp : productArray) {
					if (temp.id.equals(productName)) {
						displacementList = temp.displacementList;
					}
				}
			} else {
				// 刷新款型
				productId = drop_productName.getKey();// 保存改变后的车型id
				basicProperty.put("productId", drop_productName.getKey());
				basicProperty.put("productName", drop_productName.getValue());
				isNeedStyleName = false;
				getVehicleStyleNewList();
				displacementList = productArray.isEmpty() ? "" : productArray.get(0).displacementList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Style i of the reply goes to index i+1, so three styles give arrays of four, with the
	 * placeholder at index 0.
	 */
	private void initStyleNewList(OFBaseBean bean) {
		VehicleStyleNewListBean beans = (VehicleStyleNewListBean) bean;
		ArrayList<StyleInfo> styleArray = beans.detail.dataList;
		int size = styleArray.size();
		// 首项为“未设置”
		stylekeys = new String[size + 1];
		stylevalues = new String[size + 1];
		// The maps are cleared first so that ids from a previous product's styles can't fill in
		// displacement or transmission.
		displacementHM.clear();
		transmissionTypeHM.clear();
		stylekeys[0] = "";
		stylevalues[0] = "未设置";
		for (int i = 1; i < size + 1; i++) {
			StyleInfo temp = styleArray.get(i - 1);
			stylekeys[i] = temp.styleId;
			stylevalues[i] = temp.styleName;

			displacementHM.put(temp.styleId, temp.displacement);
			transmissionTypeHM.put(temp.styleId, temp.transmissionType);
		}
		styleAdapter = drop_styleName.new DropDownListAdapter(stylekeys, stylevalues);
		drop_styleName.setDropDownListAdapter(styleAdapter);
		drop_styleName.setDropItemClickListener2(this);
		try {
			// In restore mode, the displacement list may be used only while no style is saved,
			// because a style fixes the displacement.
			if (isNeedStyleName) {
				String styleName = basicProperty.getString("styleId");// 保存原来的款型id

				VehicleProperty.setValue(drop_styleName, styleName);
				if (!TextUtils.isEmpty(styleName)) {
					isDisplacementList = false;
				} else {
					isDisplacementList = true;
				}
			} else {
				// In reset mode, the product changed, so the box's current style is recorded and
				// the displacement and transmission are cleared in both view and record.
				basicProperty.put("styleId", drop_styleName.getKey());
				basicProperty.put("styleName", drop_styleName.getValue());
				tv_engineDisplacement.setText("");
				tv_transmissionType.setText("");
				basicProperty.put("engineDisplacement", "");
				basicProperty.put("transmissionType", "");
				isDisplacementList = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only a change that adds characters is held against the limit; a deletion, or the
		// listener's own setText below, keeps what is left.
		temp = after > count ? s : "";
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = et_idName.getSelectionStart(); // 获得输入光标所处的位置
		editEnd = et_idName.getSelectionEnd();
		// temp is the edited text itself when the edit added characters, so this test is against
		// the length after the keystroke. Once it is longer than 7, the character just typed left
		// of the cursor is removed. This listener is attached to several fields, so the limit
		// applies only while et_idName, whose cursor is read, has the focus.
		if (temp.length() > 7 && et_idName.hasFocus()) {
			Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
			// Deletes the one character before the cursor, e.g. cursor at 9 removes range 8 to 9.
			// The cursor stands after the characters just added, so it is at least 1.
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			et_idName.setText(s);
			et_idName.setSelection(tempSelection);
		}
	}

	@Override
	public void afterMyEditTextChanged(MyEditText myEditText, String s) {
		try {
			if (myEditText.equals(et_color)) {
				basicProperty.put("color", s);
			} else if (myEditText.equals(et_ownerTelephone)) {
				basicProperty.put("ownerTelephone", s);
			} else if (myEditText.equals(et_registAgency)) {
				basicProperty.put("registAgency", s);

			} else if (myEditText.equals(et_idName)) {
				basicProperty.put("idName", s);
			} else if (myEditText.equals(et_licensePlateNo)) {
				basicProperty.put("licensePlateNo", s);
			} else if (myEditText.equals(et_curmile)) {
				basicProperty.put("displayDistance", s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String text, String key) {
		try {
			if (dropbox.equals(drop_brandName)) {
				// Set before the request so initProductNames takes its new-product branch.
				// displacementList is cleared until that reply gives the new product's list.
				isNeedProductName = false;
				// 刷新车型
				getProducts(key);
				basicProperty.put("brandId", key);
				basicProperty.put("brandName", text);
				displacementList = "";
			} else if (dropbox.equals(drop_productName)) {
				// 刷新款型
				productId = key; // 保存改变后的车型id
				basicProperty.put("productId", key);
				basicProperty.put("productName", text);
				// 更换车型时，清空排量
				basicProperty.put("engineDisplacement", "");
				isNeedStyleName = false;
				// The position indexes productArray because productkeys was built from it in the
				// same order.
				displacementList = productArray.get(position).displacementList;
				getVehicleStyleNewList();
			} else if (dropbox.equals(drop_styleName)) {
				// An empty key is the placeholder at index 0. Picking it frees displacement and
				// transmission for manual entry again.
				if (TextUtils.isEmpty(key)) {
					basicProperty.put("styleId", drop_styleName.getKey());
					basicProperty.put("styleName", drop_styleName.getValue());
					tv_engineDisplacement.setText("");
					tv_transmissionType.setText("");
					basicProperty.put("engineDisplacement", "");
					basicProperty.put("transmissionType", "");
					isDisplacementList = true;
				} else {
					basicProperty.put("styleId", key);
					basicProperty.put("styleName", text);
					// 要更换到的款型的排量
					tv_engineDisplacement.setText(AndroidUtils.getFormatL(displacementHM.get(key)));

					String transmissionTypeKey = transmissionTypeHM.get(key);
					String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
					tv_transmissionType.setText(transmissionType);
					basicProperty.put("engineDisplacement", displacementHM.get(key));
					basicProperty.put("transmissionType", transmissionTypeHM.get(key));
					isDisplacementList = false;
				}
			} else if (dropbox.equals(drop_fuelType)) {
				// The fixed lists store only the picked key. The box keeps showing the text.
				basicProperty.put("fuelType", key);
			} else if (dropbox.equals(drop_emissionStd)) {
				basicProperty.put("emissionStd", key);
			} else if (dropbox.equals(drop_vehicleType)) {
				basicProperty.put("vehicleType", key);
			} else if (dropbox.equals(drop_serviceType)) {
				basicProperty.put("serviceType", key);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are matched by the thread name given to netPost. Only a successful save sets
		// RESULT_OK and closes the screen.
		if (msg.threadName.equals("modVehicleProperty")) {
			Toast.makeText(this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else if (msg.threadName.equals("getBrandInfoV2")) {
			initBrandNames(msg.responsebean);
		} else if (msg.threadName.equals("vehicleProductInfoV2")) {
			initProductNames(msg.responsebean);
		} else if (msg.threadName.equals("vehicleStyleNewList")) {
			initStyleNewList(msg.responsebean);
		}

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed save reads its message from rjson. Every other failed request reads it from
		// responsebean.
		if (msg.threadName.equals("modVehicleProperty")) {
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// This closes the HUD from initDictionary. Other requests also reach this path, and it
		// does nothing once the HUD is gone.
		if ((mProgressHUD != null) && (mProgressHUD.isShowing())) {
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_produceTime) {
			// If TimeUtil.compareTime(date, currentTime, 0) holds, the pick is refused and neither
			// the view nor the record changes.
			produceTimeDialog.showDate(new DateCallBack() {

				@Override
				public void onDateSet(String date) {
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this, "生产时间应该早于当前时间！", Toast.LENGTH_SHORT).show();
					} else {
						tv_produceTime.setText(date);
						try {
							basicProperty.put("produceTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
		} else if (v == tv_registTime) {
			// Same check as the production date, for the registration date. The order between the
			// two dates is only checked at save time.
			registTimeDialog.showDate(new DateCallBack() {

				@Override
				public void onDateSet(String date) {

					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this, "车辆登记时间应该早于当前时间！", Toast.LENGTH_SHORT).show();
					} else {
						tv_registTime.setText(date);
						try {
							basicProperty.put("registTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (v == iv_explain) {
			Intent intent = new Intent(this, AppHelpActivity.class);
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v == tv_engineDisplacement) {// 发动机排量
			// Without a displacement list, the only choice is a custom value through CustomDialog
			// and then showPublicDialog. With a list, the list dialog opens only while no style
			// has fixed the displacement.
			if (TextUtils.isEmpty(displacementList)) {
				CustomDialog customDialog = new CustomDialog(this, "自定义排量");
				customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(ListInfo info) {
						// The suffix is reset before the entry dialog opens, so a "T" chosen in an
						// earlier dialog stays only if the checkbox is toggled again.
						unitTString = VehicleProperty.UTIL_L;
						showPublicDialog();
					}
				});
				customDialog.show();
			} else if (isDisplacementList) {

				DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
				displacementListDialog.setItemClickListener(this);
				displacementListDialog.show();
			}
		} else if (v == tv_transmissionType) {
			// The transmission can be picked by hand only while the style box's key is empty,
			// which includes the placeholder. The view shows info.name and the record stores
			// info.id.
			if (TextUtils.isEmpty(drop_styleName.getKey())) {
				VehicleTransmissionListDialog vehicleTransmissionListDialog = new VehicleTransmissionListDialog(this, "请选择变速箱");
				vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(ListInfo info) {
						tv_transmissionType.setText(info.name);
						try {
							basicProperty.put("transmissionType", info.id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				vehicleTransmissionListDialog.show();
			}
		}
	}

	@Override
	public void onItemClick(String info) {
		// The list's custom entry is recognised by its text and opens the free-entry dialog. Any
		// other entry is shown as is and stored after AndroidUtils.getDisFormatL converts it.
		if (getString(R.string.custom).equals(info)) {
			unitTString = VehicleProperty.UTIL_L;
			showDisplacementDialog();
		} else {
			tv_engineDisplacement.setText(info);
			try {
				basicProperty.put("engineDisplacement", AndroidUtils.getDisFormatL(info));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Free-entry displacement with a turbo checkbox, used from the list dialog's custom entry.
	 * Confirming with empty input only closes the dialog.
	 */
	public void showDisplacementDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
		met_customEmissions.setFilters();

		// Keeps at most one decimal, so 12.34 becomes "12.3".
		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");

		// The checkbox writes the activity's shared unitTString, so the last toggle also sets the
		// suffix for the next dialog.
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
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
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);
				String emissions = met_customEmissions.getText();
				if (!AndroidUtils.isStringEmpty(emissions)) {
					// Formatted to at least one decimal: input 2 shows "2.0" plus the chosen unit.
					// The stored value adds "T" only for turbo and no "L". A number that won't
					// parse is caught, and the displacement stays as it was.
					try {
						tv_engineDisplacement.setText(decimalFormater.format(Float.parseFloat(emissions)) + unitTString);
						basicProperty.put("engineDisplacement", decimalFormater.format(Float.parseFloat(emissions)) + (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same dialog as showDisplacementDialog, opened from CustomDialog when there is no
	 * displacement list. Here the view shows the input as typed plus the suffix, while the record
	 * gets the formatted value. For example, "1.5" with the box checked shows "1.5T" and stores
	 * "1.5T", and unchecked it shows "1.5" plus UTIL_L and stores "1.5".
	 */
	public void showPublicDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(MyVehcileBasicEdit.this);
		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");

		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
		met_customEmissions.setFilters();
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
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
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard(met_customEmissions);
				String emissions = met_customEmissions.getText();
				if (!AndroidUtils.isStringEmpty(emissions)) {
					// The view is set before parsing, so input that Float.parseFloat rejects still
					// appears in the view while the record keeps its previous displacement.
					tv_engineDisplacement.setText(emissions + unitTString);
					try {
						basicProperty.put("engineDisplacement", decimalFormater.format(Float.parseFloat(emissions)) + (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
