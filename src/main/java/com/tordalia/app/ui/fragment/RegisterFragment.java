/*
 * Runs the registration page inside the activity's ViewPager. It collects account, password,
 * phone, optional birth date, city and 4S shop, then validates them and posts them through
 * netPost. City and shop come from dialogs and the birth date from a picker, and each of these
 * writes into fields that register() reads later. onCreateView binds the views first;
 * onActivityCreated then casts the host activity to ParameterData and wires the listeners. On a
 * successful response the returned ids go to the host, and the pager moves to page 1.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo;
import com.tordalia.app.ui.dialog.Shop4SDialog;
import com.tordalia.app.ui.dialog.Shop4SDialog.ShopInfo;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;

public class RegisterFragment extends BaseFragment{
	
	/**
	 * Host activity, set in onActivityCreated; register() hands it the username and password
	 * before validation runs, so it receives them even when a check then fails.
	 */
	ParameterData fragmentListener;
	EditText et_Account,et_Password,et_brith,et_Phone,et_SlectCity,et_Select4sShop,et_Select4sshop;
	Button btn_Hide,btn_Register;
	ViewPager vp;
	/**
	 * True while the password is shown as plain text; btn_Hide flips it on each click.
	 */
	private boolean isHide = false;
	OFDatePicker mCurDatePicker;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * Set by the city dialog or by the public setters; cityId also selects which shop list the 4S
	 * dialog loads.
	 */
	String cityId,provinceId;
	String shopId;
	String userId,brandId,storeId;
	Shop4SDialog m4SDialog;
	private CheckBox readCheck;
	private TextView  serviceText;
	public static RegisterFragment newInstance() {
		RegisterFragment f = new RegisterFragment();
	    return f;
    }
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register, container,false);
		et_Account = (EditText)v.findViewById(R.id.et_account);
		et_Password = (EditText)v.findViewById(R.id.et_password);
		// The password starts masked, matching isHide = false.
		et_Password.setTransformationMethod(new PasswordTransformationMethod());
		et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_brith = (EditText)v.findViewById(R.id.et_brith);
		// Not focusable, so the keyboard never opens here; the value can only come from the date
		// picker set up in onActivityCreated.
		et_brith.setFocusable(false);
		et_Phone = (EditText)v.findViewById(R.id.et_phone);
		et_Phone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_SlectCity = (EditText)v.findViewById(R.id.et_slect_city);
		et_SlectCity.setFocusable(false);
		et_Select4sShop = (EditText)v.findViewById(R.id.et_select_4sShop);
		et_Select4sShop.setFocusable(false);
		btn_Hide = (Button)v.findViewById(R.id.btn_hide);
		btn_Register = (Button)v.findViewById(R.id.btn_register);
		readCheck = (CheckBox) v.findViewById(R.id.readCheckBox);
		serviceText = (TextView) v.findViewById(R.id.linkText);
		serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
		// Found through the activity's view tree, not this fragment's, because the pager belongs
		// to the host; uiSuccess uses it to advance.
		vp = (ViewPager) this.getActivity().findViewById(R.id.pager);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentListener = (ParameterData) getActivity();
		
		//所在城市
		et_SlectCity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog and its listener are built once, on the first click, and then reused.
				if (mDialog == null) {
					mDialog = new CityTreeFirstLetterListDialog(getActivity() , "");
					mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
						
						@Override
						public void onItemClick(CityTreeFirstLetterInfo info) {
							et_SlectCity.setText(info.cityName);
							// The shop is cleared only when a city was already chosen and the new
							// one differs; the first pick (cityId null) or re-picking the same
							// city keeps the shop.
							if(cityId!=null&&!cityId.equals(info.cityId)){
								et_Select4sShop.getText().clear();
								shopId="";
							}
							cityId = info.cityId;
							provinceId = info.provinceId;
						}
					});
				}
				mDialog.show();
			}
		});
		//4S店
		et_Select4sShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m4SDialog==null) {
					m4SDialog = new Shop4SDialog(getActivity());
					m4SDialog.setItemClickListener(new Shop4SDialog.onItemOnclickListener() {
						
						@Override
						public void onItemClick(ShopInfo info) {
							et_Select4sShop.setText(info.authName);
							shopId = info.authId;
						}
					});
				}
				// The brand list is requested on every open with the current cityId, so it follows
				// city changes; if no city has been picked, null is passed.
				m4SDialog.getBrandlist(cityId);
				m4SDialog.show();
			}
		});
		//显示and隐藏密码
		btn_Hide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isHide true means the text is visible, so this branch masks it again.
				if (isHide) {
					et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());//切换光标到最后
					btn_Hide.setText("显示");
					isHide = false;
				} else {
					et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText("隐藏");
					isHide = true;
				}
			}
		});
		//注册
		btn_Register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so register()'s toasts are not covered.
				hideKeyboard();
				register();
			}
		});
		//出生日期
		et_brith.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new picker is created on every click, unlike the lazily kept dialogs.
				mCurDatePicker = new OFDatePicker(getActivity(),0);
				mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
					
					@Override
					public void onDateSet(String date) {
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
						String today = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							// Both strings are parsed with yyyy-MM-dd, so the time of day is
							// dropped and picking today is allowed. A later date shows a toast and
							// leaves the field unchanged. If parsing throws, the exception is
							// printed and the date is still written.
							if(formater.parse(date).getTime()>formater.parse(today).getTime()){
								Toast.makeText(getActivity(), "出生日期不能超出当前日期", 0).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						et_brith.setText(date);
						}
				
				});
			}
		});
		//帮助服务
		serviceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), HelpServiceActivity.class));
			}
		});
		//用户协议
		readCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Register is clickable only while the agreement box is ticked; the starting state
				// comes from the layout.
				if(isChecked){
					btn_Register.setClickable(true);
					btn_Register.setBackgroundResource(R.drawable.common_btn);
				}else {
					btn_Register.setClickable(false);
					btn_Register.setBackgroundResource(R.drawable.cxz_common_button_disable);

				}
			}
		});
	
	}
	
	/**
	 * 注册提交
	 */
	public void register() {
		String account = et_Account.getText().toString();
		String password = et_Password.getText().toString();
		String mobile = et_Phone.getText().toString();
		fragmentListener.setUserName(account);
		fragmentListener.setPassWord(password);
		
		// Checks run in order, and only the first failure is shown. For example, account "abc"
		// gets the 4–20 message even if every other field is empty. Password length is checked
		// last, after city and shop.
		if(CheckUtil.isStringEmpty(account)){
			Toast.makeText(getActivity(), "请输入用户名!", 0).show();
		}else if(account.length()<4||account.length()>20){
			Toast.makeText(getActivity(), "请输入4-20位用户名!", 0).show();
		}
		else if(CheckUtil.isStringEmpty(password)){
			Toast.makeText(getActivity(), "请输入密码!", 0).show();
		}else if(CheckUtil.isStringEmpty(mobile)){
			Toast.makeText(getActivity(), "请输入手机号码!", 0).show();
		}
		else if(CheckUtil.isStringEmpty(cityId)){
			Toast.makeText(getActivity(), "请选择所在城市!", 0).show();
		}else if(CheckUtil.isStringEmpty(shopId)) {
			Toast.makeText(getActivity(), "请选择4S店!", 0).show();

		}
		else if(password.length()<6||password.length()>20){
			Toast.makeText(getActivity(), "请输入6-20位密码!", 0).show();
		}
		else {
			showProgressHUD("", "register");
			// Birth date is not validated and may be sent as an empty string.
			String registerPost = PackagePostData.register(account, password,mobile, cityId, provinceId,et_brith.getText().toString(),shopId);
			netPost("register", registerPost, RegisterBean.class);
		}
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
	 	
	 	RegisterBean registerBean = (RegisterBean) msg.responsebean;
	 	// A result of 0 means success; any other value shows the server's resultNote.
	 	if (registerBean.result == 0) {
			Toast.makeText(getActivity(), "注册成功", 0).show();
			fragmentListener.setUserId(registerBean.detail.userId);
			fragmentListener.setCarrierId(registerBean.detail.carrierId);
			fragmentListener.setCarrierDeptId(registerBean.detail.carrierDeptId);
			// The store id comes from the locally selected shopId, not from the response.
			fragmentListener.setStoreId(shopId);
			// The adapter is notified before switching to page 1, so the pager rebuilds its pages
			// after the new ids are stored.
			vp.getAdapter().notifyDataSetChanged();
			vp.setCurrentItem(1);
		}else {
			Toast.makeText(getActivity(), registerBean.resultNote, 0).show();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		Toast.makeText(getActivity(), msg.responsebean.resultNote, 0).show();
	}
	
	/**
	 * Sets only the visible text; the ids must be given separately through setCityId and
	 * setProvinceId, and the chosen shop is not cleared.
	 */
	public void setSlectCityText(String name){
		et_SlectCity.setText(name);
	}
	
	
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
}
