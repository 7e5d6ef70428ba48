/*
 * Shows the signed-in user's private cars from MyApplication.getPref().privateCars as a swipeable
 * picture pager, and fills the plate, model, service dates, share toggle and action buttons from
 * the car on the current page. Picture pages come from carIconList, rebuilt by initPrepareParam;
 * initData copies the car at curPosition into curCarInfo and updates the widgets from it. Delete,
 * unbind, share and invisibility changes go out through netPost and come back to uiSuccess or
 * uiError, keyed by thread name. On success the car list is written back as JSON under "mycars",
 * and a car-change broadcast is sent five seconds later. EventBus events from other screens reload
 * either one car's plate and model or the whole list.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.ServiceTypedapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.WifiManageActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Acts as the click listener for the info sections, the purchase, add, delete and Wi-Fi buttons
 * and the previous and next arrows; onClick dispatches on the view id.
 */
public class MyCarInfoFragment extends BaseFragment implements View.OnClickListener{
	
	MainTabActivity cActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainTabActivity, otherwise attaching throws
        // ClassCastException; cActivity is used to start activities and to inflate pager pages.
        cActivity = (MainTabActivity) activity;
    }
    
    private RelativeLayout iconRelative=null; 
    private LinearLayout vCarDetailInfo=null;
    private ViewPager vCarIconGallery=null;//照片
    private TextView vCarLpno=null; // 车牌号
    private TextView vCarLpnoName=null; // 车型
    private RelativeLayout vCarBaseInfo=null; // 车辆基础信息
    private RelativeLayout vCarSaleInfo=null; // 车辆销售信息 
    private RelativeLayout vCarInsuranceInfo=null; // 车辆保险信息
    private TextView serviceStartTime=null;
    private TextView serviceEndTime=null;
    private Button vBuyService=null;
    private ToggleButton vShareCar=null;
    private Button vCarAdd=null;
    private Button vCarDelete=null;
    private Button WIFI=null;
    private TextView addDetail=null;
    private TextView vTxHasShareVehicle = null;
    private ImageButton previousBtn=null;
    private ImageButton nextBtn=null;
	/**
	 * Picture name of each car, index for index with privateCars; CarIconAdapter's page count and
	 * URLs come from this list.
	 */
	private ArrayList<String> carIconList=new ArrayList<String>();
    /**
     * Vehicle copies of all private cars, rebuilt by initData, so index curPosition matches the
     * car shown; the purchase button hands that entry to the next screen.
     */
    private ArrayList<VehicleBean.Vehicle> carInfoList=new ArrayList<VehicleBean.Vehicle>();
    private MyEditText et_publicInfo=null;
    private ListView mListView=null;
    OFAlertDialog dialog = null;
    /**
     * Index of the shown car in both privateCars and the pager; onPageSelected keeps it in step
     * with the pager.
     */
    private int curPosition;
    /**
     * Set by initData: true for a bound car, so the purchase button opens CarSetHasActivity
     * instead of CarSetNoActivity.
     */
    private boolean isBuyService=false;
    /**
     * Set by initData: true makes the delete button ask to delete the car, false makes it ask to
     * unbind the device.
     */
    private boolean isDeleteVehicle=false;
    /**
     * The privateCars element for curPosition itself, not a copy, so field changes here also
     * change the shared list before it is saved.
     */
    private CarInfo curCarInfo;
    private VehicleServiceTypeListBean vehicleServiceTypeListBean;
    private CarIconAdapter carIconAdapter;
    /**
     * Service type picked in the share dialog; cleared each time the dialog opens and read again
     * when the share request succeeds.
     */
    private VehicleServiceTypeListBean.ServiceType selectType;
    /**
     * When true, initData leaves the share toggle and share text as they are; set after a share
     * request succeeds and cleared on page changes and view creation.
     */
    boolean isOrFirst = false;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
 // 实例化 ImageLoader的配置参数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// Pictures show the default car logo while loading and when the URI is empty, are cached
		// in memory and on disk, and get a corner radius of 0.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Registered in onCreate and unregistered in onDestroy, so events may arrive while no view
		// exists; the handlers then leave the view alone.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onDestroy() {
		EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: views must exist before listeners are set, and initPrepareParam fills the
		// picture list before initData reads the same car list.
		View view=inflater.inflate(R.layout.layout_vehicle_info, container, false);
		initView(view);
		setListener();
		initPrepareParam();
		isOrFirst = false;
		initData(curPosition); // 初始化车辆信息
		// Jumps the pager to the default car only when the list is non-empty and the stored
		// default index is inside it; otherwise the pager stays on page 0.
		if(MyApplication.getPref().privateCars!=null&&MyApplication.getPref().privateCars.size()>0&&MyApplication.getPref().defalutPriIndex<MyApplication.getPref().privateCars.size()){
			vCarIconGallery.setCurrentItem(curPosition); 
		}
		// Fetches the service types the share dialog needs; the reply is handled in uiSuccess
		// under "vehicleServiceTypeList".
		getVehicleServiceTypeList();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	/**
	 * Applies an edited plate and model to the shown car, both on screen and in the stored list;
	 * the vCarLpno check skips all of it while no view exists.
	 */
	public void onEventMainThread(UpdateVehicleInfoEvent event) {
		if(curCarInfo!=null && vCarLpno!=null){
			curCarInfo.lpno=event.lpno;
			curCarInfo.idName = event.idName;
			vCarLpno.setText(curCarInfo.lpno);
			vCarLpnoName.setText(curCarInfo.idName);
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this.getActivity());
			SharedPreferences.Editor editor = sharepre.edit();
			// Matches by objId, so every stored entry for this car gets the new plate and model
			// before the list is saved as JSON.
			for(int i = 0;i<MyApplication.getPref().privateCars.size();i++){
				if(curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)){
					MyApplication.getPref().privateCars.get(i).lpno = event.lpno;
					MyApplication.getPref().privateCars.get(i).idName = event.idName;
				}
			}
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
			editor.commit();
			// The delayed car-change broadcast is sent only when the edited car is the
			// application's default car.
			if(curCarInfo.objId.equals(MyApplication.getDefaultCar().objId)){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent("com.tordalia.cars.receiver");
						if (getActivity() != null) {
							getActivity().sendBroadcast(intent);
						}
					}
				}, 5*1000);
			}
		}
	}
	/**
	 * Reloads everything after the car list changed elsewhere; returns early when the view has
	 * been destroyed, since the pager is then null.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event) {
		if (vCarIconGallery == null) {
			return;
		}
		initPrepareParam();
		if (MyApplication.getPref().privateCars!=null && MyApplication.getPref().privateCars.size()>0) {
			// Falls back to page 0 when the stored default index is beyond the list, e.g. index 3
			// with only 2 cars.
			if(MyApplication.getPref().defalutPriIndex<MyApplication.getPref().privateCars.size()){
				curPosition = MyApplication.getPref().defalutPriIndex;
			}else{
				curPosition = 0;
			}
			vCarIconGallery.setCurrentItem(curPosition);
			initData(curPosition);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Rebuilds the pager's picture list from privateCars and toggles between the car views and the
	 * "add" hint; with no cars, the pictures, details, plate, delete and Wi-Fi views are hidden
	 * and only addDetail shows.
	 */
	private void initPrepareParam(){
		if (MyApplication.getPref().privateCars!=null && MyApplication.getPref().privateCars.size()>0) {
			// Clearing first keeps the picture list exactly as long as privateCars; the adapter's
			// POSITION_NONE makes the pager rebuild its pages after each notify.
			carIconList.clear();
            carIconAdapter.notifyDataSetChanged();
			for(int i=0;i<MyApplication.getPref().privateCars.size();i++){
				carIconList.add(i,(MyApplication.getPref().privateCars.get(i).picture));
                carIconAdapter.notifyDataSetChanged();
			}
			iconRelative.setVisibility(View.VISIBLE);
			vCarDetailInfo.setVisibility(View.VISIBLE);
			vCarLpno.setVisibility(View.VISIBLE);
			vCarLpnoName.setVisibility(View.VISIBLE);
			addDetail.setVisibility(View.GONE);
			vCarDelete.setVisibility(View.VISIBLE);
			WIFI.setVisibility(View.VISIBLE);
		}else {
			iconRelative.setVisibility(View.GONE);
			vCarDetailInfo.setVisibility(View.GONE);
			vCarLpno.setVisibility(View.GONE);
			vCarLpnoName.setVisibility(View.GONE);
			addDetail.setVisibility(View.VISIBLE);
			vCarDelete.setVisibility(View.GONE);
			WIFI.setVisibility(View.GONE);
		}
	}
	/**
	 * Makes the car at position current and fills the widgets from it; does nothing when there are
	 * no cars or the position is past the end.
	 */
	private void initData(int position) {
		if (MyApplication.getPref().privateCars!=null && MyApplication.getPref().privateCars.size()>0) {
			if(position>MyApplication.getPref().privateCars.size()-1){
				return;
			}
			curCarInfo=MyApplication.getPref().privateCars.get(position);
			carInfoList.clear();
			// Rebuilds the Vehicle copies for all cars, turning the int flags isBind, ispublic and
			// invisibleStatus into strings.
			for (int i=0;i<MyApplication.getPref().privateCars.size();i++) {
				VehicleBean.Vehicle vehicle=new VehicleBean.Vehicle();
				vehicle.objId = MyApplication.getPref().privateCars.get(i).objId;
				vehicle.idName = MyApplication.getPref().privateCars.get(i).idName;
				vehicle.lpno = MyApplication.getPref().privateCars.get(i).lpno;
				vehicle.isbind = String.valueOf(MyApplication.getPref().privateCars.get(i).isBind);
				vehicle.ispublic = String.valueOf(MyApplication.getPref().privateCars.get(i).ispublic);
				vehicle.invisibleStatus = String.valueOf(MyApplication.getPref().privateCars.get(i).invisibleStatus);
				vehicle.serviceTypeDesc = MyApplication.getPref().privateCars.get(i).serviceTypeDesc;
				vehicle.vehiclePhone = MyApplication.getPref().privateCars.get(i).curUserPhone;
				carInfoList.add(vehicle);
			}
			// Arrow visibility follows the position: with 3 cars, position 0 shows only next, 1
			// shows both, 2 shows only previous; a single car hides both.
			if(MyApplication.getPref().privateCars.size() == 1){
				//只有一辆车，隐藏图片切换按钮
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.GONE);
			}else if(position == 0){
				//第一辆车，隐藏上一张按钮
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.VISIBLE);
			}else if(position>0 && position<MyApplication.getPref().privateCars.size()-1){
				//其他车，显示两个按钮
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
			}else if(position == MyApplication.getPref().privateCars.size()-1){
				//最后一辆车，隐藏下一张按钮
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.GONE);
			}
			if (curCarInfo!=null) {
				vCarLpno.setText(curCarInfo.lpno);
				vCarLpnoName.setText(curCarInfo.idName);
				if (!isOrFirst) {
					// setChecked fires the toggle's listener, but the listener acts only when the
					// new state differs from curCarInfo.ispublic, so this sync sends no request.
					vShareCar.setChecked(curCarInfo.ispublic==1);
					// The share text names the service type only for a public car with a non-empty
					// type name; otherwise it shows the plain share prompt.
					if (curCarInfo.ispublic == 1&&!"".equals(curCarInfo.serviceTypeName) && null != curCarInfo.serviceTypeName) {
						vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), curCarInfo.serviceTypeName));
					} else {
						vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
					}
				}
				// Runs after initPrepareParam, so this haveAuth check decides the final Wi-Fi
				// button visibility.
				if ("1".equals(curCarInfo.haveAuth)) {
					WIFI.setVisibility(View.VISIBLE);
				}else {
					WIFI.setVisibility(View.GONE);
				}

				// An unbound car offers binding and deletion and shows "--" for both service
				// dates.
				if (!curCarInfo.isBinded()) {
					vBuyService.setText(getString(R.string.bind_vehicle));
					vCarDelete.setVisibility(View.VISIBLE);
					vCarDelete.setText(getString(R.string.delete_vechile));
					isBuyService=false;
					isDeleteVehicle=true;
					serviceStartTime.setText(String.format(getString(R.string.service_start_time),"--"));
					serviceEndTime.setText(String.format(getString(R.string.service_end_time),"--"));
				}else {
					if (curCarInfo.contractStartDate!=null && !"".equals(curCarInfo.contractStartDate)) {
						serviceStartTime.setText(String.format(getString(R.string.service_start_time),curCarInfo.contractStartDate));
					} else {
						serviceStartTime.setText(String.format(getString(R.string.service_start_time),"--"));
					}
					if (curCarInfo.contractEndDate != null&& !"".equals(curCarInfo.contractEndDate)) {
						serviceEndTime.setText(String.format(getString(R.string.service_end_time),curCarInfo.contractEndDate));
					} else {
						serviceEndTime.setText(String.format(getString(R.string.service_end_time),"--"));
					}
					// An overdue contract ("1") or no contract ("0") allows deletion; a current
					// contract (overdue "0", exists "1") hides the button and switches it to
					// unbind; other values leave the button as it was.
					if(("1".equals(curCarInfo.contractOverdue))||("0".equals(curCarInfo.existsContract))){
						vCarDelete.setVisibility(View.VISIBLE);
						vCarDelete.setText(getString(R.string.delete_vechile));
						isDeleteVehicle=true;
					}else{
						if(("0".equals(curCarInfo.contractOverdue))&&("1".equals(curCarInfo.existsContract))){
						vCarDelete.setVisibility(View.GONE);
						vCarDelete.setText(getString(R.string.unbind_vehcile));
						isDeleteVehicle=false;
						}
					}
					isBuyService=true;
					vBuyService.setText(getString(R.string.purchase_service));
				}
			}
		}
	}

    /**
     * Needs curCarInfo set; the reply arrives in uiSuccess as "carDelete", which removes the car
     * locally.
     */
    public void delCar() {
   	    String param = PackagePostData.delVehicle(curCarInfo.objId);
   		netPost("carDelete", param, null);
   		showProgressHUD(getString(R.string.carDel), "carDelete");
    }
    
    /**
     * The reply arrives in uiSuccess as "carRemoveBind", which marks curCarInfo unbound.
     */
    public void unBindEquip(String objId) {
    	String param = PackagePostData.unBindDeviceVehicle(objId, null);
		netPost("carRemoveBind", param, null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}
    
	private void getVehicleServiceTypeList() {
		String params = PackagePostData.vehicleServiceTypeList();
	    netPost("vehicleServiceTypeList", params, VehicleServiceTypeListBean.class);
	}
	
    /**
     * Linear search of privateCars by objId; returns null when the list is null or no car matches.
     */
    public CarInfo getCarInfo(String vid) {
		ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
		CarInfo info;
		if (privateCars!=null) {
			for (int i = 0; i < privateCars.size(); i++) {
				info = privateCars.get(i);
				if (info.objId.equals(vid)) {
					return info;
				}
			}
		}else {
			return null;
		}
		return null;

    }
	
    private void initView(View view) {
    	iconRelative=(RelativeLayout) view.findViewById(R.id.icon_relative);
        vCarDetailInfo = (LinearLayout) view.findViewById(R.id.car_detail_info); // 车辆信息 
        vCarIconGallery = (ViewPager) view.findViewById(R.id.car_icon_gallery); // 车辆图片集合
        
        // Created before any data exists; initPrepareParam later fills carIconList and notifies
        // this adapter.
        carIconAdapter = new CarIconAdapter();
        previousBtn=(ImageButton) view.findViewById(R.id.previous_car_btn);
        nextBtn=(ImageButton) view.findViewById(R.id.next_car_btn);
        vCarLpno = (TextView) view.findViewById(R.id.car_lpno_text); // 车牌号
        vCarLpnoName = (TextView) view.findViewById(R.id.car_lpnoname_text); // 车型
        vCarBaseInfo = (RelativeLayout) view.findViewById(R.id.car_base_relative); // 车辆基础信息
        vCarSaleInfo = (RelativeLayout) view.findViewById(R.id.car_sale_relative); // 车辆销售信息 
        vCarInsuranceInfo = (RelativeLayout) view.findViewById(R.id.car_insurance_relative); // 车辆保险信息
        serviceStartTime = (TextView) view.findViewById(R.id.service_start_time_text); //服务起始时间
        serviceEndTime = (TextView) view.findViewById(R.id.service_end_time_text); //服务结束时间
        vBuyService = (Button) view.findViewById(R.id.purchase_btn);
        vShareCar = (ToggleButton) view.findViewById(R.id.toogle_sharecar);
        vCarAdd = (Button) view.findViewById(R.id.add_btn);
        vCarDelete = (Button) view.findViewById(R.id.delete_btn);
        WIFI = (Button) view.findViewById(R.id.wifi_btn);
        addDetail=(TextView) view.findViewById(R.id.add_detail);
        vTxHasShareVehicle = (TextView) view.findViewById(R.id.tx_has_share_vehicle);

        vCarIconGallery.setAdapter(carIconAdapter);
        
        // Starts on the stored default car when its index is inside the list, else on 0; an empty
        // list always gives 0.
        if(MyApplication.getPref().privateCars!=null&&MyApplication.getPref().defalutPriIndex<=MyApplication.getPref().privateCars.size()-1){
        	curPosition = MyApplication.getPref().defalutPriIndex;
        }else{
        	curPosition = 0;
        }
        
        // The pager does not save or restore its own state, so the page it shows is set from
        // curPosition in onCreateView.
        vCarIconGallery.setSaveEnabled(false);
        vCarIconGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every swipe or arrow step goes through here, so the share toggle is refreshed
				// from the newly shown car.
				curPosition = position;
				isOrFirst = false;
				initData(curPosition);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
    }
    
    private void setListener() {
        vCarBaseInfo.setOnClickListener(this);
        vCarSaleInfo.setOnClickListener(this);
        vCarInsuranceInfo.setOnClickListener(this);
        // 购买服务
        vBuyService.setOnClickListener(this);
        
		vShareCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logs.d("test", "isChecked="+isChecked);
				if(curCarInfo!=null){
					// Turning sharing on for a private car first asks to lift the owner-only
					// visibility if invisibleStatus is 1; otherwise it goes straight to the share
					// dialog.
					if(isChecked&&curCarInfo.ispublic==0) {
						if (curCarInfo.invisibleStatus == 1) {
							showTipDialog(R.string.open_vehicle_share_tip, true);
						} else {
							showPublicDialog();
						}
					} else if(!isChecked&&curCarInfo.ispublic==1) {
						setCarPublic(false, "", "");
					}
				}
			}
		});
        vCarAdd.setOnClickListener(this);
        vCarDelete.setOnClickListener(this);
        WIFI.setOnClickListener(this);
        
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
    
    /**
     * With isOpen true, cancelling flips the toggle back and confirming lifts invisibility and
     * then opens the share dialog; the positive listener does not dismiss this dialog itself.
     */
    private void showTipDialog(int messageId, final boolean isOpen) {
        final OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.notice);
        dialog.setMessage(messageId);
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    // Unchecking the toggle fires its listener with isChecked false while ispublic
                    // is still 0, so no request goes out.
                    vShareCar.setChecked(!vShareCar.isChecked());
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    setCarInvisible(false);
                    showPublicDialog(); //弹出填写共享信息的dialog
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The reply comes back as "transformVehicleInvisibleState", which stores the new
     * invisibleStatus.
     */
    private void setCarInvisible(boolean invisible) {
		showProgressHUD("", "transformVehicleInvisibleState");
		String s = invisible ? "1":"0";
		// 解除仅自己可见状态
		String params = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, s);
		netPost("transformVehicleInvisibleState", params, null, invisible);
	}
    
	@Override
	public void onClick(View v) {
		// The arrows move the pager without animation; the page listener then runs initData for
		// the new position.
		if (v.getId() == R.id.previous_car_btn) {
			if(vCarIconGallery.getCurrentItem() > 0){
				isOrFirst = false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem()-1,false);
			}
		} else if(v.getId() == R.id.next_car_btn){
			// Stops at the last picture, e.g. with 3 pictures the next arrow does nothing on page
			// 2.
			if(vCarIconGallery.getCurrentItem()+1 < carIconList.size()){
				isOrFirst = false;
				vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem()+1,false);
			}
		} else if(v.getId() == R.id.purchase_btn){
			Intent intent;
			// Hands the Vehicle copy for the shown car to the next screen through the
			// application's transfer map.
			MyApplication.putToTransfer("carInfo",carInfoList.get(curPosition));
			if (isBuyService) {
				intent = new Intent(cActivity, CarSetHasActivity.class);
			} else {
				intent = new Intent(cActivity, CarSetNoActivity.class);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.add_btn) {
			// The add screen receives a new CarListAdapter through the transfer map and an empty
			// extras bundle.
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER,new CarListAdapter(cActivity));
			Intent intent = new Intent(cActivity, CarAddActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.wifi_btn) {
			Intent intent = new Intent(cActivity, WifiManageActivity.class);
			intent.putExtra("vehicleId", curCarInfo.objId);
			startActivity(intent);
		} else if (v.getId() == R.id.delete_btn) {
			// isDeleteVehicle, set by initData, chooses between the delete dialog and the unbind
			// dialog; each positive button starts the matching request.
			if (isDeleteVehicle) {
				OFAlertDialog dialogD = new OFAlertDialog(cActivity);
				dialogD.setTitles(getString(R.string.carDel));
				dialogD.setMessage(getString(R.string.sureDelCar)+curCarInfo.idName);
				dialogD.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delCar();
					}
				});
				dialogD.show();
			} else {
				OFAlertDialog dialogR = new OFAlertDialog(cActivity);
				dialogR.setTitles(R.string.remind);
				dialogR.setMessage(getString(R.string.sureRemoveBind)+curCarInfo.idName);
				dialogR.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
				dialogR.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unBindEquip(curCarInfo.objId);
					}
				});
				dialogR.show();
			}
		}else {
			// Handles the base, sale and insurance sections: all open the detail screen for the
			// shown car, and info_kind says which section.
			Intent intent=new Intent(cActivity,MyVehicleDetailActivity.class);
			intent.putExtra("objId", curCarInfo.objId);
			if (v.getId()==R.id.car_base_relative) {
				intent.putExtra("info_kind", "baseinfo");
			}else if (v.getId()==R.id.car_sale_relative) {
				intent.putExtra("info_kind", "saleinfo");
			}else if (v.getId()==R.id.car_insurance_relative) {
				intent.putExtra("info_kind", "insuranceinfo");
			}
			startActivity(intent);
		}
	}


	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Dispatches on msg.threadName, the name given to netPost; each branch updates curCarInfo
		// and saves the list.
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			boolean ispublic = (Boolean) msg.object;
			// Keeps the next initData from overwriting the toggle and share text that this reply
			// just confirmed.
			isOrFirst = true;
			if(ispublic){
				if(!"".equals(selectType)&&null!=selectType){
					vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle),selectType.serviceTypeName)); 
				}
			}else{
				vTxHasShareVehicle.setText(getString(R.string.share_vehicle));
			}
			//设置车辆的隐私
			curCarInfo.ispublic = ispublic?1:0;
			//替换Pref中的车辆集合
			updatePreferenceData(curCarInfo);
		}else if ("vehicleServiceTypeList".equals(msg.threadName)) {
			// The service types are kept in this field for the share dialog, and their JSON is
			// also saved under VehicleProperty.serviceTypekeyvalue in the default preferences, not
			// the user preferences.
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sp.edit();
			String json = OFJsonUtil.getJsonFromObject(vehicleServiceTypeListBean.detail.dataList);
			editor.putString(VehicleProperty.serviceTypekeyvalue, json);
			editor.commit();
		} else if ("carRemoveBind".equals(msg.threadName)) {
			// After unbinding, initData shows the car as unbound: bind text on the purchase button
			// and delete on the other.
			curCarInfo.isBind = 0 ;
			updatePreferenceData(curCarInfo);
			initData(curPosition); // 初始化车辆信息
		} else if ("carDelete".equals(msg.threadName)) {
			showToast(getString(R.string.delSuss));
			// Removes the car from the stored list, then rebuilds the pictures from the shorter
			// list.
			deletePreferenceData(curCarInfo);
			initPrepareParam();
			// Deleting page 0 of 3 stays on 0, now showing the former second car; deleting page 2
			// of 3 moves to page 1.
			if(curPosition == 0){
				if (MyApplication.getPref().privateCars.size()>0) {
					initData(curPosition);
				}
			}else {
				curPosition--;
				vCarIconGallery.setCurrentItem(curPosition);
				initData(curPosition);
			}
			
		} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			// Stores the visibility that the request asked for, as 1 or 0.
			curCarInfo.invisibleStatus = ((Boolean) msg.object).booleanValue() ? 1 : 0;
			updatePreferenceData(curCarInfo);
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// A failed share request puts the toggle back to the opposite of the requested state; that
		// state again matches ispublic, so the listener sends nothing.
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			boolean ispublic = (Boolean) msg.object;
			vShareCar.setChecked(!ispublic);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
	
    /**
     * 更新Preference中的车辆信息集合数据
     * @param carInfo
     */
    public void updatePreferenceData(CarInfo carInfo){
		// Replaces each stored car with a matching objId by carInfo in place, then saves the whole
		// list as JSON under "mycars".
		SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this.getActivity());
		SharedPreferences.Editor	editor = sharepre.edit();
		for(int i = 0;i<MyApplication.getPref().privateCars.size();i++){
			 if(carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)){
				 MyApplication.getPref().privateCars.remove(i);
				 MyApplication.getPref().privateCars.add(i, carInfo);
			 }
		}
		editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
		editor.commit();
		
		// The car-change broadcast is sent 5 seconds later, unless the fragment has been detached
		// by then.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent("com.tordalia.cars.receiver");
				if (getActivity() != null) {
					getActivity().sendBroadcast(intent);
				}
			}
		}, 5*1000);
	
    }
    
    /**
     * 从Preference中的车辆信息集合删除车辆
     * @param carInfo
     */
    public void deletePreferenceData(CarInfo carInfo){
		SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this.getActivity());
		SharedPreferences.Editor	editor = sharepre.edit();
		// The list is saved only when it was non-empty beforehand, but the delayed broadcast below
		// is posted either way.
		if(MyApplication.getPref().privateCars!=null&&MyApplication.getPref().privateCars.size()>0){
			for(int i = 0;i<MyApplication.getPref().privateCars.size();i++){
				 if(carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)){
					 MyApplication.getPref().privateCars.remove(i);
					 // Only the stored default index is changed: removing a car before the
					 // default, e.g. index 0 with default 2, stores 1.
					 if(i<MyApplication.getPref().defalutPriIndex){
						//删除车在默认车前
						 editor.putInt("defaultPrivIndex",MyApplication.getPref().defalutPriIndex-1);
					 }else if (i==MyApplication.getPref().defalutPriIndex) {
						//删除默认车
						  if(MyApplication.getPref().privateCars.size()>0){
							  // When the default car itself is removed, the first remaining car
							  // becomes the default; with none left, the stored default objId
							  // becomes empty.
							  editor.putInt("defaultPrivIndex",0);
							  editor.putString("defaultPrivObjId", MyApplication.getPref().privateCars.get(0).objId);
						  }else{
							  editor.putString("defaultPrivObjId", "");
						  }
					 }
				 }
			}
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
			editor.commit();
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent("com.tordalia.cars.receiver");
				if (getActivity() != null) {
					getActivity().sendBroadcast(intent);
				}
			}
		}, 5*1000);
    }
    
    //设置车辆隐私
    private void setCarPublic(boolean ispublic ,String publicinfo ,String serviceTypeId) {
		// No request is sent when the shown car has no objId; the reply arrives as
		// "transformVehiclePublicState".
		String objId = curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			showProgressHUD("", "transformVehiclePublicState");
			String params = PackagePostData.transformVehiclePublicState(objId, ispublic ,null,publicinfo,serviceTypeId);
			netPost("transformVehiclePublicState", params, null, ispublic);
		}
	}
     
    //显示弹出层
    private void showPublicDialog() {
    	// Without a loaded, non-empty service type list the dialog is not shown: the toggle is
    	// unchecked and the list is requested again.
    	if (vehicleServiceTypeListBean == null || vehicleServiceTypeListBean.detail.dataList == null
    			|| vehicleServiceTypeListBean.detail.dataList.isEmpty()) {
    		vShareCar.setChecked(false);
    		getVehicleServiceTypeList();
    		return;
    	}
    	selectType = null; //设置共享时 ，将selectType置空
		dialog = new OFAlertDialog(getActivity());
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling unchecks the toggle; since ispublic is still 0, the listener sends no
				// request.
				vShareCar.setChecked(!vShareCar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no type picked, the first type in the list is sent and remembered, so the
				// success handler can show its name.
				if (selectType!=null) {
					setCarPublic(true, et_publicInfo.getText().toString(), selectType.serviceTypeId);
				}else {
					setCarPublic(true, et_publicInfo.getText().toString(),
							vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
					selectType = vehicleServiceTypeListBean.detail.dataList.get(0);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for the back key consumes it, so the dialog closes only through
				// its buttons.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
		et_publicInfo.setLines(5);
		et_publicInfo.setMaxLength(20);
		et_publicInfo.setHint(getString(R.string.input_publicInfo));
		mListView = (ListView) dialog.findViewById(R.id.mlistview);
		// A tap remembers the type for the confirm button and marks the row in ServiceTypedapter,
		// then redraws the list.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		final ArrayAdapter<VehicleServiceTypeListBean.ServiceType> adapter = new ServiceTypedapter(getActivity(), R.layout.listitem_textview, vehicleServiceTypeListBean.detail.dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectType = vehicleServiceTypeListBean.detail.dataList.get(position);
				((ServiceTypedapter) parent.getAdapter()).setSelectPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Clears the view references so event handlers that arrive before onDestroy see null views and
	 * do nothing; curPosition, curCarInfo and the lists survive until the view is created again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		iconRelative = null;
		vCarDetailInfo = null;
		vCarIconGallery = null;
		vCarLpno = null;
		vCarLpnoName = null;
		vCarBaseInfo = null;
		vCarSaleInfo = null;
		vCarInsuranceInfo = null;
		serviceStartTime = null;
		serviceEndTime = null;
		vBuyService = null;
		vShareCar = null;
		vCarAdd = null;
		vCarDelete = null;
		WIFI = null;
		addDetail = null;
		vTxHasShareVehicle = null;
		previousBtn = null;
		nextBtn = null;
		et_publicInfo = null;
		mListView = null;
		dialog = null;
	}
	
	

	/**
	 * Pages are built from carIconList on demand; each page is a fresh layout whose picture URL is
	 * vehicle_picUrl followed by the car's picture name.
	 */
	class CarIconAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return carIconList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(cActivity).inflate(R.layout.caricon_viewpager_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.view_image);
			imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl+carIconList.get(position), iv, options);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed, so notifyDataSetChanged recreates all pages and added
			// or deleted cars show their pictures in the right places.
			return POSITION_NONE;
		}
	}

	
}
