/*
 * Runs the app's home screen, which shows weather, wash index, driving restriction, a
 * car-condition score with wave and star display, unread message badges and an auto-scrolling news
 * carousel. Network requests go out through netPost under a thread name, and uiSuccess, uiError
 * and uiFailure dispatch on that same name to fill the views. The current car lives in curCarInfo
 * and is reloaded from MyApplication whenever the car list or default car changes, and most
 * requests read their ids from it. Listeners are paired across the lifecycle: EventBus in onCreate
 * and onDestroy, the chat observer and carousel timer in onResume and onPause, and the broadcast
 * receiver from onActivityCreated to onDestroy.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.CmsHomePage4ztBean.NewInfo;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.FirstPageDataBean.GetLastVehicleExamV1;
import com.tordalia.app.bean.FirstPageDataBean.GetVehicleRest;
import com.tordalia.app.bean.FirstPageDataBean.GetWeatherAndWashIndex;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MessageTypeActivity;
import com.tordalia.app.ui.activity.PickedMeActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.ServiceForFriendActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;
import com.tordalia.app.ui.activity.VehicleExamEventActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.app.ui.widget.LoopCirclePageIndicator;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel.OnPanelListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Besides being a fragment, it receives car-selection callbacks from the action bar (actionCarItem
 * and onClick) and city updates from LocManager (cityChange).
 */
public class HomePageFragment extends BaseFragment implements IActionBarCarItem, LocManager.LocationChangeListenner,IActionCarBtn
{
    /**
     * Default carousel interval in seconds, used when the init preference gives none; parsed with
     * Long.parseLong and multiplied by 1000, so "6" becomes 6000 ms.
     */
    public static final String DEFAULTTIME = "6";
    /**
     * Shown in place of a missing value, and also compared in setStar to tell "no score" apart
     * from a number, so it must never be a parseable integer.
     */
    public static String NODATA="--";
    Button btn_message_count;
    /**
     * Refreshes the unread chat badge whenever the chat provider's data changes; registered only
     * between onResume and onPause.
     */
    private ContentObserver mChatObserver = new ChatObserver();
    MyMsgReciver mMsgReciver;
    /**
     * City used for weather and restriction requests; filled from LocManager when it knows one,
     * otherwise from the cached preference, and replaced by cityChange.
     */
    public String mCityName;
    /**
     * Car the home data is requested for; may be null when the user has no car, and every reader
     * here checks for that except checkService, whose callers check first.
     */
    public CarInfo curCarInfo;
    /**1.洗车；2.限行；3.天气*/
    TextView txt_washcar, txt_rectcar, txt_today_weather;
    UserPrefenrence mPres;
    ImageView imagetoday;
    ViewPager mViewPager;
    LoopCirclePageIndicator mPagerIndicator;
    TextView txt_errorpager;
    HomeImagePager mAdapter;
    ChatConfiguration mConfig;
    /**检测结果类型*/
    String examResultType;
    /**车况分数*/
    String examScore;
    /**车况*/
    private WaveView circle_progressview;
    private WaveHelper circle_progressviewHelper;
    /**
     * 车况
     */
    private RelativeLayout detection;
    TextView vCarConditionSroce, vCarInfoNote, vCarInfoMainTain;
    private ImageView vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive;
    ImageView[] vStars;
    /**
     * The five star views in left-to-right order; setStars highlights the first n of them.
     */
    private ImageView[] vImages;
    
