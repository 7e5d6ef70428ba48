/*
 * Shows a single vehicle on a map with a marker, an info bar, a navigation button, a re-centre
 * button and an optional history button. The vehicle is read from the application's transfer store
 * under SHOW_CAR, and the VEHICLEFLAG extra decides whether the history button is shown. onCreate
 * reads both before super.onCreate and then calls initScreen to wire the buttons and fill the info
 * bar. Once the map has loaded, onMapLoaded centres the camera on the vehicle at the application's
 * zoom level and only then adds the vehicle marker.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.client.ui.activity.BaseChatPoiMapActivity;

public class SingleCarMapActivity extends BaseChatPoiMapActivity {

	public final static String SHOW_CAR = "show_car";
	public final static String VEHICLEFLAG = "vehicleflag";
	/**
	 * Values for the VEHICLEFLAG extra. initScreen checks only for 0 (OPEN_VEHICLE), which hides
	 * the history button.
	 */
	public static int OPEN_VEHICLE=0;
	public static int AUTHORIZATION_VEHICLE=1;
	private VehicleListBean.Vehicle mVehicle;
	private TextView mLpnoView, mSpeedView, mTimeView;
	private View mNavBtn, mHistoryBtn;
	private int defaultViewType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		// If the extra is missing, the value defaults to OPEN_VEHICLE, which hides the history
		// button.
		defaultViewType = intent.getIntExtra(VEHICLEFLAG, OPEN_VEHICLE);
		// The caller must store the vehicle under SHOW_CAR before starting this screen, because
		// the coordinate check below reads it directly.
		mVehicle = (VehicleListBean.Vehicle)MyApplication.getFromTransfer(SHOW_CAR);
		// A coordinate below 0.1 on either axis counts as having no position. For example, an
		// unset fix of 0.0 latitude shows the toast and closes the screen.
		if(mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1){
			Toast.makeText(this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_single_car);
		initScreen();
	}

	@Override
	protected void initMap() {
		super.initMap();
		this.setInitMyPos(false);
		getAMap().setOnMarkerClickListener(null);  //不监听Marker点击事件
	}

	@Override
	protected void initScreen() {
		
		setLeftBack();
		setTitles(mVehicle.licensePlateNo);
		
		mNavBtn = findView(R.id.btn_navigation);
		mNavBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 启动导航
				showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
			}
		});
		mHistoryBtn = findView(R.id.btn_carhistory);
		
		// Only 0 hides the history button. AUTHORIZATION_VEHICLE, or any other value, shows it.
		if(defaultViewType == 0){
			mHistoryBtn.setVisibility(View.GONE);
		}else{
			mHistoryBtn.setVisibility(View.VISIBLE);
		}
		mHistoryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The history screen is started with no extras, so this intent passes no vehicle
				// to it.
				Intent intent = new Intent(SingleCarMapActivity.this, CarHistoryListActivity.class);
				startActivity(intent);
			}
		});
		mLpnoView = (TextView) findView(R.id.txt_carlpno);
		mSpeedView = (TextView) findView(R.id.txt_speed);
		mTimeView = (TextView) findView(R.id.txt_time);
		
		findViewById(R.id.infoBar).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; //将点击事件拦截,避免事件穿透到地图RelativeLayout上
			}
		});
		fillInfoBar();
	}

	/**
	 * The empty override means the base class's map-status setup does nothing here. Camera
	 * placement happens in onMapLoaded instead.
	 */
	@Override
	protected void initMapStatus() {
	}
	
	private void fillInfoBar(){
		mLpnoView.setText(mVehicle.licensePlateNo);
		mSpeedView.setText(mVehicle.ownerName); //借用显示车主名称
		mTimeView.setVisibility(View.GONE);
		
		findView(R.id.btn_positioncar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-centres the camera on the vehicle, for example after the user has panned
				// away.
				changeCamera(mVehicle.latitude, mVehicle.longitude);
			}
		});
	}
	
	private void addMarker(){// 将车辆的坐标位置打出来
		Bitmap trans = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		// The mark is rotated by the vehicle's direction and carries the vehicle as its data. It
		// is stored in markLayer under vehicleId, and then the layer is printed.
		Mark mark = Mark.create(trans, mVehicle.latitude, mVehicle.longitude);
		mark.setData(mVehicle);
		mark.setDirection(mVehicle.direction);
		markLayer.addPoi(mVehicle.vehicleId, mark);
		printMarkLayer(markLayer);
	}

	/**
	 * Network error and failure messages get empty handlers on this screen, so they are ignored.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
	}

	@Override
	public void onMapLoaded() {
		// The camera moves before the marker is added, and both wait until the map reports that it
		// has loaded.
		changeCamera(mVehicle.latitude, mVehicle.longitude,MyApplication.MAPZOOM);
		addMarker();
	}

}
