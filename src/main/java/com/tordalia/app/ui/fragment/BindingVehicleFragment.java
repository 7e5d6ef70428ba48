/*
 * Lets a user bind a device to a vehicle by typing or scanning a device code, or skip binding. The
 * hosting activity implements ParameterData and supplies the plate number, credentials, object id,
 * user id and login state. The bind button checks the code and posts bindDeviceVehicle. On
 * success, the fragment either opens LoginActivity or returns the credentials to the caller with
 * RESULT_OK, depending on the login state. The scan button starts a barcode capture whose result
 * fills the code field.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.RegisterActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.google.zxing.client.android.CaptureActivity;

public class BindingVehicleFragment extends BaseFragment {
	private TextView tv_Lpno;// 车牌号
	private TextView tv_explain;
	private EditText et_VerificationCode;// 验证码
	private Button btn_Skip;// 跳过
	private Button btn_Binding;// 绑定
	private Button btn_barcode;// 扫码
	ParameterData fragmentListener;

	public static BindingVehicleFragment newInstance() {
		BindingVehicleFragment f = new BindingVehicleFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bindingvehicle, container, false);
		et_VerificationCode = (EditText) v.findViewById(R.id.et_verificationcode);
		btn_Skip = (Button) v.findViewById(R.id.btn_skip);
		tv_Lpno = (TextView) v.findViewById(R.id.lpno);
		tv_explain = (TextView) v.findViewById(R.id.explain);
		btn_Binding = (Button) v.findViewById(R.id.btn_binding);
		btn_barcode = (Button) v.findViewById(R.id.btn_barcode);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This cast requires the host activity to implement ParameterData; the field is then used
		// by the click handlers and by uiSuccess.
		fragmentListener = (ParameterData) getActivity();
		// The plate text is set in a posted Runnable, so it runs later on the UI thread's queue
		// rather than inline.
		tv_Lpno.post(new Runnable() {
			@Override
			public void run() {
				tv_Lpno.setText(fragmentListener.getLpno());
			}
		});
		
		btn_Skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping returns the same loginName and passWord extras as a successful bind, so
				// the caller receives the credentials either way.
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		btn_Binding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code only shows a toast; no request is sent.
				if (CheckUtil.isStringEmpty(et_VerificationCode.getText().toString())) {
					Toast.makeText(getActivity(), "请输入绑定设备码", Toast.LENGTH_SHORT).show();
				} else {
					BindDeviceVehicle();
				}
			}
		});
		btn_barcode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CaptureActivity.class);
				// Request code 100 is matched in onActivityResult to pick up the scan result.
				startActivityForResult(intent, 100);
			}
			
		});
	}

	
	public void BindDeviceVehicle() {

		ParameterData fragmentListener = (ParameterData) getActivity();
		showProgressHUD("", "bindDeviceVehicle");
		// The typed code is sent together with the object id and second user id supplied by the
		// host activity.
		String params = PackagePostData.bindDeviceVehicle(et_VerificationCode.getText().toString(),fragmentListener.getObjId(),fragmentListener.getUserId_2());
		netPost("bindDeviceVehicle", params, OFBaseBean.class);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		OFBaseBean	oFBaseBean= msg.responsebean;
		// Only result 0 counts as a bound device.
		if (oFBaseBean.result == 0 ) {
			Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
			// When the login state equals RegisterActivity.LOGINACTIVITY, LoginActivity is started
			// and this activity is not finished. Otherwise the cached default car, if any, is
			// marked bound with isBind 1, and the activity finishes with the credentials.
			if(RegisterActivity.LOGINACTIVITY.equals(fragmentListener.getLoginState())){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				if (MyApplication.getDefaultCar() != null) {
					MyApplication.getDefaultCar().isBind = 1;
				}
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		// Server-side rejections show the returned resultNote as a toast.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void uiFailure(OFNetMessage msg) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// "SCAN_RESULT" is the extra in which the ZXing capture activity returns the decoded
			// text; it replaces whatever code was typed.
			String contents = intent.getStringExtra("SCAN_RESULT");
			et_VerificationCode.setText(contents);
		}
	}

}
