package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.shop.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.fours.FourStoreActivityGroup;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.app.ui.widget.LoopCirclePageIndicator;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.HoloCircularProgressBar;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 主界面
 */
@Deprecated
public class HomePageActivity extends BaseActivtiy implements IActionBarCarItem,
        LocManager.LocationChangeListenner, IActionCarBtn {

    public static final String DEFAULTTIME = "6";

    HomeImagePager mAdapter;
    ViewPager mViewPager;
    LoopCirclePageIndicator mPagerIndicator;
    TextView txt_errorpager;

    TextView txt_rectcar;
    TextView txt_washcar;
    TextView txt_today_weather;
    TextView txt_city;

    TextView vCarConditionSroce, vCarInfoNote, vCarInfoMainTain;

    ImageView imagetoday;

    UserPrefenrence mPres;

    public static String NODATA = "--";

    private ImageView vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive;
    ImageView[] vStars;
    private ImageView[] vImages;

    private RelativeLayout detection;

    private HoloCircularProgressBar mHoloCircularProgressBar;

    public String mCityName;
    String examScore, examResultType;
    public CarInfo curCarInfo;
    SlidingPanel mSlidingPanel;
    View hideView;

    Button btn_message_count;

    MyMsgReciver mMsgReciver;
    RereshMyCarsReciver mRereshCarsReceiver;

    private ContentObserver mChatObserver = new ChatObserver();
    ChatConfiguration mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_homepage);

        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(HomePageActivity.this));

        MyApplication myApp = (MyApplication) getApplication();
        // Demo accounts get no chat service; real accounts start it.
        if (!Arrays.asList(Constants.DEMONAME).contains(mConfig.userName)) {
            myApp.startXmppService();
        } else {
            myApp.stopXmppService();
        }
        MyCardManager.setMyCardFlag(mConfig.userName);
        MyCardManager.getInstance().getCard(HomePageActivity.this);

        setTitles(com.tellenix.R.string.app_name);
        mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar1);
        mHoloCircularProgressBar.setMarkerEnabled(false);
        mHoloCircularProgressBar.setProgressColor(Color.parseColor("#ffffffff"));
        mHoloCircularProgressBar.setProgressBackgroundColor(Color.parseColor("#5F462F"));

        setRightImageBtn(R.drawable.cxz_common_navi_button_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        mActionBar.setRefreshBtn(R.drawable.cxz_navi_button_pick_me, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, PickedMeActivity.class);
                startActivity(intent);
            }
        });

        mActionBar.getLeftView().setVisibility(View.INVISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.screenHeight = dm.heightPixels;
        MyApplication.screenWidth = dm.widthPixels;

        initAttribute();

        // The hide view covers the page while the sliding panel is open, so taps can't reach what
        // lies under it.
        hideView = findViewById(R.id.hideview);
        // swallow touches while the sliding panel is open
        hideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
            @Override
            public void onPanelClosed(SlidingPanel panel) {
                hideView.setVisibility(View.GONE);

            }

            @Override
            public void onPanelOpened(SlidingPanel panel) {
                hideView.setVisibility(View.VISIBLE);
            }
        });

        mPres = MyApplication.getPref();
        curCarInfo = MyApplication.getDefaultCar();
        getMyCar();

        mViewPager = (ViewPager) findViewById(R.id.zinfopager);
        mAdapter = new HomeImagePager(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        txt_errorpager = (TextView) findView(R.id.txt_errorpager);

        mPagerIndicator = (LoopCirclePageIndicator) findViewById(R.id.indicator);
        mPagerIndicator.setViewPager(mViewPager);
        // The interval is in seconds and the indicator wants milliseconds, so the default "6"
        // gives a 6000 ms delay. A value that is not a whole number throws here.
        String time = MyApplication.getInitPref().picShowInterval;
        if (TextUtils.isEmpty(time)) {
            time = DEFAULTTIME;
        }
        mPagerIndicator.setDelayTime(Long.parseLong(time) * 1000);

        registerReciver();

        // Prefers the live city from the location manager, falling back to the saved one when it
        // has none.
        mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName : LocManager
                .getInstance().getCityName();

        detection = (RelativeLayout) findViewById(R.id.main_home_checking_car);
        detection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen opens only when a valid score is known, and it returns the new
                // score through onActivityResult.
                if ("1".equals(examResultType)) {
                    Intent intent = new Intent(HomePageActivity.this, DetectionActivity.class);
                    intent.putExtra("scoreValue", examScore);
                    startActivityForResult(intent, 0);

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowMessageCount();
        isShowIMcount();

        // The observer is only active while the activity is in front; onResume also refreshes the
        // count once to catch changes made while paused.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);

        // The panel is always closed on return, without animation.
        mSlidingPanel.setOpen(false, false);

        mPagerIndicator.startPagerTask();

    }

    @Override
    public void onPause() {
        super.onPause();

        getContentResolver().unregisterContentObserver(mChatObserver);
        mPagerIndicator.stopPagerTask();
    }

    private void registerReciver() {
        // Calling this again unregisters the existing receivers first, so each is registered once.
        if (mMsgReciver == null) {
            mMsgReciver = new MyMsgReciver();
        } else {
            unregisterReceiver(mMsgReciver);
        }
        if (mRereshCarsReceiver == null) {
            mRereshCarsReceiver = new RereshMyCarsReciver();
        } else {
            unregisterReceiver(mRereshCarsReceiver);
        }
        registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
        registerReceiver(mRereshCarsReceiver, new IntentFilter("com.tordalia.cars.receiver"));
    }

    @Override
    protected void onDestroy() {
        // Both receivers are made and registered in onCreate, so they are unregistered here to
        // release them.
        super.onDestroy();
        if (mMsgReciver != null)
            unregisterReceiver(mMsgReciver);
        if (mRereshCarsReceiver != null)
            unregisterReceiver(mRereshCarsReceiver);
    }

    private class MyMsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive isShowMessageCount----");
            isShowMessageCount();
        }
    }

    private class RereshMyCarsReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive RereshMyCarsReciver----");
            getMyCar();
        }
    }

    private class ChatObserver extends ContentObserver {

        public ChatObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            isShowIMcount();
        }
    }

    private void isShowMessageCount() {
        int count = MyApplication.getMessageAllCount();
        btn_message_count = (Button) findViewById(R.id.main_message_count);
        if (count > 0) {
            btn_message_count.setVisibility(View.VISIBLE);
            String messageCount = "";
            // Counts of 100 or more show as "99+" to keep the badge short.
            if (count >= 100) {
                messageCount = "99+";
            } else {
                messageCount = "" + count;
            }
            btn_message_count.setText(messageCount);
        } else {
            btn_message_count.setVisibility(View.GONE);
        }
    }

    private void isShowIMcount() {
        Button btn_im_count = (Button) findViewById(R.id.main_im_message_count);
        // Counts unread messages sent to this user by others, not by this account.
        String selection = "user = ? AND from_me = 0 AND read = 0";
        Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "count(pid)" }, selection,
                new String[] { String.valueOf(mConfig.userName) }, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count > 0) {
            btn_im_count.setVisibility(View.VISIBLE);
            String messageCount = "";
            if (count >= 100) {
                messageCount = "99+";
            } else {
                messageCount = "" + count;
            }
            btn_im_count.setText(messageCount);
        } else {
            btn_im_count.setVisibility(View.GONE);
        }
    }

    public void onClickSetting(View view) {
        Intent intent = new Intent(HomePageActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    private void initAttribute() {
        txt_washcar = (TextView) findViewById(R.id.main_wash_car_text);
        txt_rectcar = (TextView) findViewById(R.id.main_highway_condition_text);
        txt_today_weather = (TextView) findViewById(R.id.main_weather_text);
        txt_city = (TextView) findViewById(R.id.main_city_text);
        imagetoday = (ImageView) findViewById(R.id.main_weather_icon);

        vStarOne = (ImageView) findViewById(R.id.ratingBar1);
        vStarTwo = (ImageView) findViewById(R.id.ratingBar2);
        vStarThree = (ImageView) findViewById(R.id.ratingBar3);
        vStarFour = (ImageView) findViewById(R.id.ratingBar4);
        vStarFive = (ImageView) findViewById(R.id.ratingBar5);

        vImages = new ImageView[] { vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive };

        vCarConditionSroce = (TextView) findViewById(R.id.main_car_score);
        vCarInfoNote = (TextView) findViewById(R.id.car_info_note);
        vCarInfoMainTain = (TextView) findViewById(R.id.car_info_maintain);

        setButtonForce();

        LocManager.getInstance().setLocationChangeListenner(this);

    }

    private void setButtonForce() {// 指定按钮背景
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_help),
                R.drawable.cxz_sos_button_help, R.drawable.cxz_sos_button_hl);
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_insurance),
                R.drawable.cxz_sos_button_insurance, R.drawable.cxz_sos_button_hl);
    }

    private void setWeatherValues(FirstPageDataBean.GetWeatherAndWashIndex weather) {
        imagetoday.setImageResource(getWeatherImageNameHL(weather.today.img));
        txt_today_weather.setText(weather.today.temp);
        txt_washcar.setText(weather.today.washIndex);
        txt_city.setText(weather.city);
    }

    private void setRectVaules(FirstPageDataBean.GetVehicleRest rest) {
        txt_rectcar.setText(rest.restLicense);
    }

    private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 car) {
        examResultType = car.examResultType;
        // Only result type "1" carries a usable score; any other type shows the no-data marker and
        // zero progress.
        if ("1".equals(examResultType)) {
            vCarConditionSroce.setText(car.examScore);
            // The bar takes a fraction, so a score of 85 draws 0.85 of the circle.
            mHoloCircularProgressBar.setProgress(Float.parseFloat(car.examScore) / 100);
            examScore = car.examScore;
        } else {
            vCarConditionSroce.setText(NODATA);
            mHoloCircularProgressBar.setProgress(0);
            // Storing NODATA keeps setStar from parsing and makes the checking view ignore clicks.
            examScore = NODATA;
        }
        setStar(examScore);
        vCarInfoNote.setText(car.note);
        String carbonEmission = "--";
        if (!TextUtils.isEmpty(car.carbonEmission)) {
            carbonEmission = getString(R.string.carbonEmission, car.carbonEmission);
        } else {
            carbonEmission = getString(R.string.carbonEmission, "--");
        }
        vCarInfoMainTain.setText(carbonEmission);

    }

    private void getMyCar() {
        showProgressHUD(getString(R.string.hud_getmycar), "availableObjList");
        String data = PackagePostData.availableObjList();
        netPost("availableObjList", data, AvailableObjListBean.class);
    }

    private void getNews() {

        String authId = "";
        if (curCarInfo != null) {
            authId = curCarInfo.authId;
        }
        String brandId = "";
        if (curCarInfo != null) {
            brandId = curCarInfo.brandId;
        }
        String carId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
        String informationFirst = PackagePostData.cmsCarouselFigure(brandId, authId, carId);
        netPost("cmsHomePage4zt", informationFirst, CmsHomePage4ztBean.class);
    }

    private void firstPageData() {
        String carId;
        carId = curCarInfo == null ? "" : curCarInfo.objId;
        String data = PackagePostData.firstPageData("", mCityName, mPres.userId, carId);
        netPost("firstPageData", data, FirstPageDataBean.class);
    }

    private void getWeatherAndWashIndex() {

        String carId = "";

        String data = PackagePostData.getWeatherAndWashIndex(carId, mCityName);
        netPost("getWeatherAndWashIndex", data, GetWeatherAndWashIndexBean.class);
    }

    private void getVehicleRest() {

        String carId = "";
        String data = PackagePostData.getVehicleRest(carId, mCityName);
        netPost("getVehicleRest", data, GetVehicleRestBean.class);
    }

    private void getLastVehicleExam() {
        String carId;
        carId = curCarInfo == null ? "" : curCarInfo.objId;
        if (!TextUtils.isEmpty(carId)) {
            String data = PackagePostData.getLastVehicleExamV1(carId);
            netPost("getLastVehicleExamV1", data, GetLastVehicleExamV1Bean.class);
        }
    }

    public void parseMyCar(AvailableObjListBean bean) {
        ArrayList<CarInfo> myCars = bean.detail.privateList;
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
        SharedPreferences.Editor editor = sharepre.edit();
        if (myCars != null && myCars.size() > 0) {
            editor.putString("mycars", OFJsonUtil.getJsonFromObject(bean.detail.privateList));
            editor.commit();
            int selectIndex = 0;
            mActionBar.setCarBtnIcon();
            mActionBar.showCar(this);
            mActionBar.setBarCar(this);
            // With no saved default, the first car is chosen. Otherwise the last car whose objId
            // matches is chosen, and if none matches, curCarInfo keeps its old value while index 0
            // is saved.
            if (TextUtils.isEmpty(mPres.defaultPrivObjId)) {
                curCarInfo = myCars.get(0);
                selectIndex = 0;
            } else {
                for (int i = 0; i < myCars.size(); i++) {
                    CarInfo carInfo2 = myCars.get(i);
                    if (mPres.defaultPrivObjId.equals(carInfo2.objId)) {
                        curCarInfo = carInfo2;
                        selectIndex = i;
                    }
                }
            }
            MyApplication.setDefaultCar(curCarInfo);
            editor.putInt("defaultPrivIndex", selectIndex);
            editor.commit();
        } else {
            setPreNoCars();
        }
    }

    private void setPreNoCars() {
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(HomePageActivity.this);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.putString("mycars", "");
        editor.commit();
        mActionBar.showCar(null);
        curCarInfo = null;
        MyApplication.setDefaultCar(null);
        vCarConditionSroce.setText(NODATA);
        mHoloCircularProgressBar.setProgress(0);
        setLpnoIdName();
        showLpnoImage();
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {

        if ("availableObjList".equals(msg.threadName)) {

            AvailableObjListBean bean = (AvailableObjListBean) msg.responsebean;

            // With no private car, weather and rest data are fetched one by one, since
            // firstPageData needs a car to aggregate them.
            if (bean.detail.hasPrivate == 0) {
                setPreNoCars();
                getWeatherAndWashIndex();
                getVehicleRest();
            } else {
                parseMyCar(bean);
                // The HUD is shown 10 ms later, after the current one for availableObjList has had
                // time to close.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showProgressHUD(R.string.hud_gethomepager, "firstPageData");
                    }
                }, 10);
                setLpnoIdName();
                showLpnoImage();
                firstPageData();
            }
            if (bean.detail.privateList != null && !bean.detail.privateList.isEmpty()) {
                MyCardManager.getInstance().putCarInfo(HomePageActivity.this, bean.detail.privateList);
            }
            getNews();
        } else if ("firstPageData".equals(msg.threadName)) {// 首页聚合
            FirstPageDataBean bean = (FirstPageDataBean) msg.responsebean;
            // Each part missing from the combined response is fetched by its own request, whose
            // reply is handled in the branches below.
            if (bean.detail.getWeatherAndWashIndex == null) {
                getWeatherAndWashIndex();
            } else {
                setWeatherValues(bean.detail.getWeatherAndWashIndex);
            }
            if (bean.detail.getVehicleRest == null) {
                getVehicleRest();
            } else {
                setRectVaules(bean.detail.getVehicleRest);
            }
            if (bean.detail.getLastVehicleExamV1 == null) {
                getLastVehicleExam();
            } else {
                setConditionValues(bean.detail.getLastVehicleExamV1);
            }

        } else if ("getWeatherAndWashIndex".equals(msg.threadName)) {
            GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) msg.responsebean;
            setWeatherValues(bean.detail);
        } else if ("getVehicleRest".equals(msg.threadName)) {

            GetVehicleRestBean bean = (GetVehicleRestBean) msg.responsebean;
            setRectVaules(bean.detail);
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
        } else if ("cmsHomePage4zt".equals(msg.threadName)) {
            CmsHomePage4ztBean bean = (CmsHomePage4ztBean) msg.responsebean;
            if (bean.detail.dataList != null) {
                mAdapter.setData(bean.detail.dataList);
                mAdapter.notifyDataSetChanged();
                if (bean.detail.dataList.size() > 0) {
                    txt_errorpager.setVisibility(View.GONE);
                } else {
                    txt_errorpager.setVisibility(View.VISIBLE);
                }
                // Index 1 is the first real banner, since setData puts a copy of the last item at
                // index 0. With one item, or none, this index is past the end.
                mViewPager.setCurrentItem(1, false);
                mPagerIndicator.startPagerTask();
            }
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // When the car list fails, the page falls back to the no-car state and still loads
        // weather, rest data and banners.
        if ("availableObjList".equals(msg.threadName)) {
            getWeatherAndWashIndex();
            getVehicleRest();
            getNews();
            setPreNoCars();
            MyCardManager.getInstance().putCarInfo(HomePageActivity.this, new ArrayList<CarInfo>());
        } else if ("cmsHomePage4zt".equals(msg.threadName)) {
            txt_errorpager.setVisibility(View.VISIBLE);
            // Returning early skips the base error handling for these requests.
            return;
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            // Still fills the exam area from the error response so the score shows as no data
            // instead of a stale value.
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
            return;
        }
        super.uiError(msg);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
        if ("cmsHomePage4zt".equals(msg.threadName)) {
            txt_errorpager.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }

    public void onClick4S(View view) {
        Intent intent = new Intent(HomePageActivity.this, FourStoreActivityGroup.class);
        startActivity(intent);
    }

    public void onClickPosition(View view) {

        if (IsUserHasCar()) {
            Intent intent = new Intent(HomePageActivity.this, CarFormeMapActivity.class);
            startActivity(intent);
        }
    }

    public void onClickChatNet(View view) {
        boolean isExist = false;
        // Unlike the check in onCreate, this one ignores case, so a demo name in any case shows
        // the register dialog.
        for (String temp : Constants.DEMONAMEARRAY) {
            if (temp.equalsIgnoreCase(mConfig.userName)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            Intent intent = new Intent(HomePageActivity.this, CarNetMainActivity.class);
            startActivity(intent);
        } else {
            showDemoDialog();
        }
    }

    private void showDemoDialog() {
        OFAlertDialog aboutDialog = new OFAlertDialog(HomePageActivity.this);
        aboutDialog.setTitles(R.string.notice);
        aboutDialog.setMessage(R.string.show_register_carnet);
        aboutDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });
        aboutDialog.show();
    }

    private void showInsureDialog() {
        OFAlertDialog aboutDialog = new OFAlertDialog(HomePageActivity.this);
        aboutDialog.setTitles(R.string.notice);
        aboutDialog.setMessage(R.string.sosnovehicle);
        aboutDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, CarAddActivity.class);
                startActivity(intent);
            }
        });
        aboutDialog.show();
    }

    public void onClickBox(View view) {
        Intent intent = new Intent(HomePageActivity.this, BoxActivityGroup.class);
        startActivity(intent);
    }

    public void onClickShop(View view) {
        Intent intent = new Intent(HomePageActivity.this, ServiceShopActivity.class);
        startActivity(intent);
    }

    public void onClickMsg(View view) {
        Intent intent = new Intent(HomePageActivity.this, MessageTypeActivity.class);
        startActivity(intent);
    }

    public void onClickRescue(View v) {
        Intent intent = new Intent(HomePageActivity.this, SosPositionListActivity.class);
        startActivity(intent);
    }

    public void onClickDriver(View v) {
        if (curCarInfo != null && !TextUtils.isEmpty(curCarInfo.designateDriverPhone))
            AndroidUtils.startDial(HomePageActivity.this, curCarInfo.designateDriverPhone);
        else
            Toast.makeText(HomePageActivity.this, "服务商暂未开通代驾服务", Toast.LENGTH_SHORT).show();
    }

    public void onClickInsure(View v) {
        if (curCarInfo != null) {
            Intent intent = new Intent(HomePageActivity.this, InsureSOSMapActivity.class);
            startActivity(intent);
        } else {
            showInsureDialog();
        }
    }

    @Override
    public void actionCarItem(CarInfo car) {
        curCarInfo = car;
        carChange(car);
    }

    private void setLpnoIdName() {
        if (curCarInfo != null) {
            String.format(getString(R.string.carlpno), curCarInfo.lpno);
            if (!TextUtils.isEmpty(curCarInfo.idName)) {
                String.format(getString(R.string.caridname), curCarInfo.idName);
            }
        }
    }

    private void showLpnoImage() {

    }

    private void carChange(CarInfo car) {

        // The exam reply is what closes this HUD.
        showProgressHUD("", "getLastVehicleExamV1");
        getNews();
        getLastVehicleExam();
        vCarConditionSroce.setText(NODATA);
        mHoloCircularProgressBar.setProgress(0);
        setLpnoIdName();
        showLpnoImage();
    }

    public int getWeatherImageNameHL(String weatherNum) {
        // A code that is not a number gives the transparent color, while a numeric code out of
        // range falls to the overcast image.
        int result = R.color.trans;
        try {
            int index = Integer.parseInt(weatherNum);
            switch (index) {
                case 0:
                    result = R.drawable.cxz_weather_sunny;
                    break;
                case 1:
                    result = R.drawable.cxz_weather_cloudy;
                    break;
                case 2:
                    result = R.drawable.cxz_weather_yin;
                    break;
                case 3:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 4:
                    result = R.drawable.cxz_weather_rainstorm;
                    break;
                case 5:
                    result = R.drawable.cxz_weather_thunderstorm;
                    break;
                case 6:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 7:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 8:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 9:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 10:
                    result = R.drawable.cxz_weather_moderate_rain;
                    break;
                case 11:
                    result = R.drawable.cxz_weather_moderate_rain;
                    break;
                case 12:
                    result = R.drawable.cxz_weather_heavy_rain;
                    break;
                case 13:
                    result = R.drawable.cxz_weather_zsnow;
                    break;
                case 14:
                    result = R.drawable.cxz_weather_zsnow;
                    break;
                case 15:
                    result = R.drawable.cxz_weather_zsnow;
                    break;
                case 16:
                    result = R.drawable.cxz_weather_zsnow;
                    break;
                case 17:
                    result = R.drawable.cxz_weather_zsnow;
                    break;
                case 18:
                    result = R.drawable.cxz_weather_yin;
                    break;
                case 19:
                    result = R.drawable.cxz_weather_snow;
                    break;
                case 20:
                    result = R.drawable.cxz_weather_snow;
                    break;
                case 21:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 22:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 23:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 24:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 25:
                    result = R.drawable.cxz_weather_light_rain;
                    break;
                case 26:
                    result = R.drawable.cxz_weather_dsnow;
                    break;
                case 27:
                    result = R.drawable.cxz_weather_dsnow;
                    break;
                case 28:
                    result = R.drawable.cxz_weather_dsnow;
                    break;
                default:
                    result = R.drawable.cxz_weather_yin;
                    break;
            }
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }

    private void setStar(String score) {
        if (!NODATA.equals(score)) {
            // The score must be a whole number; a value such as "85.5" throws
            // NumberFormatException here, though parseFloat accepts it elsewhere.
            int number = Integer.parseInt(score);

            // Score bands: up to 60 gives two stars, 61 to 75 three, 76 to 90 four, above 90 five.
            // For example, 82 lights four stars.
            if (number <= 60) {
                setStars(2);
            } else if (60 < number && number <= 75) {
                setStars(3);
            } else if (90 >= number && number > 75) {
                setStars(4);
            } else {
                setStars(5);
            }
        } else {
            setStars(0);
        }
    }

    private void setStars(int num) {
        // Fills the first num of the five star views as lit and the rest as plain, so num 0 clears
        // them all.
        for (int i = 0; i < 5; i++) {
            if (i < num) {
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
            } else {
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
            }
        }
    }

    /**
     * Moves the element at position to the front and shifts the ones before it back by one.
     */
    public <T> void changeObjectFromListToFrist(int position, ArrayList<T> list) {
        T object = list.get(position);
        list.remove(position);
        list.add(0, object);
    }

    @Override
    public void cityChange(String cityName) {
        mCityName = cityName;
        firstPageData();
    }

    private class HomeImagePager extends FragmentPagerAdapter {

        ArrayList<CmsHomePage4ztBean.NewInfo> mData = new ArrayList<CmsHomePage4ztBean.NewInfo>();

        public HomeImagePager(FragmentManager fm) {
            super(fm);
        }

        // pads the list with the last item in front and the first item at the end for looping
        public void setData(ArrayList<CmsHomePage4ztBean.NewInfo> dataList) {
            mData.clear();
            // For example, banners A, B, C become C, A, B, C, A, five pages, so a swipe from
            // either end lands on a copy of the opposite end.
            if (dataList != null && dataList.size() > 1) {
                mData.add(dataList.get(dataList.size() - 1));
                mData.addAll(dataList);
                mData.add(dataList.get(0));
            } else {
                mData.addAll(dataList);
            }

        }

        @Override
        public ViewFragment instantiateItem(ViewGroup container, int position) {
            // The pager may hand back a cached fragment built for old data, so the current item is
            // pushed into it on every instantiation.
            ViewFragment frag = (ViewFragment) super.instantiateItem(container, position);
            final CmsHomePage4ztBean.NewInfo info = mData.get(position);
            frag.notifyData(info);
            return frag;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so new banner
            // data shows even at positions that already held a fragment.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return new ViewFragment().info(mData.get(pos));
        }

    }

    public static class ViewFragment extends Fragment {

        private CmsHomePage4ztBean.NewInfo newInfo;

        private ImageView imageView;

        private TextView titleView;

        private static DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        public CmsHomePage4ztBean.NewInfo getNewInfo() {
            return newInfo;
        }

        public void notifyData(CmsHomePage4ztBean.NewInfo newInfo) {
            this.newInfo = newInfo;
            sync();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Restores the item after the system recreates the fragment, since a fragment made by
            // getItem would lose what info() set.
            if (savedInstanceState != null && savedInstanceState.containsKey("newInfo")) {
                newInfo = (CmsHomePage4ztBean.NewInfo) savedInstanceState.getSerializable("newInfo");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.homepageritem, null);
            imageView = (ImageView) view.findViewById(R.id.pagerimage);
            titleView = (TextView) view.findViewById(R.id.pagertitle);
            sync();
            return view;
        }

        public ViewFragment info(CmsHomePage4ztBean.NewInfo newInfo2) {
            this.newInfo = newInfo2;
            return this;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putSerializable("newInfo", newInfo);
            super.onSaveInstanceState(outState);
        }

        /**
         * Binding is skipped until the views exist; onCreateView calls this again once they do, so
         * data set earlier still shows.
         */
        private void sync() {
            if (imageView != null) {
                ImageLoader.getInstance().displayImage(newInfo.largeImgUrl, imageView, mBrandImgOptions);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
                        intent.putExtra("newsId", newInfo.infoId);
                        intent.putExtra("menuId", newInfo.infoTypeId);
                        startActivity(intent);
                    }
                });
            }
            if (titleView != null) {
                titleView.setText(newInfo.infoTitle);
            }

        }

    }

    @Override
    public void onClick() {
        // Cancels any car list request in flight so two replies can't both update the page.
        cancelNet("availableObjList");
        String data = PackagePostData.availableObjList();
        netPost("availableObjList", data, AvailableObjListBean.class);
    }

    private boolean doubleBackToExit = false;

    /**
     * Shows a hint when there is no default car, so callers only need to act on true.
     */
    public boolean IsUserHasCar() {
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms of the first exits the whole app; the first only
            // shows a hint.
            if (doubleBackToExit) {
                ActivityStack.getActivityManager().AppExit();
                return true;
            } else {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);
            }
            // Returning false for the first press keeps the system from consuming it as handled.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // A RESULT_OK with no score, or an empty one, leaves the shown score unchanged.
                if (!AndroidUtils.isStringEmpty(data.getStringExtra("examScore"))) {
                    examScore = data.getStringExtra("examScore");
                    vCarConditionSroce.setText(examScore);

                    mHoloCircularProgressBar.setProgress(Float.parseFloat(examScore) / 100);
                    setStar(examScore);
                }
                break;
        }
    }

}
