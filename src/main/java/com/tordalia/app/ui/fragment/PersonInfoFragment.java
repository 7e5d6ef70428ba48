/*
 * Shows the signed-in user's profile and account balance on a tab of MainTabActivity, and sends
 * taps to the edit, account, member, capital detail and recharge screens. Each onResume looks up
 * the views, binds the listeners and sends two requests, one for user info and one for the
 * balance. Their replies come back through uiSuccess, matched by the thread name given to netPost.
 * The user-info reply fills the header and caches the profile fields that the edit screen later
 * receives. The balance reply sets the balance text and the isBenz flag that controls recharging,
 * and usernames listed in Constants.DEMONAME are treated as trial accounts.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetUserInfo4BenzBean;
import com.tordalia.app.bean.QueryAccountBalanceBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CapitalDetailActivity;
import com.tordalia.app.ui.activity.CapitalRechargeActivity;
import com.tordalia.app.ui.activity.EditPersonInfoActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MemberPowerActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

public class PersonInfoFragment extends BaseFragment implements OnClickListener {
	private RelativeLayout					rlAccount					= null;
	private RelativeLayout					rlMember					= null;

	private TextView						vUserNickName				= null;
	private TextView						vUserSign					= null;
	
	private TextView						account_balance				=null;
	private LinearLayout					account_detail				=null;
	private Button							recharge					=null;
	
	private ToggleButton					vUserCheckFriends			= null;
	private ImageView						vUserIcon					= null;
	private ImageView						imgEdit						= null;
	/**
	 * Local card for the current user, loaded once in onCreate; it is null when MyCardManager has
	 * none, and that changes how the friend toggle reacts.
	 */
	private Card							mUserCard;
	protected ImageLoader					imageLoader;
	protected DisplayImageOptions			optionIcon;

	/**
	 * Set in onAttach by a cast, so this fragment can only be hosted by a MainTabActivity; any
	 * other host throws ClassCastException.
	 */
	MainTabActivity							mActivity;
	
	/**
	 * Both start empty, and isBenz stays empty until a balance reply arrives; while it is neither
	 * "0" nor "1", the recharge button does nothing.
	 */
	private String balance				="";
	private String isBenz				="";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainTabActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imageLoader = ImageLoader.getInstance();
		// Avatars show a default drawable while loading and when the URL is empty, are drawn as a
		// circle, and are cached in memory and on disc.
		this.optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		// Uses mActivity, which onAttach has already set because the platform attaches a fragment
		// before it calls onCreate.
		mUserCard = MyCardManager.getInstance().getCard(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; the views are looked up in onResume instead, so none of the
		// view fields can be used before the first resume.
		return inflater.inflate(R.layout.layout_person_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// On every resume the views are found again, the listeners rebound and both requests sent
		// again, so coming back from the edit or recharge screens shows fresh data.
		View view = getView();
		initView(view);
		setListener();
		initData();
		super.onResume();
	}

	private void getUserInfo() {
		String data = PackagePostData.getUserInfo4Benz();
		// Unlike the balance request, this one shows no progress HUD; uiSuccess matches its reply
		// by the name getUserInfo.
		netPost("getUserInfo", data, GetUserInfo4BenzBean.class);
	}
	
	private void queryAccountBalance() {
		String data = PackagePostData.queryAccountBalance();
		showProgressHUD("", "queryAccountBalance");
		netPost("queryAccountBalance", data, QueryAccountBalanceBean.class);
	}
	private void initData() {
		// Trial accounts see their username at once; the user-info reply later overwrites it with
		// the nickname, or with the username again if the nickname is empty.
		if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
			vUserNickName.setText(MyApplication.getPref().username);
		}
		getUserInfo();
		queryAccountBalance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_edit:
				if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
					showToast(getString(R.string.trial_account));
					return;
				}
				// Passes the profile fields cached by the last user-info reply; if that reply has
				// not arrived yet, every extra is null.
				Intent intent = new Intent(getActivity(), EditPersonInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("picUrl", picUrl);
				bundle.putString("sex", sex);
				bundle.putString("birthday", birthday);
				bundle.putString("nickName", nickName);
				bundle.putString("cityName", cityName);
				bundle.putString("provinceId", provinceId);
				bundle.putString("cityId", cityId);
				bundle.putString("signature", signature);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_account:
				if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
					showToast(getString(R.string.trial_account));
					return;
				}
				Intent userInfo_intent = new Intent(getActivity(), UserInfoSetActivity.class);
				startActivity(userInfo_intent);
				break;
			// The member screen is the only entry here with no trial-account check.
			case R.id.rl_member:
				Intent person_intent = new Intent(getActivity(), MemberPowerActivity.class);
				startActivity(person_intent);
				break;
			default:
				break;
		}
	}

	private void initView(View view) {
		account_balance =(TextView)view.findViewById(R.id.account_balance);
		account_detail =(LinearLayout)view.findViewById(R.id.account_detail);
		recharge =(Button)view.findViewById(R.id.recharge);
		vUserSign = (TextView) view.findViewById(R.id.user_sign);
		vUserCheckFriends = (ToggleButton) view.findViewById(R.id.add_friend);
		vUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		imgEdit = (ImageView) view.findViewById(R.id.img_edit);
		vUserNickName = (TextView) view.findViewById(R.id.user_nickname_text);
		rlAccount = (RelativeLayout) view.findViewById(R.id.rl_account);
		rlMember = (RelativeLayout) view.findViewById(R.id.rl_member);
	}

	private void setListener() {
		vUserIcon.setOnClickListener(this);
		rlAccount.setOnClickListener(this);
		rlMember.setOnClickListener(this);
		imgEdit.setOnClickListener(this);
		account_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CapitalDetailActivity.class);
				startActivity(intent);
			}
		});
		
		recharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of checks matters: a trial account is refused first, and only then
				// does isBenz decide. "0" shows a refusal toast, "1" opens the recharge screen,
				// and any other value, including the initial empty string, does nothing.
				if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
					Toast.makeText(getActivity(),"此账号为游客账号，不可使用此功能。",Toast.LENGTH_SHORT ).show();
				}else if(isBenz.equals("0")){
					Toast.makeText(getActivity(), "您非奔驰管家用户，不能进行充值!", Toast.LENGTH_SHORT).show();
				}else if(isBenz.equals("1")){
					Intent intent = new Intent(getActivity(),CapitalRechargeActivity.class);
					startActivity(intent);
				}
			}
		});

		vUserCheckFriends.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With a stored card, the toggle state is written as subscribe auth "1" or "0",
				// and the card is saved at once through MyCardManager.
				if (mUserCard != null) {
					if (isChecked) {
						mUserCard.setSubsceribeAuth("1");
					} else {
						mUserCard.setSubsceribeAuth("0");
					}
					MyCardManager.getInstance().writeCard(mActivity, mUserCard);
				} else {
					// Without a card, only a trial account gets a response: it sees the trial
					// toast, and the toggle is forced back to unchecked.
					if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
						showToast(getString(R.string.trial_account));
						vUserCheckFriends.setChecked(false);
					}
				}
			}
		});
		vUserIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Profile values from the last user-info reply, kept only to be handed to
	 * EditPersonInfoActivity.
	 */
	private String picUrl;
	private String sex;
	private String birthday;
	private String nickName;
	private String cityName;
	private String provinceId;
	private String cityId;
	private String signature;

	@Override
	public void uiSuccess(OFNetMessage msg) {// 执行数据接口的地方
		super.uiSuccess(msg);
		if ("getUserInfo".equals(msg.threadName)) {
			GetUserInfo4BenzBean getUserInfoBean = (GetUserInfo4BenzBean) msg.responsebean;
			// A reply with no detail leaves the header and cached fields as they were.
			if (getUserInfoBean == null || getUserInfoBean.detail == null) {
				return;
			}

			sex = getUserInfoBean.detail.sex;
			// 性别 1男 2女
			if (sex != null) {
				if (sex.equals("1")) {
					vUserNickName.setVisibility(View.VISIBLE);
					vUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man_icon), null);
				} else if (sex.equals("2")) {
					vUserNickName.setVisibility(View.VISIBLE);
					vUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.women_icon), null);
				} else {
					vUserNickName.setVisibility(View.VISIBLE);
					vUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man_icon), null);
				}
			} else {
				vUserNickName.setVisibility(View.VISIBLE);
				vUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man_icon), null);
			}

			nickName = getUserInfoBean.detail.nickName;
			if (nickName == null || nickName.equals("")) {
				vUserNickName.setText(MyApplication.getPref().username);
			} else {
				vUserNickName.setText(nickName);
			}

			signature = getUserInfoBean.detail.signature;
			if (signature == null || signature.equals("")) {
				// Shows a fixed placeholder signature when the user has set none.
				vUserSign.setText("“懒人一般是不写签名的”");
			} else {
				vUserSign.setText(signature);
			}

			picUrl = getUserInfoBean.detail.picUrl;
			birthday = getUserInfoBean.detail.birthday;
			cityName = getUserInfoBean.detail.cityName;
			provinceId = getUserInfoBean.detail.provinceId;
			cityId = getUserInfoBean.detail.cityId;
			// A null or empty picUrl shows the default drawable, as set by showImageForEmptyUri in
			// optionIcon.
			imageLoader.displayImage(picUrl, vUserIcon, optionIcon);
		}
		
		if("queryAccountBalance".equals(msg.threadName)){
			QueryAccountBalanceBean queryAccountBalanceBean=(QueryAccountBalanceBean)msg.responsebean;
			// As for getUserInfo, an empty response leaves the balance as it was.
			if (queryAccountBalanceBean == null || queryAccountBalanceBean.detail == null) {
				return;
			}
			// isBenz is taken before the balance is checked, so the recharge gate updates even
			// when the balance is missing.
			isBenz=queryAccountBalanceBean.detail.isBenzUser;
			if(queryAccountBalanceBean.detail.accountBalance!=null){
				balance=queryAccountBalanceBean.detail.accountBalance;
				account_balance.setText(balance);
			}else{
				account_balance.setText("--");
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Clears the view references; onResume finds them again once the view is recreated.
		super.onDestroyView();
		vUserSign = null;
		vUserCheckFriends = null;
		vUserIcon = null;
		vUserNickName = null;
		account_balance = null;
		account_detail = null;
		recharge = null;
	}
}
