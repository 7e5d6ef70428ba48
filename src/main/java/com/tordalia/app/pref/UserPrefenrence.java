/*
 * Mirrors the default SharedPreferences into public fields describing the signed-in user, plus a
 * list of cars decoded from JSON. The constructor registers the instance as a change listener and
 * loads every field. Any later change to any key reloads all fields, so they follow writes made
 * through any editor on the same preferences. clear wipes the whole default file, and the listener
 * is unregistered only in finalize.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	public String TAG = getClass().getSimpleName();
	/**
	 * The preferences passed in are the ones registered, and every reload reads from them.
	 */
	private final SharedPreferences prefs;
	public int defalutPriIndex;
	public String username;
	public String password;
	public String userId;
	public String mobile;
	public String nickName;
	public String realName;
	public String email;
	public String userType;
	public String corpId;//操作公司id
	public String corpName;//公司名称
	public String birthday; // 生日
	public String sinaTokenExpireTime, qqTokenExpireTime;
	public String deptId; // 部门id
	public String operatorDeptId; // 用户所属运营中心
	public String operatorCorpId; // 用户所属运营公司
	public String vspId;
	public String authId;
	public String isBind;// 是否有绑定过设备
	public String deptName;

	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String longitude;
	public String latitude;
	public String defaultPrivObjId;
	public String privLpno;
	public String privIdName;
	public ArrayList<CarInfo> privateCars;
	public String pushId;
	public int firstOpen;
	
	public String openAccessorySet;
	public String openSendDangerSet;
	public String openResuceSet;

	public UserPrefenrence(SharedPreferences _prefs) {
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Removes every key in the default file, not only user keys; commit writes synchronously, and
	 * registered instances then reload empty strings and defaults.
	 */
	public static void clear(Context context) {
		SharedPreferences _pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = _pref.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		loadPrefs(prefs);
	}

	@Override
	protected void finalize() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void loadPrefs(SharedPreferences prefs) {
		long startT = System.currentTimeMillis();
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		userId = prefs.getString("userId", "");
		mobile = prefs.getString("mobile", "");
		nickName = prefs.getString("nickName", "");
		realName = prefs.getString("realName", "");
		email = prefs.getString("email", "");
		userType = prefs.getString("userType", "");
		corpId = prefs.getString("corpId", "");
		corpName = prefs.getString("corpName", "");
		birthday = prefs.getString("birthday", "");
		deptId = prefs.getString("deptId", "");
		operatorDeptId = prefs.getString("operatorDeptId", "");
		operatorCorpId = prefs.getString("operatorCorpId", "");
		vspId = prefs.getString("vspId", "");
		authId = prefs.getString("authId", "");
		isBind = prefs.getString("isBind", "");
		deptName = prefs.getString("deptName", "");
		provinceId = prefs.getString("provinceId", "");
		provinceName = prefs.getString("provinceName", "");
		cityId = prefs.getString("cityId", "");
		cityName = prefs.getString("cityName", "");
		longitude = prefs.getString("longitude", "");
		latitude = prefs.getString("latitude", "");
		defaultPrivObjId = prefs.getString("defaultPrivObjId", "");
		privLpno = prefs.getString("privLpno", "");
		privIdName = prefs.getString("privIdName", "");
		qqTokenExpireTime = prefs.getString("qqTokenExpireTime", "");
		sinaTokenExpireTime = prefs.getString("sinaTokenExpireTime", "");
		String mycar = prefs.getString("mycars", "");

		// The TypeToken carries the list's element type so the JSON under "mycars" decodes into
		// CarInfo objects; when the key is absent, "" is what gets decoded.
		Type listType = new TypeToken<ArrayList<CarInfo>>() {
		}.getType();
		privateCars = (ArrayList<CarInfo>) OFJsonUtil.fromJson(mycar, listType);
		// Falls back to index 0 when the key has never been written.
		defalutPriIndex = prefs.getInt("defaultPrivIndex", 0);
		pushId = prefs.getString("pushId", "");
		// The key is built from username, which must already be loaded above; e.g. username "u1"
		// reads "2.0.8_u1", and the value defaults to 1 when unset.
		firstOpen= prefs.getInt("2.0.8_"+username, 1);
		
		openAccessorySet = prefs.getString("openAccessorySet", "");
		openSendDangerSet = prefs.getString("openSendDangerSet", "");
		openResuceSet =prefs.getString("openResuceSet", "");
		
		// The elapsed time of the whole reload is logged on every load, including
		// listener-triggered ones.
		long endT = System.currentTimeMillis();
		Logs.i(TAG, "loadPrefs time:" + (endT - startT));

	}

}
