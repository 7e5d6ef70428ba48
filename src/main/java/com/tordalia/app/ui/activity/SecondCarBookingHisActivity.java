/*
 * Shows the signed-in user's second-hand vehicle bookings as a paged pull-to-refresh list and lets
 * a pending booking be cancelled. Each request is sent through netPost with a string tag, and
 * uiSuccess picks its handler by comparing msg.threadName with that tag. A history page replaces
 * the adapter's rows when its page number is 0 and is appended otherwise. A successful cancel
 * requests page 0 again, so the list is rebuilt from the server. The adapter's list is the one
 * shared store, and uiSuccess changes it directly through getData.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetSecondhandVehicleBookingHisBean;
import com.tordalia.app.bean.GetSecondhandVehicleBookingHisBean.BookingHis;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.ui.view.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SecondCarBookingHisActivity extends BaseActivtiy{
    
    private PullListVeiwContainer mPullContainer;
    private ListView listView;
    private CarBookingHisAdapter adapter ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_second_car_booking_his);
        setTitles("预约历史");
        // Page numbers start at 0, and a page-0 response is the one that clears the adapter before
        // filling it.
        getSecondhandVehicleBookingHis(0,MyApplication.getPref().userId);
        initView();
        initData();
        setListener();
    }
    
    /**
     * Builds the request body for one page of this user's history. The same tag goes to
     * showProgressHUD and netPost, and uiSuccess matches that tag against msg.threadName.
     */
    private void getSecondhandVehicleBookingHis(int pageNo,String userId) {
        String data = PackagePostData.getSecondhandVehicleBookingHis(pageNo,userId);
        showProgressHUD("", "getSecondhandVehicleBookingHis");
        netPost("getSecondhandVehicleBookingHis", data, GetSecondhandVehicleBookingHisBean.class);
    }
    
    /**
     * Posts a cancel for the booking with this id and parses only the base bean. The success
     * branch in uiSuccess reloads page 0 instead of editing the row in place.
     */
    private void cancelSecondhandVehicleBooking(String id){
        String data = PackagePostData.cancelSecondhandVehicleBooking(id);
        showProgressHUD("", "cancelSecondhandVehicleBooking");
        netPost("cancelSecondhandVehicleBooking", data, OFBaseBean.class);
    }
    
    private void initView(){
        mPullContainer = (PullListVeiwContainer)findViewById(R.id.pullContainer);
        // The container passes in the page number the user pulled for. The request takes the same
        // path as the first load, so its rows are appended unless that number is 0.
        mPullContainer.setRefreshDataListener(new RefreshDataListener() {
            public void getCurrentPageData(int pageno) {
                getSecondhandVehicleBookingHis(pageno,MyApplication.getPref().userId);
            }
        });
        listView = mPullContainer.getListView();
        listView.setDivider(null);
        adapter = new CarBookingHisAdapter(this);
        listView.setAdapter(adapter);
    }
    
    private void initData(){
        
    }

    private void setListener(){
        
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if("getSecondhandVehicleBookingHis".equals(msg.threadName)){
            GetSecondhandVehicleBookingHisBean bean = (GetSecondhandVehicleBookingHisBean) msg.responsebean;
            // The server's page count reaches the container on every history response, including
            // empty ones, before the list is changed.
            mPullContainer.setPages(bean.pages);
            // A page-0 response replaces the list instead of extending it, whether it comes from
            // the first load, a refresh or the reload after a cancel. Example: two pages are
            // loaded, a cancel succeeds and page 0 returns 10 rows, so the list then holds just
            // those 10.
            if (bean.pageNo==0) {
                adapter.clear();
            }
            // A null or empty page shows the no-more label. On a later page the rows already
            // loaded stay; on page 0 the list has just been cleared and stays empty.
            if (bean.detail.list==null || bean.detail.list.size()==0) {
                mPullContainer.showEmpty(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more));
             }else{
                for (BookingHis b : bean.detail.list) {
                    adapter.getData().add(b);
                }
             }
             // Runs in both branches, so a cleared list is redrawn even when the new page has no
             // rows.
             adapter.notifyDataSetChanged();
        }
        if("cancelSecondhandVehicleBooking".equals(msg.threadName)){
            Toast.makeText(SecondCarBookingHisActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
            // Reloading page 0 is what shows the cancelled row's new status, since the adapter
            // keeps no per-row state of its own.
            getSecondhandVehicleBookingHis(0,MyApplication.getPref().userId);
        }
    }
    
    @Override
    public void uiFinish(OFNetMessage msg) {
        // Stops the pull indicator for every request this screen sends, cancels included, before
        // the base class finishes its own handling.
        mPullContainer.onRefreshComplete();
        super.uiFinish(msg);
    }
    
    /**
     * Renders BookingHis rows from an in-memory list that the activity fills through getData.
     * Changes appear once notifyDataSetChanged is called.
     */
    class CarBookingHisAdapter extends BaseAdapter{
        List<BookingHis> list = new ArrayList<BookingHis>();
        private Context context;
        
        public CarBookingHisAdapter(Context context) {
            super();
            this.context = context;
        }
        
        public void clear(){
            list.clear();
        }
        
        /**
         * Returns the live list itself, and uiSuccess appends to it directly.
         */
        public List<BookingHis> getData() {
            return list;
        }

        @Override
        public int getCount() {
            return getData().size();
        }

        @Override
        public BookingHis getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so an id refers to a position, not to a booking,
            // and changes when the list is reloaded.
            return position;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A view is inflated and its children cached in a ViewHolder tag
            // only when none is passed in, so every field below must be rewritten for the current
            // item.
            if (convertView==null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.car_booking_his_item, null);
                viewHolder.buy_btn = (Button) convertView.findViewById(R.id.buy_btn);
                viewHolder.car_time = (TextView) convertView.findViewById(R.id.car_time);
                viewHolder.car_vehicle_type = (TextView) convertView.findViewById(R.id.car_vehicle_type);
                viewHolder.car_price = (TextView) convertView.findViewById(R.id.car_price);
                viewHolder.car_realName = (TextView) convertView.findViewById(R.id.car_realName);
                viewHolder.car_phone = (TextView) convertView.findViewById(R.id.car_phone);
                viewHolder.status_btn = (Button) convertView.findViewById(R.id.status_btn);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the listener made further down cancels this row's booking. A
            // new listener is attached on each bind, so a recycled view never keeps a stale id.
            final BookingHis boolingHis = getItem(position);
            //预约类型（0：买车，1：卖车）
            if (boolingHis.bookingType.equals("0")) {
                viewHolder.buy_btn.setText("买车");
                viewHolder.buy_btn.setBackgroundColor(getResources().getColor(R.color.buy_car));
                viewHolder.car_vehicle_type.setText(getString(R.string.his_car_vehicle_type, boolingHis.purchaseVehicleType));
                viewHolder.status_btn.setTextColor(getResources().getColor(R.color.buy_car));
                viewHolder.status_btn.setBackgroundResource(R.drawable.buy_car_selector);
                // Visibility is set back to VISIBLE because a recycled row last bound to a sell
                // booking had these views set to GONE.
                viewHolder.car_vehicle_type.setVisibility(View.VISIBLE);
                viewHolder.car_price.setVisibility(View.VISIBLE);
            }
            if (boolingHis.bookingType.equals("1")) {
                viewHolder.buy_btn.setText("卖车");
                viewHolder.buy_btn.setBackgroundColor(getResources().getColor(R.color.sell_car));
                viewHolder.car_vehicle_type.setText(getString(R.string.his_car_user_vehicle_type, !AndroidUtils.isStringEmpty(boolingHis.purchaseVehicleType) ? boolingHis.purchaseVehicleType: "--"));
                viewHolder.status_btn.setTextColor(getResources().getColor(R.color.sell_car));
                viewHolder.status_btn.setBackgroundResource(R.drawable.sell_car_selector);
                // Sell bookings hide the vehicle type and price rows, so the text set above is not
                // shown for them.
                viewHolder.car_vehicle_type.setVisibility(View.GONE);
                viewHolder.car_price.setVisibility(View.GONE);
            }
            // Price text is set for every row, with "--" for an empty price, but it is visible
            // only for buy bookings.
            viewHolder.car_price.setText(getString(R.string.his_car_price, !AndroidUtils.isStringEmpty(boolingHis.price) ? boolingHis.price: "--"));
            viewHolder.car_phone.setText(getString(R.string.his_car_phone, boolingHis.phone));
            viewHolder.car_realName.setText(getString(R.string.his_car_realName, boolingHis.realName));
            // The status branches run after the booking-type branch, so their background colour
            // overrides the type's selector. Status "0" keeps the selector and is the only state
            // that re-enables the button, which matters when a recycled row was disabled.
            if (boolingHis.status.equals("0")) {
                viewHolder.car_time.setText(boolingHis.BookingTime);
                viewHolder.status_btn.setText("取消");
                viewHolder.status_btn.setEnabled(true);
                viewHolder.status_btn.setClickable(true);
            }else if(boolingHis.status.equals("1") || boolingHis.status.equals("3")){
                viewHolder.car_time.setText(boolingHis.BookingTime);
                viewHolder.status_btn.setBackgroundColor(getResources().getColor(R.color.button_new_bg));
                viewHolder.status_btn.setTextColor(getResources().getColor(R.color.buy_car));
                viewHolder.status_btn.setText("交易成功");
                viewHolder.status_btn.setEnabled(false);
                viewHolder.status_btn.setClickable(false);
            }
            if (boolingHis.status.equals("2")) {
                viewHolder.car_time.setText(boolingHis.BookingTime);
                viewHolder.status_btn.setBackgroundColor(getResources().getColor(R.color.button_new_bg));
                viewHolder.status_btn.setTextColor(getResources().getColor(R.color.jiao_yi_cheng_gong_text_color));
                viewHolder.status_btn.setText("放弃交易");
                viewHolder.status_btn.setEnabled(false);
                viewHolder.status_btn.setClickable(false);
            }
            // The listener is attached for every status, but the button is disabled for statuses
            // 1, 2 and 3, so only pending "0" rows open the confirmation.
            viewHolder.status_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OFAlertDialog dialog = new OFAlertDialog(SecondCarBookingHisActivity.this);
                    dialog.setTitles(R.string.notice);
                    dialog.setMessage("您是否取消预约？");
                    dialog.setPositiveButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the request is sent here. The row updates after the success
                            // response triggers the page-0 reload.
                            cancelSecondhandVehicleBooking(boolingHis.id);
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }
        
        class ViewHolder{
            Button buy_btn;
            TextView car_time, car_vehicle_type, car_price, car_realName, car_phone;
            Button status_btn;
            
        }
    }

}
