/*
 * Shows other users' vehicles as markers on an AMap map and a popup with the owner's chat profile.
 * When the camera settles after moving more than 100 m from the last search point or zooming out,
 * it requests the vehicles inside the visible bounds and replaces the whole marker layer with the
 * result. Tapping a marker shows a navigation button and prepares the popup: the owner's profile
 * is looked up by user name and stored in resCache, as a Card on success or as the Vehicle itself
 * on error, so later taps are served from the cache. A tap on the info window opens the chat
 * profile only when a Card is cached. The deactiveSearch flag links marker taps to the camera
 * listener.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatMapUserNearbyBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.app.ui.base.BasePoiAMapFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CarForPublicAMapFragment extends BasePoiAMapFragment implements TabFragmentActivity.TabListener {

    public static final String TAG = "CarForPublicAMapFragment";
    private Button naviBtn;
    /**
     * Keys are lower-cased user names; values are either a Card (profile loaded) or a
     * VehicleListBean.Vehicle (lookup failed, popup shows the no-data prompt).
     */
    private Map<String, Object> resCache = new HashMap<String, Object>();
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions brandOptions;
    /**
     * Set by a marker tap and cleared by the next onCameraChangeFinish, which then skips one
     * vehicle search.
     */
    private boolean deactiveSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Avatars are drawn as circles and show the default user image while loading or when the
        // URL is null.
        avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
            .cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
        brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
            .showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allView = inflater.inflate(R.layout.car_nearby_fragment, container, false);
        setInitMyPos(true);
        naviBtn = (Button) findView(allView, R.id.btn_navi);
        findView(allView, R.id.btn_positioncar).setVisibility(View.GONE);
        findView(allView, R.id.btn_search_vehicle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VehicleSearchActivity.class));
            }
        });
        return allView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMap();
        initMapStatus();
        changeCameraToMyPosition();
    }

    @Override
    public void onTabStart(Activity act) {
        initScreen(act);
    }

    @Override
    public void onTabStop() {

    }

    @Override
    protected View onPopViewCreate() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.poup_chat_map_vehicle, null);
    }

    protected void initScreen(Activity act) {
        // The host must be a CarNetMainActivity; its action bar's right icon switches to the list
        // view.
        ChatActionBar actionBar = ((CarNetMainActivity) act).getChatActionBar();
        actionBar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_list, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CarNetMainActivity) getActivity()).switchList();
            }
        });
        actionBar.setTitles(R.string.chat_search_nearby_btn);
    }

    protected void initMapStatus() {
        getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            // Camera position at the last search; null at first, so the first finished camera move
            // always searches.
            CameraPosition lastCp;

            @Override
            public void onCameraChangeFinish(CameraPosition cp) {
                if (deactiveSearch) {
                    deactiveSearch = false;
                    return;
                }
                // Searches when the target moved over 100 m from the last searched position or the
                // zoom got smaller: a 150 m pan or a change from zoom 15 to 14 searches, while a
                // 50 m pan or zooming in from 14 to 15 does not. lastCp changes only when a search
                // runs, so several small pans add up until they pass 100 m.
                if (lastCp == null || (lastCp != null && (AMapUtils.calculateLineDistance(lastCp.target, cp.target) > 100 || Float.compare(lastCp.zoom, cp.zoom) > 0))) {
                    reqForCars();
                    lastCp = cp;
                }
            }

            @Override
            public void onCameraChange(CameraPosition cp) {

            }
        });
        getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // If nothing is cached yet, or the cached value is a Vehicle from a failed lookup,
                // the info window is just hidden.
                Mark mark = getPOIFromLayer(markLayer, marker);
                VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) mark.getData();
                Object card = getFromCache(vehicle.userName);
                if (card instanceof Card) {
                    XMPPHelper.startChartInfoActivity(getActivity(), vehicle.userName, (Card) card);
                } else {
                    marker.hideInfoWindow();
                }

            }
        });
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Suppresses the search for the next finished camera move so the current markers stay
        // while this one is shown.
        deactiveSearch = true;
        naviBtn.setVisibility(View.VISIBLE);
        // The listener is replaced on every tap, so the button always navigates to the most
        // recently tapped marker.
        naviBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaiDduNavi(marker.getPosition().latitude, marker.getPosition().longitude);
            }
        });
        return super.onMarkerClick(marker);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // Tapping empty map hides the navigation button that a marker tap showed.
        naviBtn.setVisibility(View.GONE);
    }

    private void reqForCars() {
        // The same name is used for cancelNet and netPost, so a pending vehicle search is
        // cancelled before a new one is sent.
        cancelNet("findVehicleList");
        LatLngBounds latLngBounds = getAMap().getProjection().getVisibleRegion().latLngBounds;
        // Sends the visible region as south-west latitude, south-west longitude, north-east
        // latitude and north-east longitude, each turned into a string.
        String params = PackagePostData.findVehicleList(latLngBounds.southwest.latitude + "", latLngBounds.southwest.longitude + "", latLngBounds.northeast.latitude
            + "", latLngBounds.northeast.longitude + "", 0);
        netPost("findVehicleList", params, VehicleListBean.class);
    }

    @Override
    protected void onPrepareInfoWindow(Mark i) {
        // Cancels a profile lookup still pending for a previously tapped marker.
        cancelNet("chat_userMapNearby");
        VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) i.getData();
        // Resets the popup to the plate number and brand logo before any profile data is known.
        clearPopView(vehicle);
        // A cached Card fills the popup at once; a cached Vehicle shows the no-data prompt without
        // asking the server again.
        if (containsInCache(vehicle.userName)) {
            fillVehicleToPopView(getFromCache(vehicle.userName));
        } else {
            String params = PackagePostData.getMapNearbyParams(vehicle.userName);
            // The vehicle is passed along and comes back as msg.object, which uiError needs for
            // the cache key and popup text.
            netPost("chat_userMapNearby", MyApplication.CHAT_URL, params, ChatMapUserNearbyBean.class, vehicle, new OFNetWorkThread.NetProcessor() {
                @Override
                public void processBeanSuccess(Object bean) {
                    ChatMapUserNearbyBean.User user = ((ChatMapUserNearbyBean) bean).detail;
                    // getCard is called on the parsed user and its result is not kept here;
                    // uiSuccess calls getCard again on the same detail.
                    user.getCard();
                }
            });
        }
    }

    private void fillVehicleToPopView(Object data) {
        // A null argument leaves the popup as clearPopView set it; the arrow is shown only for a
        // Card, matching the info-window click, which opens the profile only for a Card.
        if (data != null) {
            ImageView avatarView = (ImageView) popupController.findViewById(R.id.avatarImgView);
            TextView nickNameView = (TextView) popupController.findViewById(R.id.nicknameView);
            TextView signView = (TextView) popupController.findViewById(R.id.signView);
            View arrawView = popupController.findViewById(R.id.arrowView);
            if (data instanceof Card) {
                Card card = (Card) data;
                nickNameView.setVisibility(View.VISIBLE);
                arrawView.setVisibility(View.VISIBLE);
                nickNameView.setText(card.getNickName());
                signView.setText(card.getSignature());
                String s = card.getAvatar() == null ? null : card.getAvatar().thumbnail;
                ImageLoader.getInstance().displayImage(s, avatarView, avatarOptions);
            } else if (data instanceof VehicleListBean.Vehicle) {
                nickNameView.setVisibility(View.GONE);
                signView.setText(R.string.chat_nearby_no_data_prompt);
            }
        }
    }

    private void clearPopView(VehicleListBean.Vehicle vehicle) {
        ImageView avatarView = (ImageView) popupController.findViewById(R.id.avatarImgView);
        TextView nickNameView = (TextView) popupController.findViewById(R.id.nicknameView);
        TextView signView = (TextView) popupController.findViewById(R.id.signView);
        TextView lpnoView = (TextView) popupController.findViewById(R.id.lpnoView);
        ImageView lpnoImgView = (ImageView) popupController.findViewById(R.id.lpnoImgView);
        View arrawView = popupController.findViewById(R.id.arrowView);
        arrawView.setVisibility(View.GONE);
        nickNameView.setText("");
        signView.setText("");
        avatarView.setImageResource(R.drawable.cxz_chat_userimg_d);
        lpnoView.setText(vehicle.licensePlateNo);
        // The logo URL is the configured vehicle picture prefix followed by the vehicle's
        // logoPath.
        String vehicleUrl = MyApplication.getInitPref().vehicle_picUrl + vehicle.logoPath;
        ImageLoader.getInstance().displayImage(vehicleUrl, lpnoImgView, brandOptions);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Responses arriving after the fragment has left its activity are dropped, since
        // getResources and the popup views need an attached fragment.
        if (isDetached() || !isAdded()) {
            return;
        }
        super.uiSuccess(msg);
        if ("findVehicleList".equals(msg.threadName)) {
            VehicleListBean fListbean = (VehicleListBean) msg.responsebean;
            // The old markers are cleared first, so each search replaces the layer instead of
            // adding to it.
            clear(markLayer);
            for (VehicleListBean.Vehicle vehicle : fListbean.detail.vehicleList) {
                Bitmap trans = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
                Mark mark = Mark.create(trans, vehicle.latitude, vehicle.longitude);
                mark.setData(vehicle);
                mark.setDirection(vehicle.direction);
                // An empty plate number leaves the marker without a title.
                if (!"".equals(vehicle.licensePlateNo))
                    mark.setTitle(vehicle.licensePlateNo);
                // Markers are keyed by vehicleId within the layer.
                markLayer.addPoi(vehicle.vehicleId, mark);
            }
            printMarkLayer(markLayer);
        } else if ("chat_userMapNearby".equals(msg.threadName)) {
            ChatMapUserNearbyBean chatMapBean = (ChatMapUserNearbyBean) msg.responsebean;
            Card card = chatMapBean.detail.getCard();
            fillVehicleToPopView(card);
            // The cache key comes from the response's userName, lower-cased by putToCache, so it
            // matches the tapped vehicle's userName even if the letter case differs.
            putToCache(chatMapBean.detail.userName, card);
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if ("chat_userMapNearby".equals(msg.threadName)) {
            VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) msg.object;
            // Caching the Vehicle on error means later taps on this owner show the no-data prompt
            // and never retry the lookup.
            fillVehicleToPopView(vehicle);
            putToCache(vehicle.userName, vehicle);
        }
        Log.i("CarForPublicMapActivity", String.valueOf(msg));
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        Log.i("CarForPublicMapActivity", String.valueOf(msg));
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }

    protected void putToCache(String name, Object card) {
        // All three cache helpers lower-case the name, so lookups ignore case; a null name throws
        // NullPointerException.
        resCache.put(name.toLowerCase(), card);
    }

    protected Object getFromCache(String name) {
        return resCache.get(name.toLowerCase());
    }

    protected boolean containsInCache(String name) {
        return resCache.containsKey(name.toLowerCase());
    }

}
