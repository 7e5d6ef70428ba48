/*
 * Map screen that marks one location handed over in the Intent and shows its address in the
 * marker's info window. onCreate sets up the map and hides controls this screen does not use.
 * onResume rebuilds the single mark from the current Intent's extras and moves the camera, so the
 * marker follows the Intent the activity holds at each resume.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PeccPositionMapActivity extends BasePoiMapActivity {
    private SlidingPanel mSlidingPanel;
    private Bitmap bm;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearchmap);
        initMap();
        
        // 隐藏不需要用到的按钮
        findView(R.id.btn_pickedme).setVisibility(View.INVISIBLE);
        findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
        
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setVisibility(View.GONE);
        
        // Decoded once here and reused for the mark each time onResume runs.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);

    }

    @Override
    protected View initPopView() {
        return LayoutInflater.from(this).inflate(R.layout.poup_pecc_vehicle, null);
    }

    @Override
    protected void onPrepareInfoWindow(Mark mark) {
        TextView poup_where = (TextView) popupController.findViewById(R.id.poup_where);
        String address = (String) mark.getData();
        
        poup_where.setText(address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent=getIntent();
        String mBrandId=intent.getStringExtra("mBrandId");
        String where=intent.getStringExtra("where");
        String longitude = intent.getStringExtra("longitude");
        String latitude = intent.getStringExtra("latitude");
        setTitles(mBrandId);
        // Both coordinate extras must parse as numbers. Mark.create takes latitude before
        // longitude.
        double lng = Double.valueOf(longitude);
        double lat = Double.valueOf(latitude);
        

        Mark mark = Mark.create(bm, lat, lng);
        mark.setData(where);
        // The mark is added under the fixed key "0" every time the activity resumes; the one
        // drawn before is removed first.
        clear(markLayer);
        markLayer.addPoi("0", mark);
        printMarkLayer(markLayer);

        // Only the exact string "0" counts as no position and moves the camera to the device's own
        // location. A value such as "0.0" is parsed and used as a real point.
        if (longitude.equals("0")) {
            changeCameraToMyPosition();
        } else {
            changeCamera(lat, lng);
        }
    }
}
