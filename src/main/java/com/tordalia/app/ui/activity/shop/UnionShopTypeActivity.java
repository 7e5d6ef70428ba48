/*
 * Shows the merchant list for one category, with the title picked from the "type" extra.
 */
package com.tordalia.app.ui.activity.shop;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class UnionShopTypeActivity extends BaseActivtiy {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_container);
        // A missing extra means 0, and any value other than 0 or 1 gets the third title.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0)
            setTitles("享美食");
        else if (type == 1)
            setTitles("爱休闲");
        else
            setTitles("车生活");

        // The type goes on as a string, e.g. 1 becomes "1".
        getSupportFragmentManager().beginTransaction().replace(R.id.contanier, UnionShopListFragment.getInstant(type + "")).commit();
    }
}
