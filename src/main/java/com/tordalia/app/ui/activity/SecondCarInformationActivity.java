/*
 * Shows one second-hand vehicle's details and lets the user request to buy it. The vehicle key
 * comes in as the recUid intent extra; it is used for the detail request in onCreate and sent
 * again as the vehicle id when booking. uiSuccess matches msg.threadName against the netPost tag.
 * The detail response fills the photo pager and text fields, and the booking response opens the
 * booking history screen. Tapping buy first checks whether the username is a demo account; if so,
 * it offers registration instead of the booking form.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.bean.BookingSecondhandVehicleBean;
import com.tordalia.app.bean.GetSecondhandVehicleInfoBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CustomAlertDialog;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class SecondCarInformationActivity extends BaseActivtiy {

    private ViewPager mPager;
    private MerchantPicturePageAdapter pageAdater;
    private LinePageIndicator mIndicator;
    
    private TextView car_productName, car_publishTime, car_price, car_age, car_displacement, car_distanceRun, car_marketPrice, car_licenseDate, car_transmissionType, car_cityName,
            car_vsp4sProName, car_vsp4sProTel;
    private ImageView user_icon;
    
    private Button buy_car;
    /**
     * Vehicle key from the launching intent. It is null if the extra is absent, and it is reused
     * as vehicleId when booking.
     */
    private String recUid;
    protected ImageLoader imageLoader;
    /**
     * Seller avatar options: the user icon shows while loading and for an empty URL, images are
     * cached in memory and on disk, and CircleBitmapDisplayer draws them.
     */
    protected DisplayImageOptions optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_user).showImageForEmptyUri(R.drawable.icon_user).cacheInMemory().cacheOnDisc()
            .displayer(new CircleBitmapDisplayer()).build();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_second_car_information);
        setTitles("二手车");
        if (getIntent()!=null) {
            recUid = getIntent().getStringExtra("recUid");
        }
        getSecondhandVehicleInfo(recUid);
        initView();
        initData();
        setListener();
    }
    
    /**
     * Requests the detail record for this vehicle. The tag is both the progress HUD key and the
     * threadName that uiSuccess matches.
     */
    private void getSecondhandVehicleInfo(String recUid) {
        String data = PackagePostData.getSecondhandVehicleInfo(recUid);
        showProgressHUD("", "getSecondhandVehicleInfo");
        netPost("getSecondhandVehicleInfo", data, GetSecondhandVehicleInfoBean.class);
    }
    
    /**
     * Posts a booking with the contact details the user confirmed. bookingType is a string code,
     * and this screen only passes "0".
     */
    private void bookingSecondhandVehicle(String realName, String phone, String bookingType, String vehicleId) {
        String data = PackagePostData.bookingSecondhandVehicle(realName,phone,bookingType,vehicleId);
        showProgressHUD("", "bookingSecondhandVehicle");
        netPost("bookingSecondhandVehicle", data, BookingSecondhandVehicleBean.class);
    }
    
    private void initView() {
        mPager=(ViewPager)findViewById(R.id.pager);
        mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        pageAdater=new MerchantPicturePageAdapter(this);
        mPager.setAdapter(pageAdater);
        // Keeps up to three photo pages on each side of the current one, so swiping back does not
        // rebuild them.
        mPager.setOffscreenPageLimit(3);
        mIndicator.setViewPager(mPager);
        imageLoader = ImageLoader.getInstance();
        car_productName = (TextView) findViewById(R.id.car_productName);
        car_publishTime = (TextView) findViewById(R.id.car_publishTime);
        car_price = (TextView) findViewById(R.id.car_price);
        car_age = (TextView) findViewById(R.id.car_age);
        car_displacement = (TextView) findViewById(R.id.car_displacement);
        car_distanceRun = (TextView) findViewById(R.id.car_distanceRun);
        car_marketPrice = (TextView) findViewById(R.id.car_marketPrice);
        car_licenseDate = (TextView) findViewById(R.id.car_licenseDate);
        car_transmissionType = (TextView) findViewById(R.id.car_transmissionType);
        car_cityName = (TextView) findViewById(R.id.car_cityName);
        car_vsp4sProName = (TextView) findViewById(R.id.car_vsp4sProName);
        car_vsp4sProTel = (TextView) findViewById(R.id.car_vsp4sProTel);
        user_icon = (ImageView) findViewById(R.id.user_icon); 
        buy_car = (Button) findViewById(R.id.buy_car);
        // Dials only when the field holds a real number. uiSuccess writes "--" when the seller has
        // no phone, and the text is empty before the details arrive.
        car_vsp4sProTel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = car_vsp4sProTel.getText().toString();
                if (!tel.equals("--") && !tel.equals("")) {
                    Utils.toDial(car_vsp4sProTel.getText().toString(), SecondCarInformationActivity.this);
                }
            }
        });
        
    }
    
    private void initData(){
        
    }
    
    /**
     * Builds the booking form, filled in from the stored profile with null shown as empty text.
     * The right button checks the input first: an empty name or phone, or a phone longer than 11
     * characters, shows a toast and returns with the dialog still open. Shorter phones are
     * accepted. The dialog closes only after the request is posted.
     */
    private void showDialog() {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles("请核对您的个人信息我们会在12小时之内与您联系");
        dialog.setCustomView(R.layout.dialog_buy_car);
        //设置对话框标题大小
        dialog.setTielesSize();
        final EditText message_name = (EditText) dialog.getCustomView().findViewById(R.id.message_name);
        message_name.setText(MyApplication.getPref().realName == null ? "" : MyApplication.getPref().realName);
        final EditText message_phone = (EditText) dialog.getCustomView().findViewById(R.id.message_phone);
        message_phone.setText(MyApplication.getPref().mobile == null ? "" : MyApplication.getPref().mobile);
        Button button = dialog.ReturnRightButton();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidUtils.isStringEmpty(message_name.getText().toString())) {
                    Toast.makeText(SecondCarInformationActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AndroidUtils.isStringEmpty(message_phone.getText().toString())) {
                    Toast.makeText(SecondCarInformationActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
                    return;
                }else if (message_phone.getText().toString().length()>11){
                    Toast.makeText(SecondCarInformationActivity.this, "请输入正确的电话号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type "0" is the buy code, the same 0 that the booking history screen treats as
                // buying.
                bookingSecondhandVehicle(message_name.getText().toString(), message_phone.getText().toString(), "0", recUid);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void setListener(){
        buy_car.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Demo accounts cannot book. The username is compared with each entry of
                // Constants.DEMONAME, and a match shows a register-or-browse prompt instead of the
                // form. Choosing register closes the prompt and starts RegisterActivity on top of
                // this screen.
                if (Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)) {
                    CustomAlertDialog dialog = DialogUtils.showCustomAlertDialog("您还不是我们的用户哦，请先注册!", "立马注册", "再逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(SecondCarInformationActivity.this, RegisterActivity.class);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, SecondCarInformationActivity.this);
                    dialog.show();
                }else {
                    showDialog();
                }
            }
        });
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if("getSecondhandVehicleInfo".equals(msg.threadName)){
            GetSecondhandVehicleInfoBean bean = (GetSecondhandVehicleInfoBean) msg.responsebean;
            ArrayList<String> picture = new ArrayList<String>();   
            String[] imgs = bean.detail.picUrl;
            for (int i = 0; i < imgs.length; i++) {
                picture.add(imgs[i]);
            }
            if (picture.size()==0) {
                picture.add("drawable://" + R.drawable.second_car_no_picture);
            }
            pageAdater.setData(picture);
            car_productName.setText(bean.detail.productName);
            car_publishTime.setText(getString(R.string.car_publishTime, !AndroidUtils.isStringEmpty(bean.detail.publishTime) ? bean.detail.publishTime : "--"));
            car_price.setText(getString(R.string.car_price,!AndroidUtils.isStringEmpty(bean.detail.price) ? bean.detail.price : "--"));
            car_age.setText(getString(R.string.car_age, !AndroidUtils.isStringEmpty(bean.detail.age) ? bean.detail.age : "--"));
            // Values already holding "T" are shown as they are; any other non-empty value gets "L"
            // added, for example "2.0" becomes "2.0L", and an empty value is shown as "--".
            car_displacement.setText(getString(R.string.car_displacement, AndroidUtils.isStringEmpty(bean.detail.displacement) ? "--" : bean.detail.displacement.contains("T") ?bean.detail.displacement : bean.detail.displacement +"L"));
            // Mileage is parsed as an integer and shown in units of 10,000 with two decimals. For
            // 123456, distance/100.0 is 1234.56, Math.round gives 1235, and dividing by 100.0
            // gives 12.35. An empty value counts as 0, and a non-numeric one makes parseInt throw
            // NumberFormatException.
            int distance = 0;
            if (!AndroidUtils.isStringEmpty(bean.detail.distanceRun)) {
                distance = Integer.parseInt(bean.detail.distanceRun);
            }
            // The long from Math.round divided by 100.0 is a double, boxed to Double for the
            // format argument.
            car_distanceRun.setText(getString(R.string.car_distanceRun, (Double)((Math.round(distance/100.0))/100.0)));
            car_marketPrice.setText(getString(R.string.car_marketPrice, !AndroidUtils.isStringEmpty(bean.detail.marketPrice) ? bean.detail.marketPrice : "--"));
            car_licenseDate.setText(getString(R.string.car_licenseDate, !AndroidUtils.isStringEmpty(bean.detail.licenseDate) ? bean.detail.licenseDate : "--"));
            // VehicleProperty.getvalue turns the raw transmission code into a display label, and
            // an empty result is shown as 未知.
            String transmissionType = VehicleProperty.getvalue(bean.detail.transmissionType, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
            String ts;
            if(TextUtils.isEmpty(transmissionType)){
                ts = "未知" ;
            }else {
                ts = transmissionType;
            }
            car_transmissionType.setText(getString(R.string.car_transmissionType, ts) );
            car_cityName.setText(getString(R.string.car_cityName, !AndroidUtils.isStringEmpty(bean.detail.cityName) ? bean.detail.cityName : "--"));
            car_vsp4sProName.setText(getString(R.string.car_vsp4sProName, !AndroidUtils.isStringEmpty(bean.detail.vsp4sProName) ? bean.detail.vsp4sProName : "--"));
            // The phone is written without a format string, so the click listener in initView can
            // compare the raw text with "--".
            car_vsp4sProTel.setText(!AndroidUtils.isStringEmpty(bean.detail.vsp4sProTel) ? bean.detail.vsp4sProTel : "--");
            // Loads asynchronously with optionIcon, so an empty URL shows the default user icon in
            // a circle.
            imageLoader.displayImage(bean.detail.vsp4sProPicUrl, user_icon, optionIcon); 
        }
        if("bookingSecondhandVehicle".equals(msg.threadName)){
            BookingSecondhandVehicleBean bean = (BookingSecondhandVehicleBean) msg.responsebean;
            String id = bean.detail.id;
            Toast.makeText(SecondCarInformationActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
            // A successful booking opens the history screen, which requests its page 0; this
            // screen stays on the back stack.
            Intent intent = new Intent(SecondCarInformationActivity.this, SecondCarBookingHisActivity.class);
            startActivity(intent);
        }
    }

}
