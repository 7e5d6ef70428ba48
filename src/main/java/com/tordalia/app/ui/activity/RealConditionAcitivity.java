/*
 * Polls the default car's live status every 15 seconds and shows it as text values and four
 * rotating gauge needles: speed, battery voltage, engine speed and coolant temperature. onResume
 * resets everything to "--" and the resting angles, then starts a TimerTask that posts the request
 * at once and again each period; onPause cancels it. uiSuccess turns each reading into a clamped
 * angle. rotateAllIndicator then animates each needle from the angle stored in its view tag, so
 * consecutive updates continue where the last one ended. Errors and failures show a toast and
 * return the needles to rest.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleDynamicInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

public class RealConditionAcitivity extends BaseActivtiy {

	/**
	 * Length in milliseconds of each needle swing.
	 */
	public static final int Time_Duration = 1000;
	public static final String UNKNOW = "--";
	/**
	 * Polling period in milliseconds; the detail screen reuses it.
	 */
	public static final int Task_Period_Time = 15000;
	TextView mTxt_miles;
	TextView mTxt_countoil;
	TextView mTxt_aveoil;
	TextView mTxt_voltage;
	TextView mTxt_enginspeed;
	TextView mTxt_coolliquid;
	Timer mTimer;
	TimerTask mTask;
	/**
	 * Resting angle of each needle in degrees, used as the start before any tag is set and as the
	 * reset value.
	 */
	private static final float INIT_ROATESPEED_DEGREE = -125;
	private static final float INIT_COOL_DEGREE = -70;
	private static final float INIT_VOLTAGE_DEGREE = -70;
	private static final float INIT_SPEED_DEGREE = -90;

	CarInfo curCar;
	ImageView im_speed_indicator, im_voltage_indicator, im_roatespeed_indicator, im_cooling_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition);
		setRightMenu();
		mActionBar.hideCar();
		curCar = MyApplication.getDefaultCar();

		setTitles(R.string.realcondition);
		setRightBtn(R.string.detailcondition, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealConditionAcitivity.this, RealConditionDetailActivity.class);
				startActivity(intent);
			}
		});

		// The true argument makes the timer thread a daemon; this one Timer lives as long as the
		// activity while its tasks are replaced.
		mTimer = new Timer(true);

		mTxt_miles = (TextView) findViewById(R.id.txt_miles);
		mTxt_aveoil = (TextView) findViewById(R.id.txt_aveoil);
		mTxt_countoil = (TextView) findViewById(R.id.txt_countoil);
		im_speed_indicator = (ImageView) findViewById(R.id.im_speed_indicator);

		im_voltage_indicator = (ImageView) findViewById(R.id.im_voltage_indicator);
		im_roatespeed_indicator = (ImageView) findViewById(R.id.im_engine_indicator);
		im_cooling_indicator = (ImageView) findViewById(R.id.im_cooling_indicator);
		mTxt_voltage = (TextView) findViewById(R.id.txt_voltage);
		mTxt_enginspeed = (TextView) findViewById(R.id.txt_enginspeed);
		mTxt_coolliquid = (TextView) findViewById(R.id.txt_coolliquid);

	}

	@Override
	protected void onResume() {
		super.onResume();
		initAllValues();
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled; the Timer stays so onResume can schedule a fresh task on it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	private void startTask() {
		// A cancelled TimerTask cannot be scheduled again. A new instance is therefore made each
		// time, and the old one is cancelled so that two polls never run at once.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				vehicleDynamicInfo();
			}
		};
		// A delay of 0 sends the first request immediately, then one every 15000 ms.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	private void vehicleDynamicInfo() {
		// With no default car, no request is sent and the gauges stay at rest.
		if (curCar != null) {
			String objId = curCar.objId;
			String params = PackagePostData.vehicleDynamicInfo(objId);
			netPost("vehicleDynamicInfo", params, VehicleDynamicInfoBean.class);
		}
	}

	/**
	 * Switching car restarts polling for the new objId and clears the previous car's values.
	 */
	public void actionCarItem(CarInfo car) {
		curCar = car;
		startTask();
		initAllValues();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		VehicleDynamicInfoBean bean = (VehicleDynamicInfoBean) msg.responsebean;

		mTxt_miles.setText(TextUtils.isEmpty(bean.detail.distanceTotal) ? UNKNOW : bean.detail.distanceTotal);
		mTxt_aveoil.setText(TextUtils.isEmpty(bean.detail.instantFuelConsumption) ? UNKNOW : bean.detail.instantFuelConsumption);
		mTxt_countoil.setText(TextUtils.isEmpty(bean.detail.totalFuelConsumption) ? UNKNOW : bean.detail.totalFuelConsumption);

		mTxt_voltage.setText(TextUtils.isEmpty(bean.detail.storageBatteryVoltage) ? UNKNOW : bean.detail.storageBatteryVoltage);
		try {
			// An empty value becomes "--", which fails to parse and lands in the catch, so "--" is
			// shown; a value such as "2.5" displays as 2500rpm.
			float rospeed = Float.parseFloat(TextUtils.isEmpty(bean.detail.rotateSpeed) ? UNKNOW : bean.detail.rotateSpeed);
			mTxt_enginspeed.setText(((int) (rospeed * 1000)) + "rpm");
		} catch (NumberFormatException e) {
			mTxt_enginspeed.setText(UNKNOW);
		}
		mTxt_coolliquid.setText(TextUtils.isEmpty(bean.detail.coolLiquidTemp) ? UNKNOW : bean.detail.coolLiquidTemp);

		// 计算表的角度
		int speed = bean.detail.speed;
		// Speed is clamped to 0–240 before it is mapped onto a 180-degree arc.
		if (speed < 0) {
			speed = 0;
		} else if (speed > 240) {
			speed = 240;
		}
		// This is computed in int arithmetic, so any fraction is dropped before the float is
		// added. For example, speed 120 gives 120*180/240 = 90, and -90 + 90 = 0 degrees.
		float degreeSpeed = INIT_SPEED_DEGREE + speed * 180 / 240;

		// A missing or "--" voltage falls back to 11, the bottom of the scale.
		String voltageString = TextUtils.isEmpty(bean.detail.storageBatteryVoltage) || UNKNOW.equals(bean.detail.storageBatteryVoltage) ? "11" : bean.detail.storageBatteryVoltage;
		float voltage;
		try {
			voltage = Float.parseFloat(voltageString.replace("V", ""));
		} catch (NumberFormatException e) {
			voltage = 11;
			e.printStackTrace();
		}
		if (voltage < 11) {
			voltage = 11;
		} else if (voltage > 15) {
			voltage = 15;
		}
		// Maps 11–15 V onto 140 degrees. For example, "12.6V" gives 12.6, and -70 + 140*1.6/4 =
		// -14 degrees.
		float degreeVoltage = INIT_VOLTAGE_DEGREE + 140 * (voltage - 11) / (15 - 11);

		// 总转速 单位RPM
		String rotateSpeedString = TextUtils.isEmpty(bean.detail.rotateSpeed) || UNKNOW.equals(bean.detail.rotateSpeed) ? "0" : bean.detail.rotateSpeed;
		float rotateSpeed;
		try {
			// The reading is multiplied by 1000, the same scale used for the text shown above.
			rotateSpeed = Float.parseFloat(rotateSpeedString) * 1000;
		} catch (NumberFormatException e) {
			rotateSpeed = 0;
			e.printStackTrace();
		}

		if (rotateSpeed < 0) {
			rotateSpeed = 0;
		} else if (rotateSpeed > 10000) { // 表盘上限 10000 rpm
			rotateSpeed = 10000;
		}
		// Maps 0–10000 rpm onto 250 degrees. For example, 2500 rpm gives -125 + 250*2500/10000 =
		// -62.5 degrees.
		float degreeRotatespeed = INIT_ROATESPEED_DEGREE + 250 * rotateSpeed / 10000;

		// 冷却液
		String coolString = TextUtils.isEmpty(bean.detail.coolLiquidTemp) || UNKNOW.equals(bean.detail.coolLiquidTemp) ? "-40" : bean.detail.coolLiquidTemp;
		float cooling;
		try {
			// The regex keeps the first run of digits and dots with everything before it and drops
			// any unit after it, so "90C" becomes "90".
			cooling = Float.parseFloat(coolString.replaceAll("([\\d\\.]+)(.*)", "$1"));
		} catch (NumberFormatException e) {
			cooling = -40;
			e.printStackTrace();
		}
		if (cooling < -40) {
			cooling = -40;
		} else if (cooling > 110) {
			cooling = 110;
		}
		// Maps -40 to 110 onto 140 degrees. For example, 90 gives -70 + 140*130/150 ≈ 51.3
		// degrees.
		float degreeCool = INIT_COOL_DEGREE + 140 * (40 + cooling) / (40 + 110);

		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRotatespeed, degreeCool);

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// The toast text is the resultNote of the response bean.
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		float degreeSpeed = INIT_SPEED_DEGREE;
		float degreeVoltage = INIT_VOLTAGE_DEGREE;
		float degreeRotatespeed = INIT_ROATESPEED_DEGREE;
		float degreeCool = INIT_COOL_DEGREE;
		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRotatespeed, degreeCool);

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
		float degreeSpeed = INIT_SPEED_DEGREE;
		float degreeVoltage = INIT_VOLTAGE_DEGREE;
		float degreeRotatespeed = INIT_ROATESPEED_DEGREE;
		float degreeCool = INIT_COOL_DEGREE;
		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRotatespeed, degreeCool);
	}

	private void initAllValues() {
		float degreeSpeed = INIT_SPEED_DEGREE;
		float degreeVoltage = INIT_VOLTAGE_DEGREE;
		float degreeRotatespeed = INIT_ROATESPEED_DEGREE;
		float degreeCool = INIT_COOL_DEGREE;
		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRotatespeed, degreeCool);

		mTxt_miles.setText(UNKNOW);
		mTxt_aveoil.setText(UNKNOW);
		mTxt_countoil.setText(UNKNOW);

		mTxt_voltage.setText(UNKNOW);
		mTxt_enginspeed.setText(UNKNOW);
		mTxt_coolliquid.setText(UNKNOW);
	}

	/**
	 * Forwards the duration flag to every needle. The pivot is the horizontal centre, at 100% of
	 * the height for speed and 80% for the other three.
	 */
	private void rotateAllIndicator(boolean duration, float degreeSpeed, float degreeVoltage, float degreeEngine, float degreeCool) {
		Logs.d(TAG, "degreeSpeed=" + degreeSpeed + "  degreeVoltage=" + degreeVoltage + "  degreeRoate=" + degreeEngine + "  degreeCool=" + degreeCool);
		// The tag holds the last target angle as a Float, so the animation starts from where the
		// needle was left.
		float fromDegress1 = im_speed_indicator.getTag() == null ? INIT_SPEED_DEGREE : (Float) im_speed_indicator.getTag();
		addAnimation(im_speed_indicator, true, fromDegress1, degreeSpeed, 0.5f, 1.0f);
		float fromDegress2 = im_voltage_indicator.getTag() == null ? INIT_VOLTAGE_DEGREE : (Float) im_voltage_indicator.getTag();
		addAnimation(im_voltage_indicator, true, fromDegress2, degreeVoltage, 0.5f, 0.8f);
		float fromDegress3 = im_roatespeed_indicator.getTag() == null ? INIT_ROATESPEED_DEGREE : (Float) im_roatespeed_indicator.getTag();
		addAnimation(im_roatespeed_indicator, true, fromDegress3, degreeEngine, 0.5f, 0.8f);
		float fromDegress4 = im_cooling_indicator.getTag() == null ? INIT_COOL_DEGREE : (Float) im_cooling_indicator.getTag();
		addAnimation(im_cooling_indicator, true, fromDegress4, degreeCool, 0.5f, 0.8f);

	}

	private void addAnimation(ImageView view, boolean duration, float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue) {
		RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, pivotXValue, RotateAnimation.RELATIVE_TO_SELF, pivotYValue);

		// Keeps the needle at its end angle after the animation, since a RotateAnimation does not
		// move the view itself.
		ra.setFillAfter(true);
		if (duration) {
			ra.setDuration(Time_Duration);
		}
		view.startAnimation(ra);

		// Saved as the tag so the next call starts from this angle.
		view.setTag(toDegrees);
	}

}
