/*
 * Robolectric tests that drive the app's 4S-store booking, traffic-violation, rental, second-hand
 * car and partner-merchant screens the way a user would, and then check what is shown and what the
 * test server stored. Each test logs in through a helper, moves between screens by tapping visible
 * labels and list rows, and waits with until for asynchronous loads before it asserts. The checks
 * cover on-screen text, toasts, intents the activity started and rows read from server.store().
 * Every direct read or insert on that store here runs inside synchronized on the store object, and
 * one test holds that same lock to hold back replies.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.OnlineBookingHisListActivity;
import com.tordalia.app.ui.activity.PeccQueryActivity;
import com.tordalia.app.ui.activity.PeccResultsActivity;
import com.tordalia.app.ui.activity.RegisterActivity;
import com.tordalia.app.ui.activity.RentCarActivity;
import com.tordalia.app.ui.activity.RentCarDetailActivity;
import com.tordalia.app.ui.activity.SecondCarActivity;
import com.tordalia.app.ui.activity.SecondCarBookingHisActivity;
import com.tordalia.app.ui.activity.SecondCarInformationActivity;
import com.tordalia.app.ui.activity.SecondHandCarActivity;
import com.tordalia.app.ui.activity.SecondHandCarDetailActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.ServiceForFriendActivity;
import com.tordalia.app.ui.activity.WeiZhangH5Activity;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.activity.shop.ScanImageListActivity;
import com.tordalia.app.ui.activity.shop.UnionShopActivity;
import com.tordalia.app.ui.activity.shop.UnionShopDetailActivity;
import com.tordalia.app.ui.activity.shop.UnionShopTypeActivity;
import com.tordalia.app.ui.dialog.OnlineBookingDialog;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a service, violations, rental cars, second-hand cars, partner merchants. */
public class ServiceJobsTest extends JobTest {

