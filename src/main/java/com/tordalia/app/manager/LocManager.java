/*
 * Wraps an AMap location client that asks for a fix every minute, keeps the latest good fix as a
 * MyLocUpdateEvent and posts it on the default EventBus. init must run with a Context before
 * getInstance returns anything but null, and the constructor starts locating at once. Each
 * successful fix refreshes the address and the cached event, and only the first one is passed to
 * MyCardManager. The single registered listener hears about a fix only when its city name differs
 * from the last one seen.
 */
package com.tordalia.app.manager;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.client.data.MyCardManager;

import de.greenrobot.event.EventBus;

public class LocManager implements AMapLocationListener {
    /**
     * Milliseconds between fixes: 60 * 1000 = 60000, one minute.
     */
    public static final int DEFAULT_INTERVAL = 60 * 1000;
	private static final String TAG = "LocManager";
	/**
	 * Cleared after the first upload, so only the first successful fix of this instance goes to
	 * putMyLocEvent.
	 */
	private boolean upload = true;
	public AMapLocationClient mLocationClient = null;
	private static LocManager instance;
	private LocManager(Context context){
		   mLocationClient = new AMapLocationClient(context);
		    //设置定位回调监听
		    mLocationClient.setLocationListener(this);
		    //设置定位参数
		    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		    mLocationOption.setInterval(DEFAULT_INTERVAL);
		    mLocationClient.setLocationOption(mLocationOption);
		    //启动定位
		    mLocationClient.startLocation();
	}
	
	public static void init(Context context){
		// Each call builds a new client and replaces the stored instance.
		instance=new LocManager(context);
	}
	
	public static LocManager getInstance(){
		// Null until init has run.
		return instance;
	}

	public interface LocationChangeListenner{
		public void cityChange(String city);
	}
	private LocationChangeListenner mlocationChangeListenner;
	public void setLocationChangeListenner(LocationChangeListenner mlocationChangeListenner) {
		this.mlocationChangeListenner = mlocationChangeListenner;
	}
	private String cityName;
	public String getCityName() {
		return cityName;
	}
	private String address;
	public String getAddress() {
		return address;
	}

	private MyLocUpdateEvent lastEvent;

	/**
	 * Falls back to 0 while no successful fix has arrived yet.
	 */
	public Double getMyLatitude() {
		return lastEvent != null ? lastEvent.getLat() : 0;
	}

	public Double getMyLongitude() {
		return lastEvent != null ? lastEvent.getLon() : 0;
	}

	/**
	 * Posts the cached fix again and reports whether there was one to post.
	 */
	public boolean acceptLastEvent(){
		if(lastEvent !=null){
			EventBus.getDefault().post(lastEvent);
		}
		return lastEvent != null ;
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	    // Error code 0 marks a good fix; any other code, or a null location, leaves all cached
	    // state unchanged.
	    if (amapLocation != null &&amapLocation.getErrorCode()==0) {
	    	Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			String city = amapLocation.getCity();//如：北京市
			address = amapLocation.getAddress();
			lastEvent = MyLocUpdateEvent.createBy(geoLat, geoLng);
			lastEvent.setCity(city);
			if (upload) {
				MyCardManager.getInstance().putMyLocEvent(MyApplication.APP_CONTEXT, lastEvent);
				upload = false;
			}
			Log.i(TAG, "onReceiveLocation:" + lastEvent);
			EventBus.getDefault().post(lastEvent);
			// cityName starts null, so the first non-null city always fires cityChange, and later
			// fixes fire it only when the string changes; a null city keeps the old name.
			if (city != null && !city.equals(cityName)) {
				// 执行城市切换
				cityName = city;
				if(mlocationChangeListenner!=null){
					mlocationChangeListenner.cityChange(city);
				}
			}
		}
	}
	
}
