/*
 * Loads the Wi-Fi name and password for the vehicle in the extra when the screen opens, and posts
 * the edited pair when save is pressed; uiSuccess either fills the fields or confirms the save,
 * chosen by the request's thread name.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * The Wi-Fi hotspot of the device in one car (extra "vehicleId"): shows its name and password
 * and saves changes.
 */
public class WifiManageActivity extends BaseActivtiy {

	private String vehicleId;
	private EditText etSsid;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_manage);
		setTitles(R.string.wifi_title);
		// The id goes to both requests exactly as given; nothing here checks that the extra was
		// set.
		vehicleId = getIntent().getStringExtra("vehicleId");
		etSsid = (EditText) findViewById(R.id.et_wifi_ssid);
		etPassword = (EditText) findViewById(R.id.et_wifi_password);
		setRightBtn(R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyWifiInfo();
			}
		});
		showProgressHUD(R.string.wifi_loading, "getWifiInfo");
		// No bean: the answer's detail is read from msg.rjson.
		netPost("getWifiInfo", PackagePostData.getWifiInfo(vehicleId), null);
	}

	private void modifyWifiInfo() {
		String ssid = etSsid.getText().toString().trim();
		// Only the name is required and trimmed; the password is sent as typed, so it may be empty
		// or keep spaces.
		if (TextUtils.isEmpty(ssid)) {
			Toast.makeText(this, R.string.wifi_ssid_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressHUD("", "modifyWifiInfo");
		netPost("modifyWifiInfo", PackagePostData.modifyWifiInfo(vehicleId, ssid, etPassword.getText().toString()), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getWifiInfo".equals(msg.threadName)) {
			// Without a detail the fields stay empty, and the user can still type and save new
			// values.
			if (msg.rjson.detail != null) {
				etSsid.setText(msg.rjson.detail.optString("wifiSSID"));
				etPassword.setText(msg.rjson.detail.optString("wifiPassword"));
			}
		} else if ("modifyWifiInfo".equals(msg.threadName)) {
			Toast.makeText(this, R.string.savesucess, Toast.LENGTH_SHORT).show();
		}
	}
}
