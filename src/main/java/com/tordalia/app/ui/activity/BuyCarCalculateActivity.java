/*
 * Car purchase cost calculator: the user enters a price and picks a seat option, then either full
 * payment or a loan with a down-payment ratio, a term and an annual rate. The mode radio group
 * resets every field and shows the result panels for that mode. The calculate button checks the
 * input for the active mode, then posts it through netPost under the name "paidInFull" or
 * "paidInLoan". uiSuccess sends each response, by that same name, to a method that copies the
 * returned fields into the result views. Two selector dialogs hold the ratio and term choices;
 * their keys are sent, while their labels are shown.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.PaidInFullBean;
import com.tordalia.app.bean.PaidInLoanBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;

import java.util.List;

/**
 *
 * 购车计算
 */
public class BuyCarCalculateActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup calculatetype, seatnumtype;
    private View creditpartview, creditDownpaymentview, creditLoanperiodview;
    private View totalcostview, totalcostview2, downpaymentview;
    private EditText buycarprice, perannum;
    private Button calculate_btn, reset_btn;
    private TextView downpayment, loanperiod, purchasetax, onlicensingfees, payhighinsurance, commercialinsurance, totalcost,
            totalcost2, downpaymentresult, totalloans, repaymonthcount, permonthrepay, totalpayinterest, totalprincipalinterest,
            totalloans2, repaymonthcount2, firstmonthrepayment, reducedmonthly, totalpayinterest2, totalprincipalinterest2, seatnumtypetx;
    private ImageView downpaymentresultview;
    private int calculatetypeFlag;// 0全款1分期
    /**
     * Sent as text with both requests; onCheckedChanged sets it to 5, 9 or 11, and it starts at 5
     * to match the seat button that clearCalculate checks.
     */
    private int seatnumtypeFlag = 5;
    private RadioButton seatnumusix;
    /**
     * Built in initDialog; onCheckedChanged reads the third item of each, so initDialog must run
     * before the user can switch to loan mode.
     */
    private SelectorDialog downpaymentDialog, loanperiodDialog;
    /**
     * One Toast is reused for every message, so a new message replaces the text of the current one
     * rather than queuing another toast.
     */
    private Toast toast;
    /**
     * downpaymentFlag and loanperiodFlag hold the keys of the chosen dialog items and stay null
     * until a choice is made or loan mode preselects one; factoryPrice is sent with both requests
     * and is also the value the price field is reset to.
     */
    private String downpaymentFlag, loanperiodFlag, factoryPrice = "";// 厂商指导价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buycarcalculate);
        Intent intent = getIntent();
        try {
            // The extra is a price in units of ten thousand, so "12.5" becomes 125000 after
            // scaling and rounding; a missing or unreadable extra leaves the price field blank.
            factoryPrice = Math.round(Float.valueOf(intent.getStringExtra("CarReferPrice")) * 10000) + "";
        } catch (NumberFormatException | NullPointerException e) {
            factoryPrice = "";
            e.printStackTrace();
        }
        setTitles(R.string.buycarcalculate);
        mActionBar.hideCar();
        initContent();
        // initContent must run first because clearCalculate writes into the views it looks up.
        clearCalculate();
        initDialog();
    }

    private void initContent() {
        calculatetype = (RadioGroup) findViewById(R.id.calculatetype);
        calculatetype.setOnCheckedChangeListener(this);
        seatnumtype = (RadioGroup) findViewById(R.id.seatnumtype);
        seatnumtype.setOnCheckedChangeListener(this);
        seatnumusix = (RadioButton) findViewById(R.id.seatnum_usix);

        creditpartview = findViewById(R.id.creditpartview);
        creditDownpaymentview = findViewById(R.id.credit_downpaymentview);
        creditDownpaymentview.setOnClickListener(this);
        creditLoanperiodview = findViewById(R.id.credit_loanperiodview);
        creditLoanperiodview.setOnClickListener(this);

        totalcostview = findViewById(R.id.totalcostview);
        totalcostview2 = findViewById(R.id.totalcostview2);
        totalcostview2.setOnClickListener(this);
        downpaymentview = findViewById(R.id.downpaymentview);

        buycarprice = (EditText) findViewById(R.id.buycarprice);// edit
        perannum = (EditText) findViewById(R.id.perannum);// edit
        calculate_btn = (Button) findViewById(R.id.calculate_btn);// btn
        calculate_btn.setOnClickListener(this);
        reset_btn = (Button) findViewById(R.id.reset_btn);// btn
        reset_btn.setOnClickListener(this);
        downpayment = (TextView) findViewById(R.id.downpayment);
        loanperiod = (TextView) findViewById(R.id.loanperiod);
        purchasetax = (TextView) findViewById(R.id.purchasetax);
        onlicensingfees = (TextView) findViewById(R.id.onlicensingfees);
        payhighinsurance = (TextView) findViewById(R.id.payhighinsurance);
        commercialinsurance = (TextView) findViewById(R.id.commercialinsurance);
        totalcost = (TextView) findViewById(R.id.totalcost);
        totalcost2 = (TextView) findViewById(R.id.totalcost2);
        downpaymentresult = (TextView) findViewById(R.id.downpaymentresult);
        totalloans = (TextView) findViewById(R.id.totalloans);
        repaymonthcount = (TextView) findViewById(R.id.repaymonthcount);
        permonthrepay = (TextView) findViewById(R.id.permonthrepay);
        totalpayinterest = (TextView) findViewById(R.id.totalpayinterest);
        totalprincipalinterest = (TextView) findViewById(R.id.totalprincipalinterest);
        totalloans2 = (TextView) findViewById(R.id.totalloans2);
        repaymonthcount2 = (TextView) findViewById(R.id.repaymonthcount2);
        firstmonthrepayment = (TextView) findViewById(R.id.firstmonthrepayment);
        reducedmonthly = (TextView) findViewById(R.id.reducedmonthly);
        totalpayinterest2 = (TextView) findViewById(R.id.totalpayinterest2);
        totalprincipalinterest2 = (TextView) findViewById(R.id.totalprincipalinterest2);
        seatnumtypetx = (TextView) findViewById(R.id.seatnumtype_tx);
        downpaymentresultview = (ImageView) findViewById(R.id.downpaymentresultview);

        // Created with empty text; every caller sets the text before calling show.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    /**
     * Restores the input defaults and zeroes every result view. Checking the default seat button
     * fires onCheckedChanged for the seat group, which sets seatnumtypeFlag back to 5. The flag
     * fields are not cleared, but the ratio and term texts are, so in loan mode checkCredit
     * rejects a calculation until both are chosen again.
     */
    private void clearCalculate() {
        seatnumusix.setChecked(true);
        buycarprice.setText(factoryPrice);
        downpayment.setText("");
        loanperiod.setText("");
        perannum.setText("9.98");
        purchasetax.setText("0");
        onlicensingfees.setText("0");
        payhighinsurance.setText("0");
        commercialinsurance.setText("0");
        totalcost.setText("0");
        totalcost2.setText("0");
        downpaymentresult.setText("0");
        totalloans.setText("0" + getString(R.string.buycar_yuan));
        repaymonthcount.setText("0" + getString(R.string.buycar_month));
        permonthrepay.setText("0" + getString(R.string.buycar_yuan));
        totalpayinterest.setText("0" + getString(R.string.buycar_yuan));
        totalprincipalinterest.setText("0" + getString(R.string.buycar_yuan));
        totalloans2.setText("0" + getString(R.string.buycar_yuan));
        repaymonthcount2.setText("0" + getString(R.string.buycar_month));
        firstmonthrepayment.setText("0" + getString(R.string.buycar_yuan));
        reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + "0" + getString(R.string.buycar_yuan));
        totalpayinterest2.setText("0" + getString(R.string.buycar_yuan));
        totalprincipalinterest2.setText("0" + getString(R.string.buycar_yuan));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any change of mode first wipes inputs and results, so values from the other mode are
        // never shown in the new panels.
        if (group == calculatetype) {
            clearCalculate();
            if (checkedId == R.id.fullamount) {
                calculatetypeFlag = 0;
                seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wbl);
                // Padding is applied after the background because changing a background can
                // replace a view's padding with the drawable's own padding.
                seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
                seatnumtype.setBackgroundResource(R.drawable.table_cell_wb);
                creditpartview.setVisibility(View.GONE);
                totalcostview.setVisibility(View.VISIBLE);
                totalcostview2.setVisibility(View.GONE);
                downpaymentview.setVisibility(View.GONE);
            } else {
                calculatetypeFlag = 1;
                seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wtl);
                seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
                seatnumtype.setBackgroundResource(R.drawable.table_cell_wt);
                creditpartview.setVisibility(View.VISIBLE);
                totalcostview.setVisibility(View.GONE);
                totalcostview2.setVisibility(View.VISIBLE);
                downpaymentview.setVisibility(View.GONE);
                // Loan mode preselects the third entry of each dialog (key "3") so a calculation
                // can run without opening either dialog; clearCalculate emptied both fields just
                // before.
                SelectorInfo data = downpaymentDialog.getData().get(2);
                if (data != null) {
                    downpayment.setText(data.value);
                    downpaymentFlag = data.key;
                }
                data = loanperiodDialog.getData().get(2);
                if (data != null) {
                    loanperiod.setText(data.value);
                    loanperiodFlag = data.key;
                }
            }
        } else if (group == seatnumtype) {
            // Any button in the group other than these two maps to 11.
            if (checkedId == R.id.seatnum_usix) {
                seatnumtypeFlag = 5;
            } else if (checkedId == R.id.seatnum_stt) {
                seatnumtypeFlag = 9;
            } else {
                seatnumtypeFlag = 11;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the down-payment detail panel and swaps the icon to match; isShown is also false
        // when an ancestor is hidden, in which case the panel is made visible.
        if (v == totalcostview2) {
            if (downpaymentview.isShown()) {
                downpaymentresultview.setImageResource(R.drawable.normal);
                downpaymentview.setVisibility(View.GONE);
            } else {
                downpaymentresultview.setImageResource(R.drawable.normalselect);
                downpaymentview.setVisibility(View.VISIBLE);
            }
        } else if (v == calculate_btn) {
            // Both check methods return true when the input is invalid, so a request is sent only
            // when they return false.
            if (calculatetypeFlag == 0) {
                if (!checkFullAmount()) {
                    doFullAmount();
                }
            } else {
                if (!checkCredit()) {
                    doCredit();
                }
            }
        } else if (v == reset_btn) {
            clearCalculate();
        } else if (v == creditDownpaymentview) {
            downpaymentDialog.show();
        } else if (v == creditLoanperiodview) {
            loanperiodDialog.show();
        }

    }

    /**
     * Returns true when the price is blank or fails CheckUtil.checkNumber. Both checks run
     * independently, so when both fail the second setText replaces the first message on the shared
     * toast.
     */
    private boolean checkFullAmount() {
        boolean check = false;
        if (buycarprice.getText().toString().trim().equals("")) {
            toast.setText(getString(R.string.p_fillcarprice));
            toast.show();
            check = true;
        }
        if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
            toast.setText(getString(R.string.illegalnum));
            toast.show();
            check = true;
        }
        return check;
    }

    /**
     * Stops at the first invalid field, in this order: price blank, price not a number, ratio,
     * term, rate. The toast is shown once at the end. Ratio and term are judged by their shown
     * text, which each dialog sets together with its key, so a non-empty text means the matching
     * flag is set.
     */
    private boolean checkCredit() {
        boolean check = false;
        if (buycarprice.getText().toString().trim().equals("")) {
            toast.setText(getString(R.string.p_fillcarprice));
            check = true;
        } else if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
            toast.setText(getString(R.string.illegalnum));
            toast.show();
            check = true;
        } else if (downpayment.getText().toString().equals("")) {
            toast.setText(getString(R.string.p_selectpaymentratio));
            check = true;
        } else if (loanperiod.getText().toString().equals("")) {
            toast.setText(getString(R.string.p_selectloanperiod));
            check = true;
        } else if (perannum.getText().toString().trim().equals("")) {
            toast.setText(getString(R.string.p_selectinterestrate));
            check = true;
        }
        if (check) {
            toast.show();
        }
        return check;
    }

    private void doFullAmount() {
        // The progress tag and the request name are the same string that uiSuccess matches on to
        // route the response.
        showProgressHUD("", "paidInFull");
        netPost("paidInFull", PackagePostData.paidInFull(buycarprice.getText().toString().trim(), factoryPrice, seatnumtypeFlag + ""),
                PaidInFullBean.class);
    }

    private void doCredit() {
        showProgressHUD("", "paidInLoan");
        // Sends the dialog keys rather than their labels, and the rate exactly as typed apart from
        // trimming.
        netPost("paidInLoan", PackagePostData.paidInLoan(buycarprice.getText().toString().trim(), factoryPrice, downpaymentFlag,
                loanperiodFlag, perannum.getText().toString().trim(), seatnumtypeFlag + ""), PaidInLoanBean.class);
    }

    private void showFullAmountDate(OFBaseBean bean) {
        // The cast matches the bean class passed to netPost for "paidInFull"; the fields are shown
        // as the strings the response holds.
        PaidInFullBean beans = (PaidInFullBean) bean;
        purchasetax.setText(beans.detail.purchaseTax);
        onlicensingfees.setText(beans.detail.lpnoFee);
        payhighinsurance.setText(beans.detail.compulInsurance);
        commercialinsurance.setText(beans.detail.commerInsurance);
        totalcost.setText(beans.detail.allCost);
    }

    private void showCreditDate(OFBaseBean bean) {
        PaidInLoanBean beans = (PaidInLoanBean) bean;
        purchasetax.setText(beans.detail.purchaseTax);
        onlicensingfees.setText(beans.detail.lpnoFee);
        payhighinsurance.setText(beans.detail.compulInsurance);
        commercialinsurance.setText(beans.detail.commerInsurance);
        // The loan total goes into totalcost2 because the full-payment panel holding totalcost is
        // hidden in loan mode.
        totalcost2.setText(beans.detail.equaAllCost);
        downpaymentresult.setText(beans.detail.firstCost);
        PaidInLoanBean.EqualInstalment equalInstalmentBean = beans.detail.equalInstalment;//等额本息
        // Loan results carry their unit suffix from string resources, so the same numbers read as
        // yuan or months.
        totalloans.setText(equalInstalmentBean.loanCost + getString(R.string.buycar_yuan));
        repaymonthcount.setText(equalInstalmentBean.loanMonths + getString(R.string.buycar_month));
        permonthrepay.setText(equalInstalmentBean.costPerMonth + getString(R.string.buycar_yuan));
        totalpayinterest.setText(equalInstalmentBean.allInterest + getString(R.string.buycar_yuan));
        totalprincipalinterest.setText(equalInstalmentBean.loanAndInterest + getString(R.string.buycar_yuan));
        PaidInLoanBean.DecreaseInstalment DecreaseInstalment = beans.detail.decreaseInstalment;//等额本金
        totalloans2.setText(DecreaseInstalment.loanCost + getString(R.string.buycar_yuan));
        repaymonthcount2.setText(DecreaseInstalment.loanMonths + getString(R.string.buycar_month));
        firstmonthrepayment.setText(DecreaseInstalment.firstMonthCost + getString(R.string.buycar_yuan));
        reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + DecreaseInstalment.decCostPerMonth
                + getString(R.string.buycar_yuan));
        totalpayinterest2.setText(DecreaseInstalment.allInterest + getString(R.string.buycar_yuan));
        totalprincipalinterest2.setText(DecreaseInstalment.loanAndInterest + getString(R.string.buycar_yuan));
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Routes on the name given to netPost; responses with any other name are ignored here.
        if (msg.threadName.equals("paidInFull")) {
            showFullAmountDate(msg.responsebean);
        } else if (msg.threadName.equals("paidInLoan")) {
            showCreditDate(msg.responsebean);
        }
    }

    /**
     * Fills the ratio dialog with nine entries keyed "1" to "9" and the term dialog with five
     * entries keyed "1" to "5". Each item's label is shown and its key is sent. A click sets the
     * label and the flag together, which checkCredit relies on when it checks only the label.
     */
    private void initDialog() {
        downpaymentDialog = new SelectorDialog(this);
        downpaymentDialog.setTitle(getString(R.string.paymentratio));//付款比例对话框
        List<SelectorInfo> datas = downpaymentDialog.getData();
        SelectorInfo info = new SelectorInfo();
        info.key = "1";
        info.value = getString(R.string.oneratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "2";
        info.value = getString(R.string.tworatio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "3";
        info.value = getString(R.string.threeratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "4";
        info.value = getString(R.string.fourratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "5";
        info.value = getString(R.string.fiveratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "6";
        info.value = getString(R.string.sixratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "7";
        info.value = getString(R.string.sevenratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "8";
        info.value = getString(R.string.eightratio);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "9";
        info.value = getString(R.string.nineratio);
        datas.add(info);
        downpaymentDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

            @Override
            public void onItemClick(SelectorInfo data) {
                downpayment.setText(data.value);
                downpaymentFlag = data.key;
            }
        });

        loanperiodDialog = new SelectorDialog(this);
        loanperiodDialog.setTitle(getString(R.string.loanperiod));//贷款年限
        datas = loanperiodDialog.getData();
        info = new SelectorInfo();
        info.key = "1";
        info.value = getString(R.string.oneyear);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "2";
        info.value = getString(R.string.twoyears);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "3";
        info.value = getString(R.string.threeyears);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "4";
        info.value = getString(R.string.fouryears);
        datas.add(info);
        info = new SelectorInfo();
        info.key = "5";
        info.value = getString(R.string.fiveyears);
        datas.add(info);
        loanperiodDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

            @Override
            public void onItemClick(SelectorInfo data) {
                loanperiod.setText(data.value);
                loanperiodFlag = data.key;
            }
        });

    }

}
