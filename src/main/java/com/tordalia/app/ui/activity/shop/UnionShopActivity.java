/*
 * Hosts the merchant list with an empty type string under a fixed title, and opens category lists
 * from three click handlers. Each handler starts UnionShopTypeActivity with its code, 0, 1 or 2,
 * in the "type" extra.
 */
package com.tordalia.app.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class UnionShopActivity extends BaseActivtiy {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_unionshop);
        // Because the type is empty, the list request sends the flag "1" instead of "0".
        getSupportFragmentManager().beginTransaction().replace(R.id.contanier, UnionShopListFragment.getInstant("")).commit();
        setTitles("联盟商户");
    }

    public void OnClickToMeiShi(View view) {
        Intent intent = new Intent(getBaseContext(), UnionShopTypeActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    public void OnClickToXiuXian(View view) {
        Intent intent = new Intent(getBaseContext(), UnionShopTypeActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public void OnClickToShengHuo(View view) {
        Intent intent = new Intent(getBaseContext(), UnionShopTypeActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }
}
