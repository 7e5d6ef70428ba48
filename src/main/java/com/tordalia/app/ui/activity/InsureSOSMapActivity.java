/*
 * Runs the accident report screen for the selected car: on start it asks the server for that car's
 * current report, and the reply decides between an editable blank form and a locked, read-only
 * view of the stored report. In the blank form the map is centred on the car's tracked position or
 * the user's own position. The location button fixes the map centre as the incident point and
 * reverse-geocodes it into the address field. Camera photos are scaled, uploaded as Base64, and
 * their returned URLs are collected. Submit validates the form and posts it. Every network reply
 * comes back through uiSuccess or uiError, matched by the thread-name string given to netPost.
 * Choosing another car resets the form and starts the chain again.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleDangerDetailBean;
import com.tordalia.app.bean.VehicleReportDangerBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The action bar calls actionCarItem when another car is picked, and onClick is the single click
 * dispatcher for the views registered in onCreate.
 */
public class InsureSOSMapActivity extends BasePoiMapActivity implements IActionBarCarItem, View.OnClickListener {
	/**
	 * Request code for the camera intent; onActivityResult does not check it, so any OK result
	 * while a photo file is pending gets processed.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int HANDLEID = 2000;
	/**
	 * Evaluated once at class load; the directory is created on demand before each capture.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private ImageButton mAddScenePhoto;
	private EditText mEditReporter, mEditCaseLpno, mEditOrderNo, mEditReporterPhone, mEditCaseAddress, mEditCaseProgress;
	private TextView mTextCaseTime, mTextReportTime, mTextRescuePush, mTextRescuePosition;
	private OFDatePicker mCaseTimePicker, mReportTimePicker;
	private LinearLayout mLLScenePhotos;
	/**
	 * Incident point, null until the user locks the map; submit refuses to run while it is null,
	 * and unlocking or clearView sets it back to null.
	 */
	private LatLng latlng;

