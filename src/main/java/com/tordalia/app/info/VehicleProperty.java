/*
 * Maps the codes stored for vehicle and insurance fields to display labels, using pairs of
 * parallel static key and value arrays. getvalue finds the position of a key in one array and
 * returns the entry at the same position in its partner array, so each pair must keep matching
 * order. The setValue overloads show a trimmed value in a DropDownBox, TextView or MyEditText.
 * When the value is blank they clear the view and show the no_setvalue hint instead, in white.
 * Every member is static and mutable. insurancekeys and insurancevalues start null, and getvalue
 * returns an empty string for them until they are assigned.
 */
package com.tordalia.app.info;

import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;

/**
 * return 返回键值对 理赔和保险和绑定车辆信息
 * 
 */
public class VehicleProperty {
	/** 理赔resultkey 具体传递参数值block */
	public static String[]	insurancekeys;

	/** 理赔resultkey 显示参数值block */
	public static String[]	insurancevalues;

	public static String	UTIL_L				= "L";

	/** 汽油标号vehicleinfo key block */
	public static String[]	fuelTypekeys		= new String[] { "0", "90", "93", "97" };
	/** 汽油标号vehicleinfo value block */
	public static String[]	fuelTypevalues		= new String[] { "0#(柴油)", "90#(京89#)", "93#(京92#)", "97#(京95#)" };

	/** 排放标准vehicleinfo key block */
	public static String[]	emissionStdkeys	= new String[] { "1", "2", "3", "4", "11", "12", "13", "14" };
	/** 排放标准vehicleinfo value block */
	public static String[]	emissionStdvalues	= new String[] { "国1", "国2", "国3", "国4", "欧1", "欧2", "欧3", "欧4" };

	/** 车辆类型vehicleinfo key block */
	public static String[]	vehicleTypekeys	= new String[] { "1", "2", "3", "4", "21", "22", "31", "32", "41" };
	/** 车辆类型vehicleinfo value block */
	public static String[]	vehicleTypevalues	= new String[] { "轿车", "MPV", "SUV", "越野车", "轻型客车", "大客车", "轻型卡车", "重型卡车", "工程车辆 " };

	/** 车辆用途vehicleinfo key block */
	public static String[]	serviceTypekeys	= new String[] { "1", "11", "12", "13", "21", "22", "23", "24", "25", "31", "32", "41", "42", "43", "44", "0" };
	/** 车辆用途vehicleinfo value block */
	public static String[]	serviceTypevalues	= new String[] { "私家车", "公务车", "内部工作车辆", "业务测试车辆", "公交车", "出租车", "短途客运", "租赁车", "长途客运", "货运（轻型）", "货运（大中型）",
			"运钞车", "危险品车", "运油车", "军车", "用途未知" };

	/** 是否贷款vehicleinfo key block */
	public static String[]	payByLoankeys		= new String[] { "-1", "1", "2" };
	/** 是否贷款vehicleinfo value block */
	public static String[]	payByLoanvalues	= new String[] { "未设置", "是", "否" };

	/** 是否当前保单vehicleinfo key block */
	public static String[]	isCurrentkeys		= new String[] { "-1", "1", "2" };
	/** 是否当前保单vehicleinfo value block */
	public static String[]	isCurrentvalues	= new String[] { "未设置", "当前保单", "历史保单" };

	/** 行驶证状态vehicleinfo key block */
	public static String[]	licenseStatuskeys	= new String[] { "-1", "1", "2" };
	/** 行驶证状态vehicleinfo value block */
	public static String[]	licenseStatusvalues	= new String[] { "未设置", "有效", "无效" };

	/** 营运类型vehicleinfo key block */
	public static String[]	commTypekeys		= new String[] { "-1", "21", "22", "23", "24", "25" };
	/** 营运类型vehicleinfo value block */
	public static String[]	commTypesvalues	= new String[] { "未设置", "公交车", "出租车", "短途客运", "租赁车", "长途客运" };

	/** 变速箱类型vehicleinfo key block */
	public static String[]	transmissionTypekeys		= new String[] { "-1", "0", "1", "2", "3", "4" };
	/** 变速箱类型vehicleinfo value block */
	public static String[]	transmissionTypesvalues	= new String[] { "未知", "自动(AT)", "手动(MT)", "无级变速(CVT)", "双离合变速(DSG)", "序列变速箱(AMT)" };

	/** 驱动方式vehicleinfo key block */
	public static String[]	driveModekeys		= new String[] { "", "1", "2", "3" };
	/** 驱动方式vehicleinfo value block */
	public static String[]	driveModevalues	= new String[] { "未知", "前轮驱动", "后轮驱动", "四轮驱动" };

	/** vehicleentity 全局私有参数。赋值存储 */
	public static String	serviceTypekeyvalue		= "serviceTypekeyvalue";	// 车辆用途编码

	/**
	 * Example: key "93" with fuelTypekeys matches index 2 and returns the third fuelTypevalues
	 * entry. A null key or array, or a key not found, returns "". values needs at least as many
	 * entries as keys.
	 */
	public static String getvalue(final String key, final String[] keys, final String[] values) {
		if (key != null && null != keys && null != values) {
			int index = -1;
			for (int i = 0; i < keys.length; i++) {
				// Exact, case-sensitive match, and the first hit wins: " 93" finds nothing. The ""
				// key in driveModekeys matches an empty key.
				if (key.equals(keys[i])) {
					index = i;
					return values[index];
				}
			}
		} else {
			return "";
		}
		return "";
	}

	/**
	 * dropdownbox 设置为hint颜色
	 * 
	 * @param view
	 * @param value
	 */
	public static void setValue(DropDownBox view, String value) {
		// value must not be null, because trim would throw; a whitespace-only value counts as
		// blank.
		if ("".equals(value.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
			view.setHintTextColor(MyApplication.APP_CONTEXT.getResources().getColor(R.color.white));
		} else {
			// select returns false when the value is not one of the box's options. The text is
			// then cleared and the hint shown, but its colour is left as it was.
			boolean flag = view.select(value);
			if (!flag) {
				view.setText("");
				view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
			}
		}
	}

	/**
	 * textview 设置为hint颜色
	 * 
	 * @param view
	 * @param value
	 */
	public static void setValue(TextView view, String value) {
		if ("".equals(value.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
			view.setHintTextColor(MyApplication.APP_CONTEXT.getResources().getColor(R.color.white));
		} else {
			// The displayed text is trimmed, so a value of " 2.0 " shows as "2.0".
			view.setText(value.trim());
		}
	}

	/**
	 * EditText 显示空字符串则显示hint值 设置为hint颜色
	 * 
	 * @param view
	 * @param value
	 */
	public static void setValue(MyEditText view, String value) {
		// Same blank rule as the TextView version: a null value throws, and whitespace alone shows
		// the hint.
		if ("".equals(value.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
			view.setHintTextColor(MyApplication.APP_CONTEXT.getResources().getColor(R.color.white));
		} else {
			view.setText(value.trim());
		}
	}
}
