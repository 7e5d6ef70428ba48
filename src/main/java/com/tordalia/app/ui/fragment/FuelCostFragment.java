/*
 * Draws a monthly fuel-cost bar chart from data held by the host StatisticsChartActivity, which
 * supplies the month string and the StatisticsChartBean. showFuelCostChart turns each day entry
 * into a StatisticData with its parsed date and cost, shows the month total, and adds the chart
 * view to the container. Any exception on that path, such as a date that fails to parse or missing
 * data, ends in the fallback that draws an empty chart for the month.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelCostFragment extends BaseFragment {

    private ArrayList<StatisticsChartActivity.StatisticData> datas;
    View fuelCost;
    private LinearLayout fuelCostChartContainer;
    String month;
    StatisticsChartBean statisticsChartBean;
    int type;
    double totalCost = 0;
    private TextView month_total_cost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.statistics_charts4, container, false);
        fuelCostChartContainer = (LinearLayout) v.findViewById(R.id.fuelCostChartContainer);
        month_total_cost = (TextView) v.findViewById(R.id.month_total_cost);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fuelCostChartContainer != null) {
            // Removes the chart added by an earlier pass so that running this again does not stack
            // two charts; on the first pass fuelCost is still null.
            fuelCostChartContainer.removeView(fuelCost);
        }
        StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
        month = activity.getCurrentMonth();
        statisticsChartBean = activity.getStatisticsChartBean();
        showFuelCostChart();
    }

    public void showFuelCostChart() {
        try {
            SimpleDateFormat formater = null;
            formater = new SimpleDateFormat("yyyy-MM-dd");
            ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
            // Keeps one decimal place with at least one integer digit: 123.456 becomes "123.5" and
            // 0 becomes "0.0".
            DecimalFormat decimalFormater = new DecimalFormat("########0.0");
            datas = new ArrayList<StatisticsChartActivity.StatisticData>();
            // This placeholder stays when the month has no day entries.
            month_total_cost.setText(R.string.unknow);
            // 计算月总费用
            try {
                // A failing total counts as 0 instead of aborting the chart.
                totalCost = statisticsChartBean.detail.getFuelCost();
            } catch (Exception e) {
                totalCost = 0;
            }
            for (StatisticsChartBean.StatisticsChart sc : statisticsChartList) {
                StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
                // Each day must be in yyyy-MM-dd form; a parse failure jumps to the outer catch,
                // and only the empty chart is drawn.
                data.day = formater.parse(sc.day);
                try {
                    data.fuelCost = sc.getFuelCost();
                } catch (Exception e) {
                    data.fuelCost = 0;
                }
                datas.add(data);
            }
            // The total is shown only if at least one day entry exists; otherwise a toast says the
            // month has no data.
            if (statisticsChartList.size() > 0) {
                month_total_cost.setText(decimalFormater.format(totalCost) + " 元");
            } else {
                Toast.makeText(getActivity(), "暂无该月份统计数据", Toast.LENGTH_SHORT).show();
            }
            BarChart fuelBarChart = new BarChart();
            // The month is expected as yyyy-MM, so appending "-01" gives the first day of that
            // month as the chart's start.
            fuelCost = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.fuelCost);
            fuelCostChartContainer.addView(fuelCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            SimpleDateFormat formater;
            // DateFormat.parse(String) may stop before the end of the text, so "yyyy-MM" reads the
            // year and month and ignores the trailing "-01"; if even that fails, date stays null
            // and is passed to the chart as is.
            formater = new SimpleDateFormat("yyyy-MM");
            BarChart fuelBarChart = new BarChart();
            datas = new ArrayList<StatisticsChartActivity.StatisticData>();
            Date date = null;
            try {
                date = formater.parse(month + "-01");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            fuelCost = fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.fuelCost);
            fuelCostChartContainer.addView(fuelCost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

}
