/*
 * Lists nearby users in pages, filtered by the gender and condition chosen in NearbyFilterWindow.
 * Each location event from EventBus stores myLoc and requests page 0. A filter change or a
 * pull-down also restarts at page 0, while a pull-up asks for the next page. The net processor
 * drops users without a card, and uiSuccess replaces or extends userList. NearbyAdapter then
 * renders each row with a distance label and a last-seen time taken from the card.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.ChatUserNearbyBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.controller.NearbyFilterWindow;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** 周边玩家 */
public class MainNearByFragment extends BaseFragment implements TabFragmentActivity.TabListener {

	/**
	 * Keeps at most one decimal. For example, 2480 metres becomes 2.48 km, which formats as "2.5".
	 */
	private static final DecimalFormat KILOFORMATER = new DecimalFormat("##.#");
	private static final SimpleDateFormat DAY_FORMATER = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat MINUTE_FORMATER = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat ALL_PASER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 刷新用的listView */
	private PullToRefreshListView listView;
	private View progressLayout;
	private TextView progressHintView;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions brandOptions;
	private NearbyAdapter adapter;
	/**
	 * The first-page response replaces this list object, so the adapter and click handler read the
	 * field on every call rather than holding a reference.
	 */
	private List<ChatUserNearbyBean.User> userList = new ArrayList<ChatUserNearbyBean.User>();
	// ===========页码==================
	private int pageNo = 0;
	private int pages = 2;
	private final int pageSize = 10;

