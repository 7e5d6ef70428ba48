/*
 * Collects a new-car price, a first-registration date and a seat class, checks them, posts them as
 * one "renewalCalculation" request and writes the answer's fields into the result rows. onCreate
 * binds the views and the date picker and then calls clearCalculate, so the form starts in the
 * same state the reset button restores. The thread name given to showProgressHUD and netPost is
 * the one uiSuccess matches to know that an answer belongs to this request.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import org.json.JSONObject;

/**
 * 续保计算：按新车购置价、初次登记日期和座位数，由服务器算出续保时的交强险和各项商业险费用。
 */
public class RenewalCalculationActivity extends BaseActivtiy implements View.OnClickListener {

	private EditText et_price;
	private TextView tv_startdate;
	private RadioGroup seatnumtype;
	private Button calculate_btn, reset_btn;
	private TextView tv_carage, tv_actualvalue, tv_compul, tv_damage, tv_third, tv_theft, tv_glass, tv_nondeduct, tv_commer, tv_total;
	private OFDatePicker startDateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewalcalculation);
		setTitles(R.string.menu_insurancecount);
		if (mActionBar != null) {
			mActionBar.hideCar();
		}
		et_price = (EditText) findViewById(R.id.renewal_price);
		tv_startdate = (TextView) findViewById(R.id.renewal_startdate);
		tv_startdate.setOnClickListener(this);
		seatnumtype = (RadioGroup) findViewById(R.id.seatnumtype);
		calculate_btn = (Button) findViewById(R.id.calculate_btn);
		calculate_btn.setOnClickListener(this);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);
		tv_carage = (TextView) findViewById(R.id.renewal_carage);
		tv_actualvalue = (TextView) findViewById(R.id.renewal_actualvalue);
		tv_compul = (TextView) findViewById(R.id.renewal_compul);
		tv_damage = (TextView) findViewById(R.id.renewal_damage);
		tv_third = (TextView) findViewById(R.id.renewal_third);
		tv_theft = (TextView) findViewById(R.id.renewal_theft);
		tv_glass = (TextView) findViewById(R.id.renewal_glass);
		tv_nondeduct = (TextView) findViewById(R.id.renewal_nondeduct);
		tv_commer = (TextView) findViewById(R.id.renewal_commer);
		tv_total = (TextView) findViewById(R.id.renewal_total);
		// The picker is created once and reused; its callback only writes the chosen date into
		// tv_startdate, which check and the request both read back as text.
		startDateDialog = new OFDatePicker(this, 0);
		clearCalculate();
	}

	/**
	 * Empties the inputs, selects the under-six seat button, shows zero yuan in every money row
	 * and "--" for the car age; tv_carage stays out of the array because it carries no currency
	 * suffix.
	 */
	private void clearCalculate() {
		et_price.setText("");
		tv_startdate.setText("");
		seatnumtype.check(R.id.seatnum_usix);
		TextView[] results = { tv_compul, tv_damage, tv_third, tv_theft, tv_glass, tv_nondeduct, tv_commer, tv_total, tv_actualvalue };
		for (TextView t : results) {
			t.setText("0" + getString(R.string.buycar_yuan));
		}
		tv_carage.setText("--");
	}

	/**
	 * Turns the checked seat button into the seat count sent to the server: seatnum_usix gives 5,
	 * seatnum_stt gives 9, and any other id, including -1 when nothing is checked, gives 11.
	 */
	private int seatNum() {
		int checked = seatnumtype.getCheckedRadioButtonId();
		return checked == R.id.seatnum_usix ? 5 : checked == R.id.seatnum_stt ? 9 : 11;
	}

	/** 与购车计算相同的检查：价格必填且为整数，初次登记日期必选且不晚于今天。返回 true 表示有错。 */
	private boolean check() {
		String price = et_price.getText().toString().trim();
		String date = tv_startdate.getText().toString();
		// note stays null while every test passes, and the first failing test wins, so an empty
		// price is reported before any problem with the date.
		String note = null;
		if (price.equals("")) {
			note = getString(R.string.p_fillcarprice);
		} else if (!CheckUtil.checkNumber(price)) {
			note = getString(R.string.illegalnum);
		} else if (date.equals("")) {
			note = getString(R.string.p_selectregistdate);
		} else if (TimeUtil.compareTime(date, TimeUtil.getToday(), 0)) {
			note = getString(R.string.registdate_after_today);
		}
		if (note != null) {
			showToast(note);
		}
		return note != null;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_startdate) {
			startDateDialog.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String date) {
					tv_startdate.setText(date);
				}
			});
		} else if (v == calculate_btn) {
			// check() returns true on an error and has already shown the toast, so only a valid
			// form is posted; the price is trimmed the same way check() read it.
			if (!check()) {
				showProgressHUD("", "renewalCalculation");
				netPost("renewalCalculation", PackagePostData.renewalCalculation(et_price.getText().toString().trim(),
						tv_startdate.getText().toString(), seatNum() + ""), null);
			}
		} else if (v == reset_btn) {
			clearCalculate();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("renewalCalculation".equals(msg.threadName)) {
			// optString turns a missing key into an empty string, so a missing field shows only
			// the yuan suffix instead of failing the whole answer.
			JSONObject d = msg.rjson.detail;
			String yuan = getString(R.string.buycar_yuan);
			// The car age is shown without the yuan suffix that every other row gets.
			tv_carage.setText(d.optString("carAge"));
			tv_actualvalue.setText(d.optString("actualValue") + yuan);
			tv_compul.setText(d.optString("compulInsurance") + yuan);
			tv_damage.setText(d.optString("damageInsurance") + yuan);
			tv_third.setText(d.optString("thirdInsurance") + yuan);
			tv_theft.setText(d.optString("theftInsurance") + yuan);
			tv_glass.setText(d.optString("glassInsurance") + yuan);
			tv_nondeduct.setText(d.optString("nonDeductible") + yuan);
			tv_commer.setText(d.optString("commerInsurance") + yuan);
			tv_total.setText(d.optString("allCost") + yuan);
		}
	}
}
