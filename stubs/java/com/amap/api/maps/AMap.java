// Stand-in for the AMap map SDK's AMap controller (the SDK is served by no registry). It keeps what the app
// puts on the map (markers, polylines, polygons, the camera, listeners) so the app's logic runs and tests
// can read it back, and draws it all on a plain view (MapCanvasView). Listener calls are posted to the main
// thread, as a real map does after it has drawn. Besides the SDK's members it offers clickMarker, clickMap,
// clickInfoWindow and dragMarker, which the map view calls on touch and tests may call directly.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		/** True when the listener handled the tap; false lets the map show the info window and centre on the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface onMapPrintScreenListener {
		void onMapPrint(Drawable drawable);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private Context context;
	private MapCanvasView view;
	private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10f, 0f);
	private boolean myLocationEnabled;
	private boolean loaded;
	private boolean cameraNotifyPending;
	private Runnable pendingAnimation;
	private CancelableCallback pendingCallback;
	private Marker infoWindowMarker;
	private View infoWindowView;

	private OnMapLoadedListener mapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerDragListener markerDragListener;

	AMap(Context context) {
		this.context = context;
	}

	void setContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	Context getContext() {
		return context;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** Kept as a switch; the app draws its own position marker. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(this, options);
		polylines.add(line);
		redraw();
		return line;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		redraw();
		return polygon;
	}

	/** The markers on the map, in drawing order (last on top). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	public List<Polygon> getPolygons() {
		return Collections.unmodifiableList(new ArrayList<Polygon>(polygons));
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		cancelAnimation();
		camera = update.apply(camera, width(), height());
		cameraMoved();
	}

	/** The camera arrives after durationMs; a later camera move cancels it (callback.onCancel). */
	public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
		// The camera jumps in one step when the delay ends, unlike the AMap SDK, which moves it
		// gradually and calls onCameraChange along the way.
		cancelAnimation();
		pendingCallback = callback;
		pendingAnimation = new Runnable() {
			@Override
			public void run() {
				pendingAnimation = null;
				pendingCallback = null;
				camera = update.apply(camera, width(), height());
				cameraMoved();
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
	}

	public Projection getProjection() {
		return new Projection(camera, width(), height());
	}

	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		final Bitmap bitmap = render();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	public void getMapPrintScreen(final onMapPrintScreenListener listener) {
		final Bitmap bitmap = render();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapPrint(new BitmapDrawable(context != null ? context.getResources() : null, bitmap));
			}
		});
	}

	// ---- info windows ----

	/**
	 * Asks the InfoWindowAdapter for a window (getInfoWindow, then getInfoContents); without one a
	 * marker with a title gets a plain title window, and a marker without shows nothing.
	 */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					FrameLayout frame = new FrameLayout(contents.getContext());
					frame.setBackgroundColor(Color.WHITE);
					frame.addView(contents);
					window = frame;
				}
			}
		}
		if (window == null && marker.getTitle() != null && context != null) {
			TextView text = new TextView(context);
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setPadding(12, 8, 12, 8);
			text.setText(marker.getTitle());
			window = text;
		}
		hideInfoWindow(infoWindowMarker);
		if (window == null) {
			return;
		}
		infoWindowMarker = marker;
		infoWindowView = window;
		if (view != null) {
			view.showInfoWindow(window);
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindowView = null;
			if (view != null) {
				view.hideInfoWindow();
			}
		}
	}

	/** The marker whose info window is shown, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindowView() {
		return infoWindowView;
	}

	// ---- user actions (from the map view's touch handling, or a test) ----

	/** A tap on a marker: the click listener first; unless it handled the tap, show the info window and centre on the marker. */
	public void clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		showInfoWindow(marker);
		moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt)));
	}

	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	/** Drags a draggable marker to the point, with the drag start, drag and drag end calls. */
	public void dragMarker(Marker marker, LatLng to) {
		if (!marker.isDraggable()) {
			return;
		}
		dragStart(marker);
		dragTo(marker, to);
		dragEnd(marker);
	}

	void dragStart(Marker marker) {
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
	}

	void dragTo(Marker marker, LatLng to) {
		marker.setPosition(to);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
		}
	}

	void dragEnd(Marker marker) {
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** A pan gesture in progress: the camera follows, onCameraChange is told; the finish comes with panEnd. */
	void panTo(LatLng target) {
		cancelAnimation();
		camera = new CameraPosition(target, camera.zoom, camera.tilt);
		redraw();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	void panEnd() {
		cameraMoved();
	}

	// ---- called by the model objects ----

	public void markerChanged(Marker marker) {
		redraw();
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		hideInfoWindow(marker);
		redraw();
	}

	public void removePolyline(Polyline line) {
		polylines.remove(line);
		redraw();
	}

	// ---- the view ----

	void attachView(MapCanvasView mapView) {
		view = mapView;
		setContext(mapView.getContext());
		if (infoWindowView != null) {
			view.showInfoWindow(infoWindowView);
		}
	}

	void detachView(MapCanvasView mapView) {
		if (view == mapView) {
			view = null;
		}
	}

	MapCanvasView getView() {
		return view;
	}

	/** The first time the map view is on screen the map counts as loaded: onMapLoaded, then a camera change. */
	void viewShown() {
		if (loaded) {
			return;
		}
		loaded = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedListener != null) {
					mapLoadedListener.onMapLoaded();
				}
				cameraMoved();
			}
		});
	}

	Projection projection(int width, int height) {
		return new Projection(camera, width, height);
	}

	int width() {
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		return displayMetrics() != null ? displayMetrics().widthPixels : 480;
	}

	int height() {
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		return displayMetrics() != null ? displayMetrics().heightPixels : 800;
	}

	private DisplayMetrics displayMetrics() {
		return context != null ? context.getResources().getDisplayMetrics() : null;
	}

	List<Marker> markerList() {
		return markers;
	}

	List<Polyline> polylineList() {
		return polylines;
	}

	List<Polygon> polygonList() {
		return polygons;
	}

	Point screenPoint(LatLng point) {
		return getProjection().toScreenLocation(point);
	}

	private Bitmap render() {
		int w = width();
		int h = height();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view != null && view.getWidth() > 0) {
			view.draw(canvas);
		} else {
			MapCanvasView.drawMap(canvas, this, context, w, h);
		}
		return bitmap;
	}

	private void redraw() {
		if (view != null) {
			view.invalidate();
			view.requestLayout();
		}
	}

	private void cancelAnimation() {
		if (pendingAnimation != null) {
			handler.removeCallbacks(pendingAnimation);
			pendingAnimation = null;
			CancelableCallback callback = pendingCallback;
			pendingCallback = null;
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	/** Redraws and tells the camera listener once, after the current main-thread work (several moves give one call). */
	private void cameraMoved() {
		redraw();
		if (cameraNotifyPending) {
			return;
		}
		cameraNotifyPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cameraNotifyPending = false;
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
					cameraChangeListener.onCameraChangeFinish(camera);
				}
			}
		});
	}
}
