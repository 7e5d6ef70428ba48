/*
 * Builds a title bar from an inflated layout with a left button, a title, a right slot holding
 * either a text button or an image button, a refresh button and a car button, plus a folder view
 * listing the user's private cars. The car list comes from the shared preference object into
 * carDatas, which the inner adapter reads on every draw. Tapping the car button opens the folder,
 * reloads that list and then scrolls to and highlights the default car. Picking a different car
 * saves it to shared preferences and the application, calls the car-item callback and posts two
 * EventBus events, and the folder closes after every pick.
 */
package com.tordalia.app.ui.widget;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.widget.OFOpenFolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OFActionBar extends LinearLayout implements View.OnClickListener {

	public boolean isCarHasChange() {
		return carHasChange;
	}

	public void setCarHasChange(boolean carHasChange) {
		this.carHasChange = carHasChange;
	}

	public static final String RECIVER_CAR_CHANGE = "com.tordalia.com.car.change";
	View openfolderitem;
	ImageButton mLeftBtn;
	TextView mTitle;
	ImageButton mRightIbtn;
	Button mRightBtn;
	ImageButton mCarBtn;
	View mLeftView;
	View mRightView;
	Context mContext;
	IActionCarBtn mActionCarBtn;
	IActionBarCarItem mIActionBarCar;
	ImageButton mRefreshBtn;
	OFOpenFolder mOpenFolder;
	View mFolderView;
	HorizontalListView mListview;
	/**
	 * Starts empty and is later pointed at the preference's privateCars list itself, not a copy,
	 * so the adapter sees whatever that list holds.
	 */
	ArrayList<CarInfo> carDatas = new ArrayList<CarInfo>();
	UserPrefenrence mPref;
	HListAdapter mAdapter;
	DisplayImageOptions options;
	/**
	 * Set to true by the inner receiver's onReceive; apart from that it changes only through
	 * setCarHasChange.
	 */
	private boolean carHasChange = false;

	public interface OnCarClickListener {
		void onClick();
	}

	/**
	 * When set, a car-button tap runs this instead of opening the folder, and it also runs after
	 * any row in the folder is picked.
	 */
	OnCarClickListener onCarClickListener;

	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);
		// isInEditMode is true in the layout editor, which then gets only the inflated layout, and
		// the fields below stay unset.
		if (!isInEditMode()) {
			mContext = context;
			setOrientation(LinearLayout.VERTICAL);
			mLeftBtn = (ImageButton) findViewById(R.id.actionbar_left_btn);
			mRightIbtn = (ImageButton) findViewById(R.id.actionbar_right_ibtn);
			mCarBtn = (ImageButton) findViewById(R.id.actionbar_car_btn);
			mTitle = (TextView) findViewById(R.id.actionbar_title);
			mRightBtn = (Button) findViewById(R.id.actionbar_rigth_btn);
			mLeftView = findViewById(R.id.actionbar_left);
			mRightView = findViewById(R.id.actionbar_rigth);
			mLeftBtn.setOnClickListener(this);
			mCarBtn.setOnClickListener(this);
			mRightBtn.setOnClickListener(this);
			mRefreshBtn = (ImageButton) findViewById(R.id.actionbar_refresh_btn);
			mOpenFolder = new OFOpenFolder(mContext);

			// Inflated without a parent; it is shown either through OFOpenFolder on a car tap or
			// inside this bar through addFolderView.
			mFolderView = LayoutInflater.from(mContext).inflate(R.layout.openfolder_cars, null);
			mListview = (HorizontalListView) mFolderView.findViewById(R.id.horizontallistview);

			mPref = MyApplication.getPref();

			// privateCars may be null, and carDatas then keeps its empty list.
			if (mPref.privateCars != null) {
				carDatas = mPref.privateCars;
			}

			mAdapter = new HListAdapter();
			mListview.setAdapter(mAdapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Records the tapped row so getView paints it highlighted.
					mAdapter.setPosition(position);// 切换颜色
					CarInfo info = mAdapter.getItem(position);
					// Without a callback from showCar nothing is saved, but the listener call and
					// dismiss below still run.
					if (info != null && mIActionBarCar != null) {
						// judge old and newest
						UserPrefenrence pre = MyApplication.getPref();
						// Only a car whose objId differs from the stored default is saved and
						// announced, so picking the current car again just closes the folder;
						// info.objId is expected to be non-null.
						if (!info.objId.equals(pre.defaultPrivObjId)) {// different
							// commit writes synchronously, so the saved choice is in place before
							// the callback and events below run.
							SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(mContext).edit();
							editor.putString("defaultPrivObjId", info.objId);
							editor.putString("privIdName", info.idName);
							editor.putString("privLpno", info.lpno);
							editor.putInt("defaultPrivIndex", position);
							editor.commit();

							// Also updates the in-memory default car, which getDefalutCarPosition
							// reads the next time the folder opens.
							MyApplication.setDefaultCar(info);
							
							// 通知车辆选择变化
							mIActionBarCar.actionCarItem(info);
							// Posted after the save and callback, so subscribers see the new
							// default already stored.
							EventBus.getDefault().post(new UpdateCarInfoFirstEvent(true));
							EventBus.getDefault().post(new UpdateCarChangeEvent());

						}
					}

					if (onCarClickListener != null) {
						onCarClickListener.onClick();
					}
					mOpenFolder.dismiss();
				}
			});

			// Shows the default car-logo drawable while a picture loads or when its URL is empty,
			// and caches pictures in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
					.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
					.cacheInMemory().cacheOnDisc().build();
		}
	}

	/**
	 * Replaces this bar as the left button's listener; onClick here acts only on the car button
	 * anyway.
	 */
	public void setLeftBtn(int resid, OnClickListener l) {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(resid);
			mLeftBtn.setOnClickListener(l);
		}
	}

	public void setRefreshBtn(OnClickListener l) {
		mRefreshBtn.setVisibility(View.VISIBLE);
		mRefreshBtn.setOnClickListener(l);
	}

	/**
	 * Unlike the one-argument form, this also sets the button background and icon.
	 */
	public void setRefreshBtn(int resId, OnClickListener l) {

		mRefreshBtn.setOnClickListener(l);
		mRefreshBtn.setBackgroundResource(R.drawable.actionbar_btn);
		mRefreshBtn.setImageResource(resId);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public IActionBarCarItem getIAcitonBarCarItem() {
		return mIActionBarCar;
	}

	public IActionCarBtn getIActionCarBtn() {
		return mActionCarBtn;
	}

	public View getLeftView() {
		return mLeftView;
	}

	public View getRigthView() {
		return mRightView;
	}

	public ImageButton getLeftBtn() {
		return mLeftBtn;
	}

	public ImageButton getRightBtn() {
		return mRightIbtn;
	}

	public Button getRightButton() {
		return mRightBtn;
	}

	/**
	 * Every right-slot setter shows the right area and one of its two buttons and hides the other,
	 * so only one kind of right button is visible at a time.
	 */
	public void setRightBtn(int textid, OnClickListener l) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtn(String text, OnClickListener l, float textSize, int color) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(color);
			mRightBtn.setOnClickListener(l);

		}
	}

	public void setRightBtn(String text, OnClickListener l, float textSize, int color, int background) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(color);
			mRightBtn.setOnClickListener(l);
			mRightBtn.setBackgroundResource(background);
		}
	}

	public void setRightImageBtn(OnClickListener l) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(l);
		}
	}

	public void setRightImageBtn(int resId, OnClickListener l) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightIbtn.setImageResource(resId);
			mRightBtn.setVisibility(View.GONE);

			mRightIbtn.setOnClickListener(l);
		}
	}

	/**
	 * Hides the right area and both buttons; any later right-slot setter shows them again.
	 */
	public void setRightImageBtnGone() {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.GONE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		}
	}

	public void setRightBtn(String text, OnClickListener l) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtn(int textid) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
		}
	}

	/**
	 * The visibility changes apply at once, but the text is set in a runnable posted to the
	 * button's message queue, so it may appear after this returns.
	 */
	public void setRightBtn(final String text) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.post(new Runnable() {

				@Override
				public void run() {
					mRightBtn.setText(text);
				}
			});
		}
	}

	public void setTitles(int resId) {
		if (mTitle != null) {
			mTitle.setText(resId);
		}
	}

	public void setTitles(String str) {
		if (mTitle != null) {
			mTitle.setText(str);
		}
	}

	/**
	 * Reloads the car list and picks the icon by count: zero hides the button, one and two get
	 * their own icons, three or more share one; for example five cars show the third icon.
	 */
	public void setCarBtnIcon() {
		if (mPref.privateCars != null) {
			carDatas = mPref.privateCars;
		} else {
			carDatas = new ArrayList<CarInfo>();
		}
		mCarBtn.setVisibility(View.VISIBLE);
		if (carDatas.size() == 0) {
			mCarBtn.setVisibility(View.GONE);
		} else if (carDatas.size() == 1) {
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_1);
		} else if (carDatas.size() == 2) {
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_2);
		} else if (carDatas.size() > 2) {
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_3);
		}
	}

	/**********
	 * 车辆列表
	 * 
	 ***********/
	public void showCar(IActionBarCarItem action) {
		// A null callback hides the button and keeps any earlier callback; otherwise the callback
		// is stored and the button shows only if carDatas, as last loaded, is not empty.
		if (action == null) {
			mCarBtn.setVisibility(View.GONE);
		} else {
			mIActionBarCar = action;
			if (carDatas.size() == 0) {
				mCarBtn.setVisibility(View.GONE);
			} else {
				mCarBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setBarCar(IActionCarBtn action) {
		mActionCarBtn = action;
	}

	public void hideCar() {
		mCarBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only car-button taps are handled; the right text button also has this bar as listener
		// until replaced, and its taps do nothing here.
		if (v.equals(mCarBtn)) {
			// The bar's context is expected to be an Activity for this cast.
			Activity activity = ((Activity) mContext);
			if (onCarClickListener != null) {
				onCarClickListener.onClick();
			} else {
				View backgroundview = null;
				// An activity hosted in an ActivityGroup has its window embedded in the host's, so
				// the host's decor view is passed as the background view.
				if (activity.getParent() instanceof ActivityGroup) {
					backgroundview = activity.getParent().getWindow().getDecorView();
				} else {
					backgroundview = activity.getWindow().getDecorView();
				}
				// The folder is anchored at the actionbarview view, and its height is the
				// openfolderheigth dimension truncated to whole pixels.
				mOpenFolder.openFolderView(findViewById(R.id.actionbarview),backgroundview, mFolderView, (int)getResources().getDimension(R.dimen.openfolderheigth),
						1);
			}

			if (mActionCarBtn != null) {
				mActionCarBtn.onClick();
			}

			// Falls back to an empty list when the preference holds no list.
			if (mPref.privateCars != null) {
				carDatas = mPref.privateCars;
			} else {
				carDatas = new ArrayList<CarInfo>();
			}
			// The list is reloaded after the folder opens, so the adapter is told to redraw with
			// the fresh data.
			mAdapter.notifyDataSetChanged();
			// Waits 10 ms so the list can lay out its new rows before it scrolls to the default
			// car and highlights that row.
			mListview.postDelayed(new Runnable() {

				@Override
				public void run() {
					int pos = getDefalutCarPosition();
					mListview.scrollPositon(pos);
					mAdapter.setPosition(pos);
					mAdapter.notifyDataSetChanged();
				}
			}, 10);

		}
	}

	/**
	 * Shows the car folder as a child of this bar instead of in the popup.
	 */
	public void addFolderView() {
		addView(mFolderView);
	}
	
	public View getFolderView() {
		return mFolderView;
	}

	/**
	 * Returns the index of the first car whose objId matches the application's default car, or 0
	 * when there is no default or no match; for cars A, B, C with default B it returns 1.
	 */
	private int getDefalutCarPosition() {
		int pos = 0;

		CarInfo car = MyApplication.getDefaultCar();
		if (car  != null) {
			for (int i = 0; i < carDatas.size(); i++) {
				CarInfo temp = carDatas.get(i);
				if (temp.objId.equals(car.objId)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * 车辆适配器
	 * 
	 */
	private class HListAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first row is highlighted until a row is picked or the folder opens.
		 */
		private int curPosition = 0;

		public void setPosition(int pos) {
			this.curPosition = pos;
		}

		@Override
		public int getCount() {
			return carDatas.size();
		}

		@Override
		public CarInfo getItem(int position) {
			// Reads carDatas at call time, so replacing that list in onClick or setCarBtnIcon
			// changes what is shown after the next notifyDataSetChanged.
			return carDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when none is offered for reuse, and its child views are kept
			// in a ViewHolder tag so they are looked up once.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.openfolder_item, null);
				holder = new ViewHolder();
				holder.layout = convertView.findViewById(R.id.caritemlayout);
				holder.imagview = (ImageView) convertView.findViewById(R.id.imgicon);
				holder.txtview = (TextView) convertView.findViewById(R.id.lpno);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CarInfo info = getItem(position);

			holder.txtview.setText(info.getLpnoName());
			// The picture URL is the vehicle_picUrl prefix from the init preferences joined with
			// the car's picture field.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + info.picture, holder.imagview, options);
			// Both branches set the background because a reused row may still carry the highlight
			// from another position.
			if (position == curPosition) {
				holder.layout.setBackgroundColor(Color.parseColor("#3A3A3A"));
			} else {
				holder.layout.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		public View layout;
		public ImageView imagview;
		public TextView txtview;
	}

	/**
	 * Sets carHasChange on any broadcast it receives; the intent's contents are not read.
	 */
	private class CarBroadcastReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			carHasChange = true;
		}

	}

	public OnCarClickListener getOnCarClickListener() {
		return onCarClickListener;
	}

	/**
	 * Passing null restores the default of opening the folder on car taps.
	 */
	public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
		this.onCarClickListener = onCarClickListener;
	}

}