	@Test
	public void bookServiceAtStoreAndSeeItInHistory() {
		// openBooking waits for the default car first, so the form below can already show that
		// car's plate and a preselected store.
		OnlineBooking booking = openBooking();
		assertEquals("粤A12345", text(booking, R.id.lpno));
		assertEquals("示例门店一(天河店)", text(booking, R.id.appoint4sname));
		booking.findViewById(R.id.appoint4sname_view).performClick();
		// The store picker opens as a dialog; choosing a row in its sticky list replaces the store
		// shown on the form.
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview), "示例门店二(白云店)");
		assertEquals("示例门店二(白云店)", text(booking, R.id.appoint4sname));
		// Without a choice the date is one day ahead, the same value as
		// TimeUtil.afterFormatDate(1).
		assertEquals(TimeUtil.afterFormatDate(1), text(booking, R.id.appointdate));
		// Calendar.MONTH is zero-based, and pickDate passes it unchanged to onDateSet, which uses
		// the same convention; for example, today plus 2 days sets the form to afterFormatDate(2).
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		pickDate(booking, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		OnlineBookingDialog slots = openSlots(booking);
		// Before this booking the 10:00 slot shows 1 in its count field; the following test shows
		// that a slot taken by another booking reads 0.
		assertEquals("1", text(row(slots.getListView(), "10:00"), R.id.tv_count));
		click(slots.getListView(), "10:00");
		slots.findViewById(R.id.btn_commit).performClick();
		assertEquals("10:00", text(booking, R.id.appoint_time));
		// Picking the maintenance type is what makes the stored row carry bookType "2" below.
		booking.findViewById(R.id.appointtype_maintain).performClick();
		booking.findViewById(R.id.bookingbtn).performClick();

		OnlineBookingHisListActivity his = next(booking, OnlineBookingHisListActivity.class);
		ListView list = his.findViewById(R.id.listview);
		// The history list loads asynchronously, so waitRow waits for the new store's row before
		// its texts are joined and checked.
		String first = texts(waitRow(list, "示例门店二(白云店)"));
		assertTrue(first, first.contains("保养预约") && first.contains("预约中"));
		JsonObject row = last("serviceBookings");
		// The four stored fields are joined into one string, so a single assertion shows all of
		// them when any one differs.
		assertEquals("S102 10:00 2 " + TimeUtil.afterFormatDate(2), Json.str(row, "storeId") + " " + Json.str(row, "slot") + " "
				+ Json.str(row, "bookType") + " " + Json.str(row, "bookDay"));
	}

	@Test
	public void bookingRefusesFullSlotsAndMissingTime() {
		OnlineBooking booking = openBooking();
		// A past date (month 0, so January 1, 2020) is refused with a toast, and the form keeps
		// its default date.
		pickDate(booking, 2020, 0, 1);
		assertEquals("查询时间不能超出当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(TimeUtil.afterFormatDate(1), text(booking, R.id.appointdate));
		// Inserting another user's booking for 16:00 on the default date fills that slot before
		// the slot dialog opens.
		takeSlot("S101", "16:00");
		OnlineBookingDialog slots = openSlots(booking);
		assertEquals("0", text(row(slots.getListView(), "16:00"), R.id.tv_count));
		click(slots.getListView(), "16:00");
		// Clicking a full slot only toasts and selects nothing, so committing leaves the time
		// empty and the booking button then asks for a time.
		assertEquals("该时间段已预约满，请选择其他时间!", ShadowToast.getTextOfLatestToast());
		slots.findViewById(R.id.btn_commit).performClick();
		booking.findViewById(R.id.bookingbtn).performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		slots = openSlots(booking);
		click(slots.getListView(), "10:00");
		slots.findViewById(R.id.btn_commit).performClick();
		// Here the slot is filled after it has been selected, so the refusal can only come from
		// the server when the form is submitted.
		takeSlot("S101", "10:00"); // taken by someone else meanwhile
		booking.findViewById(R.id.bookingbtn).performClick();
		toast("该时间段已预约满，请选择其他时间");
		// takeSlot writes its rows as u1002, so they never count toward the 2 rows expected for
		// u1001.
		assertEquals(2, server.store().where("serviceBookings", "userId", "u1001").size());
	}

	@Test
	public void bookingNeedsACar() {
		// This login does not wait for a default car; the booking entry then shows nosupportorder
		// and starts no activity.
		MainTabActivity main = login("wangqiang", "888888");
		tap(main, "4S店");
		ServiceFor4SActivity hub = next(main, ServiceFor4SActivity.class);
		tap(hub, "预约服务");
		assertEquals(hub.getString(R.string.nosupportorder), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void queryViolationsOfMyCarByCity() {
		PeccQueryActivity query = openPeccQuery();
		// Opening the query screen leaves a pecc.json file in the app's files directory.
		assertTrue(new File(query.getFilesDir(), "pecc.json").exists());
		assertEquals("粤A12345", ((MyEditText) query.findViewById(R.id.brandid)).getAllText());
		assertEquals("100001", ((MyEditText) query.findViewById(R.id.enginNo)).getText());
		query.findViewById(R.id.searchPecc).performClick();
		PeccResultsActivity results = next(query, PeccResultsActivity.class);
		ListView list = results.findViewById(R.id.pecc_list);
		String ticket = texts(waitRow(list, "体育西路"));
		assertTrue(ticket, ticket.contains("机动车违反禁令标志指示") && ticket.contains("2024-04-10"));
		// The query record reaches the server after the results show, so the test waits until the
		// table has a last row before reading it.
		until("the record saved", () -> last("peccRecords") != null);
		assertEquals("粤A12345", Json.str(last("peccRecords"), "lpno"));
	}

	@Test
	public void violationCitiesDecideTheFieldsAndOtherProviders() {
		PeccQueryActivity query = openPeccQuery();
		query.findViewById(R.id.city).performClick();
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview), "深圳市");
		// Choosing this city hides the VIN field.
		assertEquals(View.GONE, query.findViewById(R.id.vinNoView).getVisibility());
		query.findViewById(R.id.searchPecc).performClick(); // engine number cleared by the city change
		// Searching with the engine field empty is refused with the toast_input_err text.
		assertEquals(query.getString(R.string.toast_input_err), ShadowToast.getTextOfLatestToast());

		query.findViewById(R.id.city).performClick();
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview), "上海市");
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		assertEquals("http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html",
				next(query, InsureWebActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void violationH5PageOfTheFriendServices() {
		ServiceForFriendActivity hub = openFriendServices();
		tap(hub, "违章查询");
		WeiZhangH5Activity page = next(hub, WeiZhangH5Activity.class);
		// The WebView is found by searching the whole decor view, and the test waits until it has
		// loaded a URL before comparing it.
		WebView web = (WebView) find(page.getWindow().getDecorView(), v -> v instanceof WebView);
		until("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The plate is percent-encoded in the lpno query parameter of the server's violation page.
		assertEquals(server.baseUrl() + "/pages/violation?lpno=%E7%B2%A4A12345", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rentACarAndCall() {
		ServiceFor4SActivity hub = open4S();
		tap(hub, "租车服务");
		RentCarActivity rent = next(hub, RentCarActivity.class);
		ListView list = rent.findViewById(R.id.listview);
		String row = texts(waitRow(list, "远航 S7 2.4 自动"));
		assertTrue(row, row.contains("2.4L") && row.contains("示例门店二(白云店)"));
		// index returns -1 for a car that is not offered for rent, so that car's row is absent.
		assertEquals(-1, index(list, "星辰 E系")); // not for rent now
		click(list, "远航 S7 2.4 自动");
		RentCarDetailActivity detail = next(rent, RentCarDetailActivity.class);
		String table = texts(waitRow((ListView) detail.findViewById(R.id.listview), "四轮驱动"));
		assertTrue(table, table.contains("驱动方式"));
		assertTrue(texts(row((ListView) detail.findViewById(R.id.listview), "日租金")).contains("380"));
		// The detail's action bar right button starts a dial intent whose data is a tel: URI.
		actionBar(detail).getRightButton().performClick();
		assertEquals("tel:020-80000022", shadowOf(detail).getNextStartedActivity().getData().toString());
	}

	@Test
	public void dealerSecondHandCarsWithFiltersDetailAndBuyBooking() {
		ServiceFor4SActivity hub = open4S();
		tap(hub, "二手车");
		SecondCarActivity cars = next(hub, SecondCarActivity.class);
		ListView list = ((PullListVeiwContainer) cars.findViewById(R.id.pullContainer)).getListView();
		waitRow(list, "别克 MPV");
		// Header and footer views are subtracted, so the 6 counts data rows only.
		assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		popup(cars, R.id.pb_price, "10-15万");
		// Filters combine: price alone removes one car, and adding the year range removes the
		// rest; setting price back to the open choice leaves the year filter in place.
		until("the price filter", () -> index(list, "别克 MPV") < 0 && index(list, "丰田 中型轿车") >= 0);
		popup(cars, R.id.pb_year, "3-5年");
		until("nothing left", () -> index(list, "丰田 中型轿车") < 0);
		popup(cars, R.id.pb_price, "不限");
		click(list, "本田 小型SUV");

		SecondCarInformationActivity info = next(cars, SecondCarInformationActivity.class);
		until("the car", () -> text(info, R.id.car_productName).contains("本田"));
		assertTrue(text(info, R.id.car_distanceRun), text(info, R.id.car_distanceRun).contains("6.2"));
		assertEquals("020-80000002", text(info, R.id.car_vsp4sProTel));
		info.findViewById(R.id.buy_car).performClick();
		OFAlertDialog form = (OFAlertDialog) ShadowDialog.getLatestDialog();
		// The buy form comes pre-filled with the logged-in user's name.
		assertEquals("张伟", ((EditText) form.getCustomView().findViewById(R.id.message_name)).getText().toString());
		form.ReturnRightButton().performClick();

		SecondCarBookingHisActivity his = next(info, SecondCarBookingHisActivity.class);
		ListView bookings = ((PullListVeiwContainer) his.findViewById(R.id.pullContainer)).getListView();
		String mine = texts(waitRow(bookings, "买车"));
		assertTrue(mine, mine.contains("9.9") && mine.contains("取消"));
		// row returns a new view from the adapter, and clicking its status button opens a cancel
		// confirmation.
		row(bookings, "买车").findViewById(R.id.status_btn).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		toast("取消成功！");
		waitRow(bookings, "放弃交易");
		// Cancelling changes the stored booking for vehicle sh3 to status "2", and the row then
		// shows the abandoned text.
		assertEquals("2", Json.str(server.store().first("secondhandBookings", "vehicleId", "sh3"), "status"));
	}

	@Test
	public void offerMyCarForSaleAndTheFormChecks() {
		ServiceFor4SActivity hub = open4S();
		tap(hub, "二手车");
		SecondCarActivity cars = next(hub, SecondCarActivity.class);
		cars.findViewById(R.id.sell_car).performClick();
		OFAlertDialog form = (OFAlertDialog) ShadowDialog.getLatestDialog();
		EditText phone = form.getCustomView().findViewById(R.id.message_phone);
		// Twelve digits are refused with a toast; the eleven-digit number below is accepted and
		// opens the booking history.
		phone.setText("139123400011");
		form.ReturnRightButton().performClick();
		assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
		phone.setText("13912340009");
		form.ReturnRightButton().performClick();
		SecondCarBookingHisActivity his = next(cars, SecondCarBookingHisActivity.class);
		ListView bookings = ((PullListVeiwContainer) his.findViewById(R.id.pullContainer)).getListView();
		String mine = texts(waitRow(bookings, "13912340009"));
		assertTrue(mine, mine.contains("卖车") && mine.contains("取消"));
		// The history also lists another sale row, for 13912340001, whose status reads as
		// completed.
		assertTrue(texts(row(bookings, "13912340001")).contains("交易成功"));
		JsonObject b = last("secondhandBookings");
		// A sale is stored with bookingType "1", together with the store id and the vehicle type
		// of the user's car.
		assertEquals("1 S101 星辰 C系", Json.str(b, "bookingType") + " " + Json.str(b, "storeId") + " " + Json.str(b, "userVehicleType"));
	}

	@Test
	public void demoAccountsAreSentToRegistration() {
		// The demo account is asked to register instead of getting the sale form.
		MainTabActivity main = login("demo_user_a", "000000");
		tap(main, "4S店");
		ServiceFor4SActivity hub = next(main, ServiceFor4SActivity.class);
		tap(hub, "二手车");
		SecondCarActivity cars = next(hub, SecondCarActivity.class);
		cars.findViewById(R.id.sell_car).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还不是我们的用户哦，请先注册!", text(ask, R.id.custom_dialog_message));
		ask.findViewById(R.id.custom_dialog_positive).performClick();
		next(cars, RegisterActivity.class);
		// The table is expected to still hold a single row, so the refused sale added none.
		assertEquals(1, server.store().rows("secondhandBookings").size());
	}

	@Test
	public void ownersSecondHandGridAndItsThreeTabDetail() {
		ServiceForFriendActivity hub = openFriendServices();
		tap(hub, "车友二手车");
		SecondHandCarActivity grid = next(hub, SecondHandCarActivity.class);
		ListView list = grid.findViewById(R.id.listview);
		waitRow(list, "丰田 中型轿车");
		// A car from another city must not appear among this user's results.
		assertEquals(-1, index(list, "日产 中型SUV")); // a Shenzhen car: not in my city
		// Holding the store's lock while two brands are tapped keeps both replies waiting until
		// the block ends, so the older brand's reply can arrive after the newer one was chosen.
		synchronized (server.store()) { // the stand-in answers once both are tapped
			tap(grid, "大众"); // and another brand before its cars have come
			tap(grid, "丰田");
		}
		// settled lets both held-back replies be handled before the list is checked.
		settled();
		// Only the last tapped brand's cars may remain, even though the other brand's reply also
		// came back.
		assertEquals(-1, index(list, "大众 紧凑型轿车"));
		View cell = row(list, "丰田 中型轿车");
		// Each grid row holds two cars in layout1 and layout2, so the test clicks the half whose
		// title names the wanted brand.
		View car = text(cell, R.id.title1).contains("丰田") ? cell.findViewById(R.id.layout1) : cell.findViewById(R.id.layout2);
		car.performClick();
		SecondHandCarDetailActivity detail = next(grid, SecondHandCarDetailActivity.class);
		// The detail's car, seller and description parts fill in separately, so each is waited for
		// on its own.
		until("the car", () -> text(detail, R.id.productname).contains("丰田"));
		until("the seller", () -> text(detail, R.id.addr).contains("天河路100号"));
		until("the description", () -> texts(detail.getWindow().getDecorView()).contains("无事故，原版原漆。"));
		assertTrue(texts(row((ListView) detail.findViewById(R.id.listview), "当前价格")).contains("12.8 万"));
	}

	@Test
	public void partnerMerchantsByCategoryOfferCallAndNavigate() {
		ServiceForFriendActivity hub = openFriendServices();
		tap(hub, "联盟商户");
		UnionShopActivity shops = next(hub, UnionShopActivity.class);
		// A 300 ms idle covers that delay before rows are expected.
		later(); // the list refreshes itself 200 ms after it is shown
		ListView recommended = ((PullListVeiwContainer) shops.findViewById(R.id.pullContainer)).getListView();
		waitRow(recommended, "云山温泉度假村");
		// Recommended shops and category shops are separate lists, so each lacks a shop that the
		// other shows.
		assertEquals(-1, index(recommended, "湘味小馆"));
		tap(shops, "美食");
		UnionShopTypeActivity food = next(shops, UnionShopTypeActivity.class);
		later();
		ListView list = ((PullListVeiwContainer) food.findViewById(R.id.pullContainer)).getListView();
		waitRow(list, "湘味小馆");
		assertEquals(-1, index(list, "云山温泉度假村"));
		click(list, "老广茶餐厅");
		UnionShopDetailActivity shop = next(food, UnionShopDetailActivity.class);
		until("the offer", () -> text(shop, R.id.txt_name).equals("老广茶餐厅"));
		// "1/2" means the offer has two pictures; the image viewer opened below reports the same
		// total.
		assertEquals("1/2", text(shop, R.id.txt_pagecount));
		assertEquals("2024-05-01  ~  2030-12-31", text(shop, R.id.txt_time));
		assertTrue(texts(shop.findViewById(R.id.layout_content)).contains("招牌虾饺"));
		ViewGroup pager = shop.findViewById(R.id.viewpager);
		// The pager fills its pages asynchronously, so the first child is clicked only after one
		// exists.
		until("the pictures", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).findViewById(R.id.imageview).performClick();
		assertEquals("第1张/共2张", text(next(shop, ScanImageListActivity.class), R.id.imagecounts));
		shop.findViewById(R.id.txt_phone).performClick();
		assertEquals("tel:020-82000001", shadowOf(shop).getNextStartedActivity().getData().toString());
		shop.findViewById(R.id.txt_address).performClick();
		// Tapping the address starts an intent aimed at a map app package, with the shop's
		// coordinates in its data string.
		Intent navi = shadowOf(shop).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		assertTrue(navi.getDataString(), navi.getDataString().contains("latlng:23.1372,113.321"));
	}

	// ---- steps ----

	private OnlineBooking openBooking() {
		// Logs in, waits for the default car and opens the booking form from the 4S hub.
		ServiceFor4SActivity hub = open4S();
		tap(hub, "预约服务");
		return next(hub, OnlineBooking.class);
	}

	/**
	 * The dialog's date listener is called directly with a null view, so the picker widget itself
	 * is never moved.
	 */
	private static void pickDate(OnlineBooking booking, int year, int month, int day) {
		booking.findViewById(R.id.appointdate_view).performClick();
		shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, year, month, day);
	}

	private OnlineBookingDialog openSlots(OnlineBooking booking) {
		booking.findViewById(R.id.appoint_time_view).performClick();
		OnlineBookingDialog slots = (OnlineBookingDialog) ShadowDialog.getLatestDialog();
		// Waits until the slot adapter holds more than one entry before the dialog is handed back.
		until("the slots", () -> slots.getListView().getAdapter().getCount() > 1);
		return slots;
	}

	private void takeSlot(String storeId, String time) {
		synchronized (server.store()) {
			// The booking belongs to user u1002 on the form's default date with status "0"; its id
			// is built from the time, so two calls with the same time give the same bookingId.
			server.store().insert("serviceBookings", Json.obj("bookingId", "x" + time, "userId", "u1002", "vehicleId", "v2003",
					"storeId", storeId, "bookType", "1", "bookDay", TimeUtil.afterFormatDate(1), "slot", time, "status", "0"));
		}
	}

	/** The violation query from the older shell's menu, once its city list has loaded. */
	private PeccQueryActivity openPeccQuery() {
		login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		// The query is reached through the shell home's menu entry rather than through a tab.
		PeccQueryActivity query = menu(shellHome(), R.string.menu_trafficquery, PeccQueryActivity.class);
		// The city label fills in after the city list loads; until then the query has no city to
		// search with.
		until("the city list", () -> text(query, R.id.city).contains("广州市"));
		return query;
	}

	/**
	 * Like the other entry helpers, this one waits for the default car, because the screens read
	 * it when they open.
	 */
	private ServiceFor4SActivity open4S() {
		MainTabActivity main = login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		tap(main, "4S店");
		return next(main, ServiceFor4SActivity.class);
	}

	/**
	 * The friend-services hub is reached from the main tab labelled for more options.
	 */
	private ServiceForFriendActivity openFriendServices() {
		MainTabActivity main = login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		tap(main, "更多");
		return next(main, ServiceForFriendActivity.class);
	}

	private JsonObject last(String table) {
		// Lock the store so that the size check and the get read the same list; an empty table
		// gives null, which lets callers wait with a null check.
		synchronized (server.store()) {
			List<JsonObject> rows = server.store().rows(table);
			return rows.isEmpty() ? null : rows.get(rows.size() - 1);
		}
	}

	private static void popup(Activity a, int button, String entry) {
		a.findViewById(button).performClick();
		// The popup is the latest one recorded for the application, and its entries are in the
		// list with id lv.
		PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
		click((ListView) w.getContentView().findViewById(R.id.lv), entry);
	}

	private static void later() {
		// Idles the main looper for 300 ms, which runs tasks posted with delays up to that length,
		// such as a 200 ms refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static OFActionBar actionBar(Activity a) {
		return a.findViewById(R.id.actionbar);
	}

	private static String text(Dialog d, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Every text shown in the view and below it. */
	protected static String texts(View v) {
		// A TextView, including Button and EditText subclasses, returns only its own text; other
		// views give an empty string unless they are groups.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are joined depth-first with a trailing space after each, so a group
				// holding "A" and "B" yields "A B ".
				b.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return b.toString();
	}

	/** Taps the button (or other clickable text) showing the label, as a user would. */
	private static void tap(Activity a, String label) {
		// Only clickable TextViews whose text equals the label character for character can match,
		// so static labels with the same wording are skipped.
		View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && x.isClickable()
				&& label.contentEquals(((TextView) x).getText()));
		// The label is the failure message, so a missing button names itself.
		assertNotNull(label, v);
		v.performClick();
	}

	private static View row(ListView list, String text) {
		int i = index(list, text);
		// getView with a null convertView builds a fresh row view, not the one on screen; null is
		// returned when no row matches.
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	private static View waitRow(ListView list, String text) {
		// Waits for the row to appear, then builds it through row.
		until("a row with " + text, () -> index(list, text) >= 0);
		return row(list, text);
	}

	private static void click(ListView list, String text) {
		waitRow(list, text);
		// The index is looked up again after the wait, and its position and item id are passed to
		// performItemClick, as a real tap on the row would.
		int i = index(list, text);
		list.performItemClick(row(list, text), i, list.getAdapter().getItemId(i));
	}
}