	// ==========LocManager info===========
	private LatLng myLoc;
	private NearbyFilterWindow nearbyFilterWindow;
	private String unit_kilo = "";
	private String unit_meter = "";
	private String under_ten = "";
	private String under_hundred = "";
	/**
	 * appendTime indexes entries 0 to 5 of this array.
	 */
	private String[] dateFlag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
				.build();
		unit_kilo = getResources().getString(R.string.chat_nearby_unit_kilo);
		unit_meter = getResources().getString(R.string.chat_nearby_unit_meter);
		under_ten = getResources().getString(R.string.chat_nearby_under_ten);
		under_hundred = getResources().getString(R.string.chat_nearby_under_hundred);
		dateFlag = getResources().getStringArray(R.array.chat_nearby_date);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		nearbyFilterWindow = NearbyFilterWindow.create(getActivity(), R.id.ofactionbar);
		nearbyFilterWindow.setConfirmListener(new NearbyFilterWindow.ConfirmListener() {
			@Override
			public void confirm(boolean isChanged) {
				// The request needs myLoc for its coordinates, and an unchanged filter avoids a
				// new network call.
				if (myLoc != null && isChanged) {
					// 搜索的条件有变化
					showProgress(R.string.chat_search_processing);
					pageNo = 0;
					request();
				}
			}
		});
		nearbyFilterWindow.setOnWindowDismissListener(new NearbyFilterWindow.OnWindowDismissListener() {

			@Override
			public boolean onWindowDismiss() {
				((CarNetMainActivity) getActivity()).getChatActionBar().setTitlesChecked(false);
				// Returning true skips the window's own dismiss call; this handler only unchecks
				// the action bar titles.
				return true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemView = inflater.inflate(R.layout.chat_nearby_content, container, false);
		listView = (PullToRefreshListView) findView(itemView, R.id.refreshlist);
		progressLayout = findView(itemView, R.id.progressLayout);
		progressHintView = (TextView) findView(itemView, R.id.progressHintView);

		adapter = new NearbyAdapter();
		// The field can outlive a recreated view, so it is emptied to match the new adapter.
		userList.clear();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header takes list position 0, so position 1 maps to userList
				// index 0.
				ChatUserNearbyBean.User user = userList.get(position - 1);
				XMPPHelper.startChartInfoActivity(getActivity(), user.userName, user.getCard());
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				request();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up loads the next page only while more remain. For example, with pageNo 1
				// and pages 2 no request is sent, and the refresh indicator is finished from a
				// post 100 ms later.
				if (pageNo + 1 < pages) {
					pageNo++;
					request();
				} else {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 100);
				}

			}
		});
		// The location hint stays visible until a response handler calls hideProgress.
		showProgress(R.string.chat_location_processing);
		Log.i("requestLocationUpdates", "");
		return itemView;
	}

	@Override
	public void onTabStart(Activity act) {

		// Each time the tab starts, the action bar is rewired: the right image switches the
		// activity's list, and the title toggle opens or closes the filter window.
		ChatActionBar actionBar = ((CarNetMainActivity) act).getChatActionBar();
		actionBar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarNetMainActivity) getActivity()).switchList();
			}
		});
		actionBar.setTitles(R.string.chat_search_nearby_btn, R.drawable.chat_search_nearby_btn_selector, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					nearbyFilterWindow.show();
				} else {
					nearbyFilterWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void onTabStop() {
		nearbyFilterWindow.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		ChatUserNearbyBean userNearByBean = (ChatUserNearbyBean) msg.responsebean;
		// A page-0 response that arrives while pageNo is still 0 replaces the list. Any other
		// non-empty page is appended. An empty later page changes nothing, so pageNo stays at the
		// page just requested, and the next pull-up moves past it.
		if (userNearByBean.pageNo == 0 && pageNo == 0) {
			userList = userNearByBean.detail.users;
			pageNo = userNearByBean.pageNo;
			pages = userNearByBean.pages;
			adapter.notifyDataSetChanged();
		} else if (!userNearByBean.detail.users.isEmpty()) {
			userList.addAll(userNearByBean.detail.users);
			pageNo = userNearByBean.pageNo;
			pages = userNearByBean.pages;
			adapter.notifyDataSetChanged();
		}
		hideProgress();
		listView.onRefreshComplete();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A result of 11 skips the base class error handling, but the progress view and refresh
		// state are still reset.
		if (msg.responsebean.result != 11) {
			super.uiError(msg);
		}
		hideProgress();
		listView.onRefreshComplete();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		hideProgress();
		listView.onRefreshComplete();
	}

	/**
	 * The list and the progress layout are swapped, so only one is visible at a time.
	 */
	private void showProgress(int stringid) {
		progressHintView.setText(stringid);
		progressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Every location update reloads the list from page 0 with the current filter, so a page
	 * already shown is not appended again.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
		// myLoc is assigned only here, and request() reads its latitude and longitude.
		myLoc = new LatLng(event.getLat(), event.getLon());
		pageNo = 0;
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fragment receives location events only between onResume and onPause.
		EventBus.getDefault().register(this);
		if (userList == null || userList.isEmpty()) {
			// When nothing is loaded yet, LocManager is asked to deliver its last event again, now
			// that this fragment is registered.
			LocManager.getInstance().acceptLastEvent();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

    private void request(){
        int gender = nearbyFilterWindow.getGender();
        int condition = nearbyFilterWindow.getCondition();
        CarInfo carInfo = MyApplication.getDefaultCar();
        String brandId = "";
        String productId = "";
        boolean others = false;
        // Gender ALL is sent as -1, and male or female are sent as their indices 1 and 2.
        if (gender == NearbyFilterWindow.ALL) {
            gender = -1;
        }
        // BRAND sends only brandId, MODEL sends only productId, and OTHERS sends both with others
        // set to true. ALL, or having no default car, sends two empty ids.
        if (carInfo != null) {
            switch (condition) {
                case NearbyFilterWindow.BRAND:
                    brandId = carInfo.brandId;
                    break;
                case NearbyFilterWindow.MODEL:
                    productId = carInfo.productId;
                    break;
                case NearbyFilterWindow.OTHERS:
                    brandId = carInfo.brandId;
                    productId = carInfo.productId;
                    others = true;
                    break;
            }
        }
        String params = PackagePostData.getNearbyParams(brandId, productId, others, gender, myLoc.latitude, myLoc.longitude, pageNo,
                pageSize);
        netPost("chat_userNearby", MyApplication.CHAT_URL, params, ChatUserNearbyBean.class, new OFNetWorkThread.NetProcessor() {
            @Override
            public void processBeanSuccess(Object bean) {
                // Users without a card are removed so that getView can call the card's getters
                // without null checks.
                List<ChatUserNearbyBean.User> userList = ((ChatUserNearbyBean) bean).detail.users;
                Iterator<ChatUserNearbyBean.User> iteator = userList.iterator();
                while (iteator.hasNext()) {
                    ChatUserNearbyBean.User user = iteator.next();
                    Card card = user.getCard();
                    if (card == null) {
                        iteator.remove();
                    }
                }
            }
        });
    }

	/**
	 * This produces the distance label: below 10 gives under_ten, below 100 gives under_hundred,
	 * below 1000 gives metres (356.7 becomes "356.7" plus unit_meter), and anything larger gives
	 * kilometres. Text that cannot be parsed gives an empty string.
	 */
	private String parseDistance(String distanceStr) {
		String s = "";
		try {
			Double distance = Double.parseDouble(distanceStr);
            if (distance < 10) {
                s = under_ten;
            } else if (distance < 100) {
                s = under_hundred;
            } else if (distance < 1000) {
                s = KILOFORMATER.format(distance) + unit_meter;
            } else {
                s = KILOFORMATER.format(distance / 1000) + unit_kilo;
            }
		} catch (NumberFormatException e) {
		}
		return s;
	}

	/**
	 * Appends " | " and an age label based on the card's geo timestamp. Under 5 minutes uses
	 * dateFlag[0], and 7 minutes falls in the under-10 bucket as dateFlag[1]. From 2 hours on, the
	 * label is HH:mm on the same calendar day and MM-dd otherwise. If the timestamp is missing or
	 * cannot be parsed, the text is returned unchanged.
	 */
	private String appendTime(String before, Card card) {
		try {
			if (card != null && card.getGeo() != null && card.getGeo().getTs() != null) {
				Date aDay = ALL_PASER.parse(card.getGeo().getTs());
				long diff = System.currentTimeMillis() - aDay.getTime();
				String timef;
				if (diff < DateUtils.MINUTE_IN_MILLIS * 5) {
					timef = dateFlag[0];
				} else if (diff < DateUtils.MINUTE_IN_MILLIS * 10) {
					timef = dateFlag[1];
				} else if (diff < DateUtils.MINUTE_IN_MILLIS * 20) {
					timef = dateFlag[2];
				} else if (diff < DateUtils.MINUTE_IN_MILLIS * 30) {
					timef = dateFlag[3];
				} else if (diff < DateUtils.HOUR_IN_MILLIS) {
					timef = dateFlag[4];
				} else if (diff < 2 * DateUtils.HOUR_IN_MILLIS) {
					timef = dateFlag[5];
				} else {
					Calendar c = Calendar.getInstance();
					c.setTime(aDay);
					Calendar today = Calendar.getInstance();
					if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.MONTH) == today.get(Calendar.MONTH)
							&& c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
						timef = MINUTE_FORMATER.format(aDay);
					} else {
						timef = DAY_FORMATER.format(aDay);
					}
				}
				before += " | " + timef;

			}
		} catch (ParseException e) {
		}
		return before;
	}

	/**
	 * Stored as the row's tag so that a recycled row skips the view lookups.
	 */
	private static class Holder {
		ImageView avatarImgView;
		ImageView brandImgView;
		TextView hintView;
		TextView nameView;
		ImageView genderImgView;
		TextView signatureView;
	}

	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String s = null;
			ChatUserNearbyBean.User user = userList.get(position);
			Card card = user.getCard();
			// A new row is inflated only when no recycled view is passed in; otherwise the
			// existing holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_nearby_item, null);
				Holder holder = new Holder();
				holder.avatarImgView = (ImageView) findView(convertView, R.id.avatarImgView);
				holder.brandImgView = (ImageView) findView(convertView, R.id.brandImgView);
				holder.hintView = (TextView) findView(convertView, R.id.hintView);
				holder.signatureView = (TextView) findView(convertView, R.id.signatureView);
				holder.nameView = (TextView) findView(convertView, R.id.nameView);
				holder.genderImgView = (ImageView) findView(convertView, R.id.genderImgView);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			holder.nameView.setText(XMPPHelper.getShowName(user.userName, user.getCard().getNickName()));
			holder.signatureView.setText(card.getSignature());
			holder.hintView.setText(appendTime(parseDistance(user.distance), card));
			if (card.getGender() != null) {
				// The gender is compared with equals against the boxed Integer values Card.MALE and Card.FEMALE. Any
				// other value, or null, clears the icon so that a recycled row does not keep the
				// previous user's icon.
				if (card.getGender().equals(Card.MALE)) {
					holder.genderImgView.setImageResource(R.drawable.cxz_chat_icon_male);
				} else if (card.getGender().equals(Card.FEMALE)) {
					holder.genderImgView.setImageResource(R.drawable.cxz_chat_icon_female);
				} else {
					holder.genderImgView.setImageDrawable(null);
				}
			} else {
				holder.genderImgView.setImageDrawable(null);
			}
			// Without an avatar, s stays null, and the loader shows avatarOptions' empty-uri image
			// in place of the previous user's picture.
			if (card.getAvatar() != null) {
				s = card.getAvatar().thumbnail;
			}
			ImageLoader.getInstance().displayImage(s, holder.avatarImgView, avatarOptions);
			String vehicleUrl = null;
			// The brand image URL is the configured base plus the first vehicle's icon. With no
			// vehicles the URL is null, so a recycled row does not request the previous user's
			// image.
			if (card.getVehicleList() != null && !card.getVehicleList().isEmpty()) {
				vehicleUrl = MyApplication.getInitPref().vehicle_picUrl + card.getVehicleList().get(0).getIconUrl();
			}
			ImageLoader.getInstance().displayImage(vehicleUrl, holder.brandImgView, brandOptions);
			return convertView;
		}

	}
}
