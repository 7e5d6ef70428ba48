/*
 * Shows one vehicle's archive in three swipeable tabs (base, sale and insurance info) and loads
 * its data from the network. onCreate builds the three fragments, attaches them to a ViewPager
 * with a TabPageIndicator, picks the starting tab from the "info_kind" extra, then posts two
 * requests: the vehicle's properties and the insurance company list. uiSuccess routes replies by
 * thread name: the property bean is pushed into all three fragments, while the company list fills
 * the static VehicleProperty.insurancekeys/insurancevalues arrays that MyVehicleInsurEdit later
 * reads for its vendor dropdown. The edit button forwards to the current tab's gotoEdit, and a
 * RESULT_OK return or actionCarItem reloads the properties.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.InsurPropertyTypeListBean;
import com.tordalia.app.bean.InsuranceCorpListBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.VehicleInsurInfoFragment;
import com.tordalia.app.ui.fragment.VehilceBaseInfoFragment;
import com.tordalia.app.ui.fragment.VehilceSaleInfoFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import java.util.ArrayList;

public class MyVehicleDetailActivity extends BaseActivtiy {
	/**
	 * Tab titles, loaded in onCreate before the adapter is made; getCount and getPageTitle read
	 * it, so its length sets the number of pages and must match the three fragments in
	 * dataFragment.
	 */
	private static String[] tabtitles;

	ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
	FragmentPagerAdapter mAdapter;

	private String objId;
	/**
	 * Index of the selected tab, set from info_kind and then by the page-change listener; the edit
	 * button uses it to pick the fragment to edit.
	 */
	int currentFragment;
	String info_kind = null;
	public static final String VEHICLE_BASEINFO="baseinfo";
	public static final String VEHICLE_SALEINFO="saleinfo";
	public static final String VEHICLE_INSURANCEINFO="insuranceinfo";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vehicledetail);
		// Without a default car nothing else is built: no tabs, edit button or requests.
		if (null == MyApplication.getDefaultCar()) {
			Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
		} else {
			objId = getIntent().getStringExtra("objId");
			// The map screens and the menu open the archive of the default car without an extra.
			if (objId == null) {
				objId = MyApplication.getDefaultCar().objId;
			}
			setTitles(R.string.archives);
			setRightBtn(R.string.edit, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // getItem returns the list entry, which instantiateItem keeps pointed at the
				    // fragment actually attached.
				    BaseFragment baseFragment = (BaseFragment) mAdapter.getItem(currentFragment);
				    baseFragment.gotoEdit();
				}
			});
			mActionBar.hideCar();
			
			baseFragment = new VehilceBaseInfoFragment();
			saleFragment = new VehilceSaleInfoFragment();
			insurFragment = new VehicleInsurInfoFragment();
			
			dataFragment.add(baseFragment);
			dataFragment.add(saleFragment);
			dataFragment.add(insurFragment);
			
			info_kind=getIntent().getStringExtra("info_kind");

			tabtitles = getResources().getStringArray(R.array.tabtitles);
			mAdapter = new VehicleDetailAdapter(getSupportFragmentManager());
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(mAdapter);
			// A limit of 2 keeps all three pages alive, so uiSuccess can push data into tabs that
			// are not next to the visible one.
			pager.setOffscreenPageLimit(2);

			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			//判断点击哪个按钮跳转过来的
			if(info_kind!=null && !"".equals(info_kind)){
		    	if(VEHICLE_BASEINFO.equals(info_kind)){//车辆信息
		    		indicator.setCurrentItem(0);
		    		currentFragment = 0;
		    	}else if(VEHICLE_SALEINFO.equals(info_kind)){//销售信息
		    		indicator.setCurrentItem(1);
		    		currentFragment = 1;
		    	}else{//保险信息
		    		indicator.setCurrentItem(2);
		    		currentFragment = 2;
		    	}
		    }
			
			// Keeps currentFragment in step with swipes and tab taps, so the edit button acts on
			// the tab in view.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					currentFragment=position;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			

			startProperty();
			getinsuranceVendor();
		}
	}

	public void startProperty() {
		getVehicleDetail(objId);
	}

   public void getVehicleDetail(String vehicleId) {
        showProgressHUD("", "vehicleProperty");
        netPost("vehicleProperty", PackagePostData.vehicleProperty(vehicleId), VehiclePropertyBean.class);
    }
   
   private void getinsuranceVendor(){
       netPost("insuranceCorpList", PackagePostData.getAllInsuranceCorpList(), InsuranceCorpListBean.class);
   }
   
   /**
    * Slot 0 is a "not set" entry with an empty key, shifting companies by one: a list of 2
    * companies gives size 3 and keys ["", id0, id1] with values [no_setvalue, name0, name1].
    */
   private void initInsurance(OFBaseBean bean){
       InsuranceCorpListBean beans=(InsuranceCorpListBean)bean;
       ArrayList<InsuranceCorpListBean.CorpInfo> group=beans.detail.corpList;
       int size=group.size()+1;
       VehicleProperty.insurancekeys=new String[size];
       VehicleProperty.insurancevalues=new String[size];
       for(int i=0;i<size;i++){
           if(i==0){
               VehicleProperty.insurancekeys[i]="";
               VehicleProperty.insurancevalues[i]=getString(R.string.no_setvalue);
           }else{
               InsuranceCorpListBean.CorpInfo temp=group.get(i-1);
               VehicleProperty.insurancekeys[i]=temp.corpId;
               VehicleProperty.insurancevalues[i]=temp.name;
           }
       }
   }

	VehilceBaseInfoFragment baseFragment;
	VehilceSaleInfoFragment saleFragment;
	VehicleInsurInfoFragment insurFragment;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are matched by the thread name passed to netPost.
		if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
			
			baseFragment.setVehicleDetail(vehiclePropertyBean);
			baseFragment.showVehicleDetail();
			
			saleFragment.setVehicleDetail(vehiclePropertyBean);
			saleFragment.showVehicleDetail();
			
			insurFragment.setVehicleDetail(vehiclePropertyBean);
			insurFragment.showVehicleDetail();
			
			// With getItemPosition returning POSITION_NONE, this makes the pager destroy and
			// re-instantiate every page so each tab rebuilds its views from the new data.
			mAdapter.notifyDataSetChanged();
		}else if("insuranceCorpList".equals(msg.threadName)){
		    initInsurance(msg.responsebean);
		} else if ("insurPropertyTypeList".equals(msg.threadName)) {
			InsurPropertyTypeListBean bean = (InsurPropertyTypeListBean) msg.responsebean;
			insurFragment.showTypeId(bean);
		}
	}

	/**
	 * Pages come from dataFragment by position; count and titles come from tabtitles.
	 */
	class VehicleDetailAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public VehicleDetailAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return dataFragment.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the fragment manager hands back the restored tab, so the list and
			// fields are pointed at the instance actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			dataFragment.set(position, fragment);
			if (fragment instanceof VehilceBaseInfoFragment) {
				baseFragment = (VehilceBaseInfoFragment) fragment;
			} else if (fragment instanceof VehilceSaleInfoFragment) {
				saleFragment = (VehilceSaleInfoFragment) fragment;
			} else if (fragment instanceof VehicleInsurInfoFragment) {
				insurFragment = (VehicleInsurInfoFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabtitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabtitles[position];
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed so notifyDataSetChanged rebuilds all tabs instead of
			// keeping the old views.
			return POSITION_NONE;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edit screens such as MyVehicleInsurEdit return RESULT_OK after saving, which triggers a
		// fresh load; a cancelled edit leaves the shown data as is.
		if (resultCode == RESULT_OK) {
			startProperty();
		}
	}

	/**
	 * Switches the screen to another car by replacing objId and reloading; the tabs and selected
	 * tab stay as they are.
	 */
	public void actionCarItem(CarInfo car) {
		objId = car.objId;
		startProperty();
	}

}