    SlidingPanel mSlidingPanel;
    View hideView;
    /**
     * Chat settings are read from the default shared preferences here so that mConfig.userName is
     * ready before onResume queries unread chats.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        // Registration here is balanced by the unregister in onDestroy; EventBus delivers
        // UpdateCarInfoFirstEvent to onEventMainThread on the UI thread.
        EventBus.getDefault().register(this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.main_homepage, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // All view lookups below depend on getView(), which is only set after onCreateView has
        // returned.
        super.onActivityCreated(savedInstanceState);
        setTitles(com.tellenix.R.string.app_name);
        circle_progressview = (WaveView) getView().findViewById(R.id.circle_progressview);
        setRightImageBtn(R.drawable.cxz_common_navi_button_settings, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        mActionBar.setRefreshBtn(R.drawable.cxz_navi_button_pick_me, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), PickedMeActivity.class);
                startActivity(intent);
            }
        });
        // The left slot of the action bar is hidden but keeps its space, and the car selector is
        // shown in it with this fragment as the item callback.
        mActionBar.getLeftView().setVisibility(View.INVISIBLE);
        mActionBar.showCar(this);
        
        // Screen size is stored in static fields of MyApplication for use elsewhere in the app.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.screenHeight = dm.heightPixels;
        MyApplication.screenWidth = dm.widthPixels;
        
        // initAttribute must run before any reply can arrive, since the reply handlers write into
        // the views it looks up.
        initAttribute();
        
        hideView = getView().findViewById(R.id.hideview);
        // Returning true consumes every touch, so while the panel is open and this overlay is
        // visible nothing underneath reacts to taps.
        hideView.setOnTouchListener(new OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        mSlidingPanel = (SlidingPanel) getView().findViewById(R.id.slidingPanel);
        mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        mSlidingPanel.setOnPanelListener(new OnPanelListener()
        {
            @Override
            public void onPanelClosed(SlidingPanel panel)
            {
                hideView.setVisibility(View.GONE);
            }
            
            @Override
            public void onPanelOpened(SlidingPanel panel)
            {
                hideView.setVisibility(View.VISIBLE);
            }
        });

        // Preference and default car are read here because initData may not have run yet.
        mPres = MyApplication.getPref();
        curCarInfo = MyApplication.getDefaultCar();
        
        mViewPager = (ViewPager) getView().findViewById(R.id.zinfopager);
        // The child fragment manager is used so that the pager's fragments belong to this fragment
        // and not to the activity.
        mAdapter = new HomeImagePager(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        txt_errorpager = (TextView) getView().findViewById(R.id.txt_errorpager);

        mPagerIndicator = (LoopCirclePageIndicator) getView().findViewById(R.id.indicator);
        mPagerIndicator.setViewPager(mViewPager);
        String picShowInterval = MyApplication.getInitPref().picShowInterval;
        if (TextUtils.isEmpty(picShowInterval)) {
            picShowInterval = DEFAULTTIME;
        }
        // Empty interval falls back to DEFAULTTIME; a value such as "10" gives a 10000 ms page
        // delay.
        mPagerIndicator.setDelayTime(Long.parseLong(picShowInterval) * 1000);
        registerReciver();
        // Location city wins over the cached preference city only when it is non-empty.
        mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName
                : LocManager.getInstance().getCityName();
        
        detection= (RelativeLayout) getView().findViewById(R.id.main_home_checking_car);
        detection.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Only a result type of "1" carries a numeric score, so only then is the detection
                // screen opened for a result that onActivityResult reads back.
                if (("1").equals(examResultType))
                {
                    Intent intent = new Intent(getActivity(), DetectionActivity.class);
                    intent.putExtra("scoreValue", examScore);
                    startActivityForResult(intent, 0);
                }
                else if (MyApplication.getDefaultCar() != null)
                {
                    // Without a score the current faults are listed instead.
                    Intent intent = new Intent(getActivity(), VehicleExamEventActivity.class);
                    intent.putExtra("scoreValue", examScore);
                    startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Both badges are recomputed on every resume because counts may change while another
        // screen is showing.
        isShowMessageCount();
        isShowIMcount();
        getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
        // Panel is snapped shut without animation, which also hides the touch-blocking overlay
        // through the panel listener.
        mSlidingPanel.setOpen(false, false);
        mPagerIndicator.startPagerTask();
    }
    
    /**
     * Handles a change to the car list or default car: the action bar is rebuilt first, then
     * curCarInfo is reloaded. Only when isCarHasChange is set are the server default, exam and
     * news refreshed, and the server default is sent only when a car remains.
     */
    public void onEventMainThread(UpdateCarInfoFirstEvent event)
    {
        mActionBar.setCarBtnIcon();
        mActionBar.showCar(HomePageFragment.this);
        mActionBar.setBarCar(HomePageFragment.this);
        curCarInfo = MyApplication.getDefaultCar();
        if(event.isCarHasChange){
            if(curCarInfo!=null){
                // Tells the server which car is now the default, using the id stored in
                // preferences, not the one in curCarInfo.
                netPost("setDefaultServiceObj", PackagePostData.setDefaultServiceObj(MyApplication.getPref().defaultPrivObjId), OFBaseBean.class);
                checkService();
            }
            getLastVehicleExam();
            getNews();
        }
    }

