/*
 * Keeps the current user's own Card in a lazily created singleton. It caches the card in memory
 * and persists its XML in the private "cardManager" preferences under the key held in MYCARD. Car
 * list and location updates are written into the card, persisted, and announced with a
 * CardNeedSyncEvent. When no card is loaded yet, those updates are parked in fields and replayed
 * by syncCard the next time xmppWriteCard stores a card. setMyCardFlag switches the storage key
 * and drops the in-memory card, so the next getCard reads from the new key.
 */
package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.CardNeedSyncEvent;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

public class MyCardManager {
	public static final String TAG = "MyCardManager";
	private static final String CardManager="cardManager";
	private static MyCardManager instance = null;

	private static String MYCARD="myCard";
	private Card mCard;

	private MyCardManager() {
	}

	public static MyCardManager getInstance() {
		if (instance == null) {
			instance = new MyCardManager();
		}
		return instance;
	}
	public static void  setMyCardFlag(String flag){
		if(instance!=null)
		instance.mCard=null;
		// MYCARD is static, so the new key applies to every read and write from now on.
		MYCARD=flag;
		
		
	}

	public Card getCard(Context context) {
		// Storage is read only while nothing is cached; if the key holds no data, null is returned
		// and the next call reads again.
		if(mCard == null){
			SharedPreferences sp = context.getSharedPreferences(CardManager, Context.MODE_PRIVATE);
			String cardData = sp.getString(MYCARD, null);

			if(cardData!=null){
				
				mCard = Card.create(cardData);
			}
		}
		return mCard;
	}
	
	
	public void xmppWriteCard(Context context,Card card) {
		boolean userInit=false;
		// A missing nickname defaults to the user part of the stored JID and a missing gender to
		// FEMALE; userInit records that defaults were filled in.
		if(null==card.getNickName()) {
			ChatConfiguration mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context));
			card.setNickName(XMPPHelper.getUserFromJid(mConfig.jabberID));
			userInit = true;
		}
		if(null == card.getGender()){
			card.setGender(Card.FEMALE);
			userInit = true;
		}
		UserPrefenrence usepre=new UserPrefenrence(UserPrefenrence.getSharedPreferences(context));
		// The card's vehicle list is always replaced by the cars from UserPrefenrence, and cleared
		// when that list is null.
		if (usepre.privateCars!=null) {
			card.setVehicleList(null);
			for(CarInfo carInfo : usepre.privateCars) {
				card.addCarInfo(carInfo);
			}
		}else {//删除后，将用户的车辆信息置为空，
			card.setVehicleList(null);
		}
		mCard = card;
		String scard = card.toXML();
		SharedPreferences sp = context.getSharedPreferences(CardManager,Context.MODE_PRIVATE);
		sp.edit().putString(MYCARD, scard).commit();
		Logs.d(TAG, "xmppWriteCard:"+scard);
		
		// This runs after mCard and storage are updated, so parked cars and location land on this
		// card; putCarInfo and putMyLocEvent each persist again and post their own event.
		boolean sync = syncCard(context);
		// card was dereferenced above, so mCard is non-null here. When syncCard applied nothing,
		// this branch still posts one sync event.
		if(!sync&&(userInit||mCard!=null)) {
			EventBus.getDefault().post(new CardNeedSyncEvent());
		}
	}
	
	public void writeCard(Context context,Card card) {
		SharedPreferences sp = context.getSharedPreferences(CardManager,Context.MODE_PRIVATE);
		sp.edit().putString(MYCARD, card.toXML()).commit();
		mCard = card;
		// card.toXML above already requires a non-null card, so the event is posted on every call.
		if(mCard!=null) {
			EventBus.getDefault().post(new CardNeedSyncEvent());
		}
	}
	
	private void persistentMyCard(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CardManager,Context.MODE_PRIVATE);
		// Requires mCard to be non-null; both callers check before calling.
		sp.edit().putString(MYCARD, mCard.toXML()).commit();
	}
	
	private ArrayList<CarInfo> mCarInfoList;
	private MyLocUpdateEvent myLocUpdateEvent;
	
	/**
	 * Applies car list and location cached while no card was loaded.
	 * @return true if any cached data was applied
	 */
	private boolean syncCard(Context context) {
		boolean needSync =false;
		if(mCarInfoList!=null) {
			putCarInfo(context,mCarInfoList);
			mCarInfoList = null;
			needSync = true;
		}
		if(myLocUpdateEvent!=null) {
			putMyLocEvent(context,myLocUpdateEvent);
			myLocUpdateEvent = null;
			needSync = true;
		}
		return needSync;
	}

	public void putCarInfo(Context context,ArrayList<CarInfo> carInfoList) {
		// Null is treated as an empty list, so a loaded card ends up with no vehicles.
		if (carInfoList == null) carInfoList = new ArrayList<CarInfo>(); // no cars (MainTabActivity passes null)
		Logs.i(TAG, "putCarInfo : " +carInfoList.size());
		if(mCard !=null) {
			mCard.setVehicleList(null);
			for(CarInfo carInfo : carInfoList) {
				mCard.addCarInfo(carInfo);
			}
			persistentMyCard(context);
			EventBus.getDefault().post(new CardNeedSyncEvent());
		}else {
			// Only the most recent list is kept; an earlier parked list is overwritten.
			mCarInfoList = carInfoList;
		}
	}
	
	/**
	 * Stores the current location on the card, or caches it until the card is loaded.
	 */
	public void putMyLocEvent(Context context,MyLocUpdateEvent myLocUpdateEvent) {
		Logs.i(TAG, "putMyLocEvent : " +myLocUpdateEvent);
		if(mCard!=null) {
			Card.Geo geo = new Card.Geo();
			geo.setLat(myLocUpdateEvent.getLat());
			geo.setLon(myLocUpdateEvent.getLon());
			// The timestamp is taken when the location is applied; for a parked event, that is
			// replay time, not arrival time.
			geo.setTs(MainNearByFragment.ALL_PASER.format(new Date()));
			mCard.setGeo(geo);
			persistentMyCard(context);
			EventBus.getDefault().post(new CardNeedSyncEvent());
		}else {
			// Only the latest location is parked; earlier ones are dropped.
			this.myLocUpdateEvent = myLocUpdateEvent;
		}
	}

}
