/*
 * Hosts an AMap map held in a child fragment and keeps a "my location" marker in step with
 * location events that arrive over EventBus while the fragment is resumed. A subclass calls
 * initMap once its layout with the map child fragment exists. It then draws a MarkLayer's marks
 * and path with printMarkLayer, fits the camera to them with adjustMapBy, extends the drawn path
 * one point at a time with addPath and removes marks with clear. Every camera move goes through
 * the private changeCamera, which animates or jumps depending on the animated flag. Confirming the
 * navigation dialog posts a coordinate conversion request, and the reply, handled in uiSuccess,
 * launches an external navigation app by intent.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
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
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseAMapFragment extends BaseFragment implements AMap.OnMapLoadedListener {

	private static final int SIZE = 20;

    /**
     * Set by initMap and null until then; changeCamera tolerates null, but the marker and polyline
     * methods call straight into it.
     */
    private AMap aMap;

    /**
     * Latest position from MyLocUpdateEvent; null until the first event, which
     * changeCameraToMyPosition and the navigation dialog check before using it.
     */
    private LatLng myPos;

    private Marker myPosMarker;

    /**
     * One-shot request: while true, the next location event centres the camera at
     * MyApplication.MAPZOOM and then clears the flag.
     */
    private boolean initMyPos;

    /**
     * Makes changeCamera use a one-second animateCamera instead of an instant moveCamera.
     */
    private boolean animated;

    /**
     * Start and end flag markers are kept so that a later printMarkLayer can remove the old flags
     * before adding new ones.
     */
    private Marker pathStart;

    private Marker pathEnd;

    /**
     * Polyline drawn by the last printMarkLayer; addPath can only extend the path once this
     * exists.
     */
    private Polyline path;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    /**
     * Must run after the view holding R.id.mapFragment has been inflated, because it looks that
     * child fragment up by id and casts it to SupportMapFragment. The zoom buttons are hidden, and
     * this fragment becomes the map-loaded listener.
     */
    protected void initMap() {
        Fragment fag = getChildFragmentManager().findFragmentById(R.id.mapFragment);

        aMap = ((SupportMapFragment) fag).getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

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
    
    @Override
	public void onResume() {
		super.onResume();
		// Registering before acceptLastEvent means any event that call delivers already reaches
		// onEventMainThread, and registration lasts only while the fragment is resumed.
		EventBus.getDefault().register(this);
		LocManager.getInstance().acceptLastEvent();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register in onResume, so the next resume can register again.
		EventBus.getDefault().unregister(this);
	}

    /**
     * EventBus calls this on the main thread for each MyLocUpdateEvent. The marker is created on
     * the first event and only moved afterwards, so initMap must already have run.
     */
    public void onEventMainThread(MyLocUpdateEvent event) {
        myPos = new LatLng(event.getLat(), event.getLon());

        if (myPosMarker == null) {
            myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.cxz_map_mark_myloc)));
        } else {
            myPosMarker.setPosition(myPos);
        }

        // Example: after setInitMyPos(true), an event at (31.2, 121.5) centres the camera there at
        // MAPZOOM with tilt 0; the flag then drops, so later events move only the marker.
        if (initMyPos) {
            CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();

            changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);

            initMyPos = false;
        }
    }
	

    /**
     * Removes the location marker and adds it again at its current position, so it becomes the
     * newest marker on the map. Does nothing before the first location event.
     */
    public void resetMyPosMarker() {
        if (myPosMarker != null) {
        	LatLng myLoc = myPosMarker.getPosition();
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myLoc).icon(
			        BitmapDescriptorFactory.fromResource(R.drawable.cxz_map_mark_myloc)));
        }
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Recentres on the last known position and keeps the current zoom; does nothing before the
     * first location event.
     */
    public void changeCameraToMyPosition() {
        if (myPos != null) {
            float zoom = aMap.getCameraPosition().zoom;
            CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();

            changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
        }
    }

    /**
     * Collects every mark and every path point into one bounds builder. needAdjust ensures the
     * camera moves only when at least one point was included, and the 5 is the padding around
     * those bounds.
     */
    public void adjustMapBy(MarkLayer markLayer) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean needAdjust = false;

        if (!markLayer.getMap().isEmpty()) {
            for (Mark m : markLayer.getMap().values()) {
                builder.include(new LatLng(m.getLat(), m.getLng()));
            }

            needAdjust = true;
        }

        for (MarkLayer.PathPoint p : markLayer.getPathLayer()) {
            builder.include(new LatLng(p.getLat(), p.getLng()));
            needAdjust = true;
        }

        if (needAdjust) {
            changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);
        }
    }
    

    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The map child fragment stays in the child manager, so the map is still there when the
        // screen comes back (onStart does not run initMap again).
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * For each mark, the icon is copied so the label is drawn on a fresh bitmap, and the marker
     * title is set to the mark id so getPOIFromLayer can map a tapped marker back. setHolder
     * stores the Marker that clear later removes.
     */
    protected void printMarkLayer(MarkLayer markLayer) {
        for (String id : markLayer.getMap().keySet()) {
            Mark m = markLayer.getMap().get(id);
            LatLng pos = new LatLng(m.getLat(), m.getLng());

            // getConfig can return null, and copy needs a config, so ARGB_8888 is used in that
            // case.
            Bitmap.Config bitmapConfig = m.getIcon().getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            Bitmap bmp = m.getIcon().copy(bitmapConfig, m.getIcon().isMutable());
            if (m.getTitle() != null) {
                bmp = getMark(m.getTitle(), bmp);
            }

            Marker marker = aMap.addMarker(new MarkerOptions().position(pos).title(id).icon(
                    BitmapDescriptorFactory.fromBitmap(bmp)));

            m.setHolder(marker);
        }

        // Draws the path in red through the points in list order. The first and last points get
        // start and end flags labelled with the layer's start and end times, unless the layer
        // hides them.
        if (!markLayer.getPathLayer().isEmpty()) {
            PolylineOptions ploylineOptions = new PolylineOptions();
            ploylineOptions.color(Color.RED);

            for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
                ploylineOptions.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
            }

            path = aMap.addPolyline(ploylineOptions);

            MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
            MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

            if (!markLayer.isHiddenStartFlag()) {
            	// Removing the previous flag keeps at most one start flag across repeated calls;
            	// the end flag below works the same way.
            	if (pathStart != null) {
					pathStart.remove();
				}
            	pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng()))
                            .title("start")
                            .icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
            }

            if (!markLayer.isHiddenEndFlag()) {
            	if (pathEnd != null) {
					pathEnd.remove();
				}
               pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng()))
                        .title("end")
                        .icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
            }
        }
        
        // Runs last so the location marker is re-added after the layer's markers.
        resetMyPosMarker();
    }

    protected boolean isPathInited() {
        return path == null;
    }

    protected void clearPath() {
        if (path != null) {
            path.remove();
        }
    }

    /**
     * Reads the polyline's points, appends one and writes the list back. Returns false and draws
     * nothing when no path has been drawn yet. Example: a path of 3 points becomes 4 and the call
     * returns true.
     */
    protected boolean addPath(MarkLayer.PathPoint p) {
        boolean result = false;
        if (path == null) {
            result = false;
        } else {
            LatLng pos = new LatLng(p.getLat(), p.getLng());
            Log.i(TAG, "addPath : " + pos);
            List<LatLng> points = path.getPoints();
            points.add(pos);
            path.setPoints(points);
            result = true;
        }

        return result;
    }
    
    /**
     * Works because printMarkLayer titles each marker with its mark id; the path flags carry the
     * titles "start" and "end" instead.
     */
    protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
    	return layer.getPoi(marker.getTitle());
    }

    /**
     * Each mark's holder must be the Marker set by printMarkLayer. The path and its flags are left
     * on the map; only the layer's marks are removed before the layer itself is emptied.
     */
    protected void clear(MarkLayer markLayer) {
        for (Mark mark : markLayer.getMap().values()) {
            ((Marker) mark.getHolder()).remove();
        }

        markLayer.clear();
    }

    private Bitmap getMark(String text, int icon) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        textView.setText(text);
        iconView.setImageResource(icon);

        return getViewBitmap(view);
    }

    /**
     * Inflates the amap_marker layout, puts the text above the icon and renders the whole view
     * into one bitmap for use as a marker icon.
     */
    private Bitmap getMark(String text, Bitmap icon) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        textView.setText(text);
        iconView.setImageBitmap(icon);

        return getViewBitmap(view);
    }

    // Renders a detached view into a bitmap at its natural size.
    private static Bitmap getViewBitmap(View addViewContent) {

        // UNSPECIFIED lets the view measure to its content size; layout must follow before
        // anything can be drawn.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        // The returned bitmap is the view's drawing cache, not a separate copy.
        addViewContent.buildDrawingCache();
        Bitmap bitmap = addViewContent.getDrawingCache();

        return bitmap;
    }

    /**
     * Recentres on the given point and keeps the current zoom level.
     */
    protected void changeCamera(double lat, double lng) {
        float zoom = aMap.getCameraPosition().zoom;
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
    }

    protected void changeCamera(double lat, double lng, int zoom) {
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
    }

    /**
     * The null check turns camera moves made before initMap into no-ops. Every caller here passes
     * a null callback.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        if (aMap != null) {
            if (animated) {
                aMap.animateCamera(update, 1000, callback);
            } else {
                aMap.moveCamera(update);
            }
        }
    }
    /**
     * The reply to "coordinateChange" holds the converted points in posted order, with index 0 as
     * this device's position and index 1 as the destination.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
    	super.uiSuccess(msg);
    	if ("coordinateChange".equals(msg.threadName)) {
			CoordinateBean coordinate=(CoordinateBean)msg.responsebean;
			IntentBaiDuNavi(coordinate.getLoc(0).latitude, coordinate.getLoc(0).longitude,coordinate.getLoc(1).latitude, coordinate.getLoc(1).longitude);
		}
    }
    /**
     * On confirmation the current position and the destination are packed in that order and sent
     * for conversion between the two coordinate systems named in the request. Without a known
     * position, only a toast is shown.
     */
    public void showBaiDduNavi(final double deslat, final double deslng) {
    	OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myPos!=null) {
					List<CoordinateBean.Loc> posList=new ArrayList<CoordinateBean.Loc>();
					posList.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
					posList.add(new CoordinateBean.Loc(deslat, deslng));
					String params = PackagePostData.coordinateChange("google","baidu",posList);
					netPost("coordinateChange", params, CoordinateBean.class);
				}else{
					Toast.makeText(getActivity(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
    }
    /**
     * Builds a driving-route intent URI from origin and destination. If parsing or starting it
     * throws, for example because no app handles it, a toast is shown and a web page is opened
     * with the VIEW action instead.
     */
    private void IntentBaiDuNavi(double orglat,double orglng,double deslat,double deslng) {
    	Intent intent;
    	try {
			intent = Intent
					.getIntent("intent://map/direction?" +
							  "origin=latlng:"+orglat+","+orglng+"|name:\u6211\u7684\u4f4d\u7f6e&" +
							  "destination=latlng:"+deslat+","+deslng+"|name:\u8f66\u7684\u4f4d\u7f6e&" +
							  "&mode=driving" +
							  "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getActivity(),R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}
}
