/*
 * Shows one vehicle's driving-track segments for a single day, with fuel and mileage totals, and
 * lets the user narrow the time window or move between days. Every date or time change goes
 * through trackListRequest, which clears the list, shows the footer progress and posts
 * "TrackSegmentListWithTime". uiSuccess, uiError and uiFailure then dispatch on the request's
 * thread name to fill the list, show a result note, or reset the totals. Tapping a segment does
 * one of two things: when the screen was opened from the chat screen, it returns the segment to
 * the caller as a result; otherwise it requests the segment's track data and opens
 * RoadRecodeMapActivity. The "yyyy-MM-dd" text in txt_curDay is the shared state: the day buttons
 * parse it back and combine it with the start and end time texts to build the request bounds.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.BaseSwipeListViewListener;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.ui.widget.SwipeListView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 汽车轨迹主页面
 *
 */
public class CarHistoryListActivity extends BaseActivtiy implements View.OnClickListener{
	/**
	 * Key under which a GrantedVehicle may be waiting in MyApplication's transfer store; when
	 * nothing is stored there, the default car is used instead.
	 */
	public static final String CAR_INTENT = "car_intent";
	/**
	 * HH:mm defaults shown in the time fields; the range goes back to these whenever the day
	 * changes or reset is pressed.
	 */
	public static final String STARTTIME  = "00:00";
	public static final String ENDTIME    = "23:59";
	/**
	 * Each begins with a space so it can be appended straight to a "yyyy-MM-dd" date, giving
	 * "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:59" for a whole day.
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	ImageView im_caricon;
	TextView txt_lpno;
	TextView txt_timestart;
	TextView txt_timeend;
	TextView txt_oilcount;
	TextView txt_roadmile;
	TextView txt_avgoil;
	TextView txt_referenceoil;
	
	View btn_reset,btn_nextDay,btn_preDay,btn_curDay;
	
	LinearLayout ll_alldaytrack;
	
	OFDatePicker mStarttimePicker;
	OFDatePicker mEndtimePicker;
	OFDatePicker mCurDatePicker;
	
	CarInfo curCarInfo;
	
	SwipeListView mListview;
	RoadHistoryAdapter mAdapter;
	MyFootView mFootView;
	
	TextView txt_curDay;
	ArrayList<RoadSegItem> roadSegItemList;

	/**
	 * Set true only after a list request succeeds and false after uiError; the all-day track
	 * button checks it before requesting anything.
	 */
	boolean trackSegmentListFlag;
	/**
	 * True only when the launching intent carries the extra "ChatActivity" with that same value;
	 * it switches segment taps from opening the map to returning a result.
	 */
	boolean markJumpActivity = false;
	/**
	 * Row index remembered by hiddenTrackSegment so the success handler knows which row to remove;
	 * only the latest pending hide is tracked.
	 */
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String activityName = getIntent().getStringExtra("ChatActivity");
		if (activityName != null) {
			if ("ChatActivity".equals(activityName)) {
				markJumpActivity = true;
			}
		}
		
		setContentView(R.layout.roadhistorylist);
		// A vehicle handed over by the previous screen takes priority: its fields are copied into
		// a new CarInfo and the action bar's car display is given null.
		GrantedVehicleListBean.GrantedVehicle grantedVehicle = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
		if (grantedVehicle == null) {
			curCarInfo = MyApplication.getDefaultCar();
		} else {
			curCarInfo = new CarInfo();
			curCarInfo.objId = grantedVehicle.objId;
			curCarInfo.lpno = grantedVehicle.lpno;
			curCarInfo.picture = grantedVehicle.picture;
			curCarInfo.idName = grantedVehicle.idName;
			mActionBar.showCar(null);
			
		}
		setTitles(R.string.carhistory);
		im_caricon = (ImageView) findViewById(R.id.img_caricon);
		txt_lpno = (TextView) findViewById(R.id.car_lpno);

		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
		
		ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
		
		mListview = (SwipeListView) findViewById(R.id.listview);
		mListview.setSwipeMode(3);
		mListview.setSwipeActionLeft(0);
		//适应各种手机分辨率
		this.getWindowManager();
		// Converts the 250dp left offset to pixels so the swipe stops at the same physical
		// distance on any screen density.
		mListview.setOffsetLeft(convertDpToPixel(250f));
		
