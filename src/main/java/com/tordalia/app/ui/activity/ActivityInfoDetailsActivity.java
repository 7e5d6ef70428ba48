/*
 * Shows one news or activity detail and lets the user join the activity. onCreate reads the intent
 * extras, hides both the content panel and the failure panel, and posts the detail request under
 * the thread name "cmsInfo4zt". The network callbacks branch on msg.threadName:
 * "addVehicleBusinessHis" marks a join request, and any other name is handled as the detail load.
 * A loaded detail fills the title, store and date views, loads infoUrl into the WebView and, for
 * menuId "2", sets the action-bar button from preorderStatus. A failed detail load shows the
 * failure panel with a retry button.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ActivityInfoDetailsActivity extends BaseWebActivity {
    
    LinearLayout loadingFailLinearLayout,mainContentLinearLayout;
    
    /**
     * Intent extras: menuId picks the screen title and, when it is "2", turns on the join button;
     * newsId names the item to load.
     */
    Bundle data;
    /**
     * Status code from the server: "0" offers joining, "3" offers cancelling, and "2" or any other
     * value shows a label and disables the action bar. It is set to "1" locally after a join
     * succeeds.
     */
    String preorderStatus;
    private TextView titleTv;
    private TextView authorTv;
    private TextView dateTv;
    private String msgId;
    private String[] urls;
    private String mutualID;
    private String newsId;
    /**
     * Set from the loaded detail and read by the join dialog, so it only holds a value after
     * showCmsInfo4zt has run.
     */
    private String title;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private int img = 0;
    private WebView webview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo_details);
        mActionBar.hideCar();
        
         data = getIntent().getExtras();
         
        
        // "1" selects the brand-news title; every other menuId, including "2", gets the marketing
        // title.
        if("1".equals(data.getString("menuId"))){
        setTitles(R.string.brandsnewsdetail_title);
        }else{
        setTitles(R.string.marketingdetail_title);
        }
        
        titleTv = (TextView)findViewById(R.id.marketing_detail_title);
        authorTv = (TextView)findViewById(R.id.marketing_detail_author);
        dateTv = (TextView)findViewById(R.id.marketing_detail_date);
        loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
        mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);
        // Both panels stay invisible until a callback decides which one to show.
        loadingFailLinearLayout.setVisibility(View.INVISIBLE);
        mainContentLinearLayout.setVisibility(View.INVISIBLE);
        
        newsId = data.getString("newsId");
        // The request is posted before webview is assigned on the next line, and showCmsInfo4zt
        // calls webview.loadUrl, so the response has to be handled after onCreate returns.
        getMarketingDetail();
        webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
        
    }
    
   /**
    * Posts the detail request; objId is the default car's id, or empty when no car is set. The
    * "cmsInfo4zt" tag is shared by the progress HUD and the callbacks, which treat any non-join
    * thread as this request. The retry button calls this again.
    */
   public void getMarketingDetail() {
	   showProgressHUD("", "cmsInfo4zt");
        String userId = MyApplication.getPref().userId;
		String objId="";
	    if(MyApplication.getDefaultCar()!=null)
        {	objId=MyApplication.getDefaultCar().objId;}
       
        String params = PackagePostData.cmsInfoDetail(newsId, userId, objId);
        netPost("cmsInfo4zt", params,ActivityInfoBean.class);

    }
   
   public void getParticipateActivities() {
	   String username=MyApplication.getPref().username;
	   // Usernames listed in Constants.DEMONAME only get a toast; the confirmation dialog is never
	   // built for them.
	   if(Arrays.asList(Constants.DEMONAME).contains(username)){//演示账号不能参加活动
		   Toast.makeText(ActivityInfoDetailsActivity.this, "该账号为演示账号，不能参加活动", Toast.LENGTH_SHORT).show();
	   }else{
		    final OFAlertDialog remindDialog=new OFAlertDialog(ActivityInfoDetailsActivity.this);
	        remindDialog.setNegativeButton("暂不参加");
	        remindDialog.setPositiveButton("参加");
	        remindDialog.setTitles(R.string.remind);
	        
	        String titleStr;
	        // Shortens titles over 10 characters: a 12-character title becomes its first 10
	        // characters plus "...". title is non-null here only if the detail had one, because
	        // the button leading here is installed by setMyRightBtn, which runs after title is
	        // assigned.
	        if (title.length() > 10) {
	            titleStr = title.substring(0, 10) + "...";
	        } else {
	            titleStr = title;
	        }
	        remindDialog.setMessage("确定参加该活动吗？");
	        // Only the positive button gets a listener here; it closes the dialog before sending
	        // the join request.
	        remindDialog.setPositiveButtonListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                remindDialog.dismiss();
	                getParticipate();
	            }
	        });
	        remindDialog.show();
	   }
    }
   
   /**
    * Sends the join request for newsId with the user id and default-car id. Both the join
    * confirmation and the cancel-booking button call it, and a success in either case goes to
    * uiSuccess's join branch, which marks the status as joined.
    */
   public void getParticipate() {


       String objId = "";
       if (MyApplication.getDefaultCar() != null) {
           objId = MyApplication.getDefaultCar().objId;
       }
  
       showProgressHUD("", "addVehicleBusinessHis");
       String parmas = PackagePostData.cmsApply4Activity(newsId,MyApplication.getPref().userId,objId);
       netPost("addVehicleBusinessHis", parmas, ActivityInfoBean.class);
       
       
   }
   
   @Override
