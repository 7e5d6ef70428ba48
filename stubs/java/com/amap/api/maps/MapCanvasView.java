// Part of the stand-in for the AMap map SDK (served by no registry): the plain view a SupportMapFragment
// shows. It draws the map's polygons, polylines and markers with Canvas on a blank background, hosts the
// shown info window as a child above its marker, and turns touches into marker taps, map taps, marker
// drags and camera pans on the AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

final class MapCanvasView extends FrameLayout {
	private static final int DEFAULT_MARKER_SIZE = 24;

	private final AMap map;
	private final int touchSlop;
	private FrameLayout infoWindow;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private Marker touchedMarker;
	private boolean dragging;
	private boolean panning;

	MapCanvasView(Context context, AMap map) {
		super(context);
		this.map = map;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		setClickable(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.viewShown();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMap(canvas, map, getContext(), getWidth(), getHeight());
	}

	static void drawMap(Canvas canvas, AMap map, Context context, int width, int height) {
		// A flat fill with no map tiles, roads or labels, unlike the AMap SDK's map, which draws
		// the base map under these overlays.
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		Projection projection = map.projection(width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		for (Polygon polygon : map.polygonList()) {
			Path path = path(projection, polygon.getPoints(), true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(polygon.getFillColor());
			canvas.drawPath(path, paint);
			if (polygon.getStrokeWidth() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(polygon.getStrokeWidth());
				paint.setColor(Color.BLACK);
				canvas.drawPath(path, paint);
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Polyline line : map.polylineList()) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path(projection, line.getPoints(), false), paint);
		}

		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markerList()) {
			if (marker.getPosition() == null) {
				continue;
			}
			RectF box = box(projection, marker, context);
			Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(context) : null;
			if (icon != null) {
				canvas.drawBitmap(icon, null, box, paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawOval(box, paint);
			}
		}
	}

	private static Path path(Projection projection, List<LatLng> points, boolean close) {
		Path path = new Path();
		boolean first = true;
		for (LatLng p : points) {
			Point pt = projection.toScreenLocation(p);
			if (first) {
				path.moveTo(pt.x, pt.y);
				first = false;
			} else {
				path.lineTo(pt.x, pt.y);
			}
		}
		if (close && !first) {
			path.close();
		}
		return path;
	}

	/** Where the marker's icon sits on screen, placed by its anchor. */
	private static RectF box(Projection projection, Marker marker, Context context) {
		Point pt = projection.toScreenLocation(marker.getPosition());
		Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(context) : null;
		int w = icon != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
		int h = icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
		float left = pt.x - marker.getAnchorU() * w;
		float top = pt.y - marker.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	// ---- info window ----

	void showInfoWindow(View window) {
		hideInfoWindow();
		if (window.getParent() instanceof ViewGroup) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow = new FrameLayout(getContext());
		infoWindow.addView(window);
		infoWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.clickInfoWindow();
			}
		});
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow.removeAllViews();
			infoWindow = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Marker marker = map.getInfoWindowMarker();
		if (infoWindow != null && marker != null && marker.getPosition() != null) {
			RectF box = box(map.projection(getWidth(), getHeight()), marker, getContext());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int l = (int) (box.centerX() - w / 2f);
			int t = (int) (box.top - h);
			infoWindow.layout(l, t, l + w, t + h);
		}
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One finger only: there are no pinch zoom, rotation or tilt gestures as in the AMap SDK's
		// map, and UiSettings is not read here.
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				touchedMarker = markerAt(x, y);
				dragging = false;
				panning = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && !panning && Math.hypot(x - downX, y - downY) > touchSlop) {
					// A drag begins once the finger moves past the touch slop, whereas the AMap
					// SDK starts a marker drag with a long press.
					if (touchedMarker != null && touchedMarker.isDraggable()) {
						dragging = true;
						map.dragStart(touchedMarker);
					} else {
						panning = true;
					}
				}
				if (dragging) {
					map.dragTo(touchedMarker, toLatLng(x, y));
				} else if (panning) {
					map.panTo(toLatLng(getWidth() / 2f + (lastX - x), getHeight() / 2f + (lastY - y)));
				}
				lastX = x;
				lastY = y;
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.dragEnd(touchedMarker);
				} else if (panning) {
					map.panEnd();
				} else if (touchedMarker != null) {
					map.clickMarker(touchedMarker);
				} else {
					performClick();
					map.clickMap(toLatLng(x, y));
				}
				touchedMarker = null;
				dragging = false;
				panning = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					map.dragEnd(touchedMarker);
				} else if (panning) {
					map.panEnd();
				}
				touchedMarker = null;
				dragging = false;
				panning = false;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private LatLng toLatLng(float x, float y) {
		return map.projection(getWidth(), getHeight()).fromScreenLocation(new Point((int) x, (int) y));
	}

	private Marker markerAt(float x, float y) {
		Projection projection = map.projection(getWidth(), getHeight());
		List<Marker> markers = map.markerList();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() != null && box(projection, marker, getContext()).contains(x, y)) {
				return marker;
			}
		}
		return null;
	}
}
