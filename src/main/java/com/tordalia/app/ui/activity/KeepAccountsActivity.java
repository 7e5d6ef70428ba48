/*
 * Shows one month of expense records for the user's default car as a list, with that month's total
 * above it, and lets the user open, add or delete records. Each change of month runs the same
 * steps: compute the first and last day of the month, set the year and month labels, then call
 * getKeepAccount. getKeepAccount clears the adapter and sends a request whose reply arrives in
 * uiSuccess. uiSuccess matches the reply by thread name, either filling the list or, after a
 * delete, reloading the same month.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.KeepAccountAdapter;
import com.tordalia.app.bean.VehicleBusinessHisListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KeepAccountsActivity extends BaseActivtiy{
	/**
	 * Starts AddAccountsActivity; when that screen returns RESULT_OK, onActivityResult reloads the
	 * month named in its "date" extra.
	 */
	public static final int REQUEST_CODE_REFRESH = 16;
	private LinearLayout ll_add,ll_date;
	private StickyListHeadersListView mListView;
	private KeepAccountAdapter mAdapter;
	private OFDatePicker mDatePicker;
	/**
	 * Inclusive "yyyy-MM-dd" bounds of the shown month, as returned by getBeginAndEndTime and sent
	 * with every list request.
	 */
	private String startDate,endDate;
	private String mDate = "";
	private TextView tv_expense,tv_year,tv_date;
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.keep_accounts);
        setTitles(R.string.business_his_title);    
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_expense = (TextView) findViewById(R.id.tv_expense);
    	String today = TimeUtil.getNowTime("yyyy-MM");    		
		mDate = today;
		// The "yyyy-MM" string is split on "-": index 0 becomes the year label and index 1 the
		// month label, with the year and month characters appended.
		String[] arrayToday = today.split("-");
		String year = arrayToday[0] + "年";
		String day = arrayToday[1] + "月";

		tv_year.setText(year);
		tv_date.setText(day);

        mListView = (StickyListHeadersListView) findViewById(R.id.stickylistview);
        mAdapter = new KeepAccountAdapter(this);
        mListView.setAdapter(mAdapter);       
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row object is handed over through MyApplication.putToTransfer under the key
				// "info", not through the intent, so the detail screen has to read it from there.
				KeepAccountsInfo info = (KeepAccountsInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(KeepAccountsActivity.this, AccountsDetailActivity.class);
				
				MyApplication.putToTransfer("info", info);
				startActivity(intent);
				
			}
		});
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final OFAlertDialog mdialog = new OFAlertDialog(KeepAccountsActivity.this);
				mdialog.setTitles(R.string.remind);
				mdialog.setMessage("您确定要删除该条记录吗？");
				mdialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						KeepAccountsInfo info = mAdapter.getItem(position);
						// objId holds the server's recId, copied in uiSuccess, so this is the id
						// the delete request sends.
						delVehicleBusinessHis(info.objId);
					}
				});
				mdialog.show();
				return true;
			}
		});
		
        ll_add = (LinearLayout) findViewById(R.id.ll_add);    
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        
        ll_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDatePicker = new OFDatePicker(KeepAccountsActivity.this, 1);
				mDatePicker.showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String date) {
						// The "yyyy-MM" format also parses today's "yyyy-MM-dd" string because
						// DateFormat.parse ignores trailing text, so both values become the first
						// day of their month. The current month is therefore accepted and any
						// later month is refused with a toast. If parsing throws, the trace is
						// printed and the selection goes ahead.
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM");
						String today = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							long time = formater.parse(date).getTime();
							long now = formater.parse(today).getTime();
							if(time>now){
								Toast.makeText(KeepAccountsActivity.this, getResources().getString(R.string.not_account_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Date selectDate = TimeUtil.formatTimeToDate(date, "yyyy-MM");	
						String[] time2 = getBeginAndEndTime(selectDate);
						mDate = date;
						String[] arrayToday = date.split("-");
						String year = arrayToday[0] + "年";
						String day = arrayToday[1] + "月";

						tv_year.setText(year);
						tv_date.setText(day);
						
						startDate = time2[0];
						endDate = time2[1];
						
						getKeepAccount();			
					}
				});

			}
		});
        
        ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(KeepAccountsActivity.this, AddAccountsActivity.class);
					startActivityForResult(intent, REQUEST_CODE_REFRESH);
			}
		});		
        
        // The first load covers the current calendar month.
        String[] time = getBeginAndEndTime(new Date());
        startDate = time[0];
        endDate = time[1];
        getKeepAccount();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// With RESULT_OK this code needs a non-null intent that has a "date" extra in
			// "yyyy-MM..." form, because it is split and parsed with no checks.
			final Bundle bd = data.getExtras();
			final String result = bd.getString("date");
			switch (requestCode) {
				case REQUEST_CODE_REFRESH:				
						String[] arrayToday = result.split("-");
						String year = arrayToday[0] + "年";
						String day = arrayToday[1] + "月";
						tv_year.setText(year);
						tv_date.setText(day);
										
						Date date = TimeUtil.formatTimeToDate(result, "yyyy-MM");	
						String[] time = getBeginAndEndTime(date);
						
						startDate = time[0];
						endDate = time[1];					
						getKeepAccount();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	public void getKeepAccount(){
		// The old month's rows are cleared and the view is refreshed before the request, so they
		// are not shown while the new data loads; uiSuccess then only appends.
		mAdapter.getData().clear();
		mAdapter.notifyDataSetChanged();
		showProgressHUD("","vehicleBusinessHisList");
		String objId;
		// With no default car, an empty car id is sent.
		if(MyApplication.getDefaultCar()==null){
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;	
		}
		
		String params = PackagePostData.vehicleBusinessHisList(objId, startDate, endDate);
		// The thread name "vehicleBusinessHisList" is the key uiSuccess uses to route this reply.
		netPost("vehicleBusinessHisList", params, VehicleBusinessHisListBean.class);
	}
	
	private void delVehicleBusinessHis(String recId, int position) {
		showProgressHUD("","delVehicleBusinessHis");
		String params = PackagePostData.delVehicleBusinessHis(recId);
		netPost("delVehicleBusinessHis", params, OFBaseBean.class, position);
	}
	
	private void delVehicleBusinessHis(String id){
		String param = PackagePostData.delVehicleBusinessHis(id);
		showProgressHUD("","delVehicleBusinessHis");
		// No response class is passed, so the only use of the reply is the "delVehicleBusinessHis"
		// branch in uiSuccess.
		netPost("delVehicleBusinessHis", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleBusinessHisList".equals(msg.threadName)) {
			VehicleBusinessHisListBean bean = (VehicleBusinessHisListBean) msg.responsebean;
			ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo> resultlist = bean.detail.vehicleBusinessHisList;
			// A null list leaves the cleared adapter empty and does not update the total label,
			// which keeps the previous month's value.
			if(resultlist!=null){
				
				// An empty or missing total is shown as "--".
				tv_expense.setText(TextUtils.isEmpty(bean.detail.totalCost)?"--":bean.detail.totalCost);
				for(VehicleBusinessHisListBean.VehicleBusinessInfo info : resultlist){
					KeepAccountsInfo keepInfo = new KeepAccountsInfo();
					keepInfo.objId = info.recId;
					keepInfo.handleDate = info.handleDate;
					keepInfo.type = info.type;
					keepInfo.cost = info.cost;
					keepInfo.latitude = info.latitude;
					keepInfo.longitude = info.longitude;
					keepInfo.content = info.content;
					keepInfo.address = info.address;
					mAdapter.getData().add(keepInfo);
				}
				
				mAdapter.notifyDataSetChanged();
			}
			
		} else if("delVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(KeepAccountsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// After a delete the whole month is fetched again rather than removing one row
			// locally.
			getKeepAccount();
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
	}
	
	/**
	 * Returns the first and last day of the month that contains time, both formatted as
	 * "yyyy-MM-dd". The day is set to 1, one month is added, and one day is subtracted, which
	 * gives the true last day. For any day in February of a non-leap year the result is the 1st to
	 * the 28th, and for a 31-day month it is the 1st to the 31st.
	 */
	public String[] getBeginAndEndTime(Date time){
		String[] beginAndEndtime = new String[2];
		
		Calendar ca = Calendar.getInstance();
		ca.setTime(time);
		ca.set(Calendar.DATE, 1);
		String beginTime = TimeUtil.formatTime(ca.getTime(), "yyyy-MM-dd");
				
		ca.add(Calendar.MONTH, 1);	
		ca.add(Calendar.DATE, -1);
		String endTime = TimeUtil.formatTime(ca.getTime(), "yyyy-MM-dd");
				
		beginAndEndtime[0] = beginTime;
		beginAndEndtime[1] = endTime;
		
		return beginAndEndtime;
	}

	/**
	 * Row model held by KeepAccountsAdapter and passed to the detail screen. objId carries the
	 * record id used for deletion.
	 */
	public class KeepAccountsInfo{
		public String objId;
		public String handleDate;
		public String type;
		public String cost;
		public String latitude;
		public String longitude;
		public String address;
		public String content;
		public int headerCount;
		public String recId;

	}
}
