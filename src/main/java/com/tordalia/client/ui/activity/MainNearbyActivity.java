/*
 * Hosts MainNearByFragment in the content container. The fragment is added only when there is no
 * saved state, because after recreation the fragment manager restores it and adding it again would
 * duplicate it.
 */
package com.tordalia.client.ui.activity;

import android.os.Bundle;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.ui.fragment.MainNearByFragment;

public class MainNearbyActivity extends BaseActivtiy{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_chat_fragment_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.tordalia.oxygen.R.id.content, new MainNearByFragment()).commit();
        }
    }
    
}
