/*
 * Shows a three-page statistics pager (day, week and month) under an action bar that holds a car
 * selector, a pick-me button and a settings button. The fragment is registered on the default
 * EventBus from onCreate until onDestroy, so car-change events reach it on the main thread while
 * it exists. Both a car-change event and a car picked in the action bar call notifyDataSetChanged
 * on the adapter, and because the adapter reports POSITION_NONE for every page, the pager rebuilds
 * all its page fragments for the newly chosen car.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.PickedMeActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class CarDataFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn {

    private TabPageIndicator mIndicator;
    private FragmentPagerAdapter adapter;
    private ViewPager mPager;
    public CarInfo curCarInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chart_data_pager, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitles(R.string.statistics);
        mActionBar.getLeftView().setVisibility(View.INVISIBLE);
        mActionBar.showCar(this);
        mActionBar.getLeftView().setVisibility(View.GONE);
        mActionBar.setRefreshBtn(R.drawable.cxz_navi_button_pick_me, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PickedMeActivity.class);
                CarDataFragment.this.startActivity(intent);
            }
        });
        setRightImageBtn(R.drawable.cxz_common_navi_button_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                CarDataFragment.this.startActivity(intent);
            }
        });
        // getView() is non-null here only because initView runs from onActivityCreated, after
        // onCreateView has returned the inflated pager layout.
        mIndicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
        mPager = (ViewPager) getView().findViewById(R.id.pager);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the host activity.
        adapter = new InfoPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UpdateCarChangeEvent event) { // 此处名字不能改,相当于该方法的声明
        // Refreshes the car button and car list first, then rebuilds the pages; if no default car
        // remains, the host is cast to MainTabActivity to show the add-vehicle notice, so this
        // needs that activity as host.
        mActionBar.setCarBtnIcon();
        mActionBar.showCar(this);
        adapter.notifyDataSetChanged();
        if (MyApplication.getDefaultCar() == null) {
            ((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_add_vehicle, false, null);
        }
    }

    public class InfoPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array order fixes the pages: index 0 is day, 1 is week and 2 is month, so getCount
         * returns 3 and getPageTitle reads the tab label from the same index.
         */
        private final int[] CONTENT = new int[] { R.string.day_data, R.string.week_data, R.string.month_data};

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(CONTENT[position]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes notifyDataSetChanged drop and
            // recreate each page instead of keeping the old fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on each call; any position other than 0 or 1 falls through
            // to the month page.
            return position == 0 ? StatisticsDayDataFragment.newInstance() : position == 1 ? StatisticsWeekDataFragment.newInstance()
                : StatisticsMonthDataFragment.newInstance();
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public void actionCarItem(CarInfo car) {
        // Picking a car from the action bar rebuilds the pages so they show that car.
        adapter.notifyDataSetChanged();
    }

}
