/*
 * Shows one car's fuel statistics for one month. On start, and on every change of month or car, it
 * sends three network requests: fuel detail, month chart and four-emergency summary. Each carries
 * a tag, and uiSuccess uses that tag to route the reply. The fuel detail fills the text views and
 * the two ranking bars straight away. The two chart beans are stored, exposed through public
 * getters, and the pager is refreshed so its pages rebuild. All requests read the shared carId and
 * the static currentMonth, so both must be set before a request method runs.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AverageFuelChartFragment;
import com.tordalia.app.ui.fragment.FuelCostFragment;
import com.tordalia.app.ui.fragment.TotalDistanceFragment;
import com.tordalia.app.ui.fragment.TotalFourAcuteFragment;
import com.tordalia.app.ui.fragment.TotalOilConsumptionFragment;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class StatisticsChartActivity extends BaseActivtiy implements com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel.OnPanelListener {

    private LinearLayout curMonth;
    /**
     * Pattern "yyyy-MM". The month buttons use it to parse the date label and to format the month
     * they step to.
     */
    SimpleDateFormat formater;
    private SlidingPanel mSlidepanel;
    /**
     * Runs on the thread that creates the activity. actionCarItem uses it to delay the reload
     * after a car change.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stays empty when there is no default car. Every request method checks it and sends nothing
     * while it is empty.
     */
    private String carId = "";
    private DateMonthPickerDialog dateMonthPickerDialog;

    private TextView tv_gfyh;
    private TextView tv_tlcpjyh;
    private TextView tv_bcpjyh;
    private TextView tv_defeatSameStyleRate;// 打败全国同车型xx%的车辆
    private TextView tv_defeatSameDisplRate;
    private TextView tv_avgSpeed;
    private TextView tv_odometer;
    private TextView tv_monthFuel;
    private TextView tv_monthFuelFee;
    private TextView tv_fuelPrice;
    StatisticsChartBean statisticsChartBean;
    VehicleFourEmerSummaryChartBean vehicleFourEmerSummaryChartBean;
    private LinearLayout ll_ranking;
    private TextView tv_nonsupport;
    private TextProgressBar gfyh_Progressbar;
    private TextProgressBar tlcpjyh_Progressbar;
    private TextView date;
    private LinearLayout nextMonth;
    private LinearLayout preMonth;
    private OFDatePicker  timePicker;
    /**
     * Static, so all instances share it. The request methods read this field, not the adapter's
     * field of the same name.
     */
    static String         currentMonth;

    /**
     * Pager pages in display order. Index i here must line up with CONTENT[i], which gives the tab
     * title.
     */
    ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
    private InfoPagerAdapter mAdapter;
    /**
     * Tab titles indexed by pager position. The array must have as many entries as dataFragment,
     * or getPageTitle throws.
     */
    private static final String[] CONTENT = new String[]{"平均油耗","总里程","耗油总量","总耗油费","总四急"};
    private ViewPager mPager;

    /**
     * Placeholder shown for empty values. getShareContent compares the own-consumption label
     * against it to pick the share text.
     */
    private static String NODATA     = "--";
    /**
     * Full bar width in pixels, set from 172dp in onCreate. Each ranking bar is this width or a
     * fraction of it.
     */
    int                   dip2px     = 0;

    /**
     * Kept from the latest fuel detail and used only in the no-data share text.
     */
    private String                                      mCurrentMile    = "0";// 当前最新的行驶里程
    /**
     * The %s is filled with a whole-number percentage. Html.fromHtml then renders the font tag so
     * the number shows in color.
     */
    public static final String TEXT_DEFEATSAMESTYLERATE = "击败全国同车型<font color='#5c9ee4'>%s</font>的车辆:";
    public static final String TEXT_DEFEATSAMEDISPLRATE = "击败全国同排量<font color='#5c9ee4'>%s</font>的车辆:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statisticschart_pager);
        setTitles(R.string.fuel_consumption_title);
        showErrorService();

        formater = new SimpleDateFormat("yyyy-MM");
        mActionBar.hideCar();

        mActionBar.setRightBtn(R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "#南京奔驰管家-我要节油#";
                // The share captures the screen to a file. The text comes from the labels as shown
                // at the moment of the click.
                File file = AndroidUtils.DrawCacheView(StatisticsChartActivity.this);
                String content = getShareContent();
                AndroidUtils.ShareSDK(StatisticsChartActivity.this, title, file, content);
            }
        });
        // The share button stays hidden until the sliding panel opens. The panel listener below
        // toggles it.
        mActionBar.getRigthView().setVisibility(View.GONE);

        mSlidepanel = (SlidingPanel) findViewById(R.id.rightPanel2);
        mSlidepanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
            public void onPanelClosed(SlidingPanel panel) {
                mActionBar.getRigthView().setVisibility(View.GONE);
            }

            public void onPanelOpened(SlidingPanel panel) {
                mActionBar.getRigthView().setVisibility(View.VISIBLE);
            }
        });

        // With no default car, carId stays empty and the first load sends nothing.
        if(MyApplication.getDefaultCar()!=null){
        	carId = MyApplication.getDefaultCar().objId;
        }

        dip2px = AndroidUtils.dip2px(this, 172);

        tv_gfyh = (TextView) findViewById(R.id.gfyh);// 官方油耗
        tv_tlcpjyh = (TextView) findViewById(R.id.tlcpjyh);//同里程车型油耗
        tv_bcpjyh = (TextView) findViewById(R.id.bcpjyh);// 本车平均油耗
        tv_defeatSameStyleRate = (TextView) findViewById(R.id.tv_defeatSameStyleRate);
        tv_defeatSameDisplRate = (TextView) findViewById(R.id.tv_defeatSameDisplRate);
        tv_avgSpeed = (TextView) findViewById(R.id.avgSpeed);
        tv_odometer = (TextView) findViewById(R.id.month_mileage);
        tv_monthFuel = (TextView) findViewById(R.id.monthFuel);
        tv_monthFuelFee = (TextView) findViewById(R.id.monthFuelFee);
        tv_fuelPrice = (TextView) findViewById(R.id.fuelPrice);
        ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
        tv_nonsupport = (TextView) findViewById(R.id.nonsupport);

        gfyh_Progressbar = (TextProgressBar) findViewById(R.id.gfyhprogressbar);
        tlcpjyh_Progressbar = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar);
        // Clears the bar text until real rates arrive.
        gfyh_Progressbar.setProgress("");
        tlcpjyh_Progressbar.setProgress("");

        // The date label always holds text in the formater pattern, because the month buttons
        // parse it back.
        currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
        timePicker = new OFDatePicker(this, 1);

        // A single Calendar is shared by both month buttons. It is reset from the label on each
        // click, so no state carries over between clicks.
        final Calendar calendar = Calendar.getInstance();
        
        AverageFuelChartFragment avgFuelFrag = new AverageFuelChartFragment();
        TotalDistanceFragment totalDistance = new TotalDistanceFragment();
        TotalOilConsumptionFragment totalConsume = new TotalOilConsumptionFragment();
        FuelCostFragment fuelCostFrag = new FuelCostFragment();
        TotalFourAcuteFragment fourAcuteFrag = new TotalFourAcuteFragment();

        dataFragment.add(avgFuelFrag);
        dataFragment.add(totalDistance);
        dataFragment.add(totalConsume);
        dataFragment.add(fuelCostFrag);
        dataFragment.add(fourAcuteFrag);

        preMonth = (LinearLayout)findViewById(R.id.preMonth);
        date = (TextView) findViewById(R.id.date);
        nextMonth = (LinearLayout)findViewById(R.id.nextMonth);
        
        mAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this);
        
        mPager = (ViewPager)findViewById(R.id.pager);
        // Gives the pager a wrap-around. The listener records X on touch-down; on a move, if the
        // finger has gone more than 100px left while the last page is showing, it jumps to page 0
        // after 300ms. For example, down at 500 and move at 380 gives 120 > 100. It returns false
        // so the pager still handles the swipe normally.
        mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:

					if (lastX - event.getX() > 100) {// 手指向左滑动
						if (mPager.getCurrentItem() == mAdapter.getCount() - 1) {
							mPager.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPager.setCurrentItem(0);
									mAdapter.notifyDataSetChanged();
								}
							}, 300);
						}
					}
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return false;
			}
		});
        mPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        date.setText(currentMonth);
        preMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps back one month from the label text. Calendar handles the year
					// boundary, so January steps back to December of the year before.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String preMonth = formater.format(calendar.getTime());
					// currentMonth must be set before the three requests, because each one reads
					// it.
					currentMonth = preMonth;
					date.setText(preMonth);

					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
        
        date.setOnClickListener(new DateClickListener());
        nextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);

					String nextMonth = formater.format(calendar.getTime());

					// Compares the first instants of both months. A month after the current one is
					// rejected with a toast, and the label and data stay as they were.
					if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {// 超出当前月份
						Toast.makeText(StatisticsChartActivity.this, "您选择的查询时间已超出当前月份范围！", Toast.LENGTH_SHORT).show();
					} else {
						currentMonth = nextMonth;
						date.setText(nextMonth);
						
						getFuelStatisticsDetail();
						getStatisticChart();
						getVehicleFourEmerSummary();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
        
        // Initial load for the current month. It does nothing if carId is empty.
        getFuelStatisticsDetail();
        getStatisticChart();
        getVehicleFourEmerSummary();
        
    }

    /**
     * A toast appears only when the launching intent's "existsContract" extra equals "0". A
     * missing extra shows nothing.
     */
    private void showErrorService() {
        String existsContract = getIntent().getStringExtra("existsContract");
        if ("0".equals(existsContract)) {
            Toast.makeText(this, R.string.error_map_service, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only this request shows a progress HUD, keyed by the same tag. The tag must match the branch
     * name in uiSuccess.
     */
    private void getStatisticChart() {
        if (!TextUtils.isEmpty(carId)) {
            showProgressHUD("", "getStatisticChart");
            String postdata = PackagePostData.getMonthStatistics(carId, currentMonth);
            netPost("getStatisticChart", postdata, StatisticsChartBean.class);
            
        }
    }

    public void getFuelStatisticsDetail() {
        if (!TextUtils.isEmpty(carId)) {
            String postdata = PackagePostData.getVehicleFuelAna(carId, currentMonth);
            netPost("fuelStatistics", postdata, FuelConsumptionBean.class);
        }
    }
    
    
    private void getVehicleFourEmerSummary() {
        if (!TextUtils.isEmpty(carId)) {
            String postdata = PackagePostData.getMonthVehicleFourEmerSummary(carId, currentMonth);
            netPost("vehicleFourEmerSummary", postdata, VehicleFourEmerSummaryChartBean.class);
        }
    }

    /**
     * Replies are routed by msg.threadName, which equals the tag given to netPost. A reply with
     * any other tag is ignored.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("fuelStatistics".equals(msg.threadName)) {
            FuelConsumptionBean infoBean = (FuelConsumptionBean) msg.responsebean;
            com.tordalia.app.bean.FuelConsumptionBean.Detail detail = infoBean.detail;
            String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;
            String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption;
            String monthFuelConsumption = detail.monthFuelConsumption;
            String defeatSameStyleRate = detail.defeatSameStyleRate;
            String defeatSameDisplRate = detail.defeatSameDisplRate;
            mCurrentMile = detail.currentMiles;
            String monthMile = detail.monthMile;
            String monthSpeed = detail.monthSpeed;
            String monthFuelCost = detail.monthFuelCost;
            String monthFuel = detail.monthFuel;
            String monthDuration = detail.monthDuration;
            String fuelPrice = detail.fuelPrice;

            boolean defeatSameStyleRateException = false;
            boolean defeatSameDisplRateException = false;

            float defeatSameStyleRatefloat = 0;
            float defeatSameDisplRatefloat = 0;

            // A null or non-numeric rate sets the matching flag and leaves the value at 0.
            try {
                defeatSameStyleRatefloat = Float.parseFloat(defeatSameStyleRate);
            } catch (Exception e) {
                defeatSameStyleRateException = true;
            }
            try {
                defeatSameDisplRatefloat = Float.parseFloat(defeatSameDisplRate);
            } catch (Exception e) {
                defeatSameDisplRateException = true;
            }

            // The larger rate times 100 becomes the reference, so its bar gets the full width.
            // With rates 0.8 and 0.4, maxValue is 80. The widths are dip2px*80/80 and
            // dip2px*40/80, that is full and half.
            float maxValue =0.0f;

            if (defeatSameStyleRatefloat > defeatSameDisplRatefloat) {
                maxValue = defeatSameStyleRatefloat * 100;
            } else {
                maxValue = defeatSameDisplRatefloat * 100;
            }

            ViewGroup.LayoutParams lp;
            // An unparsed or zero rate gets the full width rather than a fraction.
            if (defeatSameStyleRateException) {
                lp = gfyh_Progressbar.getLayoutParams();
                lp.width = dip2px;
                gfyh_Progressbar.setLayoutParams(lp);

            } else {
                lp = gfyh_Progressbar.getLayoutParams();
                if(defeatSameStyleRatefloat == 0){
                	lp.width = dip2px;
                }else{
                	lp.width = (int) (dip2px * ((100 * defeatSameStyleRatefloat) / (maxValue)));
                }
                
                gfyh_Progressbar.setLayoutParams(lp);
            }

            if (defeatSameDisplRateException) {
                lp = tlcpjyh_Progressbar.getLayoutParams();
                lp.width = dip2px;
                tlcpjyh_Progressbar.setLayoutParams(lp);

            } else {
                lp = tlcpjyh_Progressbar.getLayoutParams();
                if(defeatSameDisplRatefloat == 0){
                	lp.width = dip2px;
                }else{
                	lp.width = (int) (dip2px * ((100 * defeatSameDisplRatefloat) / (maxValue)));
                }
                tlcpjyh_Progressbar.setLayoutParams(lp);
            }

            // Both rates are zero or unparsed here. Both bars are set back to full width and their
            // text is cleared.
            if (maxValue == 0) {
                gfyh_Progressbar.getLayoutParams().width = dip2px;
                tlcpjyh_Progressbar.getLayoutParams().width = dip2px;
                gfyh_Progressbar.setProgress("");
                tlcpjyh_Progressbar.setProgress("");
            }
            tlcpjyh_Progressbar.invalidate();
            gfyh_Progressbar.invalidate();

            // Only the empty string maps to the placeholder. Concatenating a null value with ""
            // would show "null".
            tv_gfyh.setText("".equals(comprehensiveFuelConsumption) ? NODATA : comprehensiveFuelConsumption + "");
            tv_tlcpjyh.setText("".equals(sameVehicleFuelConsumption) ? NODATA : sameVehicleFuelConsumption + "");
            String bcpjyh = NODATA;
            if (CheckUtil.isStringEmpty(monthFuelConsumption)) {
                bcpjyh = NODATA;
            } else {
                // Going through parseFloat normalizes the number, so "7.50" is shown as "7.5".
                bcpjyh = Float.parseFloat(monthFuelConsumption) + "";
            }
            tv_bcpjyh.setText(bcpjyh);

            // A negative rate for either comparison hides the ranking row and shows the
            // not-supported notice instead.
            if (defeatSameStyleRatefloat < 0 || defeatSameDisplRatefloat < 0) {
                ll_ranking.setVisibility(View.GONE);
                tv_nonsupport.setVisibility(View.VISIBLE);
            } else {
                ll_ranking.setVisibility(View.VISIBLE);
                tv_nonsupport.setVisibility(View.GONE);
            }

            // Rates are fractions. 0.856 becomes (int)85.6, which is 85, so the text reads "85%".
            // An unparsed rate shows "0%".
            String txtstr = String.format(TEXT_DEFEATSAMESTYLERATE, (int) (defeatSameStyleRatefloat * 100) + "%");
            Spanned spt = Html.fromHtml(txtstr);
            tv_defeatSameStyleRate.setText(spt);
            spt = Html.fromHtml(String.format(TEXT_DEFEATSAMEDISPLRATE, (int) (defeatSameDisplRatefloat * 100) + "%"));
            tv_defeatSameDisplRate.setText(spt);

            tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed + " KM/H");
            tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile + " KM");
            tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel + " 升");
            tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost + " 元");
            tv_fuelPrice.setText(fuelPrice);

        } else if ("getStatisticChart".equals(msg.threadName)) {
            // Stores the chart bean and refreshes the pager. Because getItemPosition returns
            // POSITION_NONE, every page is treated as changed and re-attached.
            statisticsChartBean = null;
            StatisticsChartBean bean = (StatisticsChartBean) msg.responsebean;
            statisticsChartBean = bean;
            mPager.getAdapter().notifyDataSetChanged();
        } else if("vehicleFourEmerSummary".equals(msg.threadName)) {
        	vehicleFourEmerSummaryChartBean = null;
        	vehicleFourEmerSummaryChartBean = (VehicleFourEmerSummaryChartBean) msg.responsebean;
        	mPager.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Returns null until a four-emergency reply arrives.
     */
    public VehicleFourEmerSummaryChartBean getVehicleFourEmerChartBean(){
    	return vehicleFourEmerSummaryChartBean;
    }
    
	/**
	 * Returns null before a chart reply arrives and after any error or failure.
	 */
	public StatisticsChartBean getStatisticsChartBean() {
		return statisticsChartBean;
	}
	
	public String getCurrentMonth(){
		return currentMonth;
	}

    /**
     * Clears only the chart bean. The four-emergency bean and the text views keep whatever they
     * last showed.
     */
    @Override
    public void uiError(OFNetMessage msg) {
        statisticsChartBean = null;
        mPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        statisticsChartBean = null;
        mPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Plain holder for one day's values: date, fuel used, mileage, fuel cost and hKMFuel.
     */
    public static class StatisticData {
        public Date   day;
        public double dayFuel;
        public double dayMile;
        public double fuelCost;
        public double hKMFuel;
    }

    @Override
    public void onPanelClosed(SlidingPanel panel) {
    }

    @Override
    public void onPanelOpened(SlidingPanel panel) {
    }

    /**
     * Switches to the chosen car, then reloads all three data sets for currentMonth after 500ms on
     * mHandler.
     */
    public void actionCarItem(CarInfo car) {
        carId = car.objId;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFuelStatisticsDetail();
                getStatisticChart();
                getVehicleFourEmerSummary();
            }
        }, 500);

    }

	/**
	 * Tab strip bound to mPager in onCreate.
	 */
	TabPageIndicator indicator;
	/**
	 * X position of the last touch-down. The pager's touch listener uses it to detect a leftward
	 * swipe.
	 */
	private int lastX = 0;

	/**
	 * Callback with two outcomes: a fuel price and fuel type, or an error.
	 */
	public interface GetTextViewListener {
		public void setTextView(String fuelPrice, String fuelType);
		public void error();
		
	}

	
	/**
	 * Serves the fixed dataFragment list. It is an inner class because it reads the activity's
	 * list directly.
	 */
	public class InfoPagerAdapter extends FragmentPagerAdapter {

		private Context mContext;
		private String currentMonth;

		private final Set<String> tags = new HashSet<String>();

		public InfoPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			return dataFragment.get(position);

		}

		@Override
		public int getCount() {

			return dataFragment.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every notifyDataSetChanged re-attach all pages, so they pick up new beans.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Index into CONTENT. A position past its end throws.
			return CONTENT[position];
		}

	}
	/**
	 * Opens the month picker. A month after the current one, as judged by TimeUtil.compareTime in
	 * mode 1, gets a toast. Otherwise the label and currentMonth are set before the three
	 * requests.
	 */
	private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateTime) {
					Log.e("dateTime", dateTime);
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {// 超出当前月份
						Toast.makeText(StatisticsChartActivity.this, "您选择的查询时间已超出当前月份范围！", Toast.LENGTH_SHORT).show();
					} else {
						date.setText(dateTime);
						currentMonth = date.getText().toString();
						getFuelStatisticsDetail();
						getStatisticChart();
						getVehicleFourEmerSummary();
					}
				}
			});

		}

	}
	/**
	 * Builds the share text from the visible labels. Labels that fail to parse count as 0. The
	 * own-consumption placeholder selects the no-data text with odometer and current mileage.
	 * Otherwise the low text is used when own use is under official use. For example, 7.2 against
	 * 8.0 picks the low text, and an official "--" makes soil 0, which picks the high text.
	 */
	private String getShareContent() {
		String static_oil = tv_gfyh.getText().toString();
		String my_oil = tv_bcpjyh.getText().toString();
		String mouth_oilfee = tv_monthFuelFee.getText().toString();
		double soil;
		try {
			soil = Double.parseDouble(static_oil);
		} catch (NumberFormatException e) {
			soil = 0d;
			e.printStackTrace();
		}
		double moil;
		try {
			moil = Double.parseDouble(my_oil);
		} catch (NumberFormatException e) {
			moil = 0d;
			e.printStackTrace();
		}
		String content;
		if (NODATA.equals(my_oil)) {
			content = getString(R.string.share_oil_content_no_oil, tv_odometer.getText().toString(), mCurrentMile);
		} else if (moil < soil) {
			content = getString(R.string.share_oil_content_low, my_oil);
		} else {
			content = getString(R.string.share_oil_content_high, my_oil, mouth_oilfee);
		}
		return content;
	}


	
}
