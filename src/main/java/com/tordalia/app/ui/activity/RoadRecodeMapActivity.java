/*
 * Displays a recorded trip on an AMap map. onCreate reads trip figures and a point list from a
 * JSON intent extra, fills the summary views, adds each point to markLayer and keeps the first and
 * last point times. Those two times gate and parameterize both the driving-behavior request and
 * the share request. The behavior response fills four counters, sums them into timeCounts and
 * builds one marker per event in pointMarkLayer, which the toggle button adds to or removes from
 * the map. The menu either requests a share URL and then shares a map screenshot, or saves a
 * screenshot combined with a background image.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadRecodeMapActivity extends BaseAMapActivity implements AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener {
	TextView txt_oilcount, txt_roadmile, txt_ave_time, txt_ave_speed,
			txt_avgoil, txt_referenceoil;
	/**
	 * Stay null until the point list is parsed; vehicleBehaviorDetail sends nothing unless both
	 * are set and non-empty.
	 */
	String startTime = null;
	String endTime = null;
	private String totalMileAge;
	private String totalFuelAge;
	MarkLayer markLayer = new MarkLayer();
	MarkLayer pointMarkLayer = new MarkLayer();
	private String duration;
	
	TextView accelerationText, decelerationText, brakesText, turningText;
	Button hurryBtn;
	/**
	 * isChick records whether the event markers are currently on the map; timeCounts stays 0 until
	 * the behavior response arrives.
	 */
	boolean isChick;
	double timeCounts;
	String objId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadrecodemap);
		initMap();
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerClickListener(this);
		
		objId = getIntent().getStringExtra("objId");
		
		setTitles(R.string.vehicle_trace);
		
		setRightImageBtn(R.drawable.cxz_common_navi_button_menu, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RoadRecodeMapActivity.this).setItems(new String[] { "分享", "保存图片", }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the share entry; any other choice saves the picture.
						if (which == 0) {
							//分享地图轨迹
							getTrackShare(MyApplication.getPref().userId, objId);
						} else {
							saveViewDrach();
						}
					}
				});
				builder.show();
			}
		});
		
		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_ave_time = (TextView) findViewById(R.id.txt_ave_time);
		txt_ave_speed = (TextView) findViewById(R.id.txt_ave_speed);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
		
		accelerationText = (TextView) findViewById(R.id.accelerationText);
		decelerationText = (TextView) findViewById(R.id.decelerationText);
		brakesText = (TextView) findViewById(R.id.brakesText);
		turningText = (TextView) findViewById(R.id.turningText);
		
		String json = getIntent().getStringExtra("json");
		// Any failure here, such as a missing extra or key, is caught and printed; if it happens
		// partway through the loop, markLayer keeps the points added so far and printMarkLayer is
		// not called.
		try {
			JSONObject r = new JSONObject(json);
			JSONObject detail = r.getJSONObject("detail");
			totalFuelAge = detail.getString("totalFuelAge");
			txt_oilcount.setText(totalFuelAge);
			totalMileAge = detail.getString("totalMileAge");
			txt_roadmile.setText(totalMileAge);
			duration = detail.getString("duration");
			txt_ave_time.setText(duration);
			final String averageSpeed = detail.getString("averageSpeed");
			txt_ave_speed.setText(averageSpeed);
			txt_avgoil.setText(detail.getString("averageFuel"));
			txt_referenceoil.setText(detail.getString("fuelCost"));
			// Each point is an array: index 0 longitude, 1 latitude, 2 speed, 7 time text. Indexes
			// 3 and 4 are read as ints and discarded, so a non-numeric value there still aborts
			// parsing.
			JSONArray content_list = detail.getJSONArray("pointdata");
			int count = content_list.length();
			for (int i = 0; i < count; i++) {
				JSONArray content_array = content_list.getJSONArray(i);
				double longitude = content_array.getDouble(0);
				double latitude = content_array.getDouble(1);
				double speed = content_array.getDouble(2);
				content_array.getInt(3);
				content_array.getInt(4);
				String time = content_array.getString(7);
				// With a single point, both branches run and startTime equals endTime.
				if (i == 0) {
					startTime = time;
				}
				if (i == count - 1) {
					endTime = time;
				}
				// PathPoint takes latitude first, which is the reverse of the array's order.
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(latitude, longitude, speed);
				markLayer.addPath(tp);
			}
			
			markLayer.setStartTime(startTime);
			markLayer.setEndTime(endTime);
			printMarkLayer(markLayer);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		hurryBtn = (Button) findViewById(R.id.hurryBtn);
		hurryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning markers on needs at least one counted event; when timeCounts is 0,
				// either because no event happened or because the response has not arrived, only a
				// toast is shown and the state stays off.
				if (!isChick) {
					if (timeCounts == 0) {
						hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
						showToast(getString(R.string.roadrecodemapactivity_hurrybtn_msg));
						isChick = false;
					}else{
						addTimePoi(pointMarkLayer);
						hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_activated);
						isChick=true;
					}
				}else {
					clearMarkLayer(pointMarkLayer);
					hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
					isChick=false;
				}
			}
		});
		
		// Without a default car an empty id is sent, as long as the trip times exist.
		String carId = "";
		if(MyApplication.getDefaultCar()!=null){
			carId = MyApplication.getDefaultCar().objId;
		}
		vehicleBehaviorDetail(carId);
		
	}
	
	@Override
	public void onMapLoaded() {
		// Draws a 100 by 100 degree shaded square (black with 0x33 alpha, no stroke) around
		// Constants.CHINA_CENTER before fitting the camera to the trip path.
		getAMap().addPolygon(new PolygonOptions().addAll(createRectangle(Constants.CHINA_CENTER, 50.0, 50.0)).fillColor(Color.parseColor("#33000000")).strokeWidth(0.0f));
		adjustMapBy(markLayer);
		printMarkLayerSpeed(markLayer);
	}
	
	/**
	 * Corners run south-west, south-east, north-east, north-west; for a center at latitude 30,
	 * longitude 110 and halves of 50, latitude spans -20 to 80 and longitude 60 to 160.
	 */
	private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) {
		return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth), new LatLng(center.latitude - halfHeight, center.longitude + halfWidth),
				new LatLng(center.latitude + halfHeight, center.longitude + halfWidth), new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
	}
	
	/**
	 * 驾驶行为统计看板
	 */
	public void vehicleBehaviorDetail(String vehicleId) {
		if(startTime!=null&&!startTime.equals("")&&endTime!=null&&!endTime.equals("")){
			showProgressHUD("", "vehicleBehaviorDetail");
			String param = PackagePostData.vehicleBehaviorDetail(vehicleId, startTime, endTime);
			netPost("vehicleBehaviorDetail", param, VehicleBehaviorDetailBean.class);
		}
	}
	
	public void getTrackShare(String userId, String objId) {
		showProgressHUD("", "shareTrack");
		String param = PackagePostData.getShareTrack(userId, objId, startTime, endTime);
		// No bean class is given, so uiSuccess reads the raw msg.results text for this reply.
		netPost("shareTrack", param, null);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are told apart by the thread name given to netPost.
		if ("shareTrack".equals(msg.threadName)) {
			String shareMsg = "";
			try {
				// If the reply cannot be read, shareMsg stays empty and sharing still goes ahead
				// with no URL in the text.
				shareMsg = new JSONObject(msg.results).getJSONObject("detail").getString("url");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String title = "#示例汽车服务-轨迹分享#";
			String content = "瞧瞧我今天的行程吧，详情点击" + shareMsg;
			share(title, content);
			
		} else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean bean = (VehicleBehaviorDetailBean) msg.responsebean;
			accelerationText.setText(bean.detail.hAccelerateTimes);// 急加速
			decelerationText.setText(bean.detail.hDecelerateTimes);// 急减速
			brakesText.setText(bean.detail.hBrakeTimes);// 急刹车
			turningText.setText(bean.detail.hSwerveTimes);// 急转弯
			
			// Each count is parsed with 0 as the fallback argument; for counts "2", "0", "1" and
			// "3" the total is 6.
			timeCounts = Utils.parseStrToDouble(bean.detail.hAccelerateTimes, 0) + Utils.parseStrToDouble(bean.detail.hDecelerateTimes, 0)
					+ Utils.parseStrToDouble(bean.detail.hBrakeTimes, 0) + Utils.parseStrToDouble(bean.detail.hSwerveTimes, 0);
			int i = 0;
			// Types "1" to "4" pick an icon; any other type keeps the speed-up icon set as the
			// default.
			for (VehicleBehaviorDetailBean.VehicleBehaviorDetail vehicle : bean.detail.dataList) {
				int bitmap = R.drawable.cxz_mycar_map_icon_speed_up;
				if (vehicle.behaviorType.equals("1")) {
					bitmap = R.drawable.cxz_mycar_map_icon_speed_up;
				} else if (vehicle.behaviorType.equals("2")) {
					bitmap = R.drawable.cxz_mycar_map_icon_decelerate;
				} else if (vehicle.behaviorType.equals("3")) {
					bitmap = R.drawable.cxz_mycar_map_icon_turn_around;
				} else if (vehicle.behaviorType.equals("4")) {
					bitmap = R.drawable.cxz_mycar_map_icon_brake;
				}
				String startTimed = "";
				try {
					// Reformats to a 12-hour clock with no AM/PM mark, so 14:05:09 shows as
					// "02:05:09"; a parse failure leaves the text empty.
					startTimed = new SimpleDateFormat("hh:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vehicle.startTime));
				} catch (ParseException e) {
					startTimed = "";
					e.printStackTrace();
				}
				Mark userMark = Mark.create(bitmap, vehicle.startLatitude, vehicle.startLongitude, startTimed);
				// Keys take the running index, so the names read sosusercar0, sosusercar1 and so
				// on.
				pointMarkLayer.addPoi("sosusercar" + (i), userMark);
				
				i++;
				
			}
			
		}
	}
	
	public void share(final String title, final String content) {
		
		// Takes a map screenshot, writes it as a PNG named after the current time into the cache
		// directory, and shares it with the text only if compression reported success.
		getAMap().getMapPrintScreen(new AMap.onMapPrintScreenListener() {
			
			FileOutputStream fos = null;
			
			@Override
			public void onMapPrint(Drawable drawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
					String fname = AndroidUtils.getCacheDirectory(RoadRecodeMapActivity.this) + sdf.format(new Date())+".png";
		            
					fos = new FileOutputStream(fname);
					boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// The stream is flushed before sharing so the file is complete; the finally
					// block closes it on every path.
					fos.flush();
					if (b) {
						AndroidUtils.ShareSDK(RoadRecodeMapActivity.this, title, new File(fname), title + content);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	
	
	
	/**
	 * 手动添加标示物
	 */
	protected void addTimePoi(MarkLayer markLayer) {
		Mark mark = null;
		LatLng latLng = null;
		Marker marker = null;
		for (String name : markLayer.getMap().keySet()) {
			boolean isExistTitle = false;
			mark = markLayer.getMap().get(name);
			latLng = new LatLng(mark.getLat(), mark.getLng());
			if (mark.getTime() != null && !"".equals(mark.getTime())) {
			}
			marker = getAMap().addMarker(
					new MarkerOptions().position(latLng).title(name)
							.icon(BitmapDescriptorFactory.fromBitmap(getMark(mark.getTime(),mark.getIconRecouse(), isExistTitle))));
			mark.setHolder(marker);
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Centers the camera on the marker at the app's zoom and opens its info window; returning
		// false leaves the click unconsumed.
		changeCamera(marker.getPosition().latitude, marker.getPosition().longitude, MyApplication.MAPZOOM);
		marker.showInfoWindow();
		return false;
	}
	
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		// Markers sitting on the first or last path point get no custom window (null). Any other
		// marker shows the time of the mark that getPOIFromLayer finds for it in pointMarkLayer.
		// The path must hold at least one point.
		if (markLayer.getPathLayer().get(0).getLat()!=marker.getPosition().latitude||markLayer.getPathLayer().get(0).getLng()!=marker.getPosition().longitude) {
			if (markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1).getLat()!=marker.getPosition().latitude||markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1).getLng()!=marker.getPosition().longitude) {
				view = getLayoutInflater().inflate(R.layout.time_marker, null);
				TextView titleView = (TextView) view.findViewById(R.id.title);
				titleView.setText(getPOIFromLayer(pointMarkLayer, marker).getTime());
			}
		}
		return view;
	}
	/**
	 * 取得存储路径
	 */
	public File getCacheDirectory(Context context) {
		File appCacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			appCacheDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "cxtx");
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}
	
	
	 public void saveViewDrach(){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		 // The picture is saved inside the folder, which is made when it is missing.
		 File dir = getCacheDirectory(RoadRecodeMapActivity.this);
		 dir.mkdirs();
		 // The file name comes from the time of the click, before the screenshot callback runs.
		 final String fname = new File(dir, sdf.format(new Date()) + ".png").getPath();
		 
		 getAMap().getMapScreenShot(
				 new AMap.OnMapScreenShotListener() { 
					 @Override 
					 public void onMapScreenShot(Bitmap bitmap) {
						 Bitmap foregroundBitmap = bitmap;
						 Bitmap backgroundBitmap = AndroidUtils.getBackground(RoadRecodeMapActivity.this);
						 
						 // The screenshot is drawn over a background bitmap; if the combined
						 // result is null nothing is written and the toast reports failure.
						 bitmap = AndroidUtils.combineBitmap(backgroundBitmap, foregroundBitmap, RoadRecodeMapActivity.this);
						 boolean saved = false;
						 if(null != bitmap){ 
							 try { 
								 FileOutputStream out = new FileOutputStream(fname);
								 saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								 out.close(); } 
							 catch (Exception e) {
								 e.printStackTrace(); 
							 }
						 } 
						 else{ 
							 System.out.println("bitmap is NULL!"); 
						 }
						 // The success toast is shown only when the picture was written.
						 File file = new File(fname);
							Toast.makeText(getBaseContext(), saved ? "保存成功" + file.getAbsolutePath() : "保存失败", Toast.LENGTH_LONG).show();
					 } 
				 });
	    }
	
}
