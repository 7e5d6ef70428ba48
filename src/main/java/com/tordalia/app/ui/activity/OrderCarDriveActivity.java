/*
 * Test-drive booking form for one store. It shows the store passed in the launching Intent, fills
 * the contact name and mobile from saved preferences, and lets the user pick a date and then a
 * time. Tapping the order button checks the fields in order, asks for confirmation, and posts the
 * booking under the request key addBookTestdrive. uiSuccess and uiError receive the result. The
 * picked date is held in fields between the date dialog and the time dialog, so the time text is
 * written only once both have been answered.
 */
package com.tordalia.app.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.Calendar;
import java.util.Locale;

public class OrderCarDriveActivity extends BaseActivtiy {

	/**
	 * Store from the "info" extra: its name is shown, the right action-bar button dials its sale
	 * phone, and its storeId goes into the booking. onCreate and the dial button read its fields
	 * directly, so the launching Intent must carry it.
	 */
	StoreInfo info;
	Button mBtn;
	EditText mEx_name;
	EditText mEx_phone;
	TextView mTxt_ordertime;
	String productId;


	Calendar calendar;
	/**
	 * Date carried from onDateSet to onTimeSet. The month is the zero-based value DatePicker
	 * reports, so 0 means January.
	 */
	int mYear;
	int MmonthOfYear;
	int mDayOfMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercardrive);
		info = (StoreInfo) getIntent().getParcelableExtra("info");
		productId = getIntent().getStringExtra("productId");
		setTitles(R.string.ordercardrive);
		mActionBar.hideCar();
		setRightBtn(R.string.telebook, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			  AndroidUtils.startDial(OrderCarDriveActivity.this, info.salePhone);
			}
		});

		TextView storename = (TextView) findViewById(R.id.txtstorename);
		storename.setText(info.storeName);
		mEx_name = (EditText) findViewById(R.id.txt_name);
		mEx_phone = (EditText) findViewById(R.id.txt_phone);
		mEx_name.setText(MyApplication.getPref().realName);
		mEx_phone.setText(MyApplication.getPref().mobile);

		mTxt_ordertime = (TextView) findViewById(R.id.ordertime_txt);
		mTxt_ordertime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    resetLocal();
				showDataDialog();
			}
		});

		mBtn = (Button) findViewById(R.id.buttonorder);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netDrive();
			}
		});
	}

	/**
	 * Checks stop at the first failure with a short toast, since duration 0 is Toast.LENGTH_SHORT.
	 * The order is name, phone, a phone length of exactly 11 characters (a 10-character entry is
	 * refused), time, then TimeUtil.compareTime against today. Only when all pass is the
	 * confirmation dialog shown, and nothing is sent before the user confirms.
	 */
	private void netDrive() {
		if (TextUtils.isEmpty(mEx_name.getText().toString())) {
			Toast.makeText(this, getString(R.string.p_entername), 0).show();
		} else if (TextUtils.isEmpty(mEx_phone.getText().toString())) {
			Toast.makeText(this, getString(R.string.p_enterphone), 0).show();
		} else if(mEx_phone.getText().toString().length() != 11) {
		    Toast.makeText(this, "请输入正确的电话格式", 0).show();
		}  else {
			String time = mTxt_ordertime.getText().toString();
			if (TextUtils.isEmpty(time)) {
				Toast.makeText(this, getString(R.string.p_entertime), 0).show();
				return;
			}
			if(!TimeUtil.compareTime(time,TimeUtil.getToday(),0)){
				Toast.makeText(this, getString(R.string.appointgreatertheday), 0).show();
				return;
			}
			
			final OFAlertDialog mdialog = new OFAlertDialog(this);
			mdialog.setTitles(R.string.remind);
			mdialog.setMessage(getString(R.string.confirmappoint));
			mdialog.setPositiveButtonListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mdialog.dismiss();
					// The progress HUD and the post share the key addBookTestdrive. A null
					// response class is passed, and uiSuccess does not read the response.
					showProgressHUD("", "addBookTestdrive");
					String name = mEx_name.getText().toString();
					String phone = mEx_phone.getText().toString();
					netPost("addBookTestdrive", PackagePostData.addBookTestdrive(info.storeId, name,
							phone, mTxt_ordertime.getText().toString(), productId), null);
				}
			});
			mdialog.show();
			
		}
	}

	/**
	 * The date dialog opens on tomorrow's date. The time dialog opens on the current hour and
	 * minute, which adding one day leaves unchanged, and it uses 12-hour mode because is24HourView
	 * is false. Choosing a date opens the time dialog; cancelling either dialog leaves the time
	 * text as it was.
	 */
	private void showDataDialog() {

		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		final TimePickerDialog timedialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mTxt_ordertime.setText(TimeUtil.formatTime1(mYear, MmonthOfYear,
								mDayOfMonth, hourOfDay, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				MmonthOfYear = monthOfYear;
				mDayOfMonth = dayOfMonth;
				timedialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}
	
	

	/**
	 * After a booking the form returns to its starting state: contact fields from preferences
	 * again and an empty time. A second tap on order therefore asks for a new time before anything
	 * is sent.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		mEx_name.setText(MyApplication.getPref().realName);
		mEx_phone.setText(MyApplication.getPref().mobile);
		mTxt_ordertime.setText("");
		Toast.makeText(this, getString(R.string.appointsucc), 0).show();
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
        Toast.makeText(this, msg.rjson.resultNote,0).show();
    }

    /**
     * Runs each time the time field is tapped, just before the pickers are built.
     */
    private void resetLocal() {
        Locale myLocale = Locale.getDefault();
        Configuration config = getResources().getConfiguration();  
        Locale systemLocale = config.locale;
        boolean changeLocale = !myLocale.getLanguage().equals(systemLocale.getLanguage());
        if(changeLocale){
            //默认语言与系统语言不一致时改用简体中文
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            
        }
    }


}
