/*
 * A 4S-service menu screen. Each public method that takes a View opens another screen when its
 * view is clicked. Only onMaintainQuery checks a condition first: it needs a default car.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 4S 服务
 */
public class ServiceFor4SActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_4s);
        setTitles(R.string.main_4s);
    }

    public void on4sIntroduction2(View view) {
        Intent intent = new Intent(this, Introduce4sListActivity.class);
        startActivity(intent);
    }

    public void on4sIntroduction(View view) {
        Intent intent = new Intent(this, BrandsNewsAcitvity.class);
        startActivity(intent);
    }

    public void onVehicleSale(View view) {
        Intent intent = new Intent(this, MarketActivity.class);
        startActivity(intent);
    }

    public void onLineBook(View view) {
        Intent intent = new Intent(this, VehicleTypeListActivity.class);
        startActivity(intent);
    }

    public void onMaintainQuery(View view) {
        // Online booking opens only when a default car exists. Otherwise a toast is shown and
        // nothing opens.
        if (MyApplication.getDefaultCar() != null) {
            Intent intent = new Intent(this, OnlineBooking.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
        }
    }

    public void onMembershipCard(View view) {
        Intent intent = new Intent(this, MaintainActivity.class);
        startActivity(intent);
    }

    public void onVehicleRent(View view) {
        Intent intent = new Intent(this, RentCarActivity.class);
        startActivity(intent);
    }

    public void onSecondCar(View view) {
        Intent intent = new Intent(this, SecondCarActivity.class);
        startActivity(intent);
    }

    /**
     * This handler opens the complaint screen (a complaint to the 4S store) despite its name.
     */
    public void onRenewalCalculation(View view) {
        Intent intent = new Intent(this, ComplaintActivity.class);
        // Passes "0" under ComplaintActivity.COMPLAINT; what the value means is up to
        // ComplaintActivity.
        intent.putExtra(ComplaintActivity.COMPLAINT, "0");
        startActivity(intent);
    }

    public void onInformation(View view) {
        Intent intent = new Intent(this, KaActivity.class);
        startActivity(intent);
    }
}