    /**
     * Reloads preferences and default car, then requests the combined home data and the news.
     * isHint decides whether the expired-contract check may show its dialog. Nothing is done when
     * the fragment is not attached, because the request methods need the activity and views.
     */
    public void initData(boolean isHint) {
        mPres = MyApplication.getPref();
        curCarInfo = MyApplication.getDefaultCar();
        if(isAdded()){
            if(curCarInfo != null && isHint)   //判断是否供应商已到期 
            checkService();
            mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName
                    : LocManager.getInstance().getCityName();
            firstPageData();     //首页数据
            getNews();        //新闻
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistering here matches the register in onResume, so chat changes are not tracked
        // while the screen is hidden.
        getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
        mPagerIndicator.stopPagerTask();
    }
    
    /**
     * On a second call the existing receiver is unregistered before being registered again, so the
     * same receiver never holds two registrations.
     */
    private void registerReciver()
    {
        if (mMsgReciver == null)
        {
            mMsgReciver = new MyMsgReciver();
        }
        else
        {
            getActivity().unregisterReceiver(mMsgReciver);
        }
        getActivity().registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
    }
    
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Receiver may be null only if onActivityCreated never ran; otherwise it was registered
        // once by registerReciver.
        if (mMsgReciver != null)
        {
            getActivity().unregisterReceiver(mMsgReciver);
        }
    }
    
    /**
     * Shows the total message count from MyApplication as a badge, capped in text: 42 shows "42",
     * 150 shows "99+", and 0 or less hides the badge.
     */
    private void isShowMessageCount()
    {
        int count = MyApplication.getMessageAllCount();
        btn_message_count = (Button) getView().findViewById(R.id.main_message_count);
        if (count > 0)
        {
            btn_message_count.setVisibility(View.VISIBLE);
            if (count >= 100)
            {
                btn_message_count.setText("99+");
            }
            else
                btn_message_count.setText(count + "");
        }
        else
            btn_message_count.setVisibility(View.GONE);
    }
    
