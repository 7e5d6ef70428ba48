/*
 * Adds one expense entry for the default car from a form with a type grid, amount, note, date and
 * address. On create it preselects a type, sets today's date and starts AMap location; the first
 * fix with extras fills the address and coordinates, and a map pick returned to onActivityResult
 * replaces them. The delete button clears isGetAddress so coordinates and address are sent as
 * empty strings, until a later map pick sets it again. Commit validates the type and amount, then
 * posts "addVehicleBusinessHis"; success returns RESULT_OK with the chosen date and closes the
 * screen.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.GridViewAdapter;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckableView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 增加账目信息
 * 
 */
@SuppressLint("NewApi")
public class AddAccountsActivity extends BaseActivtiy implements AdapterView.OnItemClickListener, AMapLocationListener {

    // 类型图片数组
    public TypedArray                 mAccountDrawable;

    // 类型文字数组
    public String[]                   mAccountName;

    /**
     * Type ids sent to the server; onItemClick indexes this array by grid position.
     */
    public String[]                   mAccountId;

    public GridViewAdapter            mAdapter;

    private GridView                  mGridview;

    private EditText                  etPrice, etBz;

    private String                    mSelected = "";// 选择添加账目的类型

    /**
     * Kept in yyyy-MM-dd form; it is sent with the entry and put in the result intent under
     * "date".
     */
    private String                    mDate     = "";// 选择添加账目的时间

    private OFDatePicker              mDatePicker;

