/*
 * Shows one vehicle, handed over through MyApplication's transfer store, as a marker on the map
 * with a navigation button. onCreate reads the vehicle before the base class initialises.
 * initScreen sets the title and the navigation button, and onMapLoaded moves the camera and adds
 * the marker. Tapping the marker's info window opens the owner's chat info when a card for that
 * user is cached.
 */
package com.tordalia.client.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

public class SingleCarForChatMapActivity extends BaseChatPoiMapActivity {

    public static final String SHOW_CAR = "show_car";

    private VehicleListBean.Vehicle mVehicle;
    private View mNavBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mVehicle = (VehicleListBean.Vehicle) MyApplication.getFromTransfer(SHOW_CAR);
        // A coordinate below 0.1 on either axis counts as no known position, so a toast is shown
        // and the activity is finished.
        if (mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1) {
            Toast.makeText(this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_single_car);
        setNeedRequest(true);
    }


    @Override
    protected void initMap() {
        super.initMap();
        // Stops the map from centring on the device's own position, so the camera goes to the
        // vehicle instead.
        setInitMyPos(false);
    }


    @Override
    protected void initScreen() {
        setLeftBack();
        setTitles(mVehicle.licensePlateNo);
        mNavBtn = findView(R.id.btn_navi);
        mNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
            }
        });
    }

    @Override
    protected void initMapStatus() {

        getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Mark mark = getPOIFromLayer(markLayer, marker);
                VehicleListBean.Vehicle car = (VehicleListBean.Vehicle) mark.getData();
                // Only a cached card is used; if none is cached, the tap does nothing.
                Card card = getCacheCard(car.userName);
                if(card != null){
                    XMPPHelper.startChartInfoActivity(SingleCarForChatMapActivity.this, car.userName, card);
                }
            }

        });


    }

    private void addMarker() {
        Bitmap show = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
        Mark mark = Mark.create(show, mVehicle.latitude, mVehicle.longitude);
        mark.setData(mVehicle);
        mark.setDirection(mVehicle.direction);
        // The marker is keyed by vehicleId in markLayer, which the info-window handler searches to
        // get the vehicle back.
        markLayer.addPoi(mVehicle.vehicleId, mark);
        printMarkLayer(markLayer);
    }

    /**
     * Left empty, so network failures show nothing in this screen.
     */
    @Override
    public void uiFailure(OFNetMessage msg) {

    }

    @Override
    public void onMapLoaded() {
        // The marker is added only once the map has loaded, right after the camera moves to the
        // vehicle at the app's default zoom.
        changeCamera(mVehicle.latitude, mVehicle.longitude, MyApplication.MAPZOOM);
        addMarker();
    }

}
