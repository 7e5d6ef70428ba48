/*
 * Hosts a bottom tab bar above a fragment container and shows one fragment per tab. A subclass
 * calls addTab once per tab after onCreate, then setup, which builds one equal-width button per
 * tab, sizes the sliding indicator and selects the starting tab. A button click and setCurrentTab
 * both go through tabChangeIndex, which moves the indicator and calls selectCurrentTab.
 * selectCurrentTab hides the previous fragment, creates or shows the new one, and tells fragments
 * that implement TabListener when they stop and start. The tab's index in mTabList doubles as its
 * button's view id.
 */
package com.tordalia.client.ui.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;

import java.util.ArrayList;

public class TabFragmentActivity extends FragmentActivity {

    private RadioGroup mbottomTab;
    private ImageView mTabIndicator;
    /**
     * Position in this list is the tab index used everywhere else: the button id, selectTabIndex
     * and the indicator offset.
     */
    private ArrayList<TabInfo> mTabList = new ArrayList<TabFragmentActivity.TabInfo>();
    private int mContentViewID;
    private int selectTabIndex;
    /**
     * Zero duration makes the indicator jump to its new place with no visible slide.
     */
    private static final long TAB_INDICATOR_ANIM_TIME = 0;
    private int mItemwidth;
    /**
     * X offset where the indicator's last translation ended, measured from its layout position of
     * 0. It starts at 0, matching the default selectTabIndex.
     */
    int startLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getActivityManager().addActivity(this);
        setContentView(R.layout.tabbar_main);
        // Container into which selectCurrentTab adds each tab fragment.
        mContentViewID = R.id.tabcontainer;
        mbottomTab = (RadioGroup) findViewById(R.id.tabradiogroup);
        mTabIndicator = (ImageView) findViewById(R.id.tabindicator);
    }

    /**
     * Must run before setup, which reads mTabList. A fragment already registered under the tag,
     * for example one restored by the fragment manager, is detached so it stays out of view until
     * its tab is selected.
     */
    public void addTab(String tag, String title, int iconIdnormal, int iconIdpress, Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(tag, title, iconIdnormal, iconIdpress, clss, args);
        info.fragment = getSupportFragmentManager().findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(info.fragment);
            ft.commit();
        }
        mTabList.add(info);
    }

    public void setup() {
        // With no tabs nothing is built, which also avoids dividing by zero below.
        if (mTabList.size() == 0) {
            return;
        }
        mbottomTab.removeAllViews();
        int window_width = getResources().getDisplayMetrics().widthPixels;
        // Integer split of the screen width, so a 1080 px screen with 4 tabs gives 270 px per tab.
        mItemwidth = window_width / mTabList.size();

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mItemwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        mTabIndicator.setLayoutParams(rl);

        for (int i = 0; i < mTabList.size(); i++) {
            TabInfo info = mTabList.get(i);
            TabBarButton view = new TabBarButton(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(mItemwidth, RadioGroup.LayoutParams.MATCH_PARENT);
            // The id is the tab index, so the click handler can pass getId straight to
            // tabChangeIndex.
            view.setId(i);
            view.setImageDrawables(info.title, info.iconIdnormal, info.iconIdpress);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tabChangeIndex(v.getId());
                }
            });

            mbottomTab.addView(view, lp);
        }
        
        
        // Checks the radio button before loading the fragment, so the bar and the content agree on
        // the first tab.
        mbottomTab.check(selectTabIndex);
        selectCurrentTab(selectTabIndex);
    }

    /**
     * Reselecting the current tab does nothing. The indicator never moves in layout, so each
     * animation runs from startLeft to the absolute target. With 270 px tabs, index 2 gives
     * endLeft 540, and setFillAfter keeps it drawn there.
     */
    private void tabChangeIndex(int index) {
        if (selectTabIndex != index) {
            int endLeft = mItemwidth * index;
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
            startLeft = endLeft;
            animation.setDuration(TAB_INDICATOR_ANIM_TIME);
            animation.setFillAfter(true);
            mTabIndicator.startAnimation(animation);
            selectCurrentTab(index);
        }
    }

    /**
     * Checks the button as well, because only a click would check it otherwise.
     */
    public void setCurrentTab(int index) {
    	mbottomTab.check(index);
        tabChangeIndex(index);
    }

    /**
     * Order matters here. getCurrentTabInfo still returns the old tab at the onTabStop call, and
     * it returns the new tab only after selectTabIndex is updated, just before onTabStart.
     */
    private void selectCurrentTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        TabInfo lastinfo = mTabList.get(selectTabIndex);
        TabInfo info = mTabList.get(index);
        
        if(getCurrentTabInfo().fragment instanceof TabListener){
        	TabListener tab = (TabListener)getCurrentTabInfo().fragment;
        	tab.onTabStop();
        }

        if (lastinfo != null && lastinfo.fragment != null) {
            ft.hide(lastinfo.fragment);
        }
        if (info != null) {
            // A fragment is created the first time its tab is shown. It is tagged so that addTab
            // can find it again after the activity is recreated.
            if (info.fragment == null) {
                info.fragment = Fragment.instantiate(this, info.clss.getName(), info.bundle);
                ft.add(mContentViewID, info.fragment, info.tag);
            } else {
                // Undoes the detach that addTab queued for a restored fragment; no effect otherwise.
                ft.attach(info.fragment);
                ft.show(info.fragment);
            }
        }
        // Empty hook for subclasses. It runs before the transaction is committed.
        TabOnChange(index);
        ft.commit();
        // Runs the transaction at once, so the new fragment is added or shown before onTabStart
        // reaches it.
        getSupportFragmentManager().executePendingTransactions();
        selectTabIndex = index;
        
        if(getCurrentTabInfo().fragment instanceof TabListener){
        	TabListener tab = (TabListener)getCurrentTabInfo().fragment;
        	tab.onTabStart(TabFragmentActivity.this);
        }
    }

    public void TabOnChange(int index) {

    }

    /**
     * fragment stays null until the tab is first shown, unless addTab found an existing fragment
     * under the same tag.
     */
    public class TabInfo {
        public String tag;
        public final Class<?> clss;
        public final Bundle bundle;
        public int iconIdnormal;
        public int iconIdpress;
        public String title;
        public Fragment fragment;

        public TabInfo(String tag, String tilte, int iconIdnormal, int iconIdpress, Class<?> cls, Bundle bundle) {
            this.tag = tag;
            this.clss = cls;
            this.bundle = bundle;
            this.iconIdnormal = iconIdnormal;
            this.iconIdpress = iconIdpress;
            this.title = tilte;
        }
    }

    protected TabInfo getTabInfoBy(int index) {
        return mTabList.get(index);
    }

    protected TabInfo getCurrentTabInfo() {
        return mTabList.get(selectTabIndex);
    }

    public int getCotentViewId() {
        return mContentViewID;
    }
    /**
     * Fragments that implement this get onTabStop when their tab is left and onTabStart, with this
     * activity, once their tab is shown.
     */
    public interface TabListener{
    	void onTabStart(Activity activity);
    	void onTabStop();
    }
}