    /**
     * Request code for the map picker; onActivityResult only reads results that carry it.
     */
    private static final int          requestCode_MAP = 101;
    private TextView                  tvAddress, tvSelectTime;
    /**
     * Stay 0.0 until a fix or a map pick arrives, so a commit before then sends "0.0" for both
     * while isGetAddress is true.
     */
    private double                    mLat, mLng;
    public AMapLocationClient         mLocationClient = null;                                     // 声明mLocationClient对象
    /**
     * When false, commit sends empty longitude, latitude and address. It starts true so the
     * located address is used.
     */
    private boolean                   isGetAddress    = true;
    private ImageButton ib_delete;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_accounts);
        setTitles(R.string.add_account);
        setRightBtn(R.string.commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String price = etPrice.getText().toString();
                // Checks run in order: a type, then an amount, then at most 9 characters.
                // "123456789" passes and "1234567890" is refused; the length counts every
                // character, so "12345.678" also passes.
                if (TextUtils.isEmpty(mSelected)) {
                    Toast.makeText(AddAccountsActivity.this, R.string.selectedtype, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(price)) {
                    Toast.makeText(AddAccountsActivity.this, R.string.inputaccount, Toast.LENGTH_SHORT).show();
                    return;
                } else if(price.length() > 9){
                	Toast.makeText(AddAccountsActivity.this, R.string.inputaccount_ws, Toast.LENGTH_SHORT).show();
                	return;
                } else {
                    addVehicleBusinessHis();
                }

            }
        });
        // mDate starts as today, so a commit without picking a date uses today.
        String nowdate = TimeUtil.getNowTime("yyyy-MM-dd");

        mDate = nowdate;
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvSelectTime = (TextView) findViewById(R.id.tv_selectTime);
        tvSelectTime.setText(TimeUtil.formatTime(new Date(), "MM月dd日"));
        tvAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the map picker; its answer comes back in onActivityResult under
                // requestCode_MAP.
                MapUtils.chooseOnMapPos(AddAccountsActivity.this, requestCode_MAP, null);

            }
        });
        ib_delete = (ImageButton) findViewById(R.id.ib_delete);
        ib_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opts out of sending the address: greys the text and hides this button.
				// isGetAddress stays false until a map pick sets it again.
				tvAddress.setFocusable(false);
				isGetAddress = false;
				ib_delete.setVisibility(View.GONE);
				tvAddress.setTextColor(Color.parseColor("#c8c8c8"));
		          
			}
		});

        tvSelectTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDatePicker = new OFDatePicker(AddAccountsActivity.this, 0);
                mDatePicker.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String date) {
                        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                        String nowDateString = TimeUtil.getNowTime("yyyy-MM-dd");
                        try {
                            // Dates after today are refused and mDate stays unchanged. If either
                            // parse throws, the exception is only printed and the date is still
                            // accepted.
                            if (formater.parse(date).getTime() > formater.parse(nowDateString).getTime()) {
                                Toast.makeText(AddAccountsActivity.this, getResources().getString(R.string.not_account_data), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDate = date;
                        tvSelectTime.setText(TimeUtil.formatDate(mDate, "MM月dd日"));
                    }
                });

            }
        });

        etPrice = (EditText) findViewById(R.id.et_price);
        etBz = (EditText) findViewById(R.id.et_bz);

        // 类型选择Gridview
        mAccountDrawable = getResources().obtainTypedArray(R.array.account_drawable);
        mAccountName = getResources().getStringArray(R.array.accountName);
        mAccountId = getResources().getStringArray(R.array.accountId);

        mGridview = (GridView) findViewById(R.id.gv_type);
        mAdapter = new GridViewAdapter(this, mAccountDrawable, mAccountName,mAccountId);
        mGridview.setAdapter(mAdapter);
        // Single choice mode is set only on SDK levels above 11, before cell 11 is checked (with no
        // choice mode the check is ignored). The checked cell is then read in onItemClick through
        // CheckableView.
        if (Build.VERSION.SDK_INT > 11) {
            mGridview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
        mGridview.setItemChecked(11, true);
        // Type id used when the user never taps the grid.
        mSelected = "16";
        mGridview.setOnItemClickListener(this);

        // Location starts after the views exist, because onLocationChanged writes into tvAddress.
        startLocation();

    }

    /**
     * 添加账目
     * 
     */
    private void addVehicleBusinessHis() {
        // No default car, or a null or empty objId, stops the commit with a toast.
        String objId = "";
        if (MyApplication.getDefaultCar() != null) {
            objId = MyApplication.getDefaultCar().objId;
        }

        if (objId == null || objId.equals("")) {
            Toast.makeText(AddAccountsActivity.this, "请选择车辆!", Toast.LENGTH_LONG).show();
            return;
        }
        // With isGetAddress false, longitude, latitude and address go out as empty strings;
        // otherwise mLng and mLat are turned into text, e.g. 0.0 becomes "0.0". Three other
        // arguments are sent as empty strings.
        String param = PackagePostData.addVehicleBusinessHis(isGetAddress ? String.valueOf(mLng) : "",isGetAddress ? String.valueOf(mLat) : "", etBz.getText().toString(), "", mDate, objId, mSelected, etPrice.getText().toString(), "", "",
                isGetAddress ? tvAddress.getText().toString() : "");
        showProgressHUD("", "addVehicleBusinessHis");
        // No response bean class is passed; uiSuccess reads nothing from the response.
        netPost("addVehicleBusinessHis", param, null);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        String threadName = msg.threadName;
        if ("addVehicleBusinessHis".equals(threadName)) {
            Toast.makeText(AddAccountsActivity.this, R.string.savesucess, Toast.LENGTH_SHORT).show();
        }
        // Any success finishes the screen; the toast shows only for "addVehicleBusinessHis", the
        // only request this screen posts.
        Intent intent = new Intent();
        intent.putExtra("date", mDate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid cells are CheckableView. mSelected changes only when the tapped cell reports
        // checked, so a tap that leaves it unchecked keeps the previous type.
        CheckableView cview = (CheckableView) view;
        if (cview.isChecked()) {
            mSelected = mAccountId[position];
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location && location.getErrorCode() == 0) {
            // Failed fixes and fixes without extras are ignored and location keeps running. The first fix that has
            // a "desc" sets the address and stops location.
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                String desc = locBundle.getString("desc");
                tvAddress.setText(desc);
                mLat = location.getLatitude();
                mLng = location.getLongitude();
                stopLocation();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Cancels and other request codes are ignored, and missing coordinate extras fall back to
        // 0. Location is stopped so a later fix cannot overwrite the picked address, and
        // isGetAddress is turned back on.
        if (requestCode == requestCode_MAP && resultCode == Activity.RESULT_OK) {
            final String address = data.getStringExtra("CHOISE_ADR");
            mLat = data.getDoubleExtra("CHOISE_LAT", 0);
            mLng = data.getDoubleExtra("CHOISE_LON", 0);
            stopLocation();
            isGetAddress = true;
            tvAddress.setText(address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 停止定位
     * 
     */
    public void stopLocation() {
        // Called by the first usable fix and by a map pick; it only pauses updates.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Asks for a fix every 10 s until onLocationChanged or a map pick stops it. The client is released in
        // onDestroy.
        mLocationOption.setInterval(10000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Releases the location client before the base teardown; the null check covers the case
        // where startLocation never ran.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