    private void isShowIMcount()
    {
        Button btn_im_count;
        btn_im_count = (Button) getView().findViewById(R.id.main_im_message_count);
        // Counts incoming chat rows for the current user that are still unread; messages sent by
        // this user are excluded by from_me = 0.
        String selection = "user = ? AND from_me = 0 AND read = 0";
        Cursor msgcursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI,
                new String[] { "count(pid)" }, selection, new String[] { String.valueOf(mConfig.userName) }, null);
        // An aggregate count query always returns exactly one row, so moving to the first row and
        // reading column 0 gives the count.
        msgcursor.moveToFirst();
        int unread = msgcursor.getInt(0);
        // Cursor is closed right after reading so the content provider connection is not held.
        msgcursor.close();
        // Same cap as the message badge: 100 or more unread shows "99+".
        if (unread > 0)
        {
            btn_im_count.setVisibility(View.VISIBLE);
            if (unread >= 100)
            {
                btn_im_count.setText("99+");
            }
            else
                btn_im_count.setText(unread + "");
        }
        else
            btn_im_count.setVisibility(View.GONE);
        
    }
    
    public void onClickSetting(View view)
    {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }
    
    /**
     * Looks up the weather, restriction and score views and the five star views, styles the SOS
     * buttons, and registers this fragment for city changes.
     */
    private void initAttribute()
    {
        txt_washcar = (TextView) getView().findViewById(R.id.main_wash_car_text);
        txt_rectcar = (TextView) getView().findViewById(R.id.main_highway_condition_text);
        txt_today_weather = (TextView) getView().findViewById(R.id.main_weather_text);
        imagetoday = (ImageView) getView().findViewById(R.id.main_weather_icon);
        // 车况
        vStarOne = (ImageView)getView().findViewById(R.id.ratingBar1);
        vStarTwo = (ImageView)getView().findViewById(R.id.ratingBar2);
        vStarThree = (ImageView)getView().findViewById(R.id.ratingBar3);
        vStarFour = (ImageView)getView().findViewById(R.id.ratingBar4);
        vStarFive = (ImageView)getView().findViewById(R.id.ratingBar5);
        vImages = new ImageView[]{
                vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive
        };
        
        vCarConditionSroce = (TextView) getView().findViewById(R.id.main_car_score);
        vCarInfoNote = (TextView) getView().findViewById(R.id.car_info_note);
        vCarInfoMainTain = (TextView) getView().findViewById(R.id.car_info_maintain);
        setButtonForce();
        LocManager.getInstance().setLocationChangeListenner(HomePageFragment.this);
    }
    
    private void setButtonForce()
    {
        // Each SOS button gets its normal drawable and a shared highlight drawable through
        // DrawableHelp.
        DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(getView()
                .findViewById(R.id.cxz_sos_button_help),R.drawable.cxz_sos_button_help, R.drawable.cxz_sos_button_hl);
        DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(getView()
                .findViewById(R.id.cxz_sos_button_insurance),R.drawable.cxz_sos_button_insurance, R.drawable.cxz_sos_button_hl);
    }

    /**
     * The weather image comes from the numeric code in bean.today.img via getWeatherImageNameHL;
     * temperature and wash index are shown as text unchanged.
     */
    private void setWeatherValues(GetWeatherAndWashIndex bean){ //天气状况
        imagetoday.setImageResource(getWeatherImageNameHL(bean.today.img));
        txt_today_weather.setText(bean.today.temp);
        txt_washcar.setText(bean.today.washIndex);
    }
    
    private void setRectVaules(GetVehicleRest bean){ //限行状况
        txt_rectcar.setText(bean.restLicense);
    }
    
    /**
     * Renders the car-condition block. When the result type is "1", the score text, wave level and
     * stars use the server score, so "85" gives a wave at 85 and four stars. Otherwise score and
     * stars show NODATA and the wave is restarted at 0. The carbon-emission line falls back to
     * "--" when the value is empty.
     */
    private void setConditionValues(GetLastVehicleExamV1 bean){ //车况状况
        examResultType = bean.examResultType;
        if (("1").equals(examResultType))
        {
            vCarConditionSroce.setText(bean.examScore);
            examScore = bean.examScore;
            // A new WaveHelper replaces the previous one on each render; onDestroyView cancels
            // only the latest one.
            circle_progressviewHelper=new WaveHelper(circle_progressview, Integer.valueOf(examScore));
            circle_progressviewHelper.start();
        }else
        {
            vCarConditionSroce.setText(NODATA);
            examScore = NODATA;
            circle_progressviewHelper=new WaveHelper(circle_progressview, 0);
            circle_progressviewHelper.start();
        }
        setStar(examScore);
        String carbonems;
        if(!TextUtils.isEmpty(bean.carbonEmission)){
            carbonems = getString(R.string.carbonEmission, bean.carbonEmission);
        }else{
            carbonems = getString(R.string.carbonEmission, "--");
        }
        vCarInfoMainTain.setText(carbonems);
    }
    
    /**
     * Requests the news carousel for the current car's brand and auth ids, passing empty strings
     * when there is no car; the reply arrives in uiSuccess as "cmsHomePage4zt".
     */
    private void getNews(){
        String authId = curCarInfo!=null ?curCarInfo.authId:"";
        String brandId = curCarInfo!=null ?curCarInfo.brandId:"";
        String params = PackagePostData.cmsCarouselFigure(brandId, authId,MyApplication.getDefaultCar()!=null?MyApplication.getDefaultCar().objId:"");
        netPost("cmsHomePage4zt", params, CmsHomePage4ztBean.class);
    }
    
    /**
     * Asks for weather, restriction and last exam in one request; any section the reply leaves out
     * is fetched on its own by uiSuccess.
     */
    private void firstPageData(){
        String objId = curCarInfo==null?"":curCarInfo.objId;
        String params = PackagePostData.firstPageData("", mCityName, mPres.userId, objId);
        netPost("firstPageData", params, FirstPageDataBean.class);
    }

    /**
     * Fallback used only when the combined reply has no weather section.
     */
    private void getWeatherAndWashIndex(){
        String params = PackagePostData.getWeatherAndWashIndex("", mCityName);
        netPost("getWeatherAndWashIndex", params, GetWeatherAndWashIndexBean.class);
    }

    /**
     * Fallback used only when the combined reply has no restriction section.
     */
    private void getVehicleRest(){
        String params = PackagePostData.getVehicleRest("", mCityName);
        netPost("getVehicleRest", params, GetVehicleRestBean.class);
    }
    /**
     * Sends nothing when there is no car or its objId is empty, so the exam block keeps what it
     * showed before.
     */
    private void getLastVehicleExam(){
        String objId = curCarInfo==null?"":curCarInfo.objId;
        if (!TextUtils.isEmpty(objId)) {
            String params = PackagePostData.getLastVehicleExamV1(objId);
            netPost("getLastVehicleExamV1", params, GetLastVehicleExamV1Bean.class);
        }
    }
    /**
     * Stores the user's car list under "mycars" as JSON and picks the default car: the first car
     * when no default id is saved, otherwise the car whose objId equals it. If several match, the
     * last one wins. If none matches, curCarInfo keeps its previous value and the stored index
     * stays 0. An empty or null list clears everything through setPreNoCars.
     */
    public void parseMyCar(AvailableObjListBean bean)
    {
        ArrayList<CarInfo> list = bean.detail.privateList;
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this.getActivity());
        Editor editor = sharepre.edit();
        if (list != null && list.size() > 0)
        {
            // Commit happens before the action bar is rebuilt so that the stored list is in place
            // when the bar reads it.
            editor.putString("mycars", OFJsonUtil.getJsonFromObject(bean.detail.privateList)); // 我的车信息，存进去
            editor.commit();
            
            mActionBar.setCarBtnIcon();
            mActionBar.showCar(HomePageFragment.this);
            mActionBar.setBarCar(HomePageFragment.this);
            
            int carIndex=0;
            if (TextUtils.isEmpty(mPres.defaultPrivObjId))
            {
                curCarInfo = list.get(0);
                carIndex=0;
            }
            else
            {
                for (int i = 0; i < list.size(); i++)
                {
                    CarInfo info = list.get(i);
                    if (mPres.defaultPrivObjId.equals(info.objId))
                    {
                        curCarInfo = info;
                        carIndex = i;
                    }
                }
            }
            // The chosen car and its list index are saved together so the application and
            // preferences point at the same car.
            MyApplication.setDefaultCar(curCarInfo);
            editor.putInt("defaultPrivIndex", carIndex);
            editor.commit();
        }
        else
        {
            setPreNoCars();
        }
    }
    
    /**
     * Resets state for a user with no cars: the stored list is emptied, the action bar shows no
     * car, the default car is cleared and the score block returns to NODATA with an empty wave.
     */
    private void setPreNoCars()
    {
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this.getActivity());
        Editor editor = sharepre.edit();
        editor.putString("mycars", "");
        editor.commit();
        mActionBar.showCar(null);
        curCarInfo = null;
        MyApplication.setDefaultCar(null);
        vCarConditionSroce.setText(NODATA);
        circle_progressviewHelper=new WaveHelper(circle_progressview, 0);
        circle_progressviewHelper.start();
        setLpnoIdName();
        showLpnoImage();
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg)
    {
        // For the combined reply each present section is rendered directly and each missing one
        // triggers its own request, whose reply comes back through the branches below under its
        // own thread name.
        if ("firstPageData".equals(msg.threadName))
        {
            FirstPageDataBean bean = (FirstPageDataBean) msg.responsebean;
            if(bean.detail.getWeatherAndWashIndex==null){
                getWeatherAndWashIndex();
            }else{
                setWeatherValues(bean.detail.getWeatherAndWashIndex);
            }
            if(bean.detail.getVehicleRest==null){
                getVehicleRest();
            }else{
                setRectVaules(bean.detail.getVehicleRest);
            }
            if(bean.detail.getLastVehicleExamV1==null){
                getLastVehicleExam();
            }else{
                setConditionValues(bean.detail.getLastVehicleExamV1);
            }
        }
        else if("getWeatherAndWashIndex".equals(msg.threadName)){
            GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) msg.responsebean;
            setWeatherValues(bean.detail);
        }
        else if("getVehicleRest".equals(msg.threadName)){
            GetVehicleRestBean bean = (GetVehicleRestBean) msg.responsebean;
            setRectVaules(bean.detail);
        }
        else if("getLastVehicleExamV1".equals(msg.threadName)){
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
        }
        else if ("cmsHomePage4zt".equals(msg.threadName))
        {
            CmsHomePage4ztBean bean = (CmsHomePage4ztBean) msg.responsebean;
            // With a list of two or more, the adapter pads it with a copy at each end; selecting
            // page 1 without animation starts on the first real item, and an empty list shows the
            // error text.
            if (bean.detail.dataList != null)
            {
                mAdapter.setData(bean.detail.dataList);
                mAdapter.notifyDataSetChanged();
                if (bean.detail.dataList.size() > 0)
                {
                    txt_errorpager.setVisibility(View.GONE);
                }
                else
                {
                    txt_errorpager.setVisibility(View.VISIBLE);
                }
                mViewPager.setCurrentItem(1, false);
                mPagerIndicator.startPagerTask();
            }
        }
    }
    
    @Override
    public void uiError(OFNetMessage msg)
    {
        // A carousel error shows the error text; an exam error still renders whatever detail the
        // response bean carries; every other name falls through to the base handling.
        if ("cmsHomePage4zt".equals(msg.threadName))
        {
            txt_errorpager.setVisibility(View.VISIBLE);
        }
        else if("getLastVehicleExamV1".equals(msg.threadName)){
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
        }
        else
            super.uiError(msg);
    }
    
    @Override
    public void uiFailure(OFNetMessage msg)
    {
        // Base handling runs first for every failure; only the carousel adds its own error text.
        super.uiFailure(msg);
        if ("cmsHomePage4zt".equals(msg.threadName))
        {
            txt_errorpager.setVisibility(View.VISIBLE);
        }
       
    }
    
    @Override
    public void uiFinish(OFNetMessage msg)
    {
        super.uiFinish(msg);
    }
    
    public void onClick4S(View view)
    {
      Intent intent = new Intent(getActivity(), ServiceFor4SActivity.class);
      startActivity(intent);
        
    }
    
    /**
     * Demo user names are compared case-insensitively against Constants.DEMONAMEARRAY; a demo user
     * gets the registration dialog instead of the chat screen.
     */
    public void onClickChatNet(View view)
    {
        String[] demoAcounts = Constants.DEMONAMEARRAY;
        boolean isDemoAcount = false;
        for (String acount: demoAcounts)
        {
            if (acount.equalsIgnoreCase(mConfig.userName))
            {
                isDemoAcount = true;
                break;
            }
        }
        if (!isDemoAcount)
        {
            Intent intent = new Intent(getActivity(), CarNetMainActivity.class);
            startActivity(intent);
        }
        else
            showDemoDialog();
        
    }
    
    private void showDemoDialog()
    {
        // Confirming opens the login screen and finishes the current activity.
        OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.show_register_carnet);
        dialog.setPositiveButtonListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        dialog.show();
    }

    private void showInsureDialog()
    {
        // Shown when insurance help is asked for without a car; confirming opens the add-car
        // screen.
        OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.sosnovehicle);
        dialog.setPositiveButtonListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), CarAddActivity.class);
                startActivity(intent);
                
            }
        });
        dialog.show();
    }
    
    /**more*/
    public void onClickBox(View view)
    {
        Intent intent = new Intent(getActivity(), ServiceForFriendActivity.class);
        startActivity(intent);
    }
    
    /**消息*/
    public void onClickMsg(View view)
    {
        Intent intent = new Intent(getActivity(), MessageTypeActivity.class);
        startActivity(intent);
    }
    
    /**救援*/
    public void onClickRescue(View view)
    {
        Intent intent = new Intent(getActivity(), SosPositionListActivity.class);
        startActivity(intent);
    }
    
    /**代驾*/
    public void onClickDriver(View view)
    {
        // Dials the designated driver number of the current car when one is set; otherwise a short
        // toast tells the user the service provider has not enabled this service.
        if (curCarInfo!=null&&!TextUtils.isEmpty(curCarInfo.designateDriverPhone))
            AndroidUtils.startDial(getActivity(),curCarInfo.designateDriverPhone);
        else
        {
            Toast.makeText(getActivity(), "服务商暂未开通代驾服务", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**保险*/
    public void onClickInsure(View view)
    {
        // Insurance map needs a car, so without one the add-car dialog is shown instead.
        if (curCarInfo != null)
        {
            Intent intent = new Intent(getActivity(), InsureSOSMapActivity.class);
            startActivity(intent);
        }
        else
        {
            showInsureDialog();
        }
    }
    
    @Override
    public void actionCarItem(CarInfo car)
    {
        //车辆变更时被触发
        curCarInfo = car;
    }
    
    private void setLpnoIdName(){
        if(curCarInfo!=null){
            String.format(getString(R.string.carlpno), curCarInfo.lpno);
            if(!TextUtils.isEmpty(curCarInfo.idName)){
                String.format(getString(R.string.caridname), curCarInfo.idName);
            }
        }
    }
    
    private void showLpnoImage(){
    }
    
    /**
     * Shows a progress indicator tied to the exam request, requests news and the latest exam, and
     * resets the score block to NODATA and a zero wave until the reply arrives.
     */
    private void carChange(CarInfo car){
        showProgressHUD("", "getLastVehicleExamV1");//进度条
        getNews();  //新闻
        getLastVehicleExam();  //车况
        //车况重置
        vCarConditionSroce.setText(NODATA);
        circle_progressviewHelper=new WaveHelper(circle_progressview, 0);
        circle_progressviewHelper.start();
        setLpnoIdName();
        showLpnoImage();
    }
    
    /**
     * Turns a numeric weather code string into a drawable id. Several codes share one image, for
     * example 3, 6 to 9 and 21 to 25 all give the light-rain drawable. An unknown number falls
     * back to the overcast drawable, and text that does not parse returns the transparent colour
     * resource.
     */
    public int getWeatherImageNameHL(String weather)
    {
        try
        {
            int iWeather = Integer.parseInt(weather);
            switch (iWeather)
            {
            case 0:
                return R.drawable.cxz_weather_sunny;
            case 1:
                return R.drawable.cxz_weather_cloudy;
            case 2:
                return R.drawable.cxz_weather_yin;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                return R.drawable.cxz_weather_light_rain;
            
            case 10:
            case 11:
                return R.drawable.cxz_weather_moderate_rain;
            case 12:
                return R.drawable.cxz_weather_heavy_rain;
            case 5:
                return R.drawable.cxz_weather_thunderstorm;
            case 4:
                return R.drawable.cxz_weather_rainstorm;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.cxz_weather_zsnow;
            case 18:
                return R.drawable.cxz_weather_yin;
            case 19:
                return R.drawable.cxz_weather_snow;
            case 20:
                return R.drawable.cxz_weather_snow;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return R.drawable.cxz_weather_light_rain;
            case 26:
            case 27:
            case 28:
                return R.drawable.cxz_weather_dsnow;
            
            default:
                return R.drawable.cxz_weather_yin;
            }
        }
        catch (NumberFormatException e)
        {
            
        }
        
        return R.color.trans;
    }
    
    /**
     * Any broadcast with the app's message action refreshes the message badge from MyApplication's
     * count.
     */
    private class MyMsgReciver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logs.d(TAG, "onReceive isShowMessageCount----");
            isShowMessageCount();
        }
    }
    
    private class ChatObserver extends ContentObserver
    {
        
        public ChatObserver()
        {
            // Handler is created on the thread that builds the observer, here the UI thread during
            // fragment construction, so onChange can touch the badge view.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            isShowIMcount();
        }
    }
    
    /**
     * One carousel page. It holds a single news item, shows its image and title, and opens the
     * detail screen on tap. The item survives recreation through the saved-state bundle.
     */
    public static class ViewFragment extends Fragment
    {
        private ImageView imageView;
        private TextView titleView;
        private NewInfo newInfo;
        /**
         * Shared by all pages, so carousel images are cached in memory and on disk across pages.
         */
        private static DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();

        public NewInfo getNewInfo()
        {
            return newInfo;
        }
        
        /**
         * Called by the adapter on every instantiateItem; when the view does not exist yet the
         * item is only stored and onCreateView binds it.
         */
        public void notifyData(NewInfo newInfo){
            this.newInfo = newInfo;
            sync();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the item after the system recreates the fragment, since the adapter's
            // info() call is not repeated then.
            if (savedInstanceState != null && savedInstanceState.containsKey("newInfo")) {
                newInfo = (NewInfo) savedInstanceState.getSerializable("newInfo");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.homepageritem, null);
            imageView = (ImageView) view.findViewById(R.id.pagerimage);
            titleView = (TextView) view.findViewById(R.id.pagertitle);
            sync();
            return view;
        }

        /**
         * Fluent setter used by the adapter when it builds a new page, before the fragment is
         * attached.
         */
        public ViewFragment info(NewInfo newInfo) {
            this.newInfo = newInfo;
            return this;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putSerializable("newInfo", newInfo);
            super.onSaveInstanceState(outState);
        }
        
        /**
         * Binds only the views that exist, so calling it before onCreateView is harmless; both
         * views read newInfo, which must be set by then.
         */
        private void sync()
        {
            if (imageView != null)
            {
                ImageLoader.getInstance().displayImage(newInfo.largeImgUrl, imageView, mBrandImgOptions);
                imageView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
                        intent.putExtra("newsId", newInfo.infoId);
                        intent.putExtra("menuId", newInfo.infoTypeId);
                        startActivity(intent);
                    }
                });
            }
            if (titleView != null)
            {
                titleView.setText(newInfo.infoTitle);
            }
        }
    }
    
    /**
     * Feeds ViewFragment pages to the carousel from a padded copy of the news list, which lets the
     * indicator loop from the last item to the first.
     */
    private class HomeImagePager extends FragmentPagerAdapter
    {
        ArrayList<NewInfo> mData = new ArrayList<CmsHomePage4ztBean.NewInfo>();
        public HomeImagePager(FragmentManager fm)
        {
            super(fm);
        }
        
        /**
         * With two or more items the list gains a copy of the last at the front and of the first
         * at the end: [A, B, C] becomes [C, A, B, C, A], five pages. A single item is added
         * unpadded.
         */
        public void setData(ArrayList<NewInfo> data){
            mData.clear();
            if (data != null && data.size() > 1) {
                mData.add(data.get(data.size() - 1));
                mData.addAll(data);
                mData.add(data.get(0));
            }
            else
                mData.addAll(data);            
        }
        @Override
        public ViewFragment instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return an existing fragment for a position, so the item is
            // pushed into it again to reflect the latest data.
            ViewFragment frag = (ViewFragment) super.instantiateItem(container, position);
            final NewInfo info = mData.get(position);
            frag.notifyData(info);
            return frag;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as changed makes the pager rebuild its pages after
            // notifyDataSetChanged, so new news replaces old pages.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Fragment getItem(int pos)
        {
            ViewFragment frag = new ViewFragment().info(mData.get(pos));
            return frag;
        }
    }
    /**
     * Converts a score string into stars: 60 or less gives 2, 61 to 75 gives 3, 76 to 90 gives 4
     * and above 90 gives 5, so "72" lights three stars. NODATA lights none.
     */
    private void setStar(String score){
        int scorevalue;
        int turn;
        if(!NODATA.equals(score)){
            scorevalue=Integer.parseInt(score);
            if (scorevalue<=60){
                turn = 2;
            }else if (60<scorevalue&&scorevalue<=75){
                turn = 3;
            }else if (scorevalue<=90&&scorevalue>75){
                turn = 4;
            }else
                turn = 5;
            setStars(turn);
        }else{
            setStars(0);
        }
        
        
    }
    /**
     * Highlights the first num stars and resets the rest, so a lower count also clears stars lit
     * by an earlier score.
     */
    private void setStars(int num){
        for (int i=0;i<5;i++){
            if (i<num)
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
            else
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
        }
    }
    /**
     * Moves the element at position to the front and shifts the ones before it back by one: [a, b,
     * c] with position 2 becomes [c, a, b].
     */
    public <T> void changeObjectFromListToFrist(int position, ArrayList<T> list){
        T objects = list.get(position);
        list.remove(position);
        list.add(0, objects);
    }
    /**
     * A null or empty city is ignored; any other city triggers a fresh combined request for that
     * city.
     */
    @Override
    public void cityChange(String city)
    {
        mCityName = city;
        if (mCityName != null && !mCityName.equals(""))
        {
            firstPageData();
        }
    }
    
    /**
     * Shows a long toast when there is no default car, so callers can simply return on false.
     */
    public boolean IsUserHasCar(){
        boolean isUserHasCar;
        if(MyApplication.getDefaultCar()==null){
            Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_LONG).show();
            isUserHasCar=false;
        }
        else
            isUserHasCar=true;
            
        return isUserHasCar;
    }
    @Override
    public void onClick()
    {        
            // Any pending car-list request is cancelled before a new one is sent, so only one is
            // in flight at a time.
            cancelNet("availableObjList");
            netPost("availableObjList", PackagePostData.availableObjList(),AvailableObjListBean.class);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result code is checked, not the request code; an OK result without an
        // "examScore" extra leaves the display unchanged.
        switch (resultCode)
        {
        case Activity.RESULT_OK:
            if(!AndroidUtils.isStringEmpty(data.getStringExtra("examScore"))){
                examScore=data.getStringExtra("examScore");
                vCarConditionSroce.setText(examScore);
                setStar(examScore);
                circle_progressviewHelper=new WaveHelper(circle_progressview, Integer.valueOf(examScore));
                circle_progressviewHelper.start();
            }
            break;

        default:
            break;
        }
    }
    private void checkService(){
        // Shows the expired-contract dialog through the hosting MainTabActivity, only for a bound
        // car whose contractOverdue is "1"; callers must ensure curCarInfo is not null.
        if(curCarInfo.isBinded() && ("1").equals(curCarInfo.contractOverdue)){
            ((MainTabActivity)getActivity()).showSerContactOutofdateDialog();
        }
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The wave animation is stopped with the view so it does not keep running against a
        // detached view.
        if (circle_progressviewHelper != null)
            circle_progressviewHelper.cancel();
    }
}
