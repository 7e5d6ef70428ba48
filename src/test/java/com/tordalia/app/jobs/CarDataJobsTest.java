/*
 * End-to-end tests of the car data screens: live gauges and their table, the condition check with
 * its fault lists, day, week and month statistics with the chart screen, maintenance status and
 * guide, expense accounts and business history. Each test logs in as a seeded user, walks from the
 * main tabs to a screen by clicks, waits for server data to be shown and checks texts, toasts,
 * dialogs, started intents and rows in the test server's store. The private helpers at the end
 * find tabs and pager pages, pick dates, read star states, click list rows and flatten a view into
 * the texts it shows, so the assertions can compare plain strings.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.google.gson.JsonObject;
import com.tordalia.app.MyApplication;
import com.tordalia.app.countdown.ChooseOnMapActivity;
import com.tordalia.app.info.RealConditionConstants;
import com.tordalia.app.ui.activity.AccountsDetailActivity;
import com.tordalia.app.ui.activity.AddAccountsActivity;
import com.tordalia.app.ui.activity.AddBusinessHisActivity;
import com.tordalia.app.ui.activity.BusinessHistoryListActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.FaultHistoryListActivity;
import com.tordalia.app.ui.activity.KeepAccountsActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MaintainGuideActvity;
import com.tordalia.app.ui.activity.RealConditionAcitivity;
import com.tordalia.app.ui.activity.RealConditionDetailActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.ServiceForFriendActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.activity.VehicleExamDetailActivity;
import com.tordalia.app.ui.activity.VehicleExamEventActivity;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.fragment.StatisticsDayDataFragment;
import com.tordalia.app.ui.fragment.StatisticsMonthDataFragment;
import com.tordalia.app.ui.fragment.StatisticsWeekDataFragment;
import com.tordalia.client.ui.chat.ChatLocationShareActivity;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live condition, condition check, statistics, fault history, maintenance, expense accounts and business history. */
public class CarDataJobsTest extends JobTest {

	@Test
	public void liveGaugesPollTheDeviceAndTheTableExplainsEachRow() {
		// The car must be shown on the my-car tab before its buttons are used; the live screen
		// reads that car's device.
		MainTabActivity main = withCar(login("zhangwei", "123456"), "小白");
		tab(main, MyCarMapFragment.class).getView().findViewById(R.id.carcondition).performClick();
		RealConditionAcitivity live = next(main, RealConditionAcitivity.class);
		until("the readings", () -> "2100rpm".equals(text(live, R.id.txt_enginspeed)));
		assertEquals("12.4V", text(live, R.id.txt_voltage));
		assertEquals("90℃", text(live, R.id.txt_coolliquid));
		assertEquals("12800km", text(live, R.id.txt_miles));
		assertEquals("7.8L/100km", text(live, R.id.txt_aveoil));

		rightButton(live).performClick();
		RealConditionDetailActivity table = next(live, RealConditionDetailActivity.class);
		ListView list = (ListView) table.findViewById(R.id.listview);
		// The table is complete at 13 rows; rows 1, 4 and 12 carry engine speed, battery voltage
		// and instant fuel use, the same values as the gauges above.
		until("the table", () -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		assertTrue(texts(rowView(list, 1)).startsWith("发动机转速 2100rpm"));
		assertTrue(texts(rowView(list, 4)).startsWith("蓄电池电压 12.4V"));
		assertTrue(texts(rowView(list, 12)).startsWith("瞬时油耗 7.8L/100km"));
		// Row 12's help button shows explain[11], so each table row's explanation sits one index
		// before the row's position in the list.
		rowView(list, 12).findViewById(R.id.cell_right_button).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(RealConditionConstants.explain[11]));
		leave(live); // which stops the polling
	}

	@Test
	public void gaugesRestWhenTheDeviceHasSentNothing() {
		// Removes the liveReadings record of object v2001 while holding the store's lock, so the
		// live screen finds no readings for the car.
		synchronized (server.store()) {
			server.store().delete("liveReadings", server.store().first("liveReadings", "objId", "v2001"));
		}
		MainTabActivity main = withCar(login("zhangwei", "123456"), "小白");
		tab(main, MyCarMapFragment.class).getView().findViewById(R.id.carcondition).performClick();
		RealConditionAcitivity live = next(main, RealConditionAcitivity.class);
		until("the refusal", () -> "暂未收到车辆的实时数据".equals(ShadowToast.getTextOfLatestToast()));
		// With no readings the gauge keeps the placeholder "--" instead of a value.
		assertEquals("--", text(live, R.id.txt_enginspeed));
		leave(live);
	}

