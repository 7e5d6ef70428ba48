/*
 * Shows the user's default car on a map, asks for its live position every 15 seconds and glides
 * the car marker from its previous point to the new one. onActivityCreated calls initMap,
 * initData, initView and then requests the driving-record switch; initView creates the timer and
 * marker layer that startTask and addMark use later. Network replies come back through uiSuccess,
 * uiError and uiFailure, which pick a branch by the thread name string given to netPost. Those
 * replies update the status texts, the two toggles, curCarInfo and the stored car list. The
 * animating flag and animHandler link the track reply to startAnim and onPause.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.BusinessHistoryListActivity;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.PickedMeActivity;
import com.tordalia.app.ui.activity.RealConditionAcitivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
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

/**
 * Acts on its own buttons, toggles and the action bar car item; onClick, onCheckedChanged and the
 * network callbacks all read the car held in curCarInfo.
 */
public class MyCarMapFragment extends BaseAMapFragment implements View.OnClickListener,
		IActionBarCarItem, CompoundButton.OnCheckedChangeListener {
	/**
	 * 15 * 1000 = 15000 ms, so getCarTrack runs once when scheduled and then every 15 seconds.
	 */
	public static final int Task_Period_Time = 15 * 1000;// 定时刷新位置信息时间
	/**
	 * Built once in initView with the daemon flag set, and reused by every startTask call.
	 */
	Timer mTimer;
	/**
	 * The current polling task; startTask cancels it before replacing it, so only the newest task
	 * keeps firing.
	 */
	TimerTask mTask;
	OutSlidingDrawer mSlidingDrawer;
	/**
	 * True when the next press of positionRoleBtn should centre on the car, false when it should
	 * centre on the user; it starts false, so the first press goes to the user.
	 */
	private boolean isCar = false;
	Button btn_fuelcount, btn_carcondition, btn_carhistory, btn_carfiles, //
			btn_maintain, btn_pickedme;
	View btn_navigation, btn_history;
	Button positionRoleBtn;
	ImageView img_up;
	TextView txt_carlpno, txt_speed, txt_time;
	/**
	 * The point the marker was last moved to; uiSuccess compares each track's new point with
	 * these, and the navigation button uses them as its target.
	 */
	double curlat, curlng;
	/**
	 * The car being shown; it is null when the user has no vehicle, and most methods check that
	 * first.
	 */
	CarInfo curCarInfo;
	MarkLayer markLayer;
	ToggleButton toogle_publiccar, toogle_hidelocation;
	TextView txt_carstatus, txt_carpublicstatus, txt_carhidestatus;
	MyEditText et_publicInfo;
	/**
	 * Set by uiError or uiFailure just before the public toggle is flipped back; onCheckedChanged
	 * sees it, clears it and sends nothing for that flip.
	 */
	boolean isPublicError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Only inflates the layout; view lookups wait for initView, which reaches views through
		// getView().
		View v = inflater.inflate(R.layout.mycarmap, container, false);
		return v;
	}

	/**
	 * Loads the default car and sets the camera: a bound car at exactly (0, 0) calls
	 * setInitMyPos(true), and an unbound car gets a fixed camera point. A bound car that has a
	 * position is left to addMark, and a null car does nothing.
	 */
	private void initData() {
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			double lat = curCarInfo.latitude;
			double lng = curCarInfo.longitude;
			if (curCarInfo.isBinded()) {
				if (lat == 0 && lng == 0) {
					setInitMyPos(true);
				}
			} else {
				changeCamera(34.741612, 103.710938, 1);
			}

		}
	}

	/**
	 * Runs from onActivityCreated, after onCreateView, so getView() is already set for all the
	 * lookups below.
	 */
	private void initView() {
		setAnimated(true);
		setTitles(R.string.main_position);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.showCar(this);
		mActionBar.addFolderView();
		setRightBtnGone();
		mSlidingDrawer = (OutSlidingDrawer) getView().findViewById(R.id.slidingdraw);
		img_up = (ImageView) getView().findViewById(R.id.slidehandlebtn);
		// The handle image points down while the drawer is open and up while it is closed.
		mSlidingDrawer.setOnDrawerOpenListener(new OutSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				img_up.setImageResource(R.drawable.icon_my_car_down);
			}
		});
		mSlidingDrawer.setOnDrawerCloseListener(new OutSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				img_up.setImageResource(R.drawable.icon_my_car_up);
			}
		});
		View slidecontentres = mSlidingDrawer.findViewById(R.id.slidecontentlayout);
		// Returning true consumes every touch on the drawer content, so those touches are not
		// passed on to views behind it.
		slidecontentres.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		btn_navigation = getView().findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		btn_history = getView().findViewById(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);
		txt_carlpno = (TextView) getView().findViewById(R.id.txt_carlpno);
		if (txt_carlpno != null) {
			// Shows the no-vehicle string when there is no car; otherwise shows the car's
			// getLpnoName() text.
			txt_carlpno.setText(curCarInfo == null ? getString(R.string.no_vehicles) : curCarInfo
					.getLpnoName());
		}
		txt_speed = (TextView) getView().findViewById(R.id.txt_speed);
		txt_time = (TextView) getView().findViewById(R.id.txt_time);
		toogle_publiccar = (ToggleButton) getView().findViewById(R.id.toogle_publiccar);
		toogle_hidelocation = (ToggleButton) getView().findViewById(R.id.toogle_hidelocation);
		toogle_publiccar.setOnCheckedChangeListener(this);
		toogle_hidelocation.setOnCheckedChangeListener(this);
		positionRoleBtn = (Button) getView().findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(this);
		btn_pickedme = (Button) getView().findViewById(R.id.btn_pickedme);
		btn_pickedme.setOnClickListener(this);
		txt_carstatus = (TextView) getView().findViewById(R.id.carStatus);
		txt_carpublicstatus = (TextView) getView().findViewById(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) getView().findViewById(R.id.carHideStatus);
		ensureMapRightBtn();
		// The marker layer and timer are created here, so addMark and startTask cannot run before
		// initView.
		markLayer = new MarkLayer();
		mTimer = new Timer(true);
		// Tapping the car item in the action bar shows or hides the folder view.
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
		// While the folder view is open, a touch closes it and the rest of that gesture is
		// consumed; stop carries this across events. For example, DOWN hides the folder and sets
		// stop, MOVE is consumed, and UP clears stop; the next DOWN returns false.
		getView().findViewById(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Finds the five menu buttons, routes their clicks to onClick and gives each one its own
	 * drawable plus the shared cxz_mycar_menu_hl drawable through DrawableHelp.
	 */
	private void ensureMapRightBtn() {

		btn_fuelcount = (Button) getView().findViewById(R.id.fuelcount);
		btn_carcondition = (Button) getView().findViewById(R.id.carcondition);
		btn_carhistory = (Button) getView().findViewById(R.id.carhistory);
		btn_carfiles = (Button) getView().findViewById(R.id.carfiles);
		btn_maintain = (Button) getView().findViewById(R.id.btn_maintain);
		btn_fuelcount.setOnClickListener(this);
		btn_carcondition.setOnClickListener(this);
		btn_carhistory.setOnClickListener(this);
		btn_carfiles.setOnClickListener(this);
		btn_maintain.setOnClickListener(this);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_fuelcount,
				R.drawable.cxz_mycar_menu_fuel_consumption_statistics,
				R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_carcondition,
				R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_carhistory,
				R.drawable.cxz_mycar_menu_vehicle_history, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_carfiles,
				R.drawable.cxz_mycar_menu_vehicle_file, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_maintain,
				R.drawable.cxz_mycar_menu_fuel_consumption, R.drawable.cxz_mycar_menu_hl);
	}

	/**
	 * Refreshes everything after the car changes: it reloads the default car, redraws the marker,
	 * restarts polling, asks for the switch again and shows or hides the car-only controls.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event) {
		if (mActionBar != null && this instanceof IActionBarCarItem) {
			mActionBar.setCarBtnIcon();
		}
		initData();
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			// Resets the comparison point to the stored position, so the next track reply measures
			// its move from there.
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			if ((curCarInfo.isBinded() && curCarInfo.latitude != 0) || (curCarInfo.longitude != 0)) {
				addMark();
				startTask();
			}
			getDrivingRecordSwitch();
			// With a car, the condition and maintenance buttons and the drawer are shown; without
			// one, all three are hidden.
			btn_carcondition.setVisibility(View.VISIBLE);
			btn_maintain.setVisibility(View.VISIBLE);
			mSlidingDrawer.setVisibility(View.VISIBLE);

		} else {
			btn_carcondition.setVisibility(View.GONE);
			btn_maintain.setVisibility(View.GONE);
			mSlidingDrawer.setVisibility(View.GONE);
		}
		if (txt_carlpno != null) {
			txt_carlpno.setText(curCarInfo == null ? getString(R.string.no_vehicles) : curCarInfo
					.getLpnoName());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData can move the camera, so it runs after initMap; initView shows the plate from
		// curCarInfo, so it runs after initData.
		initMap();
		initData();
		initView();
		getDrivingRecordSwitch();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause cancelled the polling task, so each resume redraws the marker, starts a new task
		// and syncs the toggles with the stored car.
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
	 * A TimerTask that was cancelled or already scheduled cannot be scheduled again, so a new one
	 * is built every time. The zero delay sends a track request at once and then every
	 * Task_Period_Time ms.
	 */
	public void startTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, not on the UI thread.
				getCarTrack();
			}
		};
		if (mTask != null) {
			mTimer.schedule(mTask, 0, Task_Period_Time);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The task and any pending marker animation are cancelled on pause. The timer stays
		// alive, so onResume can schedule a new task on it and redraw the marker.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		animHandler.removeCallbacksAndMessages(null);
		animating = false;
	}

	private void getCarTrack() {
		// Cancels any request under the same thread name before posting, so a new poll replaces an
		// unfinished one.
		if (curCarInfo != null) {
			cancelNet("serviceObjsRealTrack");
			String result = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
			netPost("serviceObjsRealTrack", result, ServiceObjsRealTrackBean.class);
		}
	}

	/**
	 * Rebuilds the car marker from curCarInfo. It clears the layer, leaves no marker when
	 * existsContract is "0", uses the disabled icon when onlineStatus is 0, sets the heading and
	 * then centres the camera.
	 */
	private void addMark() {
		if (curCarInfo != null) {
			clear(markLayer);
			if ("0".equals(curCarInfo.existsContract)) {
				return;
			}
			Bitmap pointIcon = null;
			if (curCarInfo.onlineStatus == 0) {
				pointIcon = BitmapFactory.decodeResource(getResources(),
						R.drawable.cxz_common_map_car_disable);
			} else {
				pointIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
			}
			Mark mark = Mark.create(pointIcon, curCarInfo.latitude, curCarInfo.longitude);
			mark.setDirection(curCarInfo.direction);
			markLayer.addPoi(curCarInfo.objId, mark);
			printMarkLayer(markLayer);
			// Skipped when either coordinate is exactly 0, for example (31.2, 0), so a car with no
			// position does not pull the camera there.
			if (Double.compare(curCarInfo.latitude, 0) != 0
					&& Double.compare(curCarInfo.longitude, 0) != 0) {
				changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
			}
		}
	}

	public void setToogleValue() {
		// A value of 1 means on. If setChecked changes a toggle, the listener call it fires
		// matches curCarInfo, so onCheckedChanged sends no request.
		toogle_publiccar.setChecked(curCarInfo.ispublic == 1 ? true : false);
		toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1 ? true : false);
	}

	private void showErrorService() {
		Toast.makeText(getActivity(), R.string.error_map_service, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Navigation needs a known contract state: "0" shows the service error, and any other
		// value navigates to curlat and curlng.
		if (v.equals(btn_navigation)) {
			if (curCarInfo != null && curCarInfo.existsContract != null) {
				if ("0".equals(curCarInfo.existsContract)) {
					showErrorService();
					return;
				}
				showBaiDduNavi(curlat, curlng);
			}

		} else if (v.equals(btn_history)) {
			// switchVal "0" means the history is hidden; any other value, or null before the
			// switch reply arrives, opens the list.
			if ("0".equals(switchVal)) {
				Toast.makeText(getActivity(), "此功能已经被用户隐藏", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), CarHistoryListActivity.class);
				startActivity(intent);
			}
		} else if (v.equals(positionRoleBtn)) {
			// In car mode it checks the contract, centres on the car when both coordinates are
			// nonzero or shows a toast otherwise, and then switches the icon and the mode to the
			// user. In user mode it moves to the user and stays there if there is no car or the
			// contract is unknown.
			if (isCar) {
				if ("0".equals(curCarInfo.existsContract)) {
					showErrorService();
					return;
				}
				if (Double.compare(curCarInfo.latitude, 0) != 0
						&& Double.compare(curCarInfo.longitude, 0) != 0) {
					changeCamera(curCarInfo.latitude, curCarInfo.longitude);
				} else {
					Toast.makeText(getActivity(), R.string.car_no_position, Toast.LENGTH_LONG)
							.show();
				}
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
				isCar = false;
			} else {
				changeCameraToMyPosition();
				if (curCarInfo == null || curCarInfo.existsContract == null) {
					return;
				}
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
				isCar = true;
			}
		} else if (v == btn_fuelcount) {
			Intent intent = new Intent(getActivity(), StatisticsChartActivity.class);
			// Passes existsContract, or null when there is no car.
			intent.putExtra("existsContract", curCarInfo == null ? null : curCarInfo.existsContract);
			startActivity(intent);
		} else if (v == btn_carcondition) {
			if (curCarInfo != null && curCarInfo.existsContract != null) {
				if ("0".equals(curCarInfo.existsContract)) {
					showErrorService();
					return;
				}
				Intent intent = new Intent(getActivity(), RealConditionAcitivity.class);
				startActivity(intent);
			}
		} else if (v == btn_carhistory) {
			Intent intent = new Intent(getActivity(), BusinessHistoryListActivity.class);
			startActivity(intent);
		} else if (v == btn_carfiles) {

			Intent intent = new Intent(getActivity(), MyVehicleDetailActivity.class);
			startActivity(intent);

		} else if (v == btn_pickedme) {
			Intent intent = new Intent(getActivity(), PickedMeActivity.class);
			startActivity(intent);

		} else if (v == btn_maintain) {
			Intent intent = new Intent(getActivity(), MaintainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 开关值 0/1
	 */
	public String switchVal;

	// 如果数据为0 则隐藏车辆历史按钮

	private void getDrivingRecordSwitch() {
		// Asks whether the driving-record history is enabled; the reply in uiSuccess sets
		// switchVal and shows or hides btn_history.
		if (curCarInfo != null) {
			cancelNet("getDrivingRecordSwitch");
			String result = PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId);
			netPost("getDrivingRecordSwitch", result, DrivingRecordSwitchBean.class);
		}
	}

	/**
	 * Set by startAnim and cleared when the animation ends, when the fragment detaches, or in
	 * onPause; while it is true, uiSuccess drops track replies.
	 */
	boolean animating;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// While the marker animation runs, track replies are dropped; toggle and switch replies
		// are still applied.
		if (animating && "serviceObjsRealTrack".equals(msg.threadName)) {
			return;
		}
		if (msg.threadName.equals("serviceObjsRealTrack")) {
			ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
			// Only the first entry of objList is used.
			final ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
			String posSpeed;
			// An empty posSpeed shows the unknown-speed string; otherwise the text is the value
			// plus "km/h", for example "42km/h".
			if (TextUtils.isEmpty(track.posSpeed)) {
				posSpeed = getString(R.string.speed_unknow);
			} else {
				posSpeed = track.posSpeed + "km/h";
			}
			txt_speed.setText(posSpeed);
			txt_time.setText(track.posTime);
			String onlineState = Utils.getOnlineState(track.onlineStatus);
			txt_carstatus.setText(onlineState);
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
			// Moving the marker uses the last position as the start and the new one as the end, so
			// a change is detected against the end fields. The car is redrawn at its previous point
			// first, then animated forward; afterwards the car info holds the new point.
			if (curlat != track.latitude || curlng != track.longitude) {
				curCarInfo.latitude = track.lastLatitude;
				curCarInfo.longitude = track.lastLongitude;
				curCarInfo.onlineStatus = track.onlineStatus;
				curCarInfo.direction = track.getposDirection();
				addMark();
				curlat = curCarInfo.latitude = track.latitude;
				curlng = curCarInfo.longitude = track.longitude;
				// Straight-line distance in metres between the previous point and the new point.
				float distance = AMapUtils.calculateLineDistance(new LatLng(track.lastLatitude,
						track.lastLongitude), new LatLng(track.latitude, track.longitude));
				// The glide runs only for short hops under 100 metres or when the car is online. A
				// longer jump by an offline car is redrawn at the new point, with no animation.
				if (distance < 100 || curCarInfo.onlineStatus != 0) {
					// The glide starts 1000 ms after the marker is redrawn at the previous point.
					animHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startAnim(track.lastLatitude, track.lastLongitude, track.latitude,
									track.longitude);
						}
					}, 1000);
				} else {
					// The car info now holds the new point, so this redraw places the marker there
					// directly.
					addMark();
				}
			}

			// Every track reply sets existsContract to "1". This turns navigation and the car view
			// back on after a 493 error had set it to "0".
			curCarInfo.ispublic = track.ispublic;
			curCarInfo.invisibleStatus = track.invisibleStatus;
			curCarInfo.existsContract = "1";
			setToogleValue();
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			// msg.object is the boolean that setCarPublic passed to netPost, that is, the
			// requested state; nothing from the response body is read.
			boolean ispublic = (Boolean) msg.object;
			curCarInfo.ispublic = ispublic ? 1 : 0;
			toogle_publiccar.setChecked(ispublic);
			if (curCarInfo.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			// Saves the car as the default and copies the new value into each entry of the stored
			// car list that has the same objId.
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo car = privateCars.get(i);
				if (car.objId.equals(curCarInfo.objId)) {
					car.ispublic = curCarInfo.ispublic;
				}
			}
		} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisible = (Boolean) msg.object;
			curCarInfo.invisibleStatus = invisible ? 1 : 0;
			toogle_hidelocation.setChecked(invisible);
			if (curCarInfo.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			MyApplication.setDefaultCar(curCarInfo);
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo car = privateCars.get(i);
				if (car.objId.equals(curCarInfo.objId)) {
					car.invisibleStatus = curCarInfo.invisibleStatus;
				}
			}
		} else if (msg.threadName.equals("getDrivingRecordSwitch")) {
			// "0" hides btn_history; any other value, null included, shows it.
			switchVal = ((DrivingRecordSwitchBean) msg.responsebean).detail.switchVal;
			if ("0".equals(switchVal)) {
				btn_history.setVisibility(View.GONE);
			} else {
				btn_history.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so the animation runnables run
	 * there and can move the marker and the camera.
	 */
	Handler animHandler = new Handler();

	/**
	 * Moves the marker from the first point to the second over 1500 ms, one step about every 16
	 * ms, with the camera following at the current zoom. For example, at 750 ms, 750 / 1500 = 0.5,
	 * the interpolator returns 0.5 and the marker sits halfway.
	 */
	public void startAnim(final double firstLat, final double firstLon, final double secLat,
			final double secLon) {
		// Needs the mark that addMark stored under this objId; its holder is the map Marker.
		Mark mark = markLayer.getMap().get(curCarInfo.objId);
		final long start = SystemClock.uptimeMillis();
		final double latBetween = secLat - firstLat;
		final double lonBetween = secLon - firstLon;
		final Marker marker = (Marker) mark.getHolder();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		animating = true;

		Log.i("anim", "start : " + firstLat + "," + firstLon + "," + secLat + "," + secLon + ",");

		animHandler.post(new Runnable() {

			@Override
			public void run() {
				// If the fragment is detached or the activity is finishing, the animation stops and
				// the animating flag is cleared, so later replies are not blocked forever.
				if (getActivity() == null || getActivity().isFinishing()) {
					animating = false;
					return;
				}
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(elapsed / 1500f);
				double lon = firstLon + t * lonBetween;
				double lat = firstLat + t * latBetween;
				marker.setPosition(new LatLng(lat, lon));
				CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lon))
						.zoom(getAMap().getCameraPosition().zoom).build();
				getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));

				Log.i("anim", "ing : " + lat + "," + lon + "," + t);
				// The runnable posts itself again until 1500 ms have passed, then clears
				// animating.
				if (elapsed < 1500) {
					animHandler.postDelayed(this, 16);
				} else {
					Log.i("anim", "end");
					animating = false;
				}
			}
		});
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Track errors skip the superclass handler; every other error goes through it.
		if (!"serviceObjsRealTrack".equals(msg.threadName)) {
			super.uiError(msg);
		}
		if ("serviceObjsRealTrack".equals(msg.threadName)) {
			// On result 493, speed shows 0.0 and the statuses come from the stored car. The
			// service error appears only when existsContract was not already "0", because the car
			// is then marked "0"; repeated 493 replies stay silent until a successful track sets
			// it back to "1".
			if (msg.responsebean.result == 493) {
				txt_speed.setText("0.0km/h");
				String onlineState = Utils.getOnlineState(curCarInfo.onlineStatus);
				txt_carstatus.setText(onlineState);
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
		}
		// A failed toggle request flips that toggle back. For the hidden toggle, the reverted
		// state matches curCarInfo, so onCheckedChanged sends nothing.
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisible = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(invisible ? false : true);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			boolean ispublic = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(ispublic ? false : true);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Same toggle rollback as uiError, without the 493 handling; track failures skip the
		// superclass handler.
		if (!"serviceObjsRealTrack".equals(msg.threadName)) {
			super.uiFailure(msg);
		}
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisible = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(invisible ? false : true);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			boolean ispublic = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(ispublic ? false : true);
		}
	}

	/**
	 * Cancel flips the public toggle back; because ispublic is still 0, that flip sends nothing.
	 * Confirm sends the typed text as the public info.
	 */
	private void showPublicDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogle_publiccar.setChecked(toogle_publiccar.isChecked() ? false : true);
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
			}
		});
		dialog.show();
		// Looked up after show(); et_publicInfo is read only when Confirm is pressed.
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
	}

	private void setCarPublic(boolean ispublic, String publicinfo) {
		// ispublic also goes to netPost as the extra object, and uiSuccess reads it back as
		// msg.object.
		showProgressHUD("", "transformVehiclePublicState");
		String result = PackagePostData.transformVehiclePublicState(curCarInfo.objId, ispublic, null,
				publicinfo, "");
		netPost("transformVehiclePublicState", result, null, ispublic);
	}

	private void setCarInvisible(boolean ifEnable) {
		showProgressHUD("", "transformVehicleInvisibleState");
		// true is sent as "1" and false as "0"; the boolean is also passed on for uiSuccess.
		String state = ifEnable ? "1" : "0";
		String result = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, state);
		netPost("transformVehicleInvisibleState", result, null, ifEnable);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sends only when a toggle differs from the stored state. For example, checking public
		// while ispublic is 0 opens the dialog, and unchecking it while ispublic is 1 sends false
		// directly; changes that match the stored state send nothing.
		if (curCarInfo == null) {
			return;
		}
		if (buttonView.equals(toogle_publiccar)) {
			if (!isPublicError) {
				if (isChecked && curCarInfo.ispublic == 0) {
					showPublicDialog();
				} else if (!isChecked && curCarInfo.ispublic == 1) {
					setCarPublic(false, "");
				}
			} else {
				isPublicError = false;
			}
		} else if (buttonView.equals(toogle_hidelocation)) {
			if (isChecked && curCarInfo.invisibleStatus == 0) {
				setCarInvisible(true);
			} else if (!isChecked && curCarInfo.invisibleStatus == 1) {
				setCarInvisible(false);
			}
		}
	}

	@Override
	public void actionCarItem(CarInfo car) {
		// Only replaces curCarInfo; the marker, polling and texts are left as they are here.
		curCarInfo = car;
	}

}
