/*
 * Runs a three-page sign-up flow: registering an account, adding vehicle details, then binding a
 * vehicle. The pages sit in a pager that the user cannot swipe, so only code moves between them,
 * and the title follows the selected page. The activity keeps the registration values (user,
 * store, carrier, plate, VIN) as fields behind getters and setters, so they are held on the
 * activity rather than on any one page. Once the pager has laid out its pages, it fills the
 * register page's city from a cached city list and then refreshes that list from the server.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.BindingVehicleFragment;
import com.tordalia.app.ui.fragment.RegisterFragment;
import com.tordalia.app.ui.fragment.VehicleInfoFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivtiy implements ParameterData {

    /**
     * Page indices; getItem and getFragment use them as pager positions, and onPageSelected picks
     * its title with the same numbers 0, 1 and 2.
     */
    public static final int REGISTER_PAGERITEM = 0;
    public static final int ADDVEHICLE_PAGERITEM = 1;
    public static final int BINDINGVEHICLE_PAGERITEM = 2;

    public static String LOGINACTIVITY = "LoginActivity";

    String userId;
    String userName;
    String objId;

    String passWord;
    RegisterBean registerBean;
    String vin;

    /**
     * Static, so a value outlives this activity instance; onCreate only overwrites it when the
     * "login" extra is non-empty, otherwise the previous value stays.
     */
    public static String LOGIN = "";
    
    String lpno;
    String carrierId;
    String carrierDeptId;

    private RegisterFragment registerFragment;
    private VehicleInfoFragment vehicleInfoFragment;
    private BindingVehicleFragment bindingVehicleFragment;
    String storeId;
    String storeName;

    /**
     * Start page, 0 unless the "pagerItem" extra is present; Bundle.getInt also yields 0 when that
     * key is missing.
     */
    int pagerItem = REGISTER_PAGERITEM;
    CustomViewPager pager;

    RgisterAdapter rgisterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_pager);
        setTitles(R.string.register_title);
        mActionBar.hideCar();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            pagerItem = data.getInt("pagerItem");
            if (!CheckUtil.isStringEmpty(data.getString("login")))
                LOGIN = data.getString("login");
        }
        rgisterAdapter = new RgisterAdapter(getSupportFragmentManager(), this);
        pager = (CustomViewPager) findViewById(R.id.pager);
        pager.setAdapter(rgisterAdapter);
        pager.setCurrentItem(pagerItem);
        // With paging disabled, the only way to change pages is setCurrentItem from code.
        pager.setPagingEnabled(false);
        // Returning false leaves the touch unconsumed, so the pager still receives it.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any position other than 1 or 2 falls back to the register title.
                if (position == 0) {
                    setTitles(R.string.register_title);
                } else if (position == 1) {
                    setTitles(R.string.addvehicle_title);
                } else if (position == 2) {
                    setTitles(R.string.bindvehicle_title);
                } else {
                    setTitles(R.string.register_title);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs once the pager has laid out its pages, because the city lookup reaches the register
        // page through the adapter.
        pager.post(new Runnable() {
            @Override
            public void run() {
                initCity();
            }
        });

    }

    /**
     * Keeps the server's register response and its VIN on the activity, then reads the vehicle
     * page back from the fragment manager so the field points at the instance actually attached.
     */
    public void uiSuccess(OFNetMessage netMessage) {
        RegisterBean registerBean = (RegisterBean) netMessage.responsebean;
        setRegisterBean(registerBean);
        String vin = registerBean.detail.register.vin;
        setVin(vin);
        vehicleInfoFragment = (VehicleInfoFragment) rgisterAdapter.getFragment(ADDVEHICLE_PAGERITEM);
    }

    @Override
    public void uiError(OFNetMessage netMessage) {

    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {

    }

    /**
     * Builds the three pages; the fragment fields of the activity are set here each time a page is
     * created.
     */
    private class RgisterAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        public RgisterAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            // Fixed page count, matching the three page constants.
            return 3;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with this position's tag exists
         * yet, so on reuse the fields may still hold older instances, which is why getFragment
         * looks pages up by tag.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == REGISTER_PAGERITEM) {
                registerFragment = RegisterFragment.newInstance();
                fragment = registerFragment;
            } else if (position == ADDVEHICLE_PAGERITEM) {
                vehicleInfoFragment = VehicleInfoFragment.newInstance();
                fragment = vehicleInfoFragment;
            } else if (position == BINDINGVEHICLE_PAGERITEM) {
                bindingVehicleFragment = BindingVehicleFragment.newInstance();
                fragment = bindingVehicleFragment;
            } else {
                registerFragment = RegisterFragment.newInstance();
                fragment = registerFragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every item has changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
        
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pager view id>:<position>"
        public Fragment getFragment(int pagerItem){
            // The pager's view id is used when building the fragment tag, so it has
            // to match the id the pager actually has at runtime, or every lookup returns null.
            final int viewId =R.id.pager; 
             // Returns null until the page at that position has been created and added, so callers
             // must check for null.
             return  fm.findFragmentByTag("android:switcher:" + viewId + ":" + pagerItem);
        }
    }

    // //////////////////////////////////////////////ParameterData

    public String getUserId_2() {
        // An empty or null userId is filled from the saved preferences and kept in the field for
        // later calls.
        if (CheckUtil.isStringEmpty(userId)) {
            userId = MyApplication.getPref().userId;
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        if (CheckUtil.isStringEmpty(userName)) {

        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        if (CheckUtil.isStringEmpty(passWord)) {

        }
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getObjId() {
        if (CheckUtil.isStringEmpty(objId)) {

        }
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getStoreId() {
        if (CheckUtil.isStringEmpty(storeId)) {

        }
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    
    public String getStoreName() {
        return storeName;
    }
    
    public void setStoreName(String s) {
        storeName=s;
    }

    public RegisterBean getRegisterBean() {
        return registerBean;
    }

    public void setRegisterBean(RegisterBean registerBean) {
        this.registerBean = registerBean;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Returns the static value set in onCreate, shared by all instances.
     */
    public String getLoginState() {
        return LOGIN;
    }

    public void setLoginState(String cls) {
    }
    
    @Override
    public String getLpno() {
        return lpno;
    }

    @Override
    public void setLpno(String lpno) {
        this.lpno = lpno;
    }
    
    

    @Override
    public String getCarrierId() {
        return carrierId;
    }

    @Override
    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    @Override
    public String getCarrierDeptId() {
        return carrierDeptId;
    }

    @Override
    public void setCarrierDeptId(String carrierDeptId) {
        this.carrierDeptId = carrierDeptId;
        
    }

    /**
     * Uses the cached city list first so the city can be filled without waiting, then always asks
     * the server again; the register page may therefore be updated twice.
     */
    private void initCity() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The default "" means nothing is cached yet, in which case only the network request runs.
        String cityjson = pref.getString("cityjson", "");
        if (!TextUtils.isEmpty(cityjson)) {
            getCityIdFromName(LocManager.getInstance().getCityName(), cityjson);
        }
        getCitylist();
    }

    private void getCitylist() {
        // A new thread group named after this class is made for each request.
        ThreadGroup mThreadGroup = new ThreadGroup(this.getClass().getName());
        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage message) {
                String responsejson = message.results;
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor edit = pref.edit();
                // The fresh response replaces the cache, so the next initCity starts from it.
                edit.putString("cityjson", responsejson);
                // commit writes synchronously before the lookup runs.
                edit.commit();
                getCityIdFromName(LocManager.getInstance().getCityName(), responsejson);
            }

            @Override
            public void onFailure(OFNetMessage message) {
                // Shows the error text of the failed request.
                Toast.makeText(getBaseContext(), message.errors, Toast.LENGTH_SHORT).show();
            }
        });
        // The current longitude and latitude are sent as strings so the server can build the city
        // tree around the current location.
        String posLongitude = String.valueOf(LocManager.getInstance().getMyLongitude());
        String posLatitude = String.valueOf(LocManager.getInstance().getMyLatitude());
        String params = PackagePostData.cityTreeByCurrentCity(posLongitude, posLatitude, "");
        net.post(MyApplication.APP_URL, null, params, null);

    }

    /**
     * Walks detail.letterList[].cityList[] and, for a city whose cityName equals inputName, hands
     * its cityId and provinceId to the register page, e.g.
     * {"detail":{"letterList":[{"cityList":[{"cityName":"X","cityId":"5","provinceId":"2"}]}]}}
     * with inputName "X" sets city 5 and province 2; objects missing a key are skipped.
     */
    public void getCityIdFromName(String inputName, String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            if (json.has("detail")) {
                JSONObject detailJson = json.getJSONObject("detail");
                if (detailJson.has("letterList")) {
                    JSONArray letterList = detailJson.getJSONArray("letterList");
                    for (int i = 0; i < letterList.length(); i++) {
                        JSONObject letterJson = (JSONObject) letterList.get(i);
                        if (letterJson.has("cityList")) {
                            JSONArray cityList = letterJson.getJSONArray("cityList");
                            for (int j = 0; j < cityList.length(); j++) {
                                JSONObject cityinfo = (JSONObject) cityList.get(j);
                                if (cityinfo.has("cityName")) {
                                    String cityName = cityinfo.getString("cityName");
                                    // A null inputName never matches; if several entries share the
                                    // name, each one is applied in turn and the last one wins.
                                    if (cityName.equals(inputName)) {
                                        RegisterFragment resFragment =  (RegisterFragment) rgisterAdapter.getFragment(REGISTER_PAGERITEM);
                                        // Null while the register page has not been created, in
                                        // which case the match is dropped.
                                        if (resFragment!=null) {
                                            resFragment.setCityId(cityinfo.getString("cityId"));
                                            resFragment.setProvinceId(cityinfo.getString("provinceId"));
                                            resFragment.setSlectCityText(inputName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing cityId or provinceId ends the walk here; matches applied
            // before the exception stay in place.
            e.printStackTrace();
        }
    }

}
