/*
 * Shows the default car on an AMap map and keeps it current by polling its real-time track every
 * 15 seconds while the screen is resumed. onResume and actionCarItem redraw the marker, restart
 * the poll and sync the public and hide toggles; each track reply in uiSuccess refreshes the
 * speed, time and status labels and, when the position changed, animates the marker from the
 * previous point to the new one. Toggle changes post public or invisible state requests, and a
 * failed request flips its toggle back. Replies are routed by thread-name strings, so the names
 * given to netPost, cancelNet and the ui callbacks must match.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.DrivingRecordSwitchBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.widget.OutSlidingDrawer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class CarFormeMapActivity extends BaseAMapActivity implements View.OnClickListener, IActionBarCarItem, CompoundButton.OnCheckedChangeListener {
	/**
	 * Right-side menu buttons, looked up and wired to onClick in ensureMapRightBtn.
	 */
	Button btn_carcondition, btn_carhistory, btn_fuelcount, btn_carfiles, btn_maintain;
	/**
	 * The car being shown; replaced by actionCarItem, and its position, status and contract fields
	 * are overwritten in place by each track reply.
	 */
	CarInfo curCarInfo;
	/**
	 * Holds at most one car marker, keyed by the car's objId; startAnim reads the marker back by
	 * that key.
	 */
	MarkLayer markLayer;
	/**
	 * The current polling task; a TimerTask cannot be scheduled twice, so startTask builds a new
	 * one each time and cancels the old one.
	 */
	TimerTask mTask = null;
	Timer mTimer = null;
	/**
	 * Poll period in milliseconds, so 15000 means one track request every 15 seconds.
	 */
	public static final int Task_Period_Time = 15000;
	View btn_navigation, btn_history;
	Button positionRoleBtn,btn_pickedme;// 在自己和车辆的位置之间切换定位
	MyEditText et_publicInfo;
	OutSlidingDrawer mSlidingDrawer;
	/**
	 * Last known car position; each track reply is compared with it to decide whether the car
	 * moved, and navigation starts from it.
	 */
	double curlat, curlng;
	TextView txt_carlpno, txt_speed, txt_time, txt_carstatus, txt_carpublicstatus, txt_carhidestatus;
	ToggleButton toogle_publiccar, toogle_hidelocation;
	/**
	 * False means the next press of positionRoleBtn centres on the user's own position; true means
	 * it centres on the car.
	 */
	private boolean isCar = false;
	/**
	 * Set by uiError and uiFailure just before they flip the public toggle back, then cleared by
	 * the onCheckedChanged call that flip causes.
	 */
	boolean isPublicError;// 由于公开车辆点击确定或取消，通过接口设置公开状态失败了，就不继续执行了
	/**
	 * Driving-record switch value; "0" hides and blocks car history, while null (no reply yet) or
	 * any other value allows it.
	 */
	public String switchVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycarmap);
		initMap();
		setAnimated(true);
		curCarInfo = MyApplication.getDefaultCar();
		// The casts drop the fractional part, so a stored position such as 0.5, 0.3 also counts as
		// no position and starts the map at the user's own location.
		int latitude = (int) curCarInfo.latitude;
		int longitude = (int) curCarInfo.longitude;
		if (curCarInfo.isBinded()) {
			if (latitude == 0 && longitude == 0) {
				setInitMyPos(true);
			}
		} else {
			// 如果没绑定车辆，则移动到地图的某一个位置
			changeCamera(34.741612, 103.710938, 1);
		}
		setTitles(R.string.main_position);
		mActionBar.showCar(this);
		mActionBar.addFolderView();
		setRightBtn(R.string.main_poi, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarFormeMapActivity.this, PoiSearchMapActivity.class);
				startActivity(intent);
			}
		});

		mSlidingDrawer = (OutSlidingDrawer) findViewById(R.id.slidingdraw);
		View view = mSlidingDrawer.findViewById(R.id.slidecontentlayout);
		// Returning true consumes every touch on the drawer content, so it is not passed on to the
		// views behind it.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		btn_navigation = findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		btn_history = findViewById(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);

		txt_carlpno = (TextView) findViewById(R.id.txt_carlpno);
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed = (TextView) findViewById(R.id.txt_speed);
		txt_time = (TextView) findViewById(R.id.txt_time);

		toogle_publiccar = (ToggleButton) findViewById(R.id.toogle_publiccar);
		toogle_hidelocation = (ToggleButton) findViewById(R.id.toogle_hidelocation);
		toogle_publiccar.setOnCheckedChangeListener(this);
		toogle_hidelocation.setOnCheckedChangeListener(this);
		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(this);
		btn_pickedme = (Button) findViewById(R.id.btn_pickedme);
		btn_pickedme.setOnClickListener(this);
		txt_carstatus = (TextView) findViewById(R.id.carStatus);
		txt_carpublicstatus = (TextView) findViewById(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) findViewById(R.id.carHideStatus);
		ensureMapRightBtn();
		markLayer = new MarkLayer();
		// A daemon timer; its background thread runs the polling tasks and is not cancelled in
		// onPause, so onResume can schedule on it again.
		mTimer = new Timer(true);
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

			@Override
			public void onClick() {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
				} else {
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
				}
			}
		});

		// When the folder view is open, the first touch closes it and the rest of that gesture, up
		// to ACTION_UP or ACTION_CANCEL, is consumed so it does not also act on the content below.
		findViewById(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {

			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isEvent = false;
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop) {
					isEvent = true;
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						stop = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
				}
				return isEvent;
			}
		});
		//读取行驶记录仪开关
		getDrivingRecordSwitch();
	}

	/**
	 * Binds the five menu buttons to onClick and gives each its own normal drawable plus a shared
	 * highlight drawable.
	 */
	private void ensureMapRightBtn() {
		btn_fuelcount = (Button) findViewById(R.id.fuelcount);
		btn_carcondition = (Button) findViewById(R.id.carcondition);
		btn_carhistory = (Button) findViewById(R.id.carhistory);
		btn_carfiles = (Button) findViewById(R.id.carfiles);
		btn_maintain = (Button) findViewById(R.id.btn_maintain);

		btn_fuelcount.setOnClickListener(this);
		btn_carcondition.setOnClickListener(this);
		btn_carhistory.setOnClickListener(this);
		btn_carfiles.setOnClickListener(this);
		btn_maintain.setOnClickListener(this);

		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_fuelcount, R.drawable.cxz_mycar_menu_fuel_consumption_statistics, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carcondition, R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carhistory, R.drawable.cxz_mycar_menu_vehicle_history, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carfiles, R.drawable.cxz_mycar_menu_vehicle_file, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_maintain, R.drawable.cxz_mycar_menu_fuel_consumption, R.drawable.cxz_mycar_menu_hl);

	}

	/**
	 * Folder view is hidden, the marker redrawn and polling restarted; the toggles are set from
	 * curCarInfo, and since they then match it, onCheckedChanged sends no request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mActionBar.getFolderView().setVisibility(View.GONE);
		if (curCarInfo != null) {
			addMark();
			startTask();
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			setToogleValue();
		}
	}

	/**
	 * Only one polling task is active at a time; the new task runs its first poll at once (delay
	 * 0) and then every Task_Period_Time.
	 */
	private void startTask() {
		if (mTimer != null) {
			if (mTask != null) {
				mTask.cancel();
			}
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; the reply comes back through uiSuccess, uiError or
				// uiFailure.
				getCarTrack();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	/**
	 * Only the task is cancelled, so polling stops while paused and resumes through startTask in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mTimer != null) {
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}

	private void getCarTrack() {
		if (curCarInfo != null) {
			// Cancelling the earlier track request first means only the newest reply is handled.
			cancelNet("serviceObjsRealTrack");
			String urlString = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
			netPost("serviceObjsRealTrack", urlString, ServiceObjsRealTrackBean.class);
		}
	}

	/**
	 * The layer is cleared first, so at most one marker exists. Without a contract ("0") no marker
	 * is drawn and a toast is shown instead; an offline car (onlineStatus 0) gets the disabled
	 * icon.
	 */
	private void addMark() {
		if (curCarInfo != null) {
			clear(markLayer);
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				Bitmap bitmap;
				if (curCarInfo.onlineStatus == 0) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
				}
				Mark mark = Mark.create(bitmap, curCarInfo.latitude, curCarInfo.longitude);
				mark.setDirection(curCarInfo.direction);
				markLayer.addPoi(curCarInfo.objId, mark);
				printMarkLayer(markLayer);
				// The camera moves only when both coordinates are non-zero, e.g. latitude 31.2
				// with longitude 0 leaves the camera where it is.
				if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
					changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
				}
			}
		}
	}

	public void setToogleValue() {
		// A status of 1 checks the toggle; every other value unchecks it.
		toogle_publiccar.setChecked(curCarInfo.ispublic == 1 ? true : false);
		toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1 ? true : false);
	}

	private void showErrorService() {
		Toast.makeText(this, R.string.error_map_service, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Features that need map service are refused with a toast while existsContract is "0"; the
	 * rest open their activities regardless.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btn_navigation)) {
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				// Uses curlat and curlng, which follow the latest polled point rather than the
				// stored car record.
				showBaiDduNavi(curlat, curlng);
			}
		} else if (v.equals(btn_history)) {
			if("0".equals(switchVal)){
				Toast.makeText(this, "此功能已经被用户隐藏", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, CarHistoryListActivity.class);
				startActivity(intent);
			}
		} else if (v.equals(positionRoleBtn)) {
			// When the car has no contract, nothing changes, including isCar, so the button keeps
			// pointing at the car.
			if (isCar) {
				if ("0".equals(curCarInfo.existsContract)) {
					showErrorService();
				} else {
					if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
						changeCamera(curCarInfo.latitude, curCarInfo.longitude);
					} else {
						Toast.makeText(this, R.string.car_no_position, Toast.LENGTH_LONG).show();
					}
					// The background shows the target of the next press, not the current one.
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;
				}
			} else {
				changeCameraToMyPosition();
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
				isCar = true;
			}
		} else if (v == btn_fuelcount) {
			Intent intent = new Intent(this, StatisticsChartActivity.class);
			// Passes the contract flag on so the statistics screen can read it as an extra.
			intent.putExtra("existsContract", curCarInfo.existsContract);
			startActivity(intent);
		} else if (v == btn_carcondition) {
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				Intent intent = new Intent(this, RealConditionAcitivity.class);
				startActivity(intent);
			}
		} else if (v == btn_carhistory) {
			Intent intent = new Intent(this, BusinessHistoryListActivity.class);
			startActivity(intent);
		} else if (v == btn_carfiles) {
			Intent intent = new Intent(this, MyVehicleDetailActivity.class);
			startActivity(intent);
		}else if (v == btn_pickedme) {
			Intent intent = new Intent(this, PickedMeActivity.class);
			startActivity(intent);
		}else if (v == btn_maintain) {
			Intent intent = new Intent(this, MaintainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * On a car change, labels are cleared, the marker redrawn, polling restarted for the new
	 * objId, toggles resynced and the driving-record switch read again.
	 */
	@Override
	public void actionCarItem(CarInfo car) {
		curCarInfo = car;
		curlat = car.latitude;
		curlng = car.longitude;
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed.setText("");
		txt_time.setText("");
		addMark();
		startTask();
		setToogleValue();
		getDrivingRecordSwitch();
	}
	
	private void getDrivingRecordSwitch(){
		// An earlier switch request still pending is cancelled, so only the reply for the latest
		// car is applied.
		cancelNet("getDrivingRecordSwitch");
		// The driving-record switch is read for the default car, which the action bar sets to the
		// chosen car before actionCarItem.
		String urlString = PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId);
		netPost("getDrivingRecordSwitch", urlString, DrivingRecordSwitchBean.class);
	}

	/**
	 * True from startAnim until the 1500 ms animation ends or the activity is finishing; read by
	 * uiSuccess.
	 */
	boolean animating;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// While the marker animates, track replies are dropped; toggle and switch replies are still
		// applied.
		if (animating && "serviceObjsRealTrack".equals(msg.threadName)) {
			return;
		}
		// Only the first track in objList is used.
		if (msg.threadName.equals("serviceObjsRealTrack")) {
			ServiceObjsRealTrackBean srt = (ServiceObjsRealTrackBean) msg.responsebean;
			final ServiceObjsRealTrackBean.Track track = srt.detail.objList.get(0);
			String speedString;
			// An empty speed shows the unknown-speed text instead of "km/h".
			if (TextUtils.isEmpty(track.posSpeed)) {
				speedString = getString(R.string.speed_unknow);
			} else {
				speedString = track.posSpeed + "km/h";
			}
			txt_speed.setText(speedString);
			txt_time.setText(track.posTime);

			String status = Utils.getOnlineState(track.onlineStatus);
			txt_carstatus.setText(status);

			if (track.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (track.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			//坐标移动之后，才进行地图的移动
			if (curlat != track.latitude || curlng != track.longitude) {
				// The marker is first redrawn at the previous point (lastLatitude/lastLongitude)
				// so the animation starts from there.
				curCarInfo.latitude = track.lastLatitude;
				curCarInfo.longitude = track.lastLongitude;
				curCarInfo.onlineStatus = track.onlineStatus;
				curCarInfo.direction = track.getposDirection();
				addMark();
				// From now on the car is at the new point (later polls, navigation, centring).
				curlat = curCarInfo.latitude = track.latitude;
				curlng = curCarInfo.longitude = track.longitude;
				// Straight-line distance in metres between the previous and the new point.
				float distance = AMapUtils.calculateLineDistance(new LatLng(track.lastLatitude, track.lastLongitude), new LatLng(track.latitude, track.longitude));
				// 当距离小于100米或者车辆在线时，播放车辆移动动画
				if (distance < 100 || curCarInfo.onlineStatus != 0) {
					// The animation starts after 1000 ms. Because the condition is an OR, an
					// online car is animated even over 2 km, while an offline car that moved 250 m
					// is not.
					anim.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startAnim(track.lastLatitude, track.lastLongitude, track.latitude, track.longitude);
						}
					}, 1000);
				} else {
					// addMark now reads the new coordinates set above, so the marker jumps
					// straight to the new point.
					addMark();
				}
			}
			// Public, hide and contract state are taken from every reply, moved or not; a
			// successful reply sets existsContract to "1", re-enabling features after a 493 error.
			curCarInfo.ispublic = track.ispublic;
			curCarInfo.invisibleStatus = track.invisibleStatus;
			curCarInfo.existsContract = "1";
			setToogleValue();
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			// msg.object is the isPublic value passed as netPost's last argument in setCarPublic.
			boolean isPublic = (Boolean) msg.object;
			curCarInfo.ispublic = isPublic ? 1 : 0;
			toogle_publiccar.setChecked(isPublic);
			if (curCarInfo.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			// The new state is written to the default car and to each privateCars entry with the
			// same objId, so other screens see it.
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo carInfo = privateCars.get(i);
				if (carInfo.objId.equals(curCarInfo.objId)) {
					carInfo.ispublic = curCarInfo.ispublic;
				}
			}
		} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			// msg.object is the isInvisible value passed to netPost in setCarInvisible.
			boolean isInvisible = (Boolean) msg.object;
			curCarInfo.invisibleStatus = isInvisible ? 1 : 0;
			toogle_hidelocation.setChecked(isInvisible);
			if (curCarInfo.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo carInfo = privateCars.get(i);
				if (carInfo.objId.equals(curCarInfo.objId)) {
					carInfo.invisibleStatus = curCarInfo.invisibleStatus;
				}
			}

		}else if(msg.threadName.equals("getDrivingRecordSwitch")){
			// Applies the driving-record switch: "0" hides the history button, any other value
			// shows it.
			switchVal=((DrivingRecordSwitchBean)msg.responsebean).detail.switchVal;
			if("0".equals(switchVal)){
				btn_history.setVisibility(View.GONE);
			}else {
				btn_history.setVisibility(View.VISIBLE);
			}
		}
	}
	
	Handler anim = new Handler();
	/**
	 * Moves the marker from the first to the second point over 1500 ms on the main-thread handler,
	 * one frame every 16 ms, with the camera following at its current zoom. Example: at 750 ms the
	 * fraction is 0.5, the accelerate-decelerate curve gives 0.5, and the marker sits at the
	 * midpoint.
	 */
	public void startAnim(final double firstLat, final double firstLon, double secLat, double secLon) {
		// The marker must already be in markLayer under the car's objId; addMark puts it there
		// before the delayed call.
		final Mark mark = markLayer.getMap().get(curCarInfo.objId);
		final long start = SystemClock.uptimeMillis();
		final double latBetween = secLat - firstLat;
		final double lonBetween = secLon - firstLon;
		final Marker marker = (Marker) mark.getHolder();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		animating = true;
		Log.i("anim", "start : " + firstLat + "," + firstLon + "," + secLat + "," + secLon + ",");
		anim.post(new Runnable() {
			
			@Override
			public void run() {
				// Once the activity is finishing, the loop stops and animating is cleared so later
				// track replies are handled again.
				if(!isFinishing()){
					long elapsed = SystemClock.uptimeMillis() - start;
					float t = interpolator.getInterpolation((float) elapsed / 1500);
					double lon = firstLon + t * lonBetween;
					double lat = firstLat + t * latBetween;
					marker.setPosition(new LatLng(lat, lon));
					final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(getAMap().getCameraPosition().zoom).build();
					getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
					Log.i("anim", "ing : " + lat + "," + lon + "," + t);
					if (elapsed < 1500) {
						anim.postDelayed(this, 16);
					} else {
						Log.i("anim", "end");
						animating = false;
					}
				}else{
					animating = false;
					return;
				}
				
			}
		});
	}
	
	/**
	 * Track errors skip the base handler. Result 493 is treated as no service contract: speed
	 * shows 0.0, status and toggles come from the stored car, and the toast is shown only when
	 * existsContract changes to "0".
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		if (!"serviceObjsRealTrack".equals(msg.threadName)) {
			super.uiError(msg);
		}
		if ("serviceObjsRealTrack".equals(msg.threadName) && msg.responsebean.result == 493) {
			txt_speed.setText("0.0km/h");
			String status = Utils.getOnlineState(curCarInfo.onlineStatus);
			txt_carstatus.setText(status);

			if (curCarInfo.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (curCarInfo.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			setToogleValue();

			if (!"0".equals(curCarInfo.existsContract)) {
				showErrorService();
				curCarInfo.existsContract = "0";
			}
		}
		// A failed toggle request flips its toggle back; the hide toggle then matches
		// invisibleStatus, so onCheckedChanged sends nothing.
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean isCheck = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(isCheck ? false : true);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			// Set before the flip so the onCheckedChanged call it causes clears the flag instead
			// of opening the dialog or posting again.
			isPublicError = true;
			boolean isCheck = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(isCheck ? false : true);
		}
	}

	/**
	 * Same toggle rollback as uiError, without the 493 contract handling.
	 */
	@Override
	public void uiFailure(OFNetMessage msg) {
		if (!"serviceObjsRealTrack".equals(msg.threadName)) {
			super.uiFailure(msg);
		}
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean isCheck = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(isCheck ? false : true);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			boolean isCheck = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(isCheck ? false : true);
		}
	}

	/**
	 * Asks for public info before making the car public. Cancel flips the toggle back; with
	 * ispublic still 0, that change sends no request. Confirm posts the entered text.
	 */
	private void showPublicDialog() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toogle_publiccar.setChecked(!toogle_publiccar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
			}
		});
		dialog.show();
		// et_publicInfo is read only in the positive-button listener, which runs after this
		// assignment.
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
	}

	private void setCarPublic(boolean isPublic, String publicInfo) {
		// The progress HUD is tagged with the request's thread name; isPublic rides along as the
		// message object for uiSuccess.
		showProgressHUD("", "transformVehiclePublicState");
		String urlString = PackagePostData.transformVehiclePublicState(curCarInfo.objId, isPublic, null, publicInfo, "");
		netPost("transformVehiclePublicState", urlString, null, isPublic);
	}

	private void setCarInvisible(boolean isInvisible) {
		showProgressHUD("", "transformVehicleInvisibleState");
		String invisible;
		// The server takes invisibility as "1" or "0".
		if (isInvisible) {
			invisible = "1";
		} else {
			invisible = "0";
		}
		String urlString = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisible);
		netPost("transformVehicleInvisibleState", urlString, null, isInvisible);
	}

	/**
	 * A request is sent only when a toggle disagrees with the stored status, so programmatic syncs
	 * that match curCarInfo send nothing. Checking public opens the dialog first; unchecking it,
	 * or either change of the hide toggle, posts at once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (curCarInfo != null) {
			if (buttonView.equals(toogle_publiccar)) {// 公开
				if (!isPublicError) {
					if (isChecked && curCarInfo.ispublic == 0) {
						showPublicDialog();
					} else if (!isChecked && curCarInfo.ispublic == 1) {
						setCarPublic(false, "");
					}
				} else {
					isPublicError = false;
				}
			} else if (buttonView.equals(toogle_hidelocation)) {// 隐藏
				if (isChecked && curCarInfo.invisibleStatus == 0) {
					setCarInvisible(true);
				} else if (!isChecked && curCarInfo.invisibleStatus == 1) {
					setCarInvisible(false);
				}
			}
		}
	}

}