	@Test
	public void conditionCheckScoresTheCarListsItsFaultsAndCallsAfterSales() {
		// The init preference examTime is set before login, ahead of the home page and the check
		// it opens.
		MyApplication.getInitPref().examTime = "1";
		MainTabActivity main = login("zhangwei", "123456");
		HomePageFragment home = tab(main, HomePageFragment.class);
		until("the score", () -> "88".equals(text(home.getView(), R.id.main_car_score)));
		home.getView().findViewById(R.id.main_home_checking_car).performClick();
		DetectionActivity check = next(main, DetectionActivity.class);
		until("the check", () -> check.findViewById(R.id.vehicleexam).getVisibility() == View.VISIBLE);
		// The check screen repeats the home score 88; the per-system counts are 1, 1 and 2, and a
		// system with no faults hides its count instead of showing 0.
		assertEquals("88", text(check, R.id.scroe));
		assertEquals("1", text(check, R.id.power_count));
		assertEquals("1", text(check, R.id.body_count));
		assertEquals(View.GONE, check.findViewById(R.id.chasis_count).getVisibility());
		assertEquals("2", text(check, R.id.others_count));
		// Score 88 lights four stars but not the fifth; the wait covers stars being set after the
		// score text.
		until("four stars", () -> lit(check, R.id.ratingBar4));
		assertFalse(lit(check, R.id.ratingBar5));
		assertTrue(text(check, R.id.shelp_copyright_text).contains("020-80000001"));

		// The chassis system has no faults, so its handler only toasts and starts no detail
		// screen.
		check.onClickChasis(null);
		assertEquals("暂无底盘系统故障", ShadowToast.getTextOfLatestToast());
		check.onClickPower(null);
		VehicleExamDetailActivity power = next(check, VehicleExamDetailActivity.class);
		String row = texts(rowView((ListView) power.findViewById(R.id.listview), 0));
		assertTrue(row, row.contains("P0171") && row.contains("背景知识：系统过稀（第1排）") && row.contains("扣10分"));
		check.onClickOthers(null);
		VehicleExamDetailActivity others = next(check, VehicleExamDetailActivity.class);
		View battery = rowView((ListView) others.findViewById(R.id.listview), 1);
		// The battery row of the other-items list gives the voltage, the verdict and the 5-point
		// deduction; its phone button dials the after-sales number shown in the footer.
		assertTrue(texts(battery).contains("蓄电池电压12.4V，偏低，扣5分"));
		battery.findViewById(R.id.bt_mobile).performClick();
		assertEquals("tel:020-80000001", shadowOf(others).getNextStartedActivity().getDataString());

		rightButton(check).performClick();
		FaultHistoryListActivity history = next(check, FaultHistoryListActivity.class);
		ListView codes = (ListView) history.findViewById(R.id.listview);
		// The fault history loads in pages: more than one row means the first page has arrived.
		until("the first page", () -> codes.getAdapter().getCount() > 1);
		assertTrue(texts(rowView(codes, 0)).contains("P0171"));
		// Scrolling to the last row on each poll asks for the next page until 13 rows are listed;
		// the "all data" text then appears among them and row 11 holds the second page's P0562.
		until("both pages", () -> {
			codes.smoothScrollToPosition(codes.getAdapter().getCount() - 1);
			return codes.getAdapter().getCount() == 13;
		});
		assertTrue(texts(codes).contains(history.getString(R.string.getalldata)));
		assertTrue(texts(rowView(codes, 11)).contains("P0562"));

		// the fault history opened while a check runs stops it: no stars follow
		home.getView().findViewById(R.id.main_home_checking_car).performClick();
		// A new check screen is opened from the home tab while the first one is already finished.
		DetectionActivity stopped = next(main, DetectionActivity.class);
		until("the check running", () -> text(stopped, R.id.detectionmessage).startsWith("正在检查"));
		rightButton(stopped).performClick();
		// The wait passes only after two seconds of wall-clock time, so anything the stopped check
		// still had scheduled gets to run before the stars are read; the message reads done and
		// the first star stays unlit.
		long end = System.currentTimeMillis() + 2000;
		until("the check's whole time", () -> System.currentTimeMillis() > end);
		assertEquals("车况检测完成", text(stopped, R.id.detectionmessage));
		assertFalse(lit(stopped, R.id.ratingBar1));
	}

