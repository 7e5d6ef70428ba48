/*
 * Collects one business-history expense (date, category, caption, remark and cost) and posts it
 * for the default car. The date comes from an OFDatePicker and is rejected when
 * TimeUtil.compareTime flags it against today. The category comes from a SelectorDialog whose
 * callback fills both the text field and typeId, which save later sends. Save runs check first,
 * then posts "addVehicleBusinessHis"; success sets result code 1000 and finishes.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用新增界面
 * 
 */
public class AddBusinessHisActivity extends BaseActivtiy {

    public static final String BUSINESS = "business";
    private OFDatePicker       startDatePicker;
    private EditText           et_time, et_category, et_caption, et_remark, et_cost;
    private Button             btn_category, btn_time;
    /**
     * One listener for the date and one for the category, each shared by a text field and its
     * button, so both open the same picker.
     */
    private View.OnClickListener timeSelectorListener, categorySelectoerListener;
    private SelectorDialog     categorySelectorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_business_his);
        setTitles(R.string.business_his_add_title);
        setRightBtn(R.string.business_his_add_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
            }
        });
        et_time = (EditText) findView(R.id.et_time);
        et_category = (EditText) findView(R.id.et_category);
        et_caption = (EditText) findView(R.id.et_caption);
        et_remark = (EditText) findView(R.id.et_remark);
        et_cost = (EditText) findView(R.id.et_cost);
        btn_time = (Button) findView(R.id.btn_selecttime);
        btn_category = (Button) findView(R.id.btn_selectcategory);
        categorySelectorDialog = new SelectorDialog(this);
        categorySelectorDialog.setShowKey(true);
        categorySelectorDialog.setTitle(R.string.renewal_selector_title);
        categorySelectorDialog.setData(initSelectorInfoList());
        categorySelectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
            @Override
            public void onItemClick(SelectorInfo info) {
                // typeId takes the 1-based value from initSelectorInfoList, while the field shows
                // the label.
                typeId = info.value;
                et_category.setText(info.key);
            }
        });

        startDatePicker = new OFDatePicker(this, 0);
        timeSelectorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDatePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        // A flagged date only shows a toast and leaves et_time unchanged.
                        boolean flag = TimeUtil.compareTime(date, TimeUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
                        if (flag) {
                            Toast.makeText(AddBusinessHisActivity.this, R.string.select_time_out, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            et_time.setText(date);
                        }
                    }
                });
            }
        };
        et_time.setOnClickListener(timeSelectorListener);
        btn_time.setOnClickListener(timeSelectorListener);

        categorySelectoerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySelectorDialog.show();
            }
        };
        et_category.setOnClickListener(categorySelectoerListener);
        btn_category.setOnClickListener(categorySelectoerListener);
    }

    /**
     * Builds one entry per business_his_types label; value is the 1-based position, so the third
     * label gets "3".
     */
    private List<SelectorInfo> initSelectorInfoList() {
        List<SelectorInfo> res = new ArrayList<SelectorInfo>();
        String[] types = getResources().getStringArray(R.array.business_his_types);
        for (int i = 0; i < types.length; i++) {
            SelectorInfo si = new SelectorInfo();
            si.key = types[i];
            si.value = "" + (i + 1);
            res.add(si);
        }
        return res;
    }

    public void save(View view) {
        if (check()) {
            showProgressHUD(R.string.business_his_add_save_processing, "addVehicleBusinessHis");
            String vemi = MyApplication.getDefaultCar().objId;
            String nowTime = et_time.getText().toString();
            String topic = et_caption.getText().toString();
            // Remark and cost may be empty; check only tests date, category and caption.
            String detail = et_remark.getText().toString();
            String cost = et_cost.getText().toString();
            // Two arguments are passed as empty strings; typeId is the value chosen in the
            // category dialog.
            String parmas = PackagePostData.addVehicleBusinessHis(vemi, nowTime, topic, detail, typeId, "", cost, "");
            netPost("addVehicleBusinessHis", parmas, OFBaseBean.class);
        }
    }

    private String typeId;

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        Toast.makeText(this, R.string.business_his_add_save_success, Toast.LENGTH_SHORT).show();
        // The result code is 1000, not RESULT_OK.
        setResult(1000);
        finish();
    }

    /**
     * tipRes stays -1 unless a test fails. Time is tested before category, so only the first of
     * those two is reported, but caption is tested on its own and its tip replaces theirs: with
     * time and caption both empty, the caption tip shows and caption gets focus.
     */
    private boolean check() {
        boolean res = false;
        int tipRes = -1;
        if (isEditTextEmpty(et_time)) {
            tipRes = R.string.business_his_add_time_hint;
        } else if (isEditTextEmpty(et_category)) {
            tipRes = R.string.business_his_add_category_hint;
        }
        if (isEditTextEmpty(et_caption)) {
            tipRes = R.string.business_his_add_caption_hint;
            et_caption.requestFocus();
        }
        if (tipRes == -1) {
            res = true;
        } else {
            Toast.makeText(this, tipRes, Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    private boolean isEditTextEmpty(EditText et) {
        // The text is trimmed, so whitespace-only input counts as empty.
        return "".equals(et.getText().toString().trim());
    }

}