		mListview.setSwipeListViewListener(new BaseSwipeListViewListener() {
			
			@Override
			public void onOpened(int position, boolean toRight) {
				
			}
			
			@Override
			public void onMove(int position, float x) {
				
			}
			@Override
			public void onListChanged() {
				
			}
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {
					
				}
			}
			@Override
			public void onClosed(int position, boolean fromRight) {
			}
			
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				
			}
			
			@Override
			public void onStartClose(int position, boolean right) {
				
			}
			
			@Override
			public void onClickFrontView(int position) {
				// The tapped row's segment supplies the time range and recUid for both outcomes
				// below.
				final RoadSegItem roadSegItem = mAdapter.getItem(position);
				if(markJumpActivity){
					Intent intents = new Intent(CarHistoryListActivity.this, ChatActivity.class);
					MessageWrapper messageWrapper = new MessageWrapper();
					messageWrapper.setStartTime(roadSegItem.startTime);
					messageWrapper.setEndTime(roadSegItem.endTime);
					messageWrapper.setRecUid(roadSegItem.recUid);
					messageWrapper.setVechileObjId(curCarInfo.objId);
					intents.putExtra("messageWrapper", messageWrapper);
					// 设置result
					setResult(RESULT_OK, intents);
					CarHistoryListActivity.this.finish();

				} else {
					segTrackPressData2PICC(roadSegItem.recUid, curCarInfo.objId, roadSegItem.startTime, roadSegItem.endTime);
				}
			}			
			@Override
			public void onClickBackView(int position) {
			}
		});
		
		txt_timestart = (TextView) findViewById(R.id.txt_timestart);
		txt_timeend = (TextView) findViewById(R.id.txt_timeend);
		btn_reset = findViewById(R.id.btn_reset);
		btn_preDay = findViewById(R.id.preMonth);
		btn_nextDay = findViewById(R.id.nextMonth);
		btn_curDay = findViewById(R.id.curMonth);
		
		txt_curDay = (TextView) findViewById(R.id.date);
		
		txt_timestart.setText(STARTTIME);
		txt_timeend.setText(ENDTIME);
		
		txt_timestart.setOnClickListener(this);
		txt_timeend.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);
		
		mAdapter = new RoadHistoryAdapter(this);
		mFootView = new MyFootView(this);
	
		registerForContextMenu(mListview);
		
		ll_alldaytrack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole-day bounds are built from the shown date, e.g. "yyyy-MM-dd 00:00:00"
				// to "yyyy-MM-dd 23:59:59", with "oneseg" passed in place of a segment recUid.
				if(trackSegmentListFlag){
					String curdate = txt_curDay.getText().toString();
					String beginTime = curdate + " " + "00:00:00";
					String endTime = curdate + " " + "23:59:59";
					segTrackPressData2PICC("oneseg", curCarInfo.objId,beginTime,endTime);
					
				}else {
					Toast.makeText(CarHistoryListActivity.this, R.string.novehicletrack, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mStarttimePicker = new OFDatePicker(this, 2);
		mEndtimePicker = new OFDatePicker(this, 2);
		mCurDatePicker = new OFDatePicker(this, 0);
		
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(today);
		
		// The first load always covers today's full day, matching the default time texts set
		// above.
		trackListRequest(today+TIME_START_MIN,today+TIME_END_MIN);
		
	    // curCarInfo can be null when no vehicle was handed over and there is no default car;
	    // trackListRequest also does nothing in that case.
	    if (curCarInfo != null) {
	    	ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture,  im_caricon,options);
	    	txt_lpno.setText(curCarInfo.getLpnoName());
	    }
	}
	//适应各种手机分辨率
	public int convertDpToPixel(float dp){
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // px = dp × densityDpi / 160, truncated toward zero; e.g. 250dp at 480 dpi gives 750 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}
	
	/**
	 * Does nothing without a current car. The footer is removed before being re-added so the list
	 * never holds two copies, and it is added as non-selectable. cancelNet is called with the same
	 * name used for the post, so only the newest range's request is expected to answer.
	 */
	private void trackListRequest(String beginTime,String endTime){
		if (curCarInfo != null) {
		cancelNet("TrackSegmentListWithTime");
		mAdapter.clear();
		mListview.removeFooterView(mFootView);
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mFootView.showGetingProgress();
		
		String params = PackagePostData.trackSegmentListWithTime(curCarInfo.objId, beginTime, endTime);
		netPost("TrackSegmentListWithTime", params, TrackSegmentListWithTimeBean.class);
		}
	}
	
	/**
	 * Remembers the row and posts the hide request; the row is only removed from the adapter once
	 * uiSuccess sees "hiddenTrackSegment".
	 */
	public void hiddenTrackSegment(String recuid,int position){
		this.position=position;
		String params = PackagePostData.hiddenTrackSegment(recuid);
		netPost("hiddenTrackSegment", params,null);
	}

	private void segTrackPressData2PICC(String recUid,String objId,String beginTime,String endTime)
	{
		// The progress HUD is tagged with the same name as the request it covers.
		showProgressHUD("", "segTrackPressData");
		String params = PackagePostData.segTrackPressData(recUid, objId,beginTime,endTime);
		netPost("segTrackPressData", params, null);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replaces the footer progress with the loaded rows, fills the four totals from the
		// response's detail strings, and enables the all-day button.
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			mListview.removeFooterView(mFootView);
			mAdapter.clear();
			TrackSegmentListWithTimeBean bean = (TrackSegmentListWithTimeBean) msg.responsebean;
			txt_avgoil.setText(bean.detail.averageFuel);
			txt_referenceoil.setText(bean.detail.fuelCost);
			txt_oilcount.setText(bean.detail.totalFuelAge);
			txt_roadmile.setText(bean.detail.totalMileAge);
			
			roadSegItemList = bean.detail.segList;
			
			mAdapter.setData(roadSegItemList);
			mAdapter.notifyDataSetChanged();
			
			trackSegmentListFlag = true;
			
		} else if ("segTrackPressData".equals(msg.threadName)) {
			// The map screen receives the response's results under "json", together with the car's
			// display name and objId.
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			intent.putExtra("json", msg.results);
			intent.putExtra("title", curCarInfo.getLpnoName());
			intent.putExtra("objId", curCarInfo.objId);
			startActivity(intent);
		} else if ("hiddenTrackSegment".equals(msg.threadName)) {
			// Removes the row stored by hiddenTrackSegment, then re-sets the adapter so the list
			// redraws without it.
			mAdapter.removeItem(position);
			mListview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();		
		}
	}
	
	/**
	 * Resets the four totals to "--" and empties the list; uiFailure uses it when the list request
	 * fails.
	 */
	public void clearData(){
		mAdapter.clear();
		txt_oilcount.setText("--");
		txt_roadmile.setText("--");
		txt_avgoil.setText("--");
		txt_referenceoil.setText("--");
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Even on an error reply, the totals are still read from the response bean, the server's
		// note replaces the footer progress, and the all-day button is disabled.
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			TrackSegmentListWithTimeBean bean = (TrackSegmentListWithTimeBean) msg.responsebean;
			txt_avgoil.setText(bean.detail.averageFuel);
			txt_referenceoil.setText(bean.detail.fuelCost);
			txt_oilcount.setText(bean.detail.totalFuelAge);
			txt_roadmile.setText(bean.detail.totalMileAge);
			
			mFootView.showGetOverText(msg.responsebean.resultNote);
			
			trackSegmentListFlag = false;
		} else if ("segTrackPressData".equals(msg.threadName)) {
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_LONG).show();
		} else if ("hiddenTrackSegment".equals(msg.threadName)){
			showToast(msg.rjson.resultNote);
			mAdapter.notifyDataSetChanged();
		} 
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		 // On a transport failure of the list request, everything shown is cleared and the error
		 // text is placed in the footer.
		 if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			clearData();
			mFootView.showGetOverText(msg.errors);
		} else if ("segTrackPressData".equals(msg.threadName)) {
			Toast.makeText(this, msg.errors, Toast.LENGTH_LONG).show();
		} if("hiddenTrackSegment".equals(msg.threadName)){
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void InterruptNet(String threadName) {
		super.InterruptNet(threadName);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(txt_timestart)) {
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {
				
				@Override
				public void onDateSet(String date) {
					// The new start is rejected with a time_out toast when compareTime(start,
					// current end) returns true. Otherwise, a start of 08:30 with an end of 23:59
					// queries "yyyy-MM-dd 08:30:00" to "yyyy-MM-dd 23:59:59".
					if(TimeUtil.compareTime(date, txt_timeend.getText().toString(), "HH:mm")){
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					}else{
					txt_timestart.setText(date);
					String curdate = txt_curDay.getText().toString();
					String etime = txt_timeend.getText().toString();
					trackListRequest(curdate+" "+date+":00", curdate+" "+etime+":59"); 
					}
				}
			});
		} else if (v.equals(txt_timeend)) {
			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {
				
				@Override
				public void onDateSet(String date) {
					// Same check, with the current start and the new end in that order; an
					// accepted end gets ":59" so the whole final minute is included.
					if(TimeUtil.compareTime(txt_timestart.getText().toString(), date, "HH:mm")){
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					}else{
					txt_timeend.setText(date);
					String curdate = txt_curDay.getText().toString();
					String stime = txt_timestart.getText().toString();
					trackListRequest(curdate+" "+stime+":00", curdate+" "+date+":59");
					}
				}
			});
		} else if (v.equals(btn_curDay)) {
			
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
				
				@Override
				public void onDateSet(String date) {
					// Both the chosen date and today are parsed as midnight so only the day is
					// compared; a future day is refused. If parsing throws, the trace is printed
					// and the chosen date is loaded anyway, with the time range reset to the full
					// day.
					SimpleDateFormat formater= new SimpleDateFormat("yyyy-MM-dd");
					Date today = new Date();
					String strToday = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						today = formater.parse(strToday);
						Date currentDate = formater.parse(date);
						if (currentDate.getTime() > today.getTime()) {
							
							Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 

					txt_curDay.setText(date);
					txt_timestart.setText(STARTTIME);
					txt_timeend.setText(ENDTIME);
					trackListRequest(date+TIME_START_MIN, date+TIME_END_MIN);
				}
			});
		} else if (v.equals(btn_preDay)) {
			// The time fields are reset before parsing; Calendar.add handles month and year
			// rollover, and a ParseException means nothing is requested.
			txt_timestart.setText(STARTTIME);
			txt_timeend.setText(ENDTIME);
			
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			
			try {
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
			
				calendar.add(Calendar.DATE, -1);
				String yestedayDate = formater.format(calendar.getTime());
				txt_curDay.setText(yestedayDate);
				trackListRequest(yestedayDate+TIME_START_MIN, yestedayDate+TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (v.equals(btn_nextDay)) {
			// Moves forward one day but refuses any day after today; that early return also skips
			// the time-field reset at the end of this branch.
			SimpleDateFormat formater= new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			Date today = null;
			try {
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
				calendar.add(Calendar.DATE, 1);
				
				String date = formater.format(calendar.getTime());
				
				String strToday = TimeUtil.getNowTime("yyyy-MM-dd");
					today = formater.parse(strToday);
					Date currentDate = formater.parse(date);
					if (currentDate.getTime() > today.getTime()) {
						
						Toast.makeText(this, R.string.date_out, Toast.LENGTH_LONG).show();
						return;
				}
				
				txt_curDay.setText(date);
				trackListRequest(date+TIME_START_MIN, date+TIME_END_MIN);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_timestart.setText(STARTTIME);
			txt_timeend.setText(ENDTIME);
			
		} else if (v.equals(btn_reset)) {
			// Reloads the full day of the date currently shown, discarding any narrowed time
			// range.
			txt_timestart.setText(STARTTIME);
			txt_timeend.setText(ENDTIME);
			String date = txt_curDay.getText().toString();
			trackListRequest(date+TIME_START_MIN,date+TIME_END_MIN);
		}
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Switches to another car, jumps the shown day back to today, and reloads that whole day for
	 * the new car.
	 */
	public void actionCarItem(CarInfo car) {
		curCarInfo = car;
		txt_lpno.setText(curCarInfo.getLpnoName());
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture,  im_caricon,options);
		
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(today);
		trackListRequest(today+TIME_START_MIN,today+TIME_END_MIN);
	}
}
