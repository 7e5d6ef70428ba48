/*
 * Lets the user pick a map point to send into a chat, or shows a point received in one, depending
 * on whether the intent carries positive LAT and LON extras. In picking mode the first good
 * location fix places a draggable marker, and dragging it, or locking the camera centre with the
 * location button, sets mLat and mLon and starts a reverse-geocoding thread. That thread writes
 * mAddress and posts to handler, which refreshes the shared info-window view on the UI thread. The
 * send button returns the point and address to the caller in a "bundle" extra. In view mode the
 * marker is placed once the map loads, and the address from the intent is shown unchanged.
 */
package com.tordalia.client.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

import java.util.List;

public class ChatLocationShareActivity extends BaseAMapActivity implements AMap.OnMarkerDragListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener
{
	/**
	 * Intent extra keys; the result bundle reuses LAT and ADDRESS but stores longitude under
	 * "lng", not LON.
	 */
	public static final String ADDRESS = "address";
	public static final String LAT = "lat";
	public static final String LON = "lon";

	/**
	 * Key under which the single position marker is added to markLayer.
	 */
	private static final String MINE = "mine";
	/**
	 * Code of the message the geocoder thread posts; handleMessage never checks it, so any message
	 * refreshes the address view.
	 */
	private static final int HANDLEID = 2000;

	/**
	 * Custom info window returned by getInfoWindow for every marker; startGeoCoder and getResult
	 * switch it between spinner and address text.
	 */
	private View geoView;
	private TextView geoResView;
	private ProgressBar progressBar;

	// 锁地图
	private boolean isLockMap;
	/**
	 * Camera target captured when the map is locked; cleared again on unlock.
	 */
	private LatLng latlng;
	private Button mLocationBtn;
	private View mHideView;

	private MarkLayer markLayer;
	private Mark mCurMark;
	// 返回结果字符串
	private String mAddress = "";
	/**
	 * The chosen point; both stay 0 until a fix, drag, lock or intent sets them, and send rejects
	 * values below 0.1.
	 */
	private double mLat, mLon;

	private Handler handler;
	/**
	 * Latest reverse-geocoding thread, kept so a newer request can interrupt it.
	 */
	private Thread infoThread;

