/*
 * Shows one month of statistics for the default car: fuel figures, two comparison rates drawn as
 * proportionally sized progress bars, four driving-event counts, and a daily-mileage chart hosted
 * in a WebView. onCreateView binds the views, wires the WebView and loads the chart page.
 * onActivityCreated sets up month navigation and fires two requests, "fuelStatistics" and
 * "getStatisticChart", both keyed by the static currentMonth. Replies come back to uiSuccess and
 * are routed by thread name; the chart reply replaces the day list and reloads the page. Every
 * month change, whether from the previous/next buttons or the date picker, updates both
 * currentMonth and the date label, then repeats both requests.
 */
package com.tordalia.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class StatisticsMonthDataFragment extends BaseFragment {
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	private ChartCircleProgress circleProgress;
	private TextView tv_bcpjyh, tv_avgSpeed, tv_odometer, tv_monthFuel, tv_monthFuelFee, date;
	private String carId = "";
	private TextView tv_moreChart, tv_defeatSameStyleRate, tv_defeatSameDisplRate;// 查看本车详细统计图
	private LinearLayout preMonth, nextMonth;
	private LinearLayout curMonth;// 本月车辆数据
	/**
	 * Month string sent with both requests and parsed as "yyyy-MM" in getMonth; being static, it
	 * is shared by all instances of this fragment.
	 */
	private static String currentMonth;
	private LinearLayout ll_ranking;// 本月爱车排名
	private TextProgressBar gfyh_Progressbar, tlcpjyh_Progressbar;
	private TextView accelerationText, decelerationText, brakesText, turningText;
	/**
	 * Placeholder shown whenever a value is empty or a rate cannot be parsed.
	 */
	private static String NODATA = "--";

	private StatisticsChartBean statisticsChartBean;
	private WebView mChart;
	private OFDatePicker timePicker;
	/**
	 * Day records read by the JavaScript getters; starts as an empty list, so the getters return
	 * "[]" until a chart reply arrives.
	 */
	private ArrayList<StatisticsChartBean.StatisticsChart> fourEmerDataChartList;

	SimpleDateFormat formater;
	/**
	 * Full bar width in pixels, read in onActivityCreated; it stays 0 until then, so any bar width
	 * computed earlier would be 0.
	 */
	private int dip2px= 0;

	public static StatisticsMonthDataFragment newInstance() {
		StatisticsMonthDataFragment newFragment = new StatisticsMonthDataFragment();
		return newFragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_monthdata_info, container, false);

		circleProgress = (ChartCircleProgress) view.findViewById(R.id.circle_progressview);
		circleProgress.setCurProgress(100);

		this.tv_moreChart = (TextView) view.findViewById(R.id.tv_moreChart);

		this.preMonth = (LinearLayout) view.findViewById(R.id.preMonth);
		this.date = (TextView) view.findViewById(R.id.date);
		this.nextMonth = (LinearLayout) view.findViewById(R.id.nextMonth);

		this.tv_monthFuel = (TextView) view.findViewById(R.id.tv_monthFuel);
		this.tv_monthFuelFee = (TextView) view.findViewById(R.id.tv_monthFuelFee);
		this.tv_odometer = (TextView) view.findViewById(R.id.tv_odometer);
		this.tv_avgSpeed = (TextView) view.findViewById(R.id.tv_avgSpeed);

		this.tv_bcpjyh = (TextView) view.findViewById(R.id.tv_bcpjyh);
		this.tv_defeatSameStyleRate = ((TextView) view.findViewById(R.id.tv_defeatSameStyleRate));
		this.tv_defeatSameDisplRate = ((TextView) view.findViewById(R.id.tv_defeatSameDisplRate));

		mChart = (WebView) view.findViewById(R.id.total);// 用WebView加载图表
		mChart.setBackgroundColor(getResources().getColor(R.color.transparent));
		mChart.getSettings().setJavaScriptEnabled(true); /* 启用支持javascript */
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);
		mChart.setWebChromeClient(new WebChromeClient() {

		}); /* 设置WebChromeClient类 */

		// Exposes this fragment's @JavascriptInterface methods to page scripts under the name
		// "highcharts"; it is registered before loadUrl so the first page load already has it.
		mChart.addJavascriptInterface(this, "highcharts");
		// Created before the first page load so a getter called by the page never meets a null
		// list.
		fourEmerDataChartList = new ArrayList<StatisticsChartBean.StatisticsChart>();
		mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
		
		this.gfyh_Progressbar = (TextProgressBar) view.findViewById(R.id.gfyhprogressbar);
		this.tlcpjyh_Progressbar = (TextProgressBar) view.findViewById(R.id.tlcpjyhprogressbar);

		this.accelerationText = (TextView) view.findViewById(R.id.accelerationText);
		this.decelerationText = (TextView) view.findViewById(R.id.decelerationText);
		this.brakesText = (TextView) view.findViewById(R.id.brakesText);
		this.turningText = (TextView) view.findViewById(R.id.turningText);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.tv_moreChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StatisticsChartActivity.class);
				startActivity(intent);
			}
		});
		gfyh_Progressbar.setProgress("");
		tlcpjyh_Progressbar.setProgress("");
		formater = new SimpleDateFormat("yyyy-MM");
		timePicker = new OFDatePicker(getActivity(), 1);
		// Reset to the present month each time the activity is created, so a month chosen before a
		// recreation is not kept.
		currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());

		// getDimension already returns pixels; the cast truncates any fraction.
		dip2px = (int) getResources().getDimension(R.dimen.progressbar_width);

		date.setText(currentMonth);
		// One Calendar is shared by both arrow listeners; each click reloads it from the label
		// first, so no earlier step leaks into the next.
		final Calendar calendar = Calendar.getInstance();

		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Steps relative to the month the user sees; Calendar rolls the year, so
					// January minus one month gives December of the year before.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String preMonth = formater.format(calendar.getTime());
					currentMonth = preMonth;
					date.setText(preMonth);
					getFuelStatisticsDetail();
					getStatisticChart();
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
					// Both sides are first-of-month times, so moving into the present month is
					// allowed and only a month after it is refused with a toast.
					if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						currentMonth = nextMonth ;
						date.setText(nextMonth);
						getFuelStatisticsDetail();
						getStatisticChart();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		getFuelStatisticsDetail();
		this.getStatisticChart();
	}

	/**
	 * Refreshes carId from the default car; with no default car the previous carId is kept, and an
	 * empty id sends no request.
	 */
	private void getFuelStatisticsDetail() {

		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}

		if (!TextUtils.isEmpty(carId)) {
			String params = PackagePostData.getVehicleFuelAna(carId, currentMonth);
			netPost("fuelStatistics", params, FuelConsumptionBean.class);
		}
	}

	public float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getActivity().getResources().getDisplayMetrics());
	}

	private void getStatisticChart() {

		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}

		if (!TextUtils.isEmpty(carId)) {
			// Only the chart request shows a progress HUD, tagged with the same name used for the
			// request.
			showProgressHUD("", "getStatisticChart");
			String params = PackagePostData.getMonthStatistics(carId,currentMonth);
			netPost("getStatisticChart", params, StatisticsChartBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Thread names match the first argument passed to netPost.
		if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean fuelConsumptionBean = (FuelConsumptionBean) msg.responsebean;
			FuelConsumptionBean.Detail detail = fuelConsumptionBean.detail;
			String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;
			String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption;
			String monthFuelConsumption = detail.monthFuelConsumption;
			String defeatSameStyleRate = detail.defeatSameStyleRate;// 本次百公里油耗击败全部同款车耗友
			String defeatSameDisplRate = detail.defeatSameDisplRate;// 本次百公里油耗击败全部同排量车耗友

			String monthMile = detail.monthMile;
			String monthSpeed = detail.monthSpeed;
			String monthFuelCost = detail.monthFuelCost;
			String monthFuel = detail.monthFuel;
			String monthDuration = detail.monthDuration;
			String fuelPrice = detail.fuelPrice;
			
			// A flag of -1 marks a rate that failed to parse; its value then stays 0.
			int gfyhException = 0;
			int tlcpjyhException = 0;
			float gfyh = 0;
			float tlcpjyh = 0;
			try {
				gfyh = Float.parseFloat(defeatSameStyleRate);
			} catch (Exception e) {
				gfyhException = -1;
			}
			try {
				tlcpjyh = Float.parseFloat(defeatSameDisplRate);
			} catch (Exception e) {
				tlcpjyhException = -1;
			}
			// The larger rate, scaled by 100, defines a full bar. Example: rates 0.8 and 0.4 give
			// maxValue 80, so with dip2px 200 the bars get 200 and 100 pixels.
			float maxValue;
			if (gfyh > tlcpjyh) {
				maxValue = gfyh * 100;
			} else {
				maxValue = tlcpjyh * 100;
			}
			if(gfyhException < 0){
				ViewGroup.LayoutParams lp = gfyh_Progressbar.getLayoutParams();
				lp.width = dip2px;
				gfyh_Progressbar.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp1 = gfyh_Progressbar.getLayoutParams();
				// A zero rate is drawn at full width instead of being scaled.
				if(gfyh == 0){
					lp1.width = dip2px;
				} else {
					lp1.width = (int) (dip2px * (gfyh * 100 / maxValue));
				}
				gfyh_Progressbar.setLayoutParams(lp1);
			}
			if (tlcpjyhException < 0) {
				ViewGroup.LayoutParams lp = tlcpjyh_Progressbar.getLayoutParams();
				lp.width = dip2px;
				tlcpjyh_Progressbar.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp2 = tlcpjyh_Progressbar.getLayoutParams();
				if(tlcpjyh == 0){
					lp2.width = dip2px;
				} else {
					lp2.width = (int) (dip2px * (tlcpjyh * 100 / maxValue));
				}
				tlcpjyh_Progressbar.setLayoutParams(lp2);
			}
			
			// When both rates are zero or unparsable, both bars get full width and lose their
			// text.
			if(maxValue == 0){
				gfyh_Progressbar.getLayoutParams().width =dip2px;
				tlcpjyh_Progressbar.getLayoutParams().width = dip2px;
				gfyh_Progressbar.setProgress("");
				tlcpjyh_Progressbar.setProgress("");
			}
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();
			
			String bcpjyh;
			// The rates above are parsed inside try blocks; this value is parsed without one.
			if (CheckUtil.isStringEmpty(monthFuelConsumption)) {
				bcpjyh = NODATA;
			} else {
				// Parsing and re-printing normalizes the number, e.g. "8" becomes "8.0" and "8.50"
				// becomes "8.5".
				bcpjyh = "" + Float.parseFloat(monthFuelConsumption);
			}
			// bcpjyh is either NODATA or a parsed number here, so this check always passes.
			if (!TextUtils.isEmpty(bcpjyh)) {
				// 按文本长度调整字号
				if (bcpjyh.length() <= 2) {
					tv_bcpjyh.setTextSize(0, getResources().getDimension(R.dimen.main_car_score_dimen));
				} else if (bcpjyh.length() >= 3 && bcpjyh.length() <= 4) {
					tv_bcpjyh.setTextSize(0, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				} else if (bcpjyh.length() == 5) {
					tv_bcpjyh.setTextSize(0, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				} else if (bcpjyh.length() > 5) {
					tv_bcpjyh.setTextSize(0, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				}
			}
			tv_bcpjyh.setText(bcpjyh);

			// Truncates rather than rounds: 0.857 becomes 85 and shows as "85%".
			String rate = gfyhException < 0 ? NODATA : (int)(gfyh * 100)+"%";
			String txtstr = String.format(getString(R.string.text_defeatsamestylerate),rate);
			tv_defeatSameStyleRate.setText(highlight(txtstr,rate));
			rate = tlcpjyhException < 0 ? NODATA : (int)(tlcpjyh * 100)+"%";
			txtstr = String.format(getString(R.string.text_defeatsamedisplrate),rate);
			tv_defeatSameDisplRate.setText(highlight(txtstr,rate));

			// Only an exact empty string is swapped for NODATA.
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed);
			tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile);
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel);
			tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost);

			// Event counts are shown as received, with no NODATA substitution.
			accelerationText.setText(detail.rapidAccNum);
			decelerationText.setText(detail.rapidDecNum);
			brakesText.setText(detail.brakeNum);
			turningText.setText(detail.turnNum);
		} else if ("getStatisticChart".equals(msg.threadName)) {
			statisticsChartBean = null;
			// The local variable shadows the field; the field is assigned next, and
			// showTotalFourAcuteChart reads that field.
			StatisticsChartBean statisticsChartBean = (StatisticsChartBean) msg.responsebean;
			this.statisticsChartBean = statisticsChartBean;
			showTotalFourAcuteChart();
		}else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean responsebean = (VehicleBehaviorDetailBean) msg.responsebean;
		}
	}

	/**
	 * 文本高亮
	 * @param text 显示文本
	 * @param target 需要高亮的文本
	 * @return 带高亮样式的文本
	 */
	private SpannableString highlight(String text, String target) {
		// The target is compiled as a regular expression; the strings passed here hold only
		// digits, '%' and '-', which match themselves.
		SpannableString spannable = new SpannableString(text);
		Pattern p = Pattern.compile(target);
		Matcher m = p.matcher(text);
		while (m.find()) {
			CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.common_color));
			// A new span is made for each match because attaching the same span object again would
			// move it rather than add a second highlight.
			spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//需要重复设置多次
		}
		return spannable;
	}

	private void showTotalFourAcuteChart() {
		// Requires a non-null detail, which is dereferenced; reloading the page lets it read the
		// new list again.
		if (statisticsChartBean != null && statisticsChartBean.detail.dayList != null) {
			fourEmerDataChartList = statisticsChartBean.detail.dayList;
			mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
		}

	}

	/**
	 * Returns each day's mileage as a JSON array in list order; WebView calls this on its own
	 * JavaScript thread, not on the UI thread.
	 */
	@JavascriptInterface
	public String getChartValue1() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			ja.put(fourEmerDataChartList.get(i).getDayMile());
		}
		return ja.toString();
	}
	
	@JavascriptInterface
	public String getDateList() {
		
		// Turns each "yyyy-MM-dd" day into its two-digit day of month; a day that fails to parse
		// is skipped, so this array can be shorter than the mileage array.
		JSONArray ja = new JSONArray();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formater2 = new SimpleDateFormat("dd");
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			try {
				ja.put(formater2.format(formater.parse(fourEmerDataChartList.get(i).day)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ja.toString();
	}
	
	@JavascriptInterface
	public String getMonth() {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM");
		String s = null;
		try {
			// Date.getMonth counts from 0, hence the +1; a month "03" gives 2 + 1, so "3" followed
			// by the four_data_chart string. A parse failure returns null.
			s = (formater.parse(currentMonth).getMonth() + 1) + getActivity().getString(R.string.four_data_chart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Opens the date picker; when TimeUtil.compareTime with mode 1 returns true for the picked
	 * value against the present month, only a toast is shown and nothing changes.
	 */
	private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateTime) {
					Log.e("dateTime", dateTime);
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {
						Toast.makeText(getActivity(), R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						date.setText(dateTime);
						// Read back from the label so currentMonth and the label always hold the
						// same string.
						currentMonth = date.getText().toString();
						getFuelStatisticsDetail();
						getStatisticChart();
					}
				}
			});
		}

	}
}