	private CarInfo curCarInfo;
	/**
	 * On any message, whatever its what value, writes mAddress into the address field.
	 */
	private Handler handler;
	private String mAddress = "";
	/**
	 * One Toast reused for every message, so each new validation error replaces the text of the
	 * same toast.
	 */
	private Toast toast;
	private Button mLocationBtn;
	/**
	 * Overlay over the map; a touch listener returning true consumes touches so the map cannot be
	 * panned, and false lets them through.
	 */
	private View mHideView;
	private GeocodeSearch eocoderSearch;
	/**
	 * True only when the stored report has status 1; it gates navigation to SosTrackMapActivity.
	 */
	private boolean pushClick;
	private ImageView imageDetail;
	private View imageDetailView;
	private Dialog imageDetailDialog;
	/**
	 * Server URLs of uploaded photos in upload order; joined with ";" on submit and pruned by
	 * delScenePhoto using the delete button's tag.
	 */
	private ArrayList<String> photoUrlsList = new ArrayList<String>();
	private boolean isLockMap;
	/**
	 * Last scaled camera photo; the thumbnail added after a successful upload displays it, and it
	 * is recycled on destroy or on an upload error.
	 */
	private Bitmap newBitmap;
	/**
	 * Shared by all instances: placeholder drawable while loading or for an empty URI, memory and
	 * disk caching, corner radius 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akeyatriskmap);
		mActionBar.showCar(this);
		initMap();
		setAnimated(true);
		this.setTitles(R.string.akeyatrisk);
		// The right action-bar button submits; setViewEnabled hides it for read-only reports and
		// clearView shows it again.
		setRightBtn(R.string.commit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vehicleReportDanger();
			}

		});
		inflater = LayoutInflater.from(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mHideView = findViewById(R.id.hideview);
		mLocationBtn = (Button) findViewById(R.id.locationbtn);
		mLocationBtn.setOnClickListener(this);
		mEditReporter = (EditText) findViewById(R.id.et_reporter);
		mEditCaseLpno = (EditText) findViewById(R.id.et_caseLpno);
		mEditOrderNo = (EditText) findViewById(R.id.et_orderNo);
		mEditReporterPhone = (EditText) findViewById(R.id.et_reportPhone);
		mEditCaseAddress = (EditText) findViewById(R.id.et_caseAddress);
		mTextCaseTime = (TextView) findViewById(R.id.et_caseTime);
		mTextCaseTime.setOnClickListener(this);
		mTextReportTime = (TextView) findViewById(R.id.et_reportTime);
		mTextReportTime.setOnClickListener(this);
		mTextRescuePush = (TextView) findViewById(R.id.rescuepush);
		mTextRescuePush.setOnClickListener(this);
		mTextRescuePosition = (TextView) findViewById(R.id.rescueposition);
		mEditCaseProgress = (EditText) findViewById(R.id.et_caseProgress);
		mLLScenePhotos = (LinearLayout) findViewById(R.id.rl_scenephotos);
		mAddScenePhoto = (ImageButton) findViewById(R.id.add_scenephoto);
		mAddScenePhoto.setOnClickListener(this);
		// Two separate pickers, so each date callback writes only to its own text view.
		mCaseTimePicker = new OFDatePicker(this, 3);
		mReportTimePicker = new OFDatePicker(this, 3);
		initDialog();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mEditCaseAddress.setText(mAddress);
			}
		};
		// Must be set before getVehicleDangerDetail, which reads the car's objId.
		curCarInfo = MyApplication.getDefaultCar();
		getVehicleDangerDetail();
		// The car folder view is placed in this screen's container and starts invisible; the car
		// button toggles it between VISIBLE and GONE.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.carContainer);
		rl.addView(mActionBar.getFolderView());
		mActionBar.getFolderView().setVisibility(View.INVISIBLE);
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

		Utils.setTouchListenerForCarList(findViewById(R.id.eventLayout), mActionBar);
		Utils.setTouchListenerForCarList(findViewById(R.id.contentScrollView), mActionBar);

		// getAddress depends on this instance; reverse-geocode results arrive in geoListener.
		eocoderSearch = new GeocodeSearch(this);
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
	}

	/**
	 * Default values for a new report: reporter name and phone from preferences, both times set to
	 * the current minute in the same pattern the validator compares against, and plate and policy
	 * number from the current car.
	 */
	private void initValue() {
		mEditReporter.setText(MyApplication.getPref().realName);
		mEditReporterPhone.setText(MyApplication.getPref().mobile);
		String now = TimeUtil.getNowTime("yyyy-MM-dd HH:mm");
		mTextCaseTime.setText(now);
		mTextReportTime.setText(now);
		mEditCaseLpno.setText(curCarInfo.lpno);
		mEditOrderNo.setText(curCarInfo.policyNo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared pending-photo file so a later activity result cannot pick up this
		// screen's path.
		MyApplication.mCurrentPhotoFile = null;
		if (newBitmap != null) {
			newBitmap.recycle();
		}
	}

	/**
	 * Asks for the car's latest tracked position; the reply is handled in the serviceObjsRealTrack
	 * branch of uiSuccess, or in uiError.
	 */
	private void getCarRealTrack() {
		String params = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
		netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
	}

	/**
	 * Shows a progress HUD keyed by thread name; the reply decides between the blank and the
	 * read-only form in uiSuccess or uiError.
	 */
	private void getVehicleDangerDetail() {
		showProgressHUD("", "vehicleDangerDetail");
		String params = PackagePostData.vehicleDangerDetail(curCarInfo.objId);
		netPost("vehicleDangerDetail", params, VehicleDangerDetailBean.class);
	}

	/**
	 * Uploads one photo; on success the returned URL is appended to photoUrlsList.
	 */
	private void toSaveFile(String fileContent) {
		showProgressHUD(getString(R.string.updatepic), "saveFile");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFile", params, SaveFileBean.class);
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported, as a toast; the request
	 * is sent only when every check passes.
	 */
	private void vehicleReportDanger() {
		final String realName = mEditReporter.getText().toString();
		final String mobilePhone = mEditReporterPhone.getText().toString();
		final String occurTime = mTextCaseTime.getText().toString();
		final String reportTime = mTextReportTime.getText().toString();
		final String insuranceId = mEditOrderNo.getText().toString();
		final String detail = mEditCaseProgress.getText().toString();
		if (latlng == null) {
			toast.setText(R.string.occurtpoint_not_null);
			toast.show();
		} else if (TextUtils.isEmpty(realName)) {
			toast.setText(R.string.realname_not_null);
			toast.show();
		} else if (TextUtils.isEmpty(insuranceId)) {
			toast.setText(R.string.insurance_not_null);
			toast.show();
		} else if (!CheckUtil.checkNumberLetter(insuranceId)) {
			toast.setText(R.string.insurance_error);
			toast.show();
		} else if (TextUtils.isEmpty(mobilePhone)) {
			toast.setText(R.string.phone_not_null);
			toast.show();
		} else if (!CheckUtil.checkNumber(mobilePhone)) {
			toast.setText(R.string.phone_error);
			toast.show();
		} else if (TimeUtil.compareTime(occurTime, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
			toast.setText(R.string.occurtime_error);
			toast.show();
		} else if (TimeUtil.compareTime(reportTime, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
			toast.setText(R.string.reportime_error);
			toast.show();
		} else {
			// Joins URLs with ";" and no trailing separator, e.g. ["a","b","c"] gives "a;b;c", and
			// an empty list gives "".
			StringBuffer photoUrls = new StringBuffer();
			int count = photoUrlsList.size();
			for (int i = 0; i < count; i++) {
				photoUrls.append(photoUrlsList.get(i));
				if (i != count - 1) {
					photoUrls.append(";");
				}
			}
			showProgressHUD("", "vehicleReportDanger");
			// The address is the one in the form: the geocoder fills it and the user may edit it.
			String params = PackagePostData.vehicleReportDanger(MyApplication.getPref().userId, realName, curCarInfo.objId, mobilePhone, mEditCaseAddress.getText().toString(), occurTime, reportTime,
					insuranceId, latlng.latitude + "", latlng.longitude + "", photoUrls.toString(), detail);
			// On success uiSuccess reloads the detail, so the form switches to the read-only view
			// if the server now reports a status other than 2.
			netPost("vehicleReportDanger", params, VehicleReportDangerBean.class);
		}
	}

	/**
	 * Clears markLayer first so at most one car marker shows, then adds it keyed by the car's
	 * objId and moves the camera there.
	 */
	private void addMark(double lat, double lng) {
		clear(markLayer);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cxz_common_map_car);
		Mark mark = Mark.create(bitmap, lat, lng);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer);
		this.changeCamera(lat, lng);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("vehicleReportDanger".equals(msg.threadName)) {
			getVehicleDangerDetail();
			toast.setText(R.string.insure_submit);
			toast.show();
		} else if ("vehicleDangerDetail".equals(msg.threadName)) {
			VehicleDangerDetailBean bean = (VehicleDangerDetailBean) msg.responsebean;
			// Status 2 gives the blank form. For a bound car, initValue is deferred until the
			// track reply so the marker and address can be set first; otherwise the defaults are
			// filled and the camera goes to the user's own position.
			if (bean.detail.status == 2) {
				if (curCarInfo.isBinded()) {
					getCarRealTrack();
					return;
				}
				initValue();
				changeCameraToMyPosition();
			} else {
				// Any other status shows the stored report read-only. setViewEnabled first removes
				// the old thumbnails so the stored photos are not added twice.
				setViewEnabled();
				mEditReporter.setText(bean.detail.realName);
				mEditReporterPhone.setText(bean.detail.mobilePhone);
				mEditCaseLpno.setText(bean.detail.lpno);
				mEditOrderNo.setText(bean.detail.insuranceId);
				mTextCaseTime.setText(bean.detail.occurTime);
				mTextReportTime.setText(bean.detail.reportTime);
				mEditCaseAddress.setText(bean.detail.address);
				mEditCaseProgress.setText(bean.detail.detail);
				mTextRescuePush.setVisibility(View.VISIBLE);
				// Only statuses 1 and 0 set the push text and pushClick; any other value leaves
				// both unchanged.
				if (bean.detail.status == 1) {
					pushClick = true;
					mTextRescuePush.setText(String.format(getString(R.string.insurepush), bean.detail.dangerTime));
				} else if (bean.detail.status == 0) {
					pushClick = false;
					mTextRescuePush.setText(String.format(getString(R.string.insurepushno), bean.detail.dangerTime));
				}
				String photoUrls = bean.detail.photoUrls;
				if (!AndroidUtils.isStringEmpty(photoUrls)) {
					// Reverses the ";" join made on submit, so each stored URL becomes one
					// read-only thumbnail.
					String[] photoUrlsArr = photoUrls.split(";");
					for (String url : photoUrlsArr) {
						addScenePhotoRLBefore(url);
					}
				}
				mAddScenePhoto.setVisibility(View.GONE);
				changeCamera(bean.detail.latitude, bean.detail.longitude);
				mTextRescuePosition.setText(R.string.rescueposition);
				mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
				// Consumes all touches on the overlay so the read-only report's map cannot be
				// moved.
				mHideView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

		} else if ("serviceObjsRealTrack".equals(msg.threadName)) {
			ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
			// Uses only the first tracked object.
			ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
			curCarInfo.latitude = track.latitude;
			curCarInfo.longitude = track.longitude;
			// The int casts truncate, so any latitude or longitude strictly between -1 and 1
			// counts as zero; e.g. 0.7 becomes 0 and the marker and geocoding are skipped.
			// initValue still runs.
			int latitude = (int) curCarInfo.latitude;
			int longitude = (int) curCarInfo.longitude;
			if(latitude!=0&&longitude!=0){
				getAddress(curCarInfo.latitude, curCarInfo.longitude);
				addMark(curCarInfo.latitude, curCarInfo.longitude);
			}
			initValue();
		}else if ("saveFile".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			// The URL goes into the list and onto the new thumbnail's delete-button tag, which
			// delScenePhoto reads back.
			photoUrlsList.add(bean.detail.fileUrl);
			addScenePhotoRL(bean.detail.fileUrl);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed detail request is treated like status 2, and super.uiError is not called for
		// it, so the base class error handling is skipped for this thread.
		if ("vehicleDangerDetail".equals(msg.threadName)) {
			if (curCarInfo.isBinded()) {
				getCarRealTrack();
				return;
			}
			initValue();
			changeCameraToMyPosition();
		} else {
			if ("saveFile".equals(msg.threadName)) {
				// Drops the photo whose upload failed; no thumbnail or URL was added for it.
				if(newBitmap!=null){
					newBitmap.recycle();
				}
			}else if("serviceObjsRealTrack".equals(msg.threadName)){
				// Without a tracked position the form falls back to defaults and the user's own
				// position.
				initValue();
				changeCameraToMyPosition();
			}
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTextCaseTime)) {
			mCaseTimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					mTextCaseTime.setText(date);
				}
			});
		} else if (v.equals(mTextReportTime)) {
			mReportTimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					mTextReportTime.setText(date);
				}
			});
		} else if (v == mAddScenePhoto) {
			// The directory must exist before the camera app can write the output file there.
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			// Named by current milliseconds and stored on MyApplication so onActivityResult can
			// find the file after the camera returns.
			MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
			Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else if (v == mTextRescuePush) {
			if (pushClick) {
				Intent intent = new Intent(this, SosTrackMapActivity.class);
				intent.putExtra("resuceType", 2);
				startActivity(intent);
			}
		} else if (v == mLocationBtn) {
			// Unlocking clears the incident point and lets touches reach the map again so the user
			// can pan to a new spot.
			if (isLockMap) {
				latlng = null;
				mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
				mHideView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				isLockMap = false;
			} else {
				// Locking takes the current camera target as the incident point, reverse-geocodes
				// it into the address field and freezes the map.
				mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
				latlng = this.getAMap().getCameraPosition().target;
				getAddress(latlng.latitude, latlng.longitude);
				mHideView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				isLockMap = true;
			}
		}
	}

	private Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT asks the camera app to write the full-size image to the file instead of
		// returning a thumbnail in the result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Two decode passes: the first reads only the bounds, and the second subsamples by the integer
	 * ratio of the longer side to w. A matrix then scales the longer side to exactly w and applies
	 * the EXIF rotation. Example: 3264x2448 with w=800 gives inSampleSize 4, a 816x612 decode and
	 * scale 800/816, for a 800x600 result. When the longer side is under w the ratio is 0, which
	 * the decoder treats as 1, and the scale is above 1.
	 */
	private Bitmap zoomBitmap(String photopath, int w, int angle) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photopath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width >= height) {
			opts.inSampleSize = width / w;
		} else {
			opts.inSampleSize = height / w;
		}
		opts.inJustDecodeBounds = false;
		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		float scale;
		if (nowWidth >= nowHeight) {
			scale = ((float) w / (float) nowWidth);
		} else {
			scale = ((float) w / (float) nowHeight);
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (angle != 0) {
			matrix.postRotate(angle);
		}
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		// createBitmap can return the source itself, so the source is recycled only when a new
		// bitmap came back.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; only an OK result with a pending file is processed.
		if (resultCode == RESULT_OK && MyApplication.mCurrentPhotoFile != null) {
			int angle = getExifOrientation(MyApplication.mCurrentPhotoFile.getPath());
			newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(), 800, angle);
			// Flag 0 is Base64's default encoding, with line breaks.
			toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), 0));
		}
	}

	/**
	 * Adds a 60dp thumbnail before the last child, the add button. Two children means this is the
	 * first photo, so the add button gets a 5dp margin; five children means four photos, so the
	 * add button is hidden.
	 */
	private void addScenePhotoRL(String fileUrl) {
		View rlScenePhoto = inflater.inflate(R.layout.item_sosaddscenephoto, null);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
		mLLScenePhotos.addView(rlScenePhoto, mLLScenePhotos.getChildCount() - 1, ll);
		ImageView scenePhoto = (ImageView) rlScenePhoto.findViewById(R.id.scenephoto);
		scenePhoto.setImageBitmap(newBitmap);
		ImageButton scenePhotoDel = (ImageButton) rlScenePhoto.findViewById(R.id.scenephotodel);
		scenePhotoDel.setTag(fileUrl);
		if (mLLScenePhotos.getChildCount() == 2) {
			((LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams()).leftMargin = AndroidUtils.dip2px(this, 5);
		}
		if (mLLScenePhotos.getChildCount() == 5) {
			mAddScenePhoto.setVisibility(View.GONE);
		}
	}

	/**
	 * Read-only variant for stored photos: loads the image by URL through the shared loader, hides
	 * the delete button, and does no count checks.
	 */
	private void addScenePhotoRLBefore(String fileUrl) {
		View rlScenePhoto = inflater.inflate(R.layout.item_sosaddscenephoto, null);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
		mLLScenePhotos.addView(rlScenePhoto, mLLScenePhotos.getChildCount() - 1, ll);
		ImageView scenePhoto = (ImageView) rlScenePhoto.findViewById(R.id.scenephoto);
		imageLoader.displayImage(fileUrl, scenePhoto, options);
		ImageButton scenePhotoDel = (ImageButton) rlScenePhoto.findViewById(R.id.scenephotodel);
		scenePhotoDel.setVisibility(View.GONE);
	}

	/**
	 * view is the delete button and its parent is the thumbnail layout. When one child is left,
	 * only the add button remains and its margin goes back to 10dp. remove(Object) removes the
	 * first equal URL.
	 */
	public void delScenePhoto(View view) {
		RelativeLayout rlSenePhoto = (RelativeLayout) view.getParent();
		mLLScenePhotos.removeView(rlSenePhoto);
		mAddScenePhoto.setVisibility(View.VISIBLE);
		if (mLLScenePhotos.getChildCount() == 1) {
			((LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams()).leftMargin = AndroidUtils.dip2px(this, 10);
		}
		String fileUrl = (String) view.getTag();
		photoUrlsList.remove(fileUrl);
	}

	/**
	 * Shows the tapped thumbnail's drawable in the full-screen dialog built by initDialog.
	 */
	public void detailScenePhoto(View view) {
		ImageView scenePhoto = (ImageView) view;
		imageDetail.setImageDrawable(scenePhoto.getDrawable());
		imageDetailDialog.show();
	}

	/**
	 * Resolves a content Uri to its file path through the DATA column of the first row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * 初始化图片详情对话框
	 */
	private void initDialog() {
		// Built once and reused by detailScenePhoto; it closes on back or on a touch outside.
		imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
		imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
		imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		imageDetailDialog.setContentView(imageDetailView);
		imageDetailDialog.setCancelable(true);
		imageDetailDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 坐标转地址
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void getAddress(double lat, double lng) {
		LatLonPoint point = new LatLonPoint(lat, lng);
		// Search radius 200 with the AMAP coordinate type; the result arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		eocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 逆地址编码监听器
	 */
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only rCode 0 with a non-null address chain is used; otherwise the field keeps its
			// current text.
			if (rCode == 0 && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {

				RegeocodeAddress rs = result.getRegeocodeAddress();
				String address = rs.getFormatAddress();
				// The full address becomes the text, which submit sends, and the short form is
				// only the hint.
				mEditCaseAddress.setText(address);
				String shortaddress = getShortFormatAddress(rs);
				Logs.d(TAG, "short address : " + shortaddress);
				mEditCaseAddress.setHint(shortaddress);

			}
		}

		// 地址转坐标
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};

	/**
	 * Disables every input and the location button, hides the submit button, and removes all photo
	 * children except the last, the add button.
	 */
	private void setViewEnabled() {
		mActionBar.getRigthView().setVisibility(View.GONE);
		mLocationBtn.setEnabled(false);
		mEditReporter.setEnabled(false);
		mEditCaseLpno.setEnabled(false);
		mEditOrderNo.setEnabled(false);
		mEditReporterPhone.setEnabled(false);
		mEditCaseAddress.setEnabled(false);
		mTextCaseTime.setEnabled(false);
		mTextReportTime.setEnabled(false);
		mEditCaseProgress.setEnabled(false);
		mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);
	}

	/**
	 * Returns to a blank, editable, unlocked form with no marker; photoUrlsList is cleared
	 * separately by actionCarItem.
	 */
	private void clearView() {
		mActionBar.getRigthView().setVisibility(View.VISIBLE);
		mEditReporter.setText("");
		mEditCaseLpno.setText("");
		mEditOrderNo.setText("");
		mEditReporterPhone.setText("");
		mEditCaseAddress.setText("");
		mTextCaseTime.setText("");
		mTextReportTime.setText("");
		mEditCaseProgress.setText("");
		mEditReporter.setEnabled(true);
		mEditCaseLpno.setEnabled(true);
		mEditOrderNo.setEnabled(true);
		mEditReporterPhone.setEnabled(true);
		mEditCaseAddress.setEnabled(true);
		mTextCaseTime.setEnabled(true);
		mTextReportTime.setEnabled(true);
		mEditCaseProgress.setEnabled(true);
		latlng = null;
		mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);
		mAddScenePhoto.setVisibility(View.VISIBLE);
		mTextRescuePush.setVisibility(View.GONE);
		mLocationBtn.setEnabled(true);
		mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
		mHideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		clear(markLayer);
	}

	@Override
	public void actionCarItem(CarInfo car) {
		// The car must be switched before getVehicleDangerDetail, which reads its objId.
		curCarInfo = car;
		mTextRescuePosition.setText(R.string.nososcarposition);
		this.clearView();
		photoUrlsList.clear();
		getVehicleDangerDetail();
	}

	/**
	 * Maps EXIF rotations of 90, 180 and 270 to degrees; any other orientation, a missing tag or
	 * an unreadable file gives 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}

		return degree;
	}
	/**
	 * Uses the building name when present. Otherwise it tries the three split markers in order,
	 * and the first that yields more than one piece keeps the text after its last occurrence, e.g.
	 * "AmB" split on marker m gives "B". split drops trailing empty strings, so a marker only at
	 * the end yields one piece and the next marker is tried.
	 */
	private String getShortFormatAddress(RegeocodeAddress rs){
		String address = "";
		if(rs == null){
			return address;
		}else if(!TextUtils.isEmpty(rs.getBuilding())){
			address = rs.getBuilding();
		}else{
			address = rs.getFormatAddress();
			String[] splits1 = address.split("区");
			if(splits1!=null&&splits1.length>1){
				address = splits1[splits1.length-1];
			}else{
				String[] splits2 = address.split("县");
				if(splits2!=null&&splits2.length>1){
					address = splits2[splits2.length-1];
				}else{
					String[] splits3 = address.split("市");
					if(splits3!=null&&splits3.length>1){
						address = splits3[splits3.length-1];
					}
				}
			}
		}
		return address;
	}
}