	private View mNavBtn;
	/**
	 * True when displaying a received location rather than choosing one to send.
	 */
	private boolean show;
	private Button btn_sharepos;
	private Geocoder coder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_location_map);

		initMap();
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerDragListener(this);
		geoView = LayoutInflater.from(this).inflate(R.layout.chat_pop_mypos, null);

		mHideView = findViewById(R.id.hideview);
		geoResView = (TextView) geoView.findViewById(R.id.poup_name);
		progressBar = (ProgressBar) geoView.findViewById(R.id.progressbar);

		mLocationBtn = (Button) findViewById(R.id.locationbtn);
		mLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The button toggles the lock; while locked, mHideView consumes touches so the map
				// under it cannot be moved.
				if (isLockMap)
				{
					latlng = null;
					mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
					mHideView.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event)
						{
							return false;
						}
					});
					isLockMap = false;
				}
				else
				{
					// Locking takes the current camera centre as the chosen point and geocodes it
					// right away.
					mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
					latlng = getAMap().getCameraPosition().target;
					mLat = latlng.latitude;
					mLon = latlng.longitude;
					getAddress(latlng.latitude, latlng.longitude);
					mHideView.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event)
						{
							return true;
						}
					});

					isLockMap = true;
				}
			}
		});

		markLayer = new MarkLayer();
		// Created on the main thread, so getResult runs there when the background geocoder posts.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				getResult();
			};
		};
		coder = new Geocoder(this);

		setLeftBack();
		setTitles(R.string.location_share);
		getAMap().setMyLocationEnabled(true);
		setInitMyPos(true);

		// A missing extra yields -1, so only strictly positive coordinates select view mode.
		double lat = getIntent().getDoubleExtra(LAT, -1);
		double lon = getIntent().getDoubleExtra(LON, -1);
		btn_sharepos = (Button) findViewById(R.id.btn_share_position);
		if (lat > 0 && lon > 0)
		{
			// 发送回来的地址，或者查看别人发过来的地址
			show = true;
			getAMap().setMyLocationEnabled(true);
			setInitMyPos(false);

			mLat = lat;
			mLon = lon;
			mAddress = getIntent().getStringExtra(ADDRESS);
			btn_sharepos.setVisibility(View.VISIBLE);
			mLocationBtn.setVisibility(View.GONE);
			btn_sharepos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Recentres the camera on the received point.
					changeCamera(mLat, mLon);
				}
			});
		}
		else
		{
			// 跳转需要发送
			btn_sharepos.setVisibility(View.GONE);
			mLocationBtn.setVisibility(View.VISIBLE);
			getAMap().setMyLocationEnabled(true);
			setInitMyPos(true);
			setRightBtn(R.string.send, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Still near zero means no fix, drag or lock has set a point yet; for example
					// 0.0 before the first fix shows the toast.
					if (mLat < 0.1 || mLon < 0.1)
					{
						Toast.makeText(ChatLocationShareActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
						return;
					}
					else
					{
						Intent data = new Intent();
						Bundle b = new Bundle();
						b.putDouble(LAT, mLat);
						b.putDouble("lng", mLon);
						b.putString(ADDRESS, mAddress);
						// The caller reads lat, lng and address from this nested bundle.
						data.putExtra("bundle", b);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});
		}

		mNavBtn = findView(R.id.btn_navi);
		mNavBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				showBaiDduNavi(mLat, mLon);
			}
		});

	}

	@Override
	public void onLocationChanged(AMapLocation aLoc)
	{
		super.onLocationChanged(aLoc);
		// In picking mode only the first good fix places the draggable marker; after that, moving
		// the marker is the only way to change mLat/mLon here. View mode keeps the received point.
		if (mCurMark == null && !show && aLoc.getErrorCode() == 0)
		{
			// setMarkerOnMap assigns mCurMark, so the cast below works and the null check stops
			// later fixes from re-placing it.
			setMarkerOnMap(aLoc.getLatitude(), aLoc.getLongitude());
			((Marker) mCurMark.getHolder()).setDraggable(true);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Returning false does not consume the click, so the map's default marker handling still
		// runs.
		return false;
	}

	@Override
	public void onMarkerDrag(Marker marker)
	{
	}

	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		// Records the dropped position, then re-geocodes it; the log still prints the previous
		// address because the lookup has not run yet.
		mLat = marker.getPosition().latitude;
		mLon = marker.getPosition().longitude;
		Log.i(TAG, mLat + "," + mLon + "," + mAddress);
		startGeoCoder();
		marker.showInfoWindow();
	}

	@Override
	public void onMarkerDragStart(Marker marker)
	{
		marker.hideInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		return geoView;
	}

	/**
	 * Stores the point, adds a marker with the poi_loca image under MINE, starts geocoding and
	 * opens the info window with the spinner showing.
	 */
	private void setMarkerOnMap(double lat, double lon)
	{
		mLat = lat;
		mLon = lon;
		Bitmap trans = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		mCurMark = Mark.create(trans, lat, lon);
		markLayer.addPoi(MINE, mCurMark);
		printMarkLayer(markLayer);
		startGeoCoder();
		((Marker) mCurMark.getHolder()).showInfoWindow();
	}

	/**
	 * The spinner shows first; view mode just redisplays the address from the intent, while
	 * picking mode clears mAddress and fetches a new one.
	 */
	public void startGeoCoder()
	{
		progressBar.setVisibility(View.VISIBLE);
		geoResView.setVisibility(View.GONE);

		if (show)
		{
			getResult();
		}
		else
		{
			mAddress = "";
			getAddress(mLat, mLon);
		}
	}

	/**
	 * Touches views, so it is called only on the UI thread: directly or through handler.
	 */
	public void getResult()
	{
		progressBar.setVisibility(View.GONE);
		geoResView.setVisibility(View.VISIBLE);
		geoResView.setText(mAddress);
	}

	public void getAddress(final double lat, final double lon)
	{

		// A still-running earlier lookup is interrupted before one starts for the new point.
		if (infoThread != null && infoThread.isAlive())
		{
			infoThread.interrupt();
		}
		infoThread = new Thread(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					// The call returns a list of address lists; only the first list, and below
					// only its first address, is used.
					List<Address> address = coder.getFromLocation(lat, lon, 3, 3, 3, 500).get(0);

					if (address != null && address.size() > 0)
					{
						// 只取第一地址
						Address addres = address.get(0);
						// 存储地址信息
						mAddress = addres.getAdminArea() + addres.getSubLocality() + addres.getFeatureName();
						// Views are updated through the main-thread handler, not from this thread.
						handler.sendMessage(Message.obtain(handler, HANDLEID));
					}
				}
				catch (AMapException e)
				{
					// On failure no message is posted, so the spinner keeps showing and mAddress
					// keeps its previous value.
					e.printStackTrace();
				}

			}
		});
		infoThread.start();
	}

	@Override
	public void onMapLoaded()
	{
		super.onMapLoaded();
		// View mode places its marker only after the map has loaded, then zooms to it; picking
		// mode waits for onLocationChanged instead.
		if (show)
		{
			setMarkerOnMap(mLat, mLon);
			changeCamera(mLat, mLon, MyApplication.MAPZOOM);
		}

	}
}
