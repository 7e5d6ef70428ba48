/*
 * Books a service appointment for the user's default car: the user picks a store, a date, a time
 * slot and one of four appointment types, and submitBooking posts them under the "onlineBooking"
 * tag. On success, the booking history opens. searchTime fetches slots for the current store and
 * date when the time dialog opens, and the reply is appended to datas behind a fixed header row.
 * The slot tapped there is kept in time and copied to the form on commit. uiSuccess, uiError and
 * uiFailure tell the two requests apart by msg.threadName; with no default car, onCreate binds no
 * views and only shows a toast.
 */
package com.tordalia.app.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.OnlineDialogAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.QueryBookCount;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.OnBookingStoreListDialog;
import com.tordalia.app.ui.dialog.OnlineBookingDialog;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OnlineBooking extends BaseActivtiy implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IActionBarCarItem {
    /**
     * Type code sent with the booking; onCheckedChanged maps repair, maintenance, assurance and
     * annual review to "1" through "4", so the default matches repair.
     */
    private String appointType = "1";
    private TextView appoint4sName;
    private View appointDateView, appointTimeView, appoint4sNameView;
    private TextView appointDate;
    private TextView appointTime;
    private TextView lpno;
    private OnBookingStoreListDialog mDialog;
    /**
     * Holds the last date picked in the date dialog and gives that dialog its starting year, month
     * and day the next time it opens.
     */
    Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE); // 以简体中文语系建立Calendar对象
    private DatePickerDialog datePickerDialog;

    private Button bookingBtn;
    private RadioGroup appointTypeRg1, appointTypeRg2;
    /**
     * Guard set while one radio group is cleared from the other's callback, so that clearCheck
     * call is not handled as a new selection.
     */
    private Boolean changeGroup = false;
    private OnlineBookingDialog timeDialog;// 预约时间弹窗
    private String storeId;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4;

    private OnlineDialogAdapter adapter;
    /**
     * Rows of the time dialog: index 0 is a header row, and later rows come from the searchTime
     * reply; the list is rebuilt each time the dialog opens.
     */
    private List<QueryBookCount.DetailBean.DataListBean> datas;
    /**
     * bookDate of the slot last tapped in the time dialog; it is written to the form when the
     * dialog is committed and is kept across openings.
     */
    private String time;
    private ImageView appoint4Image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebooking);
        setTitles(R.string.serviceorder);
        mActionBar.showCar(OnlineBooking.this);
        if (MyApplication.getDefaultCar() != null) {
            lpno = (TextView) findViewById(R.id.lpno);
            lpno.setText(MyApplication.getDefaultCar().lpno);
            appoint4sName = (TextView) findViewById(R.id.appoint4sname);
            appoint4sNameView = findViewById(R.id.appoint4sname_view);
            appoint4Image = (ImageView) findViewById(R.id.appoint4Image);
            // The default car's own store is preselected; the store picker can replace it later.
            storeId = MyApplication.getDefaultCar().authId;
            appoint4sName.setText(MyApplication.getDefaultCar().authName);
            appoint4sNameView.setOnClickListener(this);

            appointDate = (TextView) findViewById(R.id.appointdate);
            appointTime = (TextView) findViewById(R.id.appoint_time);
            appointDate.setText(TimeUtil.afterFormatDate(1));
            appointDateView = findViewById(R.id.appointdate_view);
            appointTimeView = findViewById(R.id.appoint_time_view);
            appointDateView.setOnClickListener(this);
            appointTimeView.setOnClickListener(this);

            appointTypeRg1 = (RadioGroup) findViewById(R.id.appointtype_rg1);
            appointTypeRg1.setOnCheckedChangeListener(this);
            appointTypeRg2 = (RadioGroup) findViewById(R.id.appointtype_rg2);
            appointTypeRg2.setOnCheckedChangeListener(this);
            radioButton1 = (RadioButton) findViewById(R.id.appointtype_repair);
            radioButton2 = (RadioButton) findViewById(R.id.appointtype_maintain);
            radioButton3 = (RadioButton) findViewById(R.id.appointtype_assurance);
            radioButton4 = (RadioButton) findViewById(R.id.appointtype_annualreview);
            bookingBtn = (Button) findViewById(R.id.bookingbtn);
            bookingBtn.setOnClickListener(this);
        } else {
            Toast.makeText(OnlineBooking.this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交在线预约
     */
    private void submitBooking() {

        // Checks run in the order store, date, time and stop at the first empty one with a toast.
        if (TextUtils.isEmpty(storeId)) {
            Toast.makeText(OnlineBooking.this, R.string.select4s2, Toast.LENGTH_SHORT).show();
        } else {
            String date = appointDate.getText().toString().trim();
            String time = appointTime.getText().toString().trim();
            if (date.equals("")) {
                Toast.makeText(OnlineBooking.this, "请选择预约日期", Toast.LENGTH_SHORT).show();
            } else if (time.equals("")) {
                Toast.makeText(OnlineBooking.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            } else {
                showProgressHUD("", "onlineBooking");
                // The appointment is sent as one string made of the date text, a space and the
                // slot text, together with the user id, store id, car object id and type code.
                netPost("onlineBooking", PackagePostData.onlineBooking(MyApplication.getPref().userId, storeId, MyApplication.getDefaultCar().objId, appointType, date + " " + time), null);

            }
        }
    }

    private void searchTime() {
        // Asks for remaining capacity for the current store and the date shown on the form; the
        // reply is parsed into QueryBookCount and handled in uiSuccess under the "searchTime" tag.
        netPost("searchTime", PackagePostData.queryBookCount(storeId, appointDate.getText().toString()), QueryBookCount.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        String threadName = msg.threadName;

        if ("searchTime".equals(threadName)) {
            QueryBookCount queryBookCount = (QueryBookCount) msg.responsebean;
            if (queryBookCount == null || queryBookCount.detail == null || queryBookCount.detail.dataList == null) {
                return;
            }


            List<QueryBookCount.DetailBean.DataListBean> resource = queryBookCount.detail.dataList;
            // A null dataList has already returned above, as a null queryBookCount or detail
            // does.
            for (QueryBookCount.DetailBean.DataListBean dataListBean : resource) {
                // Each slot starts unselected and is appended after the header row that onClick
                // placed in datas; onClick also created adapter before sending this request.
                dataListBean.select = false;
                datas.add(dataListBean);
            }
            adapter.notifyDataSetChanged();
        }
        if ("onlineBooking".equals(threadName)) {
            // The history screen opens on top of this one; this activity is not finished.
            Toast.makeText(OnlineBooking.this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, OnlineBookingHisListActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void uiError(OFNetMessage msg) {
        String threadName = msg.threadName;
        if ("searchTime".equals(threadName)) {
            QueryBookCount queryBookCount = (QueryBookCount) msg.responsebean;
            // A search error shows the reply's resultNote only when a bean was parsed; an error
            // from any other request shows the note from msg.rjson.
            if (queryBookCount != null)
                Toast.makeText(OnlineBooking.this, queryBookCount.resultNote, Toast.LENGTH_SHORT).show();
            return;
        } else
            Toast.makeText(OnlineBooking.this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uiFailure(OFNetMessage msg) {

        String threadName = msg.threadName;

        if ("searchTime".equals(threadName)) {
            QueryBookCount queryBookCount = (QueryBookCount) msg.responsebean;
            // On failure the search again depends on a parsed bean, while other requests show
            // msg.errors.
            if (queryBookCount != null)
                Toast.makeText(OnlineBooking.this, queryBookCount.resultNote, Toast.LENGTH_SHORT).show();
            return;
        } else
            Toast.makeText(OnlineBooking.this, msg.errors, Toast.LENGTH_SHORT).show();
    }

    private void resetLocal() {
        Locale local = Locale.getDefault();
        Locale nowlocal = getResources().getConfiguration().locale;
        // The process default is switched to Simplified Chinese only when the default locale's
        // language differs from the configured one; this runs before each DatePickerDialog is
        // built.
        if (!local.getLanguage().equals(nowlocal.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    @Override
    public void onClick(View v) {
        if (appointDateView == v) {

            resetLocal();
            datePickerDialog = new DatePickerDialog(OnlineBooking.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {

                    // calendar is updated before the check below, so even a refused date becomes
                    // the dialog's starting date next time.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // monthOfYear is zero-based, hence the +1, and month and day are not
                    // zero-padded: monthOfYear 4 and dayOfMonth 7 give text ending in -5-7, which
                    // the yyyy-MM-dd parser still reads.
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                    String time = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        // Only days before today are refused; today passes because the test is
                        // strict. If parsing throws, the exception is printed and the date is
                        // accepted anyway.
                        if (formater.parse(date).getTime() < formater.parse(time).getTime()) {
                            Toast.makeText(OnlineBooking.this, "查询时间不能超出当前日期", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appointDate.setText(date);


                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            datePickerDialog.show();
        }
        if (appointTimeView == v) {
            // The slot list depends on the date, so a date must already be on the form.
            if (appointDate.getText().toString().equals("")) {
                Toast.makeText(OnlineBooking.this, R.string.first_require_date, Toast.LENGTH_SHORT).show();
            } else {
                timeDialog = new OnlineBookingDialog(OnlineBooking.this);
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = timeDialog.getWindow().getAttributes();

                // The dialog takes 80% of the display width, e.g. 864 px on a display 1080 px
                // wide.
                p.width = (int) (d.getWidth() * 0.8);

                timeDialog.getWindow().setAttributes(p);
                timeDialog.show();
                ListView listView = timeDialog.getListView();
                datas = new ArrayList<>();
                // Header row at position 0; the item click handler skips it by requiring position
                // > 0.
                QueryBookCount.DetailBean.DataListBean bean = new QueryBookCount.DetailBean.DataListBean("时间", "剩余预约量", false);
                datas.add(bean);
                adapter = new OnlineDialogAdapter(OnlineBooking.this, datas);
                listView.setAdapter(adapter);
                timeDialog.setBtnCommit(new OnlineBookingDialog.Commit() {
                    @Override
                    public void click() {
                        // Commit copies the selected slot, or an empty string when no slot has
                        // ever been tapped.
                        appointTime.setText(time == null ? "" : time);
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position > 0) {
                            QueryBookCount.DetailBean.DataListBean bean = datas.get(position);
                            // A bookCount of "0" means the slot is full and cannot be chosen.
                            if (bean.bookCount.equals("0")) {
                                Toast.makeText(OnlineBooking.this, "该时间段已预约满，请选择其他时间!", Toast.LENGTH_LONG).show();
                            } else {
                                if (!bean.select) {
                                    // Selection is single: every row is cleared before the tapped
                                    // one is marked, and tapping the row already selected changes
                                    // nothing.
                                    for (QueryBookCount.DetailBean.DataListBean data : datas) {
                                        if (data.select) {
                                            data.select = false;
                                        }
                                    }
                                    bean.select = true;
                                    time = bean.bookDate;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
                // Sent after the adapter is attached, so uiSuccess can append the slots to this
                // dialog's list.
                searchTime();

            }
        } else if (bookingBtn == v) {
            submitBooking();
        } else if (appoint4sNameView == v) {
            // The store dialog is built once and reused; its listener updates storeId and the
            // store label.
            if (mDialog == null) {
                mDialog = new OnBookingStoreListDialog(OnlineBooking.this, "");
                mDialog.setItemClickListener(new OnBookingStoreListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OnBookingStoreListDialog.StoreListInfo storeListInfo) {
                        storeId = storeListInfo.storeId;
                        appoint4sName.setText(storeListInfo.storeName);
                    }
                });

            }
            mDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int position) {
        // The four types sit in two radio groups that act as one: a check in either group clears
        // the other. clearCheck reports id -1, which both position > -1 and the changeGroup guard
        // keep out.
        if (radioGroup != null && position > -1 && !changeGroup) {
            if (radioGroup == appointTypeRg1) {
                changeGroup = true;
                appointTypeRg2.clearCheck();
                changeGroup = false;
            } else {
                changeGroup = true;
                appointTypeRg1.clearCheck();
                changeGroup = false;
            }
            // All four labels turn gray, then only the checked one turns white.
            clearColors();
            if (position == R.id.appointtype_repair) {
                appointType = "1";
                radioButton1.setTextColor(
                        getResources().getColor(R.color.white));
            } else if (position == R.id.appointtype_maintain) {
                appointType = "2";
                radioButton2.setTextColor(
                        getResources().getColor(R.color.white));
            } else if (position == R.id.appointtype_assurance) {
                appointType = "3";
                radioButton3.setTextColor(
                        getResources().getColor(R.color.white));
            } else if (position == R.id.appointtype_annualreview) {
                appointType = "4";
                radioButton4.setTextColor(
                        getResources().getColor(R.color.white));
            }
        }
    }

    private void clearColors() {
        radioButton1.setTextColor(getResources().getColor(R.color.new_gray));
        radioButton2.setTextColor(getResources().getColor(R.color.new_gray));
        radioButton3.setTextColor(getResources().getColor(R.color.new_gray));
        radioButton4.setTextColor(getResources().getColor(R.color.new_gray));
    }

    @Override
    public void actionCarItem(CarInfo carInfo) {
        lpno.setText(carInfo.lpno);
        // A car with no authorised store name gets an empty storeId and an open store picker. A
        // car with one is bound to that store, and the picker's listener and arrow icon are
        // removed.
        if (TextUtils.isEmpty(carInfo.authName)) {
            storeId = "";
            appoint4sName.setText(R.string.select4s2);
            appoint4sNameView.setOnClickListener(OnlineBooking.this);
            appoint4Image.setVisibility(View.VISIBLE);
        } else {
            storeId = carInfo.authId;
            appoint4sName.setText(carInfo.authName);
            appoint4sNameView.setOnClickListener(null);
            appoint4Image.setVisibility(View.GONE);
        }
    }

    public void onclickHistory(View v) {
        // Same destination as after a successful booking.
        Intent intent = new Intent(this, OnlineBookingHisListActivity.class);
        startActivity(intent);
    }
}
