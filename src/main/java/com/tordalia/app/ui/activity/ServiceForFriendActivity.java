/*
 * A car-owner services menu screen. Each public handler that takes a View opens one screen when
 * clicked: an H5 page, renewal calculation, bookkeeping, the union shop or the second-hand car
 * list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.activity.shop.UnionShopActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 车友服务
 */
public class ServiceForFriendActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_friend);
        setTitles("车友服务");
    }

    /**
     * onResume and onPause only call super.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void on4sIntroduction(View view) {
        Intent intent = new Intent(this, WeiZhangH5Activity.class);
        startActivity(intent);
    }

    public void onVehicleSale(View view) {
        Intent intent = new Intent(this, RenewalCalculationActivity.class);
        startActivity(intent);
    }

    public void onLineBook(View view) {
        Intent intent = new Intent(this, KeepAccountsActivity.class);
        startActivity(intent);
    }


    public void onToShop(View view) {
        Intent intent = new Intent(this, UnionShopActivity.class);
        startActivity(intent);
    }

    public void onSecondHandCar(View view) {
        Intent intent = new Intent(this, SecondHandCarActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a notice dialog. Its positive button opens the login screen and finishes this one, so
     * Back does not return here.
     */
    private void showDemoDialog() {
        OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.show_register_carnet);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceForFriendActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
