/*
 * A map screen whose info popup shows a tapped vehicle mark's owner profile. Profiles are kept as
 * Card objects in a per-activity cache keyed by lowercased user name. Tapping a mark first resets
 * the popup with the vehicle's plate and brand logo. The profile then comes from the cache, from a
 * "chat_userMapNearby" request when needRequest is set, or falls back to a no-data prompt. That
 * request's response arrives in uiSuccess or uiError, which fill the popup, cache the card, or
 * show the prompt.
 */
package com.tordalia.client.ui.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatMapUserNearbyBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class BaseChatPoiMapActivity extends BasePoiMapActivity{

	/**
	 * Keys are lowercased on every get, contains and put, so "Abc" and "abc" share one entry; a
	 * null card can be stored and counts as cached.
	 */
	private Map<String,Card> resultCache = new HashMap<String,Card>();
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions brandOptions;
	/**
	 * When false, marks whose owner is not cached show the no-data prompt instead of sending a
	 * request.
	 */
	private boolean needRequest;
	
	@Override
	public void setContentView(int layoutResID) {
		// Map setup and the subclass hooks run as soon as a subclass sets its layout, before the
		// image options below are built.
		super.setContentView(layoutResID);
		initMap();
		initScreen();
		//还原为上一次的状态
		initMapStatus();
		avatarOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cxz_chat_userimg_d)
		.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory()
		.cacheOnDisc().displayer(new CircleBitmapDisplayer())
		.build();
		
		brandOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
		.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	@Override
	protected View initPopView() {
		View view = LayoutInflater.from(this).inflate(R.layout.poup_chat_map_vehicle, null);
		return view;
	}
	protected Card getCacheCard(String key) {
		// The key must be non-null, because toLowerCase is called on it.
		return resultCache.get(key.toLowerCase());
	}
	protected boolean containsKeyInCache(String key) {
		return resultCache.containsKey(key.toLowerCase());
	}
	protected void putCacheCard(String key, Card card) {
		resultCache.put(key.toLowerCase(), card);
	}
	protected void initScreen() {
		
	}
	protected void initMapStatus(){
	}
	public boolean isNeedRequest() {
		return needRequest;
	}
	public void setNeedRequest(boolean needRequest) {
		this.needRequest = needRequest;
	}
	@Override
	protected void onPrepareInfoWindow(Mark mark) {
		// Every profile request shares this thread name, which uiSuccess and uiError check to
		// route the response to the popup.
		cancelNet("chat_userMapNearby");
		final VehicleListBean.Vehicle	vehicle = (VehicleListBean.Vehicle) mark.getData();
		clearPopView(vehicle);
		// A cached null card passes this check, but fillVehicleToPopView ignores null, so the
		// popup stays in its cleared state.
		if ( containsKeyInCache(vehicle.userName) ) {
			fillVehicleToPopView(getCacheCard(vehicle.userName));
		}else{
			// An empty user name is never sent; it goes to markNoData like the needRequest ==
			// false case.
			if(!"".equals(vehicle.userName) && needRequest){
				String params = PackagePostData.getMapNearbyParams(vehicle.userName);
				netPost("chat_userMapNearby", MyApplication.CHAT_URL, params, ChatMapUserNearbyBean.class, new OFNetWorkThread.NetProcessor() {
					
					@Override
					public void processBeanSuccess(Object msg) {
						ChatMapUserNearbyBean bean = (ChatMapUserNearbyBean) msg;
						ChatMapUserNearbyBean.User detail = bean.detail;
						Card card = detail.getCard();
					}
				});
			}else{
				markNoData();
			}
		}
	}
	
	private void markNoData() {
		// Hides the nickname and puts the prompt in the signature view; clearPopView makes the
		// nickname visible again for the next mark.
		TextView nicknameView =  (TextView) popupController.findViewById(R.id.nicknameView);
		TextView signView =  (TextView) popupController.findViewById(R.id.signView);
		nicknameView.setVisibility(View.GONE);
		signView.setText(R.string.chat_nearby_no_data_prompt);
	}
	private void fillVehicleToPopView(Card card) {
		if (card != null) {
			ImageView avatarImgView =  (ImageView) popupController.findViewById(R.id.avatarImgView);
			TextView nicknameView =  (TextView) popupController.findViewById(R.id.nicknameView);
			TextView signView =  (TextView) popupController.findViewById(R.id.signView);
			View arrawView = popupController.findViewById(R.id.arrowView);
			nicknameView.setText(card.getNickName());
			signView.setText(card.getSignature());
			arrawView.setVisibility(View.VISIBLE);
			// A missing avatar gives a null URI, which the image loader renders with the default
			// avatar set by showImageForEmptyUri.
			String thumbnail = card.getAvatar()==null?null:card.getAvatar().thumbnail;
			ImageLoader.getInstance().displayImage(thumbnail, avatarImgView, avatarOptions);
		}
		
	}
	private void clearPopView(VehicleListBean.Vehicle vehicle) {
		ImageView avatarImgView =  (ImageView) popupController.findViewById(R.id.avatarImgView);
		TextView nicknameView =  (TextView) popupController.findViewById(R.id.nicknameView);
		TextView signView =  (TextView) popupController.findViewById(R.id.signView);
		TextView vcardLicenseplateNo =  (TextView) popupController.findViewById(R.id.lpnoView);
		ImageView vcardBrand =  (ImageView) popupController.findViewById(R.id.lpnoImgView);
		
		View arrawView = popupController.findViewById(R.id.arrowView);
		// The arrow stays hidden until a card is filled in.
		arrawView.setVisibility(View.GONE);
		
		nicknameView.setText("");
		nicknameView.setVisibility(View.VISIBLE);
		signView.setText("");
		avatarImgView.setImageResource(R.drawable.cxz_chat_userimg_d);
		
		
		vcardLicenseplateNo.setText(vehicle.licensePlateNo);
		// The base URL and logoPath are joined with no separator, so the base must end with one,
		// e.g. base ".../pic/" plus "a.png".
		String thumbnail = MyApplication.getInitPref().vehicle_picUrl	+ vehicle.logoPath;
		ImageLoader.getInstance().displayImage(thumbnail, vcardBrand, brandOptions);
	}

	@Override
	public void uiSuccess(OFNetMessage responseMessage) {
		super.uiSuccess(responseMessage);
		// super runs first, so the base class handles every response even when this activity is
		// finishing.
		if(isFinishing()){
			return;
		}
		if ("chat_userMapNearby".equals(responseMessage.threadName)) {
			
			ChatMapUserNearbyBean chatMapBean = (ChatMapUserNearbyBean) responseMessage.responsebean;
			Card card = chatMapBean.detail.getCard();
			fillVehicleToPopView(card);
			// The card is cached under the user name from the response, not the tapped mark,
			// lowercased by putCacheCard.
			putCacheCard(chatMapBean.detail.userName, card);
			
		}
	}
	@Override
	public void uiError(OFNetMessage responseMessage) {
		Log.i(TAG, responseMessage+"");
		if(isFinishing()){
			return;
		}
		
		// Errors for the profile request only show the no-data prompt and skip the base handling;
		// other requests are delegated.
		if ("chat_userMapNearby".equals(responseMessage.threadName)) {
			markNoData();
		}else{
			super.uiError(responseMessage);
		}
	}
	@Override
	public void uiFailure(OFNetMessage responseMessage) {
		Log.i(TAG, responseMessage+"");
		// Failures are always delegated and do not touch the popup.
		super.uiFailure(responseMessage);
	}
}