public void uiSuccess(OFNetMessage msg) {
	ActivityInfoBean activityInfoBean=(ActivityInfoBean)msg.responsebean;
	
	if("addVehicleBusinessHis".equals(msg.threadName)){
		
		// Marks the activity as joined and swaps in a button without a listener, so pressing it
		// does nothing.
		preorderStatus="1";
		mActionBar.setRightBtn("已经参加",null);
		Toast.makeText(ActivityInfoDetailsActivity.this, "您已报名参加该活动，之后会与您联系活动具体事项", Toast.LENGTH_SHORT).show();
		
		
	}else{
		// Every other thread name is taken as the detail response.
		showCmsInfo4zt(activityInfoBean);
	}
	
}
   
   
   /**
    * Acts only for menuId "2"; other menus keep the right button the action bar already has.
    */
   private void setMyRightBtn(){
	   if("2".equals(data.getString("menuId"))){//参加活动
	        if("0".equals(preorderStatus)){
	      	  mActionBar.setRightBtn("参加活动", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

              	  getParticipateActivities();
                }
            });
        }else if("2".equals(preorderStatus)){
      	  mActionBar.setRightBtn("确认参加", null);
            mActionBar.setFocusable(false);
            mActionBar.setEnabled(false);
            mActionBar.setClickable(false);
        } else if ("3".equals(preorderStatus)) {
            mActionBar.setRightBtn("取消预约", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
              	   getParticipate();
                }
            });

        }else{
      	  mActionBar.setRightBtn("已申请", null);
            mActionBar.setFocusable(false);
            mActionBar.setEnabled(false);
            mActionBar.setClickable(false);
        }
	   }
   }
   
   /**
    * Shows the content panel first, then fills it. The status and button are set before the date
    * is parsed, so they stay set even when the date is bad.
    */
   public void showCmsInfo4zt(ActivityInfoBean activityInfoBean){
		mainContentLinearLayout.setVisibility(View.VISIBLE);
		String publishTime,storeName;
		ArrayList<ActivityInfoBean.InfoContent> infoContent;
		 Calendar calendar = Calendar.getInstance();
	        SimpleDateFormat formatData1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        SimpleDateFormat formatData2 = new SimpleDateFormat("MM-dd HH:mm");
	        try{
	       title=activityInfoBean.detail.infoTitle;
	       publishTime=activityInfoBean.detail.publishTime;
	       preorderStatus=activityInfoBean.detail.preorderStatus;
	       setMyRightBtn();
	       storeName=activityInfoBean.detail.carrierDepteName;
	       infoContent=activityInfoBean.detail.infoContent;
	      
	       
	       titleTv.setText(title);
	       authorTv.setText(storeName);
	        // publishTime must match "yyyy-MM-dd HH:mm"; it is reformatted as "MM-dd HH:mm", which
	        // keeps month, day, hour and minute and drops the year.
	        calendar.setTime(formatData1.parse(publishTime));
	        dateTv.setText(formatData2.format(calendar.getTime()));
	        
	         webview.loadUrl(activityInfoBean.detail.infoUrl);
	       
	        }catch (ParseException e){
	        	e.printStackTrace();
	        }
	        
	     
	}

    @Override
    public void uiError(OFNetMessage msg) {
    	// A failed join only shows the server's resultNote, and the loaded detail stays visible. A
    	// failed detail load hides the content and shows the failure panel.
    	if("addVehicleBusinessHis".equals(msg.threadName)){
    		 Toast.makeText(ActivityInfoDetailsActivity.this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    		 
    		
    	}else{
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
            // Setting the listener again on each failure replaces the previous one, so one press
            // sends one request.
            reButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    getMarketingDetail();
                }
            });
    	}
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
    	// Same split as uiError, but the join toast shows msg.errors instead of resultNote.
    	if("addVehicleBusinessHis".equals(msg.threadName)){
    		 Toast.makeText(ActivityInfoDetailsActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
    		 
    		
    	}else{
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
            reButton.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    getMarketingDetail();
                }
            });
    	}
    }
   
   
}