	@Test
	public void withoutAScoreTheCurrentFaultsAreListed() {
		// This user's car has no score, so the check button opens the fault list per system
		// instead of the check screen.
		MainTabActivity main = login("lina", "654321");
		HomePageFragment home = tab(main, HomePageFragment.class);
		until("no score", () -> "--".equals(text(home.getView(), R.id.main_car_score)));
		home.getView().findViewById(R.id.main_home_checking_car).performClick();
		VehicleExamEventActivity faults = next(main, VehicleExamEventActivity.class);
		ListView systems = (ListView) faults.findViewById(R.id.listview);
		// Five system rows, each text a system name and its fault count, for example row 1 chassis
		// with 1 fault and row 3 signals with 1.
		until("the systems", () -> systems.getAdapter().getCount() == 5 && texts(rowView(systems, 1)).equals("底盘系统 1"));
		assertEquals("信号系统 1", texts(rowView(systems, 3)));
		assertEquals("红红（--分）", text(faults, R.id.checkexamnote));
		// Sharing is disabled while there is no score to share.
		assertFalse(faults.findViewById(R.id.share_btn).isEnabled());
		// Row 4 has no faults and only toasts; row 1 opens the chassis details with code C0035.
		click(systems, 4);
		assertEquals("暂无其他事项故障", ShadowToast.getTextOfLatestToast());
		click(systems, 1);
		VehicleExamDetailActivity chassis = next(faults, VehicleExamDetailActivity.class);
		assertTrue(texts(chassis.findViewById(R.id.listview)).contains("C0035"));
	}

	@Test
	public void statisticsTabShowsTheDayWeekAndMonthAndTheChartsScreen() {
		LocalDate today = LocalDate.now();
		// The expected week and month totals depend on the calendar: yesterday falls in the same
		// week unless today is Monday, and in the same month unless today is the 1st.
		boolean yesterdayInWeek = today.getDayOfWeek() != DayOfWeek.MONDAY, yesterdayInMonth = today.getDayOfMonth() > 1;
		MainTabActivity main = login("zhangwei", "123456");
		// Switches the main pager to its third page, where the car data tab is hosted.
		main.findViewById(R.id.pager).post(() -> ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2));
		Fragment data = tab(main, CarDataFragment.class);
		StatisticsDayDataFragment day = page(data, StatisticsDayDataFragment.class);
		// Today's figures: 42 km, 7.5 L per 100 km, 23.94 in fuel cost and 2 hard accelerations.
		until("today", () -> "里程：42 公里".equals(text(day.getView(), R.id.tv_mile)));
		assertEquals("百公里油耗：7.5 升", text(day.getView(), R.id.tv_hkmFuel));
		assertEquals("油费：23.94 元", text(day.getView(), R.id.tv_fuelCost));
		assertEquals("急加速：2 次", text(day.getView(), R.id.accelerationText));
		// One step back shows yesterday's 60 km and its date; two steps forward first return to
		// today, then the second is refused with the stat_day_out toast and the date stays today.
		day.getView().findViewById(R.id.preDate).performClick();
		until("yesterday", () -> "里程：60 公里".equals(text(day.getView(), R.id.tv_mile)));
		assertEquals(today.minusDays(1).toString(), text(day.getView(), R.id.date));
		day.getView().findViewById(R.id.nextDate).performClick();
		day.getView().findViewById(R.id.nextDate).performClick();
		assertEquals(day.getString(R.string.stat_day_out), ShadowToast.getTextOfLatestToast());
		assertEquals(today.toString(), text(day.getView(), R.id.date));

		StatisticsWeekDataFragment week = page(data, StatisticsWeekDataFragment.class);
		// The week starts on Monday: on a Wednesday getValue() is 3, so two days are taken off,
		// and the label runs from that Monday to six days later.
		LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
		assertEquals(monday + " 至 " + monday.plusDays(6), text(week.getView(), R.id.date));
		// The week mileage is today's 42 km plus yesterday's 60 km, 102, when yesterday is in this
		// week; otherwise only 42.
		until("the week", () -> text(week.getView(), R.id.tv_mile).equals("里程：" + (yesterdayInWeek ? 102 : 42) + " 公里"));

