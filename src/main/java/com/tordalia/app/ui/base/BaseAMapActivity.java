/*
 * Hosts a map fragment, tracks the device position, and draws mark layers, paths and camera moves
 * for subclasses. initMap must run first: it gets the map, registers this activity for map load,
 * info window and marker click events, and starts the location client. Each fix then reaches
 * onLocationChanged, which updates myPos and a multi-frame position marker and may center the
 * camera once. The print and add methods turn a MarkLayer's marks into markers and store each
 * marker as the mark's holder, so the clear methods and getPOIFromLayer can find it later. Camera
 * helpers post their moves 200 ms later and either animate or jump, depending on the animated
 * flag.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseAMapActivity extends BaseActivtiy implements AMapLocationListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	private AMap aMap;
	/**
	 * One-shot flag: when true, the next valid fix centers the camera on it at
	 * MyApplication.MAPZOOM, and then the flag is cleared.
	 */
	private boolean initMyPos;
	/**
	 * Last valid device position, null until the first fix with error code 0;
	 * changeCameraToMyPosition and showBaiDduNavi need it.
	 */
	private LatLng myPos;

	/**
	 * Start and end flag markers of the latest printed path; each print removes the earlier flag
	 * before adding a new one.
	 */
	private Marker pathStart;
	private Marker pathEnd;
	/**
	 * Polyline most recently added by a print method; addPath extends it and clearPath removes it.
	 */
	private Polyline path;

	/**
	 * Chooses between a 1000 ms animation and an immediate jump in changeCamera(CameraUpdate,
	 * CancelableCallback).
	 */
	private boolean animated;
	/**
	 * Value of the "desc" extra of the last valid fix, or null when that fix had no extras.
	 */
	private String desc;
	public AMapLocationClient mLocationClient = null;
	/**
	 * Created on the first valid fix by addMyLocationOverLay and moved on every later fix.
	 */
	Marker mLocationMarker;
	public UiSettings mUiSettings;
	private Handler mapHandler = new Handler();


	/**
	 * Must be called, once the layout holding R.id.mapFragment is set, before any other map
	 * method, because they use aMap without a null check. It also creates and starts a new
	 * location client on each call.
	 */
	protected void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		}
		mUiSettings = aMap.getUiSettings();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);

		startLocation();
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	protected String getDesc() {
		return desc;
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		// Null fixes and fixes with a nonzero error code are ignored, so myPos keeps its last good
		// value.
		if (aLoc == null || aLoc.getErrorCode() != 0) {
			return;
		}
		desc = aLoc.getExtras() == null ? null : aLoc.getExtras().getString("desc");
		myPos = new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
		// The marker must exist before setPosition below; addMyLocationOverLay creates it only
		// when it is still null.
		addMyLocationOverLay();
		mLocationMarker.setPosition(myPos);
		if (initMyPos) {
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
			initMyPos = false;
		}
	}

	/**
	 * Keeps the current zoom and resets tilt to 0; does nothing before the first valid fix.
	 */
	public void changeCameraToMyPosition() {
		if (myPos != null) {
			float zoom = aMap.getCameraPosition().zoom;
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
		}
	}

	/**
	 * Fits the camera to a layer. A layer with exactly one mark is centered on that mark at
	 * MyApplication.MAPZOOM, and its path points are ignored. Otherwise, all marks and path points
	 * go into one bounds, applied 200 ms later with 5 px padding. A layer with no marks and no
	 * path leaves the camera as it is.
	 */
	public void adjustMapBy(MarkLayer markLayer) {
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean needAdjust = false;
		if (!markLayer.getMap().isEmpty()) {
			if (markLayer.getMap().size() == 1)
			{
				// The loop only reads the single value of the map and returns on its first pass.
				for (Mark mark : markLayer.getMap().values()) {
					changeCamera(mark.getLat(), mark.getLng(), MyApplication.MAPZOOM);
					return;
				}
			}
			for (Mark mark : markLayer.getMap().values()) {
				builder.include(new LatLng(mark.getLat(), mark.getLng()));
			}
			needAdjust = true;
		}
		for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
			builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			needAdjust = true;
		}
		if (needAdjust) {
			// Posted on the decor view like the other camera helpers; the final builder is built
			// only when the runnable runs.
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);
				}
			}, 200);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause stops the location client, so it is started again here.
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
	}

	@Override
	protected void onPause() {
		// Location updates stop while the activity is paused, and onResume restarts the same
		// client.
		super.onPause();
		stopLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location client; nothing in this class restarts it afterwards.
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
		}
	}

	/**
	 * Draws every mark as a marker holding a copy of its icon. If the layer has path points, it
	 * also draws a red polyline and optional start and end flags, labeled with the layer's start
	 * and end times.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		for (String id : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(id);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			// A bitmap can report a null config; ARGB_8888 is then used so that copy gets a valid
			// target format.
			Config config = mark.getIcon().getConfig() == null ? Bitmap.Config.ARGB_8888 : mark.getIcon().getConfig();
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(mark.getTitle()).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable()))));
			// Keeping the marker as the holder is what lets the clear methods and getPOIFromLayer
			// reach it later.
			mark.setHolder(marker);
		}
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions options = new PolylineOptions();
			options.color(Color.RED);
			LatLng lastLatLng = null;
			for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
				LatLng curLatLng = new LatLng(pathPoint.getLat(), pathPoint.getLng());
				// Drops points within 5 m of the last kept point, so a slow run of short steps is
				// still drawn once it has covered more than 5 m.
				if (lastLatLng == null || AMapUtils.calculateLineDistance(lastLatLng, curLatLng) > 5) {
					options.add(curLatLng);
					lastLatLng = curLatLng;
				}
			}
			// This overwrites path, so addPath and clearPath act only on the latest polyline.
			path = aMap.addPolyline(options);

			// The flags use the raw first and last path points, even when the 5 m filter above
			// dropped the last one.
			MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

			// Each shown flag replaces the flag from any earlier print; a hidden flag leaves any
			// earlier flag on the map.
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}
		}
	}

	/**
	 * One colored piece of a speed path: it collects points with their speeds, and checkColor
	 * picks a color from their average. colorTable is static and filled by init, which must run
	 * before any checkColor.
	 */
	private static class PathWithSpeed {
		private List<Double> speedList = new ArrayList<Double>();
		private static int colorTable[];
		private PolylineOptions option = new PolylineOptions();

		private static void init(Resources res) {
			colorTable = new int[4];
			colorTable[0] = res.getColor(R.color.loc_legend_20);
			colorTable[1] = res.getColor(R.color.loc_legend_40);
			colorTable[2] = res.getColor(R.color.loc_legend_60);
			colorTable[3] = res.getColor(R.color.loc_legend_60_more);
		}

		private PathWithSpeed() {
			// Every speed piece is drawn with width 14.
			option.width(14);
		}

		public void addPoint(LatLng pos, double speed) {
			option.add(pos);
			speedList.add(speed);
		}

		/**
		 * The average speed divided by 20 and capped at 3 indexes colorTable. For speeds 10, 30
		 * and 50 the average is 30, and 30 / 20 gives index 1, so loc_legend_40 is used; any
		 * average of 60 or more gives index 3.
		 */
		public void checkColor() {
			double all = 0;
			for (double speed : speedList) {
				all += speed;
			}
			double averageSpeed = all / speedList.size();
			int colorOffset = Math.min((int) (averageSpeed / 20), 3);
			option.color(colorTable[colorOffset]);
		}
	}

	/**
	 * Like printMarkLayer, but the path is split into pieces of about five points, each colored by
	 * its own average speed. Each mark marker also carries its Mark as the marker object, and the
	 * flags are drawn with their text shown and no marker title.
	 */
	protected void printMarkLayerSpeed(MarkLayer markLayer) {
		PathWithSpeed.init(getResources());
		for (String id : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(id);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			Config config = mark.getIcon().getConfig() == null ? Bitmap.Config.ARGB_8888 : mark.getIcon().getConfig();
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(mark.getTitle()).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable()))));
			marker.setObject(mark);
			mark.setHolder(marker);
		}
		if (!markLayer.getPathLayer().isEmpty()) {
			List<PathWithSpeed> pathList = new ArrayList<PathWithSpeed>();
			PathWithSpeed pws = new PathWithSpeed();
			// At each index that is a nonzero multiple of 5, the point closes the current piece
			// and also starts the next one, so neighboring pieces share an endpoint and the line
			// stays joined; the last index closes the final piece. For 8 points, the pieces cover
			// indexes 0–5 and 5–7.
			for (int i = 0; i < markLayer.getPathLayer().size(); i++) {
				LatLng pos = new LatLng(markLayer.getPathLayer().get(i).getLat(), markLayer.getPathLayer().get(i).getLng());
				double speed = markLayer.getPathLayer().get(i).getSpeed();
				if (i == markLayer.getPathLayer().size() - 1) {
					pws.addPoint(pos, speed);
					pathList.add(pws);
				}
				if (i % 5 == 0 && i != 0) {
					pws.addPoint(pos, speed);
					pathList.add(pws);
					pws = new PathWithSpeed();
				}
				pws.addPoint(pos, speed);
			}
			for (int i = 0; i < pathList.size(); i++) {
				PathWithSpeed tt = pathList.get(i);
				tt.checkColor();
				// Only the last piece stays in path, so addPath and clearPath affect just that
				// piece.
				path = aMap.addPolyline(tt.option);
			}

			MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title(null).icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap(), true))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title(null).icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap(), true))));
			}
		}

	}

	/**
	 * Adds the layer's marks as markers without drawing any path; holders are set as in
	 * printMarkLayer.
	 */
	protected void addPoi(MarkLayer markLayer) {
		for (String id : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(id);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			// As in printMarkLayer, ARGB_8888 is used when the icon reports no config.
			Config config = mark.getIcon().getConfig() == null ? Bitmap.Config.ARGB_8888 : mark.getIcon().getConfig();
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(mark.getTitle()).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable()))));
			mark.setHolder(marker);
		}
	}

	/**
	 * Draws the whole path in red and keeps every point, with no 5 m filter as in printMarkLayer;
	 * start and end flags are added the same way.
	 */
	protected void printPath(MarkLayer markLayer) {
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions options = new PolylineOptions();
			options.color(Color.RED);
			for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
				options.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}
			Log.i(TAG, "printPath : " + markLayer.getPathLayer().size());
			path = aMap.addPolyline(options);

			MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}
		}
	}

	protected boolean isPathInited() {
		// Returns true while no polyline has been drawn yet.
		return path == null;
	}

	protected void clearPath() {
		// Removes the polyline from the map, but the field keeps its value afterwards.
		if (path != null) {
			path.remove();
		}
	}

	protected boolean addPath(MarkLayer.PathPoint pathPoint) {
		if (path == null) {
			return false;
		} else {
			LatLng latLng = new LatLng(pathPoint.getLat(), pathPoint.getLng());
			Log.i(TAG, "addPath : " + latLng);
			// Extends the drawn path by appending to the list from getPoints() and setting it back.
			// Returns false when no path has been drawn yet.
			List<LatLng> points = path.getPoints();
			points.add(latLng);
			path.setPoints(points);
			return true;
		}
	}

	/**
	 * Finds the layer's mark drawn as this marker (the print methods keep it as the mark's holder).
	 * Markers of no mark in the layer, such as the start and end flags, give null.
	 */
	protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
		for (Mark mark : layer.getMap().values()) {
			if (mark.getHolder() == marker) {
				return mark;
			}
		}
		return null;
	}

	/**
	 * Removes each mark's marker and then empties the layer itself. Every mark needs a holder for
	 * the cast and remove, so call this only on a printed layer.
	 */
	protected void clear(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
		}
		markLayer.clear();
	}

	/**
	 * Removes the markers but keeps the marks in the layer with cleared holders, so the layer can
	 * be printed again.
	 */
	protected void clearMarkLayer(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}

	/**
	 * Same steps as clearMarkLayer.
	 */
	protected void clearPoi(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}

	/**
	 * Renders the amap_marker layout with the given text and image into a bitmap used as a marker
	 * icon.
	 */
	private Bitmap getMark(String title, int bitmapResId) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView tView = (TextView) view.findViewById(R.id.title);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		tView.setText(title);
		iv.setImageResource(bitmapResId);
		return getViewBitmap(view);
	}

	/**
	 * Same as the two-argument getMark, except that isExist chooses between showing the text
	 * (VISIBLE) and removing it from the layout (GONE), which changes the bitmap's size.
	 */
	protected Bitmap getMark(String title, int bitmapResId, boolean isExist) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView tView = (TextView) view.findViewById(R.id.title);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		tView.setText(title);
		if(isExist){
			tView.setVisibility(View.VISIBLE);
		} else {
			tView.setVisibility(View.GONE);
		}
		iv.setImageResource(bitmapResId);
		return getViewBitmap(view);
	}

	/**
	 * The view is never attached to a window. It is measured with UNSPECIFIED specs to take its
	 * natural size, laid out at that size, and drawn into its drawing cache, which is returned.
	 */
	private static Bitmap getViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Moves to the point while keeping the current zoom.
	 */
	protected void changeCamera(double lat, double lng) {
		changeCamera(lat, lng, null);
	}

	protected void changeCamera(double lat, double lng, final CancelableCallback callback) {
		// The zoom is read now, but the move runs 200 ms later on the decor view.
		float zoom = aMap.getCameraPosition().zoom;
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);
			}
		}, 200);
	}

	protected void changeCamera(double lat, double lng, float zoom) {
		changeCamera(lat, lng, zoom, null);
	}

	protected void changeCamera(double lat, double lng, float zoom, final CancelableCallback callback) {
		// Uses the given zoom and tilt 0, posted 200 ms later like the other overloads.
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);
			}
		}, 200);
	}

	protected void changeCamera(CameraUpdate update, CancelableCallback callback) {
		// Every camera change ends here. When animated is set, the camera animates for 1000 ms and
		// the callback hears when it finishes or is cancelled; otherwise it jumps and the callback
		// is not used.
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Second step of showBaiDduNavi: the coordinateChange reply holds the converted points in
		// the order they were sent, with index 0 the device position and index 1 the destination.
		super.uiSuccess(msg);
		if ("coordinateChange".equals(msg.threadName)) {
			CoordinateBean mm = (CoordinateBean) msg.responsebean;
			IntentBaiDuNavi(mm.getLoc(0).latitude, mm.getLoc(0).longitude, mm.getLoc(1).latitude, mm.getLoc(1).longitude);
		}
	}

	/**
	 * Asks for confirmation, then posts the device position and the destination for coordinate
	 * conversion; navigation starts only when uiSuccess receives the reply. Without a location
	 * client or a first fix, it shows a toast instead.
	 */
	public void showBaiDduNavi(final double deslat, final double deslng) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocationClient != null) {
					if (myPos != null) {
						List<CoordinateBean.Loc> posList = new ArrayList<CoordinateBean.Loc>();
						posList.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
						posList.add(new CoordinateBean.Loc(deslat, deslng));
						String params = PackagePostData.coordinateChange("google", "baidu", posList);
						netPost("coordinateChange", params, CoordinateBean.class);
					} else {
						Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds a driving route intent URI from the converted points. If parsing or starting it
	 * throws, for example when no app handles it, a toast is shown and a web page for installing
	 * the app is opened instead.
	 */
	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		Intent intent;
		try {
			intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + orglat + "," + orglng + "|name:我的位置" +
					"&destination=latlng:" + deslat + "," + deslng + "|name:" + "车的位置" +
					"&&mode=driving" +
					"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent1 = new Intent();
			intent1.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent1.setData(content_url);
			startActivity(intent1);
			e.printStackTrace();
		}
	}

	/**
	 * A coordinate of exactly 0.0 counts as unknown and is replaced by LocManager's stored
	 * position, with latitude and longitude checked separately. No conversion request is made
	 * here; the URI carries a coord_type parameter, and LocManager's address becomes the
	 * destination name.
	 */
	protected void IntentBaiDuNaviPickedMe(double fromLat, double fromLng, double orglat, double orglng) {
		Intent intent;
		try {
			if (fromLat == 0.0) {
				fromLat = LocManager.getInstance().getMyLatitude();
			}
			if (fromLng == 0.0) {
				fromLng = LocManager.getInstance().getMyLongitude();
			}
			intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + fromLat + "," + fromLng + "|name:我的位置" +
					"&destination=latlng:" + orglat + "," + orglng + "|name:" + LocManager.getInstance().getAddress() +
					"&mode=driving" +
					"&coord_type=gcj02" +
					"&src=examplevendor|exampleapp" +
					"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent1 = new Intent();
			intent1.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent1.setData(content_url);
			startActivity(intent1);
			e.printStackTrace();
		}
	}

	public void stopLocation() {
		// Does nothing before initMap has created the client.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	/**
	 * Creates a client on the application context with a 10000 ms interval and this activity as
	 * its listener; fixes then arrive in onLocationChanged.
	 */
	private void startLocation() {
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setInterval(10000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	private void addMyLocationOverLay() {
		// The six drawables become the frames of one marker, which the 0.5 anchor centers on the
		// position.
		if (mLocationMarker == null) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
			mLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist));
		}
	}

	/**
	 * Returning null from both adapter methods leaves the map's default info window in use.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
