/*
 * Shows a paged list of second-hand cars that can be filtered, and lets the user send a request to
 * sell a car. onCreate sends the request for page 0, then sets up three popup filter buttons, a
 * pull-to-refresh container that asks for more pages, and the click handlers. Every list request
 * goes through getList, which posts "getSecondhandVehicleList" with the current filter fields and
 * a page size of 10. Replies come back to uiSuccess, keyed by thread name: a list reply for page 0
 * replaces the adapter contents and a later page is appended, while a booking reply shows a toast
 * and opens the booking history. uiFinish stops the container's refresh indicator.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BookingSecondhandVehicleBean;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CustomAlertDialog;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.ui.popupbuttonlibrary.PopupButton;
import com.tordalia.app.ui.popupbuttonlibrary.adapter.PopupAdapter;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 二手车列表类
 */
public class SecondCarActivity extends BaseActivtiy {
	private ListView listView;
	private CarAdapter carAdapter;
	private PullListVeiwContainer mPullContainer;
	private PopupButton pb_year,pb_price,pb_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_second_car);
		setTitles(R.string.secondcard_title);
		setRightBtn(R.string.bookinghis_title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondCarActivity.this,SecondCarBookingHisActivity.class);
				startActivity(intent);
			}
		});
		// CarAdapter.getView passes these options for every row image, so an empty URL and a
		// loading image both show the default car picture. They must be built before any row is
		// drawn.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.second_default_car)
		.showImageForEmptyUri(R.drawable.second_default_car).cacheInMemory().cacheOnDisc()
		.build();
		// The first list request is sent before initView runs. uiSuccess uses mPullContainer and
		// carAdapter, so the reply must arrive after initView has assigned them.
		getList(0);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		
		// Each entries array gives the labels and its matching value array gives the request
		// values. createPopupView indexes both with the same position, so each value array needs
		// at least as many items as its entries array.
		String[] year_entries = getResources().getStringArray(R.array.year_entries);
		String[] year_value = getResources().getStringArray(R.array.year_value);
		String[] brand_entries = getResources().getStringArray(R.array.brand_entries);
		String[] brand_value = getResources().getStringArray(R.array.brand_value);
		String[] price_entries = getResources().getStringArray(R.array.price_entries);
		String[] price_value = getResources().getStringArray(R.array.price_value);
		pb_year = (PopupButton) findViewById(R.id.pb_year);
		pb_price = (PopupButton) findViewById(R.id.pb_price);
		pb_type = (PopupButton) findViewById(R.id.pb_type);
		// The pb_ fields are assigned above these calls, which must stay in this order: the popup
		// click handler compares the tapped button against all three fields.
		createPopupView(year_entries,year_value,pb_year);
		createPopupView(price_entries,price_value,pb_price);
		createPopupView(brand_entries,brand_value,pb_type);
		sell_car = (Button) findViewById(R.id.sell_car);
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container passes the page number it wants, and getList sends it to the server
		// unchanged.
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			
			@Override
			public void getCurrentPageData(int pageNo) {
				getList(pageNo);
			}
		});
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		carAdapter = new CarAdapter(this);
		listView.setAdapter(carAdapter);
		View emptyview = LayoutInflater.from(this).inflate(R.layout.view_pulllist_emptyview, null);
		listView.setEmptyView(emptyview);
	}
	/**
	 * The request is scoped by the default car's authId when there is one and it is non-empty;
	 * otherwise it uses the operator department id from preferences. cityId stays empty because
	 * nothing in this class assigns it.
	 */
	private void getList(int pageNo) {
		String str="";
		if(MyApplication.getDefaultCar()!=null&&!TextUtils.isEmpty(MyApplication.getDefaultCar().authId)){
			str = MyApplication.getDefaultCar().authId;
		}else{
			str = MyApplication.getPref().operatorDeptId;
		}
		String params = PackagePostData.getSecondhandVehicleList(yearName, brandsId, priceName, cityId, str, rows, pageNo);
		netPost("getSecondhandVehicleList", params, SecondHandCarBean.class);
	}

	private void initData() {
		
	}

	private void setListener() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// The tapped car's recUid goes to the detail screen under the extra key "recUid".
				SecondHandCarBean.SecondHandCar item = (SecondHandCarBean.SecondHandCar) parent.getAdapter().getItem(position);
				Intent intent = new Intent(SecondCarActivity.this,SecondCarInformationActivity.class);
				intent.putExtra("recUid", item.recUid);
				startActivity(intent);
			}
		});
		sell_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Usernames listed in Constants.DEMONAME get a register prompt instead of the sell
				// form. The return stops showDialog from also opening.
				if(Arrays.asList(Constants.DEMONAME).contains(MyApplication.getPref().username)){
					CustomAlertDialog dialog = DialogUtils.showCustomAlertDialog("您还不是我们的用户哦，请先注册!", "立马注册", "再逛逛", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(SecondCarActivity.this,RegisterActivity.class);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					} ,SecondCarActivity.this);
					dialog.show();
					return;
				}
				showDialog();
			}
		});
		
	}
	
	private void bookingSecondhandVehicle(String realName,String phone,String bookingType,String vehicleId){
		String params = PackagePostData.bookingSecondhandVehicle(realName, phone, bookingType, vehicleId);
		// The progress HUD is tagged with the same name as the request that follows.
		this.showProgressHUD("", "bookingSecondhandVehicle");
		netPost("bookingSecondhandVehicle", params, BookingSecondhandVehicleBean.class);
		
	}
	private void showDialog(){
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles("请核对您的个人信息我们会在12小时之内与您联系");
		dialog.setCustomView(R.layout.dialog_buy_car);
		dialog.setTielesSize();
		final EditText message_name = (EditText) dialog.getCustomView().findViewById(R.id.message_name);//姓名
		// Name and mobile are filled in from preferences, and a null value becomes an empty field.
		message_name.setText(MyApplication.getPref().realName==null?"":MyApplication.getPref().realName);
		final EditText message_phone= (EditText) dialog.getCustomView().findViewById(R.id.message_phone);//电话号
		message_phone.setText(MyApplication.getPref().mobile==null?"":MyApplication.getPref().mobile);
		Button button = dialog.ReturnRightButton();
		button.setOnClickListener(new View.OnClickListener(){
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Checks run in this order: empty name, empty phone, then a phone longer than 11
				// characters. For example, a 12-digit number is rejected, but a shorter one is
				// accepted without checking its characters. After any failed check the dialog
				// stays open.
				if(AndroidUtils.isStringEmpty(message_name.getText().toString())){
					Toast.makeText(SecondCarActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				}else if(AndroidUtils.isStringEmpty(message_phone.getText().toString())){
					Toast.makeText(SecondCarActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
				}else if(message_phone.getText().toString().length() > 11){
					Toast.makeText(SecondCarActivity.this, "请输入正确的电话号码！" , Toast.LENGTH_SHORT).show();
				}else{
					String str="";
					// The vehicleId argument receives the same authId or operatorDeptId value that
					// getList chooses, with booking type "1". The dialog is dismissed only once
					// the request has been sent.
					if(MyApplication.getDefaultCar()!=null&&!TextUtils.isEmpty(MyApplication.getDefaultCar().authId)){
						str = MyApplication.getDefaultCar().authId;
					}else{
						str = MyApplication.getPref().operatorDeptId;
					}
					bookingSecondhandVehicle(message_name.getText().toString(), 
							message_phone.getText().toString(), "1", str);
					dialog.dismiss();	
				}
			}
		});
		dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		dialog.show();
	}
	

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getSecondhandVehicleList".equals(msg.threadName)) {
			SecondHandCarBean secondHandCarBean = (SecondHandCarBean) msg.responsebean;
			// Passes the page count from the server reply to the container.
			mPullContainer.setPages(secondHandCarBean.pages);
			ArrayList<SecondHandCarBean.SecondHandCar>  resultlist = secondHandCarBean.detail.vehicleList;
			int size = resultlist.size();
			// This tests the page number in the reply, not the one requested. A page-0 reply, sent
			// after a filter change or a refresh, clears the old rows before the new ones are
			// appended.
			if (secondHandCarBean.pageNo == 0) {
				carAdapter.clear();
			}
			for (SecondHandCarBean.SecondHandCar secondHandCar : resultlist) {
				// Rows are added straight into the adapter's backing list, so notifyDataSetChanged
				// below is needed to redraw the list.
				carAdapter.getData().add(secondHandCar);
			}
			carAdapter.notifyDataSetChanged();
			
		}
		
		if("bookingSecondhandVehicle".equals(msg.threadName)){
			BookingSecondhandVehicleBean bean = (BookingSecondhandVehicleBean) msg.responsebean;
			String id = bean.detail.id;
			// On a booking reply the user sees a toast and goes to the booking history screen.
			Toast.makeText(this, "预约成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,SecondCarBookingHisActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// This also runs after the booking request, so the refresh indicator is stopped whichever
		// request finished.
		mPullContainer.onRefreshComplete();
	}
	public DisplayImageOptions mOptions;
	/**
	 * createPopupView sets these filter values from the value arrays, and getList sends them with
	 * each request.
	 */
	String yearName="",brandsId="",priceName="",cityId="";
	String tempYear="",tempBrands="",tempPrice="";
	/**
	 * This is the page size sent with each list request.
	 */
	private final int rows = 10;
	private Button sell_car;
	/**
	 * The adapter is backed by a list that callers change directly through getData or clear. Each
	 * change needs a later notifyDataSetChanged call.
	 */
	class CarAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		ArrayList<SecondHandCarBean.SecondHandCar> list = new ArrayList<SecondHandCarBean.SecondHandCar>();
		private Context context;

		public CarAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<SecondHandCarBean.SecondHandCar> list) {
			this.list = list;
		}

		public ArrayList<SecondHandCarBean.SecondHandCar> getData() {
			return list;
		}

		public void clear() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public SecondHandCarBean.SecondHandCar getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so it does not identify a car across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored in its tag and skips inflating and
			// looking up views again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_for_second_car, null);
				viewHolder.car_picture = (ImageView) convertView.findViewById(R.id.car_picture);
				viewHolder.car_name = (TextView) convertView.findViewById(R.id.car_name);
				viewHolder.car_price = (TextView) convertView.findViewById(R.id.car_price);
				viewHolder.car_data = (TextView) convertView.findViewById(R.id.car_data);
				viewHolder.car_age = (TextView) convertView.findViewById(R.id.car_age);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SecondHandCarBean.SecondHandCar item = getItem(position);
			imageLoader.displayImage(item.picUrl, viewHolder.car_picture,mOptions);
			viewHolder.car_name.setText(item.productName);
			// The price and the age below are formatted through string resources that take the raw
			// value as their argument.
			viewHolder.car_price.setText(getString(R.string.car_price_more, item.price));
			String[] times;
			// Only the part before the first space is shown. For example, "2015-03-02 10:20:00"
			// shows "2015-03-02". A time that is null, empty or has no space leaves car_data empty.
			viewHolder.car_data.setText("");
			if (item.publishTime!=null && !item.publishTime.equals("")) {
				if (item.publishTime.contains(" ")) {
					times = item.publishTime.split(" ");
					if (times!=null && times.length>0) {
						viewHolder.car_data.setText(times[0]);
					}
					
				}
			}
			viewHolder.car_age.setText(getString(R.string.car_age, item.age));
			return convertView;
		}

		class ViewHolder {
			ImageView car_picture;
			TextView car_name, car_price, car_data, car_age;
		}
	}
	
	/**
	 * Builds the list shown inside one popup button. A tap highlights the row, puts its label on
	 * the button, and stores the value at the same index in whichever filter field belongs to that
	 * button, found by comparing the button against the three fields.
	 */
	private void createPopupView(final String[] arr,final String[] arrId,final PopupButton popupButton){
		View popupView=LayoutInflater.from(this).inflate(R.layout.popup, null);
		ListView lv=(ListView) popupView.findViewById(R.id.lv);
		ArrayList<String> lst = new ArrayList<String>();
		lst.addAll(Arrays.asList(arr));
		
		final PopupAdapter adapter=new PopupAdapter(this, R.layout.popup_item, lst,R.color.button_new_bg_dark, R.color.button_new_bg);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				popupButton.setText(arr[position]);
				String ids = arrId[position];
				if(pb_year.equals(popupButton)){
					yearName = ids;
				}
				if(pb_price.equals(popupButton)){
					priceName = ids;
				}
				if(pb_type.equals(popupButton)){
					brandsId = ids;
				}
				// Reloading from page 0 makes uiSuccess clear the list, so results from the old
				// filter are not mixed in.
				getList(0);
				popupButton.hidePopup();
			}
		});
		popupButton.setPopupView(popupView);
	}
}
