/*
 * Traffic-violation query form for a car. The user picks a city from PeccCityListDialog, and the
 * plate, engine-number and VIN fields are filled from a car and shaped by that city's rules. A car
 * reaches setQueryContent in two ways: the default car when the city list finishes loading, or
 * another car chosen in the action bar. setQueryContent then asks the server for that car's saved
 * query record; if one with a plate comes back, the app jumps straight to PeccResultsActivity and
 * saves the record. Pressing search runs check and then starts PeccResultsActivity with the typed
 * values.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.PeccOperRecordBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.PeccCityListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class PeccQueryActivity extends BaseActivtiy implements IActionBarCarItem {
	private TextView mBrandIdText;
	private TextView mEnginNoText;

	private View enginNoView;
	private View vinNoView;
	
	private MyEditText mBrandId;
	private MyEditText mEngineNo;
	private MyEditText mVinNo;

	private TextView mCity;
	/**
	 * Loads the city list, and setQueryContent looks cities up through it. A default car is
	 * therefore applied only after onFinish reports the list ready.
	 */
	private PeccCityListDialog mDialog;
	/**
	 * City used for the query. Null means none matched or was chosen, which makes check fail.
	 */
	private PeccCityListInfo selectedCity;
	private Button mQuery;
	/**
	 * Set by setHint from the city's ein and vin counts. check requires a field only while it is
	 * visible.
	 */
	boolean enginVisible = false;
	boolean vinVisible = false;
	public static final String FLAG = "flag";
	
	/**
	 * Page opened by showDialog for cities whose provider is "1".
	 */
	private static String peccancy = "http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peccquery);
		setTitles(getString(R.string.peccquery));
		mActionBar.showCar(this);

		mDialog = new PeccCityListDialog(this);
		mDialog.setOnGetPeccCityFinish(new PeccCityListDialog.OnGetPeccCityFinish() {

			@Override
			public void onFinish() {
				if (MyApplication.getDefaultCar() != null) {
					setQueryContent(MyApplication.getDefaultCar());
				} else {
					showToast(getString(R.string.has_not_add_car));
				}
			}
		});
		mDialog.setItemClickListener(new PeccCityListDialog.onItemOnclickListener() {

			// 点击城市条目
			@Override
			public void onItemClick(PeccCityListInfo info) {
				// Cities with provider "1" are not queried here. The user is offered the web page
				// instead, and the selected city stays as it was.
				if ("1".equals(info.provider)) {
					showDialog();
				} else {
					selectedCity = info;
					mCity.setText(info.provinceName + "  " + info.cityName);
					// The plate prefix comes from the city code: its first character becomes the
					// label and the rest the editable text. Old engine and VIN text is cleared
					// because the new city may want a different number of characters.
					setBrandText(info.cityCode);
					mEngineNo.setText("");
					mVinNo.setText("");
					setHint(info);
				}
			}
		});

		mBrandIdText = (TextView) findViewById(R.id.brandidText);
		mEnginNoText = (TextView) findViewById(R.id.enginNoText);
		enginNoView = findViewById(R.id.enginNoView);
		vinNoView = findViewById(R.id.vinNoView);

		mBrandId = (MyEditText) findViewById(R.id.brandid);
		mBrandId.getLabel().setTextSize(18);
		mEngineNo = (MyEditText) findViewById(R.id.enginNo);
		mVinNo = (MyEditText) findViewById(R.id.vinNo);

		mCity = (TextView) findViewById(R.id.city);
		mCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.show();
			}
		});

		mBrandId.setMaxLength(6);
		// The password variation masks the engine number as it is typed.
		mEngineNo.setRawInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		mQuery = (Button) findViewById(R.id.searchPecc);
		mQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					doResults();
				} else {
					Toast.makeText(PeccQueryActivity.this, R.string.toast_input_err,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * Any pending request under the same key is cancelled first. This happens even when there is
	 * no car or car id and nothing new is sent.
	 */
	private void queryPeccOperRecord(CarInfo car) {
		cancelNet("queryPeccOperRecord");
		if (car==null||car.objId==null) {
			return;
		}
		showProgressHUD(getString(R.string.hud_getmycar), "queryPeccOperRecord");
		String params = PackagePostData.queryPeccOperRecord(car.objId);
		netPost("queryPeccOperRecord", params, PeccOperRecordBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only the record query is handled here. The save request posts with no response class and
		// is not read.
		if (msg.threadName.equals("queryPeccOperRecord")) {
			PeccOperRecordBean peccOperRecordBean = (PeccOperRecordBean) msg.responsebean;
			// A stored record with a plate skips the form: its values go straight to the results
			// screen and are posted back through savePeccOperRecord.
			if (!TextUtils.isEmpty(peccOperRecordBean.detail.lpno)) {
				Intent intent = new Intent(this, PeccResultsActivity.class);
				String lpno = peccOperRecordBean.detail.lpno;
				String engineNumber = peccOperRecordBean.detail.engineNumber;
				String vin = peccOperRecordBean.detail.vin;
				String cityId = peccOperRecordBean.detail.cityId;
				intent.putExtra("brandId", lpno);
				intent.putExtra("engineNo", engineNumber);
				intent.putExtra("vinNo", vin);
				intent.putExtra("city", cityId);
				startActivity(intent);
				savePeccOperRecord(lpno, vin, engineNumber, cityId);
			}
		}
	}

	private void savePeccOperRecord(String lpno,String vin,String engineNumber,String cityId) {
		cancelNet("savePeccOperRecord");
        // With no default car, an empty car id is sent instead of null.
        String params = PackagePostData.savePeccOperRecord(MyApplication
                .getPref().userId, MyApplication.getDefaultCar()==null?"":MyApplication.getDefaultCar().objId, lpno, vin, engineNumber, cityId);
        netPost("savePeccOperRecord", params, null);
	}
	
	/**
	 * Chooses the city from the plate. A plate containing 京, 沪 or 渝 uses that character as the
	 * key; any other plate of two or more characters uses its first two, for example 粤B for a
	 * plate beginning 粤B; shorter plates match nothing. The record query at the end is sent
	 * whether or not a city matched.
	 */
	private void setQueryContent(CarInfo car) {

		String lpno = car.lpno;
		String cpno;
		if (lpno.contains("京")) {
			selectedCity = mDialog.getPeccCityInfo("京");
		} else if (lpno.contains("沪")) {
			selectedCity = mDialog.getPeccCityInfo("沪");
		} else if (lpno.contains("渝")) {
			selectedCity = mDialog.getPeccCityInfo("渝");
		} else if (lpno.length() >= 2) {
			cpno = lpno.substring(0, 2);
			selectedCity = mDialog.getPeccCityInfo(cpno);
		} else {
			selectedCity = null;
		}
		// 未匹配到城市时提示不支持
		if(selectedCity == null){
		    Toast.makeText(this, R.string.nosupportcity, Toast.LENGTH_SHORT).show();
		}else {
		    mCity.setText(selectedCity.provinceName + "  " + selectedCity.cityName);
		}
		if (selectedCity != null) {
			// Here the whole plate, not a city code, is split: for 沪A12345 the label shows 沪 and
			// the text A12345.
			setBrandText(lpno);
			setHint(selectedCity);

			// ein and vin follow one rule: -1 means the full number, 0 means none, and a positive
			// n means its last n characters.
			int lastEinNum = selectedCity.ein;
			String engineNumber = car.engineNumber;
			if (lastEinNum == -1) {// 全部发动机输入，就显示全部发动机号
				mEngineNo.setText(engineNumber);

			} else if (lastEinNum == 0) {// 不用填写发动机号

			} else {// 填写部分发动机号就显示后几位
				// Example: engine number ABC1234567 with ein 6 gives substring(4), which is
				// 234567. A number no longer than n is not filled in, so the field is left as it
				// was.
				int engineLen = engineNumber.length();
				if (engineLen > lastEinNum) {
					mEngineNo.setText(engineNumber.substring(engineLen - lastEinNum));
				}
			}

			int lastVinNum = selectedCity.vin;
			String vin = car.vin;
			if (lastVinNum == -1) {// 全部车架号输入，就显示全部车架号
				mVinNo.setText(vin);

			} else if (lastVinNum == 0) {// 不用填写车架号

			} else {// 填写部分车架号就显示后几位
				int vinLen = vin.length();
				if (vinLen > lastVinNum) {
					mVinNo.setText(vin.substring(vinLen - lastVinNum));
				}
			}
		}
		queryPeccOperRecord(car);
	}

	private void setBrandText(String key) {
		String s1;
		if (key.length()>0) {
			s1 = key.substring(0, 1);
		} else {
			s1 = key;
		}
		mBrandId.setLable(s1);

		String s;
		if (key.length() > 1) {
			s = key.substring(1);
		} else {
			s = "";
		}
		mBrandId.setText(s);
	}

	/**
	 * Turns 3 to 8 into the Chinese numeral used in the hint text. Any other count gives an empty
	 * string.
	 */
	private String getStringNum(int num) {
		String numString = "";
		if (3 == num) {
			numString = "三";
		} else if (4 == num) {
			numString = "四";
		} else if (5 == num) {
			numString = "五";
		} else if (6 == num) {
			numString = "六";
		} else if (7 == num) {
			numString = "七";
		} else if (8 == num) {
			numString = "八";
		}
		return numString;
	}

	/**
	 * A count of 0 hides the field and makes it optional for check; any other value shows it. The
	 * hint uses the full-number text for -1 and otherwise names the count, so 6 gives the numeral
	 * for six.
	 */
	private void setHint(PeccCityListInfo info) {
		if (info.ein != 0) {
			enginVisible = true;
			enginNoView.setVisibility(View.VISIBLE);
		} else {
			enginNoView.setVisibility(View.GONE);
			enginVisible = false;
		}

		if (info.vin != 0) {
			vinVisible = true;
			vinNoView.setVisibility(View.VISIBLE);
		} else {
			vinNoView.setVisibility(View.GONE);
			vinVisible = false;
		}
		mEnginNoText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mBrandIdText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mEngineNo.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		mBrandId.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		
		if (-1 == info.ein) {
			mEngineNo.setHint(R.string.enstrall);
		}else {
			mEngineNo.setHint(String.format(getString(R.string.enstr), getStringNum(info.ein)));
		}
		
		if (-1 == info.vin) {
			mVinNo.setHint(R.string.vinstrall);
		}else {
			mVinNo.setHint(String.format(getString(R.string.vinstr), getStringNum(info.vin)));
		}

	}

	/**
	 * True only when a city is chosen, a plate is entered, and each visible engine or VIN field is
	 * non-empty. Hidden fields are not required.
	 */
	private boolean check() {
		return (selectedCity != null
				&& !AndroidUtils.isStringEmpty(mBrandId.getText().toString())
				&& (!enginVisible || !AndroidUtils.isStringEmpty(mEngineNo.getText().toString())) 
				&& (!vinVisible || !AndroidUtils.isStringEmpty(mVinNo.getText().toString())));
	}

	private void doResults() {
		Intent intent = new Intent(this, PeccResultsActivity.class);
		// The plate is uppercased and the other numbers trimmed before they go to
		// PeccResultsActivity. That screen receives the same extra keys as the stored-record path
		// in uiSuccess.
		intent.putExtra("brandId", mBrandId.getAllText().toUpperCase());
		intent.putExtra("engineNo", mEngineNo.getText().trim());
		intent.putExtra("vinNo", mVinNo.getText().trim());
		intent.putExtra("city", selectedCity.cityId);
		startActivity(intent);
	}

	@Override
	public void actionCarItem(CarInfo car) {
		mEngineNo.setText("");
		mVinNo.setText("");
		setQueryContent(car);
	}

	/**
	 * Confirming opens the web page in InsureWebActivity; cancelling only closes the dialog.
	 */
	private void showDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.notice));
		dialog.setMessage(getString(R.string.remind_peccquery));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PeccQueryActivity.this, InsureWebActivity.class);
				intent.putExtra("title", getString(R.string.recommendApp));                     
				intent.putExtra("url", peccancy);
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