		((ViewPager) data.getView().findViewById(R.id.pager)).setCurrentItem(2);
		StatisticsMonthDataFragment month = page(data, StatisticsMonthDataFragment.class);
		until("the month", () -> "7.5".equals(text(month.getView(), R.id.tv_bcpjyh)));
		assertEquals("击败了100%的同款车型车主", text(month.getView(), R.id.tv_defeatSameStyleRate));
		assertEquals("击败了50%的同排量车主", text(month.getView(), R.id.tv_defeatSameDisplRate));
		// Month counts add yesterday's events to today's: accelerations 2 + 1 = 3 and
		// decelerations 1 + 1 = 2 when yesterday is in this month.
		assertEquals(yesterdayInMonth ? "3" : "2", text(month.getView(), R.id.accelerationText));
		assertEquals(yesterdayInMonth ? "2" : "1", text(month.getView(), R.id.decelerationText));

		month.getView().findViewById(R.id.tv_moreChart).performClick();
		StatisticsChartActivity charts = next(main, StatisticsChartActivity.class);
		// The chart screen repeats the month average 7.5 and shows two further fuel figures and
		// the fuel price per litre.
		until("the figures", () -> "7.5".equals(text(charts, R.id.bcpjyh)));
		assertEquals("6.8", text(charts, R.id.gfyh));
		assertEquals("8.5", text(charts, R.id.tlcpjyh));
		assertEquals("7.60元/升", text(charts, R.id.fuelPrice));
		ViewPager pages = (ViewPager) charts.findViewById(R.id.pager);
		until("the fuel chart", () -> "7.5 L/100KM".equals(text(charts, R.id.agv_fuelconsumption)));
		pages.setCurrentItem(1);
		until("the distance", () -> text(charts, R.id.month_total_distance).equals((yesterdayInMonth ? "102.0" : "42.0") + " 公里"));
		GraphicalView bars = (GraphicalView) ((LinearLayout) charts.findViewById(R.id.totalDistanceChartContainer)).getChildAt(0);
		// The distance bars hold one point per day of the month, indexed from 0: on the 15th the
		// point at index 14 is today's 42 km.
		assertEquals(42, bars.getDataset().getSeriesAt(0).getY(today.getDayOfMonth() - 1), 0.01);
		pages.setCurrentItem(4);
		// The four-events page sums the month's hard accelerations, decelerations, braking and
		// turns, and its chart has one series per event kind.
		until("the four counts", () -> text(charts, R.id.month_total_four).equals(yesterdayInMonth ? "急加速3次，急减速2次，急刹车1次，急转弯1次" : "急加速2次，急减速1次，急刹车1次，急转弯0次"));
		GraphicalView four = (GraphicalView) ((LinearLayout) charts.findViewById(R.id.fourAcuteChartContainer)).getChildAt(0);
		assertEquals(4, four.getDataset().getSeriesCount());
	}

	@Test
	public void chartsRefuseLaterMonthsAndShowNoRankingForAMonthWithoutDriving() {
		MainTabActivity main = login("zhangwei", "123456");
		main.findViewById(R.id.pager).post(() -> ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2));
		Fragment data = tab(main, CarDataFragment.class);
		((ViewPager) data.getView().findViewById(R.id.pager)).setCurrentItem(2);
		StatisticsMonthDataFragment month = page(data, StatisticsMonthDataFragment.class);
		until("the month", () -> "7.5".equals(text(month.getView(), R.id.tv_bcpjyh)));
		month.getView().findViewById(R.id.tv_moreChart).performClick();
		StatisticsChartActivity charts = next(main, StatisticsChartActivity.class);
		// Waits for the current month's ranking and figure so the month buttons act on a loaded
		// screen.
		until("the ranking", () -> charts.findViewById(R.id.ll_ranking).getVisibility() == View.VISIBLE && "7.5".equals(text(charts, R.id.bcpjyh)));
		// The current month is the latest one, so the next-month button is refused with a toast.
		charts.findViewById(R.id.nextMonth).performClick();
		assertEquals("您选择的查询时间已超出当前月份范围！", ShadowToast.getTextOfLatestToast());
		charts.findViewById(R.id.preMonth).performClick();
		// The first step back is let finish before the second, so the check below reads the month
		// two back.
		settled();
		charts.findViewById(R.id.preMonth).performClick();
		// A month without driving shows the unsupported panel, hides the ranking and puts "--" for
		// the average.
		until("no ranking", () -> charts.findViewById(R.id.nonsupport).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, charts.findViewById(R.id.ll_ranking).getVisibility());
		assertEquals("--", text(charts, R.id.bcpjyh));
	}

	@Test
	public void maintenanceStatusCountsFromTheLastServiceAndTheGuideListsItsSections() {
		MainTabActivity main = withCar(login("zhangwei", "123456"), "小白");
		main.onClick4S(null);
		ServiceFor4SActivity services = next(main, ServiceFor4SActivity.class);
		services.onMembershipCard(null);
		MaintainActivity status = next(services, MaintainActivity.class);
		// The status shows 1100 km and 120 days left to the next service, the current 12800 km
		// mileage, the last service's shop and its items.
		until("the status", () -> "1100公里".equals(text(status, R.id.tv_remaind_maintain_miles)));
		assertEquals("120天", text(status, R.id.tv_remaind_maintain_days));
		assertEquals("12800公里", text(status, R.id.tv_cur_mileage));
		assertEquals("示例门店一(天河店)", text(status, R.id.tv_maintain_4s));
		assertEquals("更换机油 更换机油滤清器 更换空气滤清器 检查刹车片", texts(status.findViewById(R.id.maintainitem)));
		status.onClickGuide(null);
		MaintainGuideActvity guide = next(status, MaintainGuideActvity.class);
		ListView sections = (ListView) guide.findViewById(R.id.listview);
		until("the guide", () -> sections.getAdapter() != null);
		String all = texts(sections);
		// The guide joins all its sections into one string, which must hold the first service, the
		// spark plug item and the daily checks.
		assertTrue(all, all.contains("首保（5000公里或6个月）") && all.contains("更换火花塞") && all.contains("日常检查"));
	}

	@Test
	public void expenseAccountsListAMonthAddAnEntryWithAPlaceShowItAndDeleteIt() {
		MainTabActivity main = login("zhangwei", "123456");
		main.onClickBox(null);
		ServiceForFriendActivity box = next(main, ServiceForFriendActivity.class);
		box.onLineBook(null);
		KeepAccountsActivity book = next(box, KeepAccountsActivity.class);
		// This month's seeded expenses total 340 in two list rows.
		until("this month", () -> "340".equals(text(book, R.id.tv_expense)));
		AdapterView<?> list = (AdapterView<?>) book.findViewById(R.id.stickylistview);
		assertEquals(2, list.getAdapter().getCount());

		book.findViewById(R.id.ll_add).performClick();
		// The intent is read before next() so the add screen's result can later be delivered back
		// to the book screen.
		Intent toAdd = shadowOf(book).peekNextStartedActivity();
		AddAccountsActivity add = next(book, AddAccountsActivity.class);
		GridView types = (GridView) add.findViewById(R.id.gv_type);
		// The type grid opens with position 11 checked; clicking position 3 stores type "8" below,
		// so grid positions and stored type codes differ.
		assertEquals(11, types.getCheckedItemPosition());
		click(types, 3);
		((EditText) add.findViewById(R.id.et_price)).setText("55.5");
		((EditText) add.findViewById(R.id.et_bz)).setText("打蜡");
		add.findViewById(R.id.tv_address).performClick();
		Intent toMap = shadowOf(add).peekNextStartedActivity();
		ChooseOnMapActivity map = next(add, ChooseOnMapActivity.class);
		// The map screen at once starts the location picker; the test answers it with a place
		// whose keys are LAT, "lng" and ADDRESS, then hands the map's result on to the add screen.
		Intent picker = shadowOf(map).getNextStartedActivity();
		assertEquals(ChatLocationShareActivity.class.getName(), picker.getComponent().getClassName());
		Bundle place = new Bundle();
		place.putDouble(ChatLocationShareActivity.LAT, 23.13);
		place.putDouble("lng", 113.32);
		place.putString(ChatLocationShareActivity.ADDRESS, "广州市天河区体育西路1号");
		shadowOf(map).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bundle", place));
		shadowOf(add).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("广州市天河区体育西路1号", text(add, R.id.tv_address));
		rightButton(add).performClick();
		until("saved", () -> add.isFinishing());
		// The saved record keeps the chosen type, the cost as typed, the picked latitude and
		// today's date as handleDate.
		JsonObject row = server.store().first("businessHis", "content", "打蜡");
		assertEquals("8", Json.str(row, "type"));
		assertEquals("55.5", Json.str(row, "cost"));
		assertEquals("23.13", Json.str(row, "latitude"));
		assertEquals(LocalDate.now().toString(), Json.str(row, "handleDate"));

		shadowOf(book).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// Delivering the add result reloads the month: 340 + 55.5 = 395.5 over three rows.
		until("the new total", () -> "395.5".equals(text(book, R.id.tv_expense)) && list.getAdapter().getCount() == 3);
		// The new row's position is looked up by its amount, since its place among the dated rows
		// is not fixed.
		int i = index(list, "55.5");
		click(list, i);
		AccountsDetailActivity detail = next(book, AccountsDetailActivity.class);
		assertEquals("洗车", text(detail, R.id.keep_typeName));
		assertEquals("打蜡", text(detail, R.id.et_bz));
		assertEquals("广州市天河区体育西路1号", text(detail, R.id.tv_address));

		// The long-click listener is called directly with the row's position as both position and
		// id; confirming the dialog deletes the record from the store and the total drops back to
		// 340.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, i), i, i);
		positive(ShadowDialog.getLatestDialog());
		until("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && "340".equals(text(book, R.id.tv_expense)));
		assertNull(server.store().first("businessHis", "content", "打蜡"));
	}

	@Test
	public void anExpenseNeedsAnAmountOfNineCharactersAtMostAPastDayAndACar() {
		MainTabActivity main = login("wangqiang", "888888");
		main.onClickBox(null);
		ServiceForFriendActivity box = next(main, ServiceForFriendActivity.class);
		box.onLineBook(null);
		KeepAccountsActivity book = next(box, KeepAccountsActivity.class);
		book.findViewById(R.id.ll_add).performClick();
		AddAccountsActivity add = next(book, AddAccountsActivity.class);
		// Checks run in this order: an empty amount, then an amount longer than nine characters
		// ("1234567890" has ten), then a future date, then a missing car.
		rightButton(add).performClick();
		assertEquals(add.getString(R.string.inputaccount), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_price)).setText("1234567890");
		rightButton(add).performClick();
		assertEquals(add.getString(R.string.inputaccount_ws), ShadowToast.getTextOfLatestToast());
		String shown = text(add, R.id.tv_selectTime);
		add.findViewById(R.id.tv_selectTime).performClick();
		// Tomorrow is refused with a toast and the shown date is left as it was.
		pickDate(LocalDate.now().plusDays(1));
		assertEquals(add.getString(R.string.not_account_data), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, text(add, R.id.tv_selectTime));
		((EditText) add.findViewById(R.id.et_price)).setText("10");
		// This user has no car, so a valid amount of 10 is still refused.
		rightButton(add).performClick();
		assertEquals("请选择车辆!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void businessHistoryListsTheRecordsAndAddsOneWithItsCategory() {
		MainTabActivity main = withCar(login("zhangwei", "123456"), "小白");
		tab(main, MyCarMapFragment.class).getView().findViewById(R.id.carhistory).performClick();
		BusinessHistoryListActivity history = next(main, BusinessHistoryListActivity.class);
		ListView list = (ListView) history.findViewById(R.id.listview);
		// Three seeded records; row 0 shows the item's name with its category in brackets.
		until("the records", () -> list.getAdapter().getCount() == 3);
		assertTrue(texts(rowView(list, 0)).contains("项目：5000公里保养（保养）"));

		rightButton(history).performClick();
		Intent toAdd = shadowOf(history).peekNextStartedActivity();
		AddBusinessHisActivity add = next(history, AddBusinessHisActivity.class);
		((EditText) add.findViewById(R.id.et_caption)).setText("更换轮胎");
		// The time is asked for before the category, and a date after today is refused.
		rightButton(add).performClick();
		assertEquals(add.getString(R.string.business_his_add_time_hint), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btn_selecttime).performClick();
		pickDate(LocalDate.now().plusDays(1));
		assertEquals(add.getString(R.string.select_time_out), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btn_selecttime).performClick();
		pickDate(LocalDate.now());
		rightButton(add).performClick();
		assertEquals(add.getString(R.string.business_his_add_category_hint), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btn_selectcategory).performClick();
		ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The category dialog lists names; "维修" is stored as type "2", with book "business".
		click(categories, index(categories, "维修"));
		((EditText) add.findViewById(R.id.et_cost)).setText("800");
		rightButton(add).performClick();
		until("saved", () -> add.isFinishing());
		JsonObject row = server.store().first("businessHis", "topic", "更换轮胎");
		assertEquals("2", Json.str(row, "type"));
		assertEquals("business", Json.str(row, "book"));
		// The add screen's own result code is passed back, after which the list shows four records
		// with the new one first.
		shadowOf(history).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		until("the new record", () -> list.getAdapter().getCount() == 4 && texts(rowView(list, 0)).contains("项目：更换轮胎（维修）"));
	}

	@Test
	public void withoutACarTheCarDataScreensAskNothing() {
		MainTabActivity main = login("wangqiang", "888888");
		main.findViewById(R.id.pager).post(() -> ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2));
		StatisticsDayDataFragment day = page(tab(main, CarDataFragment.class), StatisticsDayDataFragment.class);
		// Without a car the day page keeps "--" for mileage, and the guide falls back to the
		// general checks.
		assertEquals("里程：-- 公里", text(day.getView(), R.id.tv_mile));
		main.onClick4S(null);
		ServiceFor4SActivity services = next(main, ServiceFor4SActivity.class);
		services.onMembershipCard(null);
		MaintainActivity status = next(services, MaintainActivity.class);
		status.onClickGuide(null);
		MaintainGuideActvity guide = next(status, MaintainGuideActvity.class);
		until("the general guide", () -> ((ListView) guide.findViewById(R.id.listview)).getAdapter() != null);
		assertEquals("日常检查 检查轮胎气压 1 检查灯光 2 检查玻璃水和冷却液液位 3", texts(guide.findViewById(R.id.listview)));
		// None of the car data commands may have reached the server for a user without a car.
		for (String cmd : new String[] { "vehicleFuelAna4day", "vehicleFuelAna", "vehicleSummary", "indVecMStatusList" }) {
			assertFalse(cmd, server.commandLog().contains(cmd));
		}
	}

	// ---- steps ----

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T tab(MainTabActivity main, Class<T> type) {
		// The first fragment of the given type, subclasses included, among the main activity's
		// fragments; a missing tab fails the test at once.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	/** The main tabs once the default car has arrived after login: the my-car tab shows its name. */
	private static MainTabActivity withCar(MainTabActivity main, String name) {
		until("the car " + name, () -> name.equals(text(tab(main, MyCarMapFragment.class).getView(), R.id.txt_carlpno)));
		return main;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T page(Fragment host, Class<T> type) {
		// Polls the host's child fragments until one of exactly the given class has its view; if
		// several match, the last one found is returned.
		final Object[] found = new Object[1];
		until("the page " + type.getSimpleName(), () -> {
			for (Fragment f : host.getChildFragmentManager().getFragments()) {
				if (f != null && f.getClass() == type && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Picks the day in the date picker that is showing and confirms it. */
	private static void pickDate(LocalDate date) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup row = (ViewGroup) shadowOf(d).getView();
		// The dialog's view is taken as a row of number pickers in year, month, day order; the
		// month is the 1-based getMonthValue().
		int[] values = { date.getYear(), date.getMonthValue(), date.getDayOfMonth() };
		for (int i = 0; i < row.getChildCount(); i++) {
			((NumberPicker) row.getChildAt(i)).setValue(values[i]);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work lets the date be checked and any toast shown
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean lit(Activity a, int star) {
		ImageView v = (ImageView) a.findViewById(star);
		// A star is lit when its background was created from the highlighted star drawable; a star
		// with no background counts as unlit.
		return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.cxz_condition_index_star_hl;
	}

	private static void click(AdapterView<?> list, int position) {
		// The row's position doubles as its id; idling afterwards lets the click's toast or
		// started activity appear.
		list.performItemClick(rowView(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a view shows (a list: its adapter's rows), in order. */
	protected static String texts(View v) {
		// For a list the rows' texts are joined by spaces in adapter order, each row flattened the
		// same way.
		if (v instanceof AdapterView) {
			StringBuilder sb = new StringBuilder();
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(texts(rowView(list, i))).append(' ');
			}
			return sb.toString().trim();
		}
		if (v instanceof TextView) {
			// A hidden text view gives an empty string, so texts() returns only what is visible.
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		// Any other group joins its children's non-empty texts by single spaces: a row with name
		// and count views gives "信号系统 1"; a view with no text gives "".
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(t).append(' ');
				}
			}
		}
		return sb.toString().trim();
	}
}
