/*
 * Builds a settings screen of SettingItem rows and sends each tap to another screen or action.
 * onCreate inflates the layout, looks up each row, fills in the account row's title and the about
 * row's version label, and registers the activity as the click listener for all rows. onClick
 * compares the tapped view's id against each row's id in turn. The logout branch clears stored
 * user fields and in-memory state, opens the login screen and then finishes the activities held by
 * the activity stack. The phone-type check and the SMS helper stand apart from that flow.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.AndroidUtils;

public class SettingActivity extends BaseActivtiy implements View.OnClickListener
{
    private SettingItem carManagerSelect;
    private SettingItem userInfoSelect;
    private SettingItem accountManageSelect;
    private SettingItem helpSelect;
    private SettingItem aboutSelect;
    private SettingItem serviceSelect,complaintSelect,recommendApp;
    private SettingItem share,logout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        setTitles(getString(R.string.setting));
        carManagerSelect = (SettingItem) findViewById(R.id.carManager);
        carManagerSelect.setOnClickListener(this);
        userInfoSelect = (SettingItem) findViewById(R.id.userinfo);
        userInfoSelect.setOnClickListener(this);
        String accountPattern = getResources().getText(R.string.account).toString();
        accountManageSelect = (SettingItem) findViewById(R.id.accountmanage);
        // The account string resource is used as a format pattern and the stored username fills
        // its placeholder. For example, if the pattern holds one %s and the username is "li", the
        // title shows that text with "li" in place of %s.
        accountManageSelect.setTitleText(String.format(accountPattern,MyApplication.getPref().username));
        accountManageSelect.setOnClickListener(this);
        helpSelect = (SettingItem) findViewById(R.id.help);
        helpSelect.setOnClickListener(this);
        aboutSelect = (SettingItem) findViewById(R.id.about);
        // The version label is "V" followed by a fixed version string, giving "V2.0.8".
        StringBuffer sb = new StringBuffer();
        sb.append("V");
        sb.append("2.0.8");
        aboutSelect.setVersion(sb.toString());
        aboutSelect.setOnClickListener(this);
        serviceSelect = (SettingItem) findViewById(R.id.service);
        serviceSelect.setOnClickListener(this);
        recommendApp = (SettingItem) findViewById(R.id.recommendApp);
        recommendApp.setOnClickListener(this);
        complaintSelect = (SettingItem) findViewById(R.id.complaintSelect);
        complaintSelect.setOnClickListener(this);
        share = (SettingItem) findViewById(R.id.share);
        share.setOnClickListener(this);
        logout = (SettingItem) findViewById(R.id.logout);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View sender)
    {
        // Rows are matched by view id, so each row in the layout needs a distinct id. The first
        // matching branch wins, and a view whose id matches no row does nothing.
        if(sender.getId() == carManagerSelect.getId())
        {
            Intent intent = new Intent(this, CarBindActivity.class);
            startActivity(intent);
        }else if(sender.getId() == userInfoSelect.getId())
        {
            Intent intent = new Intent(this, UserInfoSetActivity.class);
            startActivity(intent);
        }else if(sender.getId() == helpSelect.getId())
        {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("enter","help");
            startActivity(intent);
        }else if(sender.getId() == aboutSelect.getId())
        {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }else if (sender.getId() == serviceSelect.getId()) {
        	Intent intent = new Intent(this, HelpServiceActivity.class);
        	intent.putExtra("requested_page_key", "0");
            startActivity(intent);
		}else if(sender.getId() == complaintSelect.getId()){
            Intent intent = new Intent(this, ComplaintActivity.class);
            intent.putExtra(ComplaintActivity.COMPLAINT, "1");
            startActivity(intent);
        }else if(sender.getId() == recommendApp.getId()) {
			Intent intent = new Intent(this, InsureWebActivity.class);
            intent.putExtra("title", getString(R.string.recommendApp));
            // The recommendation list opens in the in-app web screen, which gets its page title
            // and address through the "title" and "url" extras.
            intent.putExtra("url", "http://wap.appvendor.example/applist.html");
            startActivity(intent);
		}else if(sender.getId() == accountManageSelect.getId()) {
			// The account row opens LogoutActivity. The separate logout row below acts directly
			// instead.
			Intent intent = new Intent(this, LogoutActivity.class);
			startActivity(intent);
		}else if (sender.getId() == share.getId()) {
			// Shares the email message text from the init preferences, using the share string as
			// the title.
			AndroidUtils.ShareSDK(this, getString(R.string.share), null, MyApplication.getInitPref().emailMsg);
		}else if(sender.getId() == logout.getId()) {
			// Logout blanks the stored car list and username by writing empty strings rather than
			// removing the keys. commit writes them synchronously before the login screen starts.
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("mycars", "");
			editor.putString("username", "");
			editor.putString("mycars", "");
			editor.commit();
			// In-memory message counts and the default car are reset as well, so stored and
			// in-memory user state are both cleared.
			MyApplication.messageCounts.clear();
			MyApplication.setDefaultCar(null);
			Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
			intent.putExtra("isBack", false);
			startActivity(intent);
			// Starting the login screen first means a screen remains to show once the stack's
			// activities are finished.
			ActivityStack stack = ActivityStack.getActivityManager();
			stack.finishAllActivity();
		}
    }

	/**
	 * @return true if Phone, else not phone.
	 */
	public boolean isPhoneDevice(){		
		TelephonyManager telephony = 
        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
	    // Any phone type other than PHONE_TYPE_NONE, such as GSM or CDMA, counts as a phone.
	    // Devices without telephony report NONE.
	    int type = telephony.getPhoneType();
	    if(type == TelephonyManager.PHONE_TYPE_NONE){
	    		return false;
	    }else{
	    		return true;
	    }
	}
	
	public void SendPhoneMessage(String sms_body){
		try {
			// An smsto: URI with no number opens a messaging compose screen with sms_body
			// prefilled and the recipient left blank.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", sms_body);
			startActivity(it);
		} catch (Exception e) {
			// If no app handles ACTION_SENDTO, startActivity throws ActivityNotFoundException,
			// which ends up here and shows the not-supported toast.
			CToast.getInstance().show(this, getString(R.string.smsNotSupport));
			e.printStackTrace();
		}		
	}

}
