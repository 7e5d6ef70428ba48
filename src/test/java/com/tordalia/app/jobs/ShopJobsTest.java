/*
 * Drives the app's shop screens end to end against the backend that the JobTest base class holds,
 * checking both what each screen shows and the rows the backend stored. Each test starts from the
 * launcher through start, then reaches a screen with openShop, openSubmit or openOrders, and walks
 * lists, detail screens, order submission, order management, refunds and the merchant map. The
 * view helpers find, tap, row and clickRow locate widgets by their displayed text and wait through
 * until, because every screen loads its data asynchronously. Reads and writes of server.store()
 * are wrapped in synchronized blocks on the store. The @After step resets the payment switch so
 * that one test's setting never reaches the next.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.apai.benchiguanjia.R;
import com.fentenix.sdk.main.FenteNix;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.shop.activity.GoodsDetailActivity;
import com.tordalia.app.shop.activity.MerchantDetailActivity;
import com.tordalia.app.shop.activity.MerchantListActivity;
import com.tordalia.app.shop.activity.MyOrderActivity;
import com.tordalia.app.shop.activity.OrderInformationActivity;
import com.tordalia.app.shop.activity.RefundDetailActivity;
import com.tordalia.app.shop.activity.RefundSuccessActivity;
import com.tordalia.app.shop.activity.ServiceShopActivity;
import com.tordalia.app.shop.activity.SpecialMerchantMapActivity;
import com.tordalia.app.shop.activity.SubmitOrderActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.app.ui.view.PullListVeiwContainer;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop (goods, merchants, orders, refunds, a merchant on the map). */
public class ShopJobsTest extends JobTest {

	/**
	 * Runs after every test. The ordering test turns the payment SDK's paid flag on, and without
	 * this reset every later test would see payments succeed.
	 */
	@After
	public void unpaid() {
		FenteNix.setPaidForTest(false);
	}

	@Test
	public void browseCategoriesMerchantsAndServices() {
		// The shop list is reached only after a login and the home page have loaded, so each test
		// pays for the full path from the launcher.
		ServiceShopActivity shop = openShop(start("zhangwei", "123456"));
		ListView list = list(shop);
		// One row holds the merchant's name, its distance and its address, so the test checks all
		// three in the text joined from that single row.
		String first = texts(row(list, "快洁洗车(天河店)"));
		assertTrue(first, first.contains("1.3KM") && first.contains("体育东路12号"));
		// Before expansion the list shows only some of a merchant's services. The last clause
		// proves that 空调清洗 is hidden until the "other services" row is clicked.
		assertTrue(index(list, "标准洗车") >= 0 && index(list, "精致打蜡") >= 0 && index(list, "空调清洗") < 0);
		clickRow(list, "查看其他服务");
		row(list, "空调清洗");
		// The expanded service is inserted in place, above the next merchant's rows, rather than
		// appended to the end of the list.
		assertTrue(index(list, "安途汽修") > index(list, "空调清洗"));
		// Position 1 is a header, not an item. Clicking it must start no screen and must not close
		// the shop.
		list.performItemClick(rowView(list, 1), 1, list.getItemIdAtPosition(1)); // the goods types' header
		assertNull(shadowOf(shop).peekNextStartedActivity());
		assertFalse(shop.isFinishing());

		// tap climbs from the category label to the view that handles clicks, then waits for the
		// category screen to start.
		tap(shop.getWindow().getDecorView(), "保养维修");
		MerchantListActivity category = next(shop, MerchantListActivity.class);
		ListView merchants = list(category);
		row(merchants, "安途汽修");
		// Only services of the chosen category are listed, so the car-wash service of the first
		// merchant is absent.
		assertTrue(index(merchants, "空调清洗") >= 0 && index(merchants, "标准洗车") < 0);
		assertTrue(index(merchants, "轮胎之家") < 0 && index(merchants, "刹车片更换") < 0); // not of the category; off sale

		clickRow(merchants, "安途汽修");
		MerchantDetailActivity merchant = next(category, MerchantDetailActivity.class);
		// The detail data arrives after the screen opens, so the phone field is polled before the
		// address is read.
		until("the merchant", () -> text(merchant, R.id.merchant_tell).equals("020-81000002"));
		assertEquals("广州市白云区机场路220号", text(merchant, R.id.merchant_address));
		ListView goods = merchant.findViewById(R.id.list);
		goods.performItemClick(rowView(goods, 0), 0, goods.getItemIdAtPosition(0)); // the pictures and address
		assertNull(shadowOf(merchant).peekNextStartedActivity());
		assertFalse(merchant.isFinishing());
		clickRow(goods, "小保养套餐");
		// Goods that are off sale are left out of the merchant's goods list as well as out of the
		// category list.
		assertTrue(index(goods, "刹车片更换") < 0);

		// Clicking the goods row started the goods detail screen, which next picks up from the
		// merchant screen.
		GoodsDetailActivity detail = next(merchant, GoodsDetailActivity.class);
		until("the merchant of the goods", () -> text(detail, R.id.merchant_name).equals("安途汽修"));
		assertEquals("￥399.00", text(detail, R.id.goods_price));
		assertEquals("使用有效期：2024-01-01至2036-12-31", text(detail, R.id.goods_time));
		assertEquals("请提前一天电话预约", text(detail, R.id.book_info)); // from the init parameters
		assertEquals("09:00至18:00", text(detail, R.id.service_time));
		assertEquals("含机油机滤", text(detail, R.id.tip));
	}

	@Test
	public void closedMerchantIsRefused() {
		ServiceShopActivity shop = openShop(start("zhangwei", "123456"));
		row(list(shop), "安途汽修");
		// The merchant is closed in the backend only after the shop list has loaded, so the list
		// still shows it. The refusal below must therefore come from the detail request, not from
		// the list.
		synchronized (server.store()) {
			server.store().first("merchants", "id", "mc2").addProperty("status", "0");
		}
		clickRow(list(shop), "安途汽修");
		MerchantDetailActivity merchant = next(shop, MerchantDetailActivity.class);
		toast("该商户已下架");
		// The detail screen shows the refusal toast and then finishes itself, sending the user
		// back to the list.
		assertTrue(merchant.isFinishing());
	}

	@Test
	public void orderAServiceThePaymentStandInAnswersUnpaid() {
		SubmitOrderActivity submit = openSubmit(start("zhangwei", "123456"), "标准洗车");
		assertEquals("快洁洗车(天河店)", text(submit, R.id.tv_name));
		assertEquals("标准洗车", text(submit, R.id.tv_service_name));
		assertEquals("￥25.00", text(submit, R.id.tv_money));
		assertEquals("13912340001", text(submit, R.id.tv_phone));
		((EditText) submit.findViewById(R.id.et_forget)).setText("下午到店");
		submit.findViewById(R.id.tv_commit).performClick();
		// With the paid flag off, the order and its payment record are still created, but the
		// submit screen stays open.
		toast("支付服务不可用，未付款");
		assertFalse(submit.isFinishing());
		// last takes the newest row, so this is the order that was just submitted.
		JsonObject order = last("goodsOrders");
		assertEquals("g1 25.00 100 下午到店 13912340001", Json.str(order, "goodsId") + " " + Json.str(order, "orderMoney") + " "
				+ Json.str(order, "status") + " " + Json.str(order, "memo") + " " + Json.str(order, "buyerTel"));
		JsonObject payment = server.store().first("payments", "paymentId", Json.str(order, "transId"));
		// The payment row is found through the order's transId, which links the order to its
		// payment.
		assertEquals("unpaid goodsOrder", Json.str(payment, "status") + " " + Json.str(payment, "kind"));

		// The payment service says paid (a test's own call) and reports it to the backend.
		FenteNix.setPaidForTest(true);
		// A second submit creates a new order instead of reusing the first, which stays unpaid
		// with status 100, as the last assertion shows.
		submit.findViewById(R.id.tv_commit).performClick();
		toast("支付成功");
		assertNotNull(next(submit, MyOrderActivity.class));
		assertTrue(submit.isFinishing());
		JsonObject second = last("goodsOrders");
		assertEquals("100", Json.str(second, "status"));
		// The client reporting a payment leaves the order at 100. Only the backend's own
		// confirmation moves it to 101.
		server.confirmPayment(Json.str(second, "transId"));
		assertEquals("101", Json.str(order(Json.str(second, "orderId")), "status"));
		assertEquals("100", Json.str(order(Json.str(order, "orderId")), "status"));
	}

	@Test
	public void demoAccountIsSentToLogInAndABadPhoneCannotOrder() {
		// The demo account is stopped before any order is made, by a dialog whose right button
		// leads to the login screen.
		SubmitOrderActivity submit = openSubmit(start("demo_user_a", "000000"), "标准洗车");
		submit.findViewById(R.id.tv_commit).performClick();
		OFAlertDialog dialog = (OFAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("体验账号不能进行此操作"));
		dialog.ReturnRightButton().performClick();
		LoginActivity login = next(submit, LoginActivity.class);

		synchronized (server.store()) {
			// The second user's stored mobile number is replaced with a landline so that the
			// submit screen's phone check fails.
			server.store().first("users", "userName", "lina").addProperty("mobile", "020-8888");
		}
		submit = openSubmit(logIn(login, "lina", "654321"), "标准洗车");
		submit.findViewById(R.id.tv_commit).performClick();
		toast("请输入正确的手机号码");
		// The phone check runs on the client, so no order command ever reaches the backend.
		assertFalse(server.commandLog().contains("mall.app.newGoodsOrder"));
	}

	@Test
	public void myOrdersPayCancelDeleteAndAfterSales() {
		MyOrderActivity orders = openOrders(start("zhangwei", "123456"));
		// Tab 0 lists all orders. orders waits for that tab's fragment to exist before returning
		// its list.
		ListView all = orders(orders, 0);
		assertTrue(texts(row(all, "空调清洗")).contains("待付款"));
		assertTrue(texts(row(all, "小保养套餐")).contains("待消费"));
		String done = texts(row(all, "四轮定位"));
		assertTrue(done, done.contains("已完成") && done.contains("￥80")); // a price without "."
		assertTrue(texts(row(all, "精致打蜡")).contains("已取消"));
		assertTrue(index(all, "标准洗车") < 0); // lina's order

		// Each order row carries its own action buttons, clicked on the fresh row that row builds
		// from the adapter.
		row(all, "空调清洗").findViewById(R.id.payment).performClick();
		toast("支付服务不可用，未付款");
		row(all, "刹车片更换").findViewById(R.id.payment).performClick();
		// An order whose goods went off sale is refused at payment, not hidden from the list.
		toast("该商品已下架，订单无法支付");

		row(all, "空调清洗").findViewById(R.id.cancel_of_order).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		toast("取消成功！");
		// The backend status changes as soon as the cancel succeeds. The list catches up later
		// through its reload.
		assertEquals("201", Json.str(order("o1001"), "status"));
		// the list reloads behind its progress dialog, which holds the user until it shows the change
		until("the list showing it cancelled", () -> texts(row(all, "空调清洗")).contains("已取消"));

		row(all, "精致打蜡").findViewById(R.id.delete_order).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		toast("删除成功！");
		// Deleting removes the order row from the store entirely, so the lookup returns null.
		assertNull(order("o1004"));
		until("the list without it", () -> index(all, "精致打蜡") < 0);

		row(all, "四轮定位").findViewById(R.id.application_for_after_sales).performClick();
		// Item 0 of the after-sales dialog dials the merchant, and the dial intent carries its
		// telephone number.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent dial = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:0755-81000003", dial.getAction() + " " + dial.getDataString());

		tap(orders.getWindow().getDecorView(), "待付款");
		// The tab switch shows a loading dialog at once, so it is grabbed right after the tap and
		// watched until it closes.
		Dialog loading = ShadowDialog.getLatestDialog(); // the tab reloads its orders
		until("the unpaid orders", () -> !loading.isShowing());
		ListView unpaid = orders(orders, 1);
		row(unpaid, "刹车片更换");
		// The unpaid tab holds only unpaid orders, still including the one whose goods are off
		// sale.
		assertTrue(index(unpaid, "空调清洗") < 0 && index(unpaid, "小保养套餐") < 0);
	}

	@Test
	public void refundAPaidOrderWithAReason() {
		MyOrderActivity orders = openOrders(start("zhangwei", "123456"));
		// The "to use" tab is index 2 in orders, where the paid order with its refund button is
		// listed.
		tap(orders.getWindow().getDecorView(), "待消费");
		row(orders(orders, 2), "小保养套餐").findViewById(R.id.refund).performClick();
		RefundDetailActivity refund = next(orders, RefundDetailActivity.class);
		assertEquals("￥399.00", text(refund, R.id.tv_price));
		ListView reasons = refund.findViewById(R.id.listview);
		assertEquals(4, reasons.getAdapter().getCount()); // from the init parameters
		// Submitting with no reason ticked is refused on the client with a toast.
		refund.findViewById(R.id.btn_commit).performClick();
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

		row(reasons, "买多了/买错了").findViewById(R.id.rl_reason).performClick();
		((EditText) refund.findViewById(R.id.et_forget)).setText("重复下单");
		refund.findViewById(R.id.btn_commit).performClick();
		assertNotNull(next(refund, RefundSuccessActivity.class));
		assertTrue(refund.isFinishing());
		JsonObject r = last("refunds");
		assertEquals("o1002 买多了/买错了 重复下单", Json.str(r, "orderId") + " " + Json.str(r, "applyReason") + " " + Json.str(r, "applyMemo"));
		// A refund request moves the order to status 102 in the backend.
		assertEquals("102", Json.str(order("o1002"), "status"));
	}

	@Test
	public void orderDetailShowsTheOrderAndCancelsIt() {
		MyOrderActivity orders = openOrders(start("zhangwei", "123456"));
		clickRow(orders(orders, 0), "空调清洗");
		OrderInformationActivity info = next(orders, OrderInformationActivity.class);
		// The order screen loads its data after opening, so the status field is polled first.
		until("the order", () -> text(info, R.id.order_status).equals("待付款"));
		assertEquals("订单已提交，请尽快付款", text(info, R.id.order_tip));
		assertEquals("快洁洗车(天河店) ￥99.00 13912340001", text(info, R.id.merchant_name) + " " + text(info, R.id.goods_price) + " "
				+ text(info, R.id.phone));
		// The operation bar is shown for an unpaid order and hidden once the order is cancelled,
		// as the last assertion checks.
		assertEquals(View.VISIBLE, info.findViewById(R.id.operation_order).getVisibility());

		info.findViewById(R.id.cancel_order).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		toast("取消成功！");
		until("the cancelled order", () -> text(info, R.id.order_status).equals("已取消"));
		assertEquals(View.GONE, info.findViewById(R.id.operation_order).getVisibility());
	}

	@Test
	public void merchantOnTheMapAndNavigationHandOff() {
		ServiceShopActivity shop = openShop(start("zhangwei", "123456"));
		clickRow(list(shop), "快洁洗车(天河店)");
		MerchantDetailActivity merchant = next(shop, MerchantDetailActivity.class);
		until("the merchant", () -> !text(merchant, R.id.merchant_address).isEmpty());
		merchant.findViewById(R.id.merchant_address).performClick();
		SpecialMerchantMapActivity map = next(merchant, SpecialMerchantMapActivity.class);
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		Marker mark = null;
		// Keeps the last marker titled with the merchant's name. Other markers, such as the user's
		// position, are passed over.
		for (Marker m : aMap.getMarkers()) {
			mark = "快洁洗车(天河店)".equals(m.getTitle()) ? m : mark;
		}
		// The marker sits at the merchant's stored latitude, compared within a tolerance of 1e-6.
		assertEquals(23.138, mark.getPosition().latitude, 1e-6);
		aMap.clickMarker(mark);
		// The info window is built after the marker click, so the test waits for it.
		until("the info window", () -> aMap.getInfoWindowView() != null);
		View window = aMap.getInfoWindowView();
		assertEquals("快洁洗车(天河店) 广州市天河区体育东路12号", text(window, R.id.navi_name) + " " + text(window, R.id.navi_address));

		// Waits until the map holds more than the merchant's marker, that is, until the user's
		// position has been added, before starting navigation.
		until("my position on the map", () -> aMap.getMarkers().size() > 1);
		window.findViewById(R.id.ll_navi).performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		// After the dialog is confirmed, the external navigation app is started asynchronously.
		until("the navigation app", () -> shadowOf(map).peekNextStartedActivity() != null);
		Intent navi = shadowOf(map).getNextStartedActivity();
		// The intent names the navigation app by package and carries the destination coordinates
		// in its data URI.
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		assertTrue(navi.getDataString(), navi.getDataString().contains("destination=latlng:23.14"));
		// A click anywhere else on the map closes the info window.
		aMap.clickMap(mark.getPosition());
		assertNull(aMap.getInfoWindowView());
	}

	// ---- steps ----

	/** From the launcher: the init parameters are fetched, the user logs in at a spot in Tianhe, Guangzhou. */
	private MainTabActivity start(String name, String password) {
		// A GPS fix is simulated in Tianhe, Guangzhou before the splash screen starts, so the
		// app's location requests receive it. The fix carries the current time.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.32);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// setup drives the splash screen through create, start and resume. The splash then opens
		// the login screen, which next waits for.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainTabActivity main = logIn(next(splash, LoginActivity.class), name, password);
		// The init parameters feed later checks such as booking info and refund reasons. An empty
		// goods_order_status list means they have not arrived yet.
		until("the init parameters", () -> !MyApplication.getInitPref().goods_order_status.isEmpty());
		// A latitude of 0 means LocManager has not yet taken the simulated fix.
		until("my position", () -> LocManager.getInstance().getMyLatitude() != 0);
		return main;
	}

	private static MainTabActivity logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The login handler is called directly. It receives a null view, so it must not read its
		// argument.
		login.onClickLogin(null);
		return next(login, MainTabActivity.class);
	}

	private ServiceShopActivity openShop(MainTabActivity main) {
		// The shop entry appears on the home page only after that page has loaded.
		until("the home page", () -> find(main.getWindow().getDecorView(), "商城") != null);
		tap(main.getWindow().getDecorView(), "商城");
		return next(main, ServiceShopActivity.class);
	}

	private SubmitOrderActivity openSubmit(MainTabActivity main, String service) {
		ServiceShopActivity shop = openShop(main);
		clickRow(list(shop), service);
		GoodsDetailActivity detail = next(shop, GoodsDetailActivity.class);
		// The buy button is pressed only once the goods detail has loaded its merchant.
		until("the merchant of the goods", () -> !text(detail, R.id.merchant_name).isEmpty());
		detail.findViewById(R.id.goods_buy).performClick();
		return next(detail, SubmitOrderActivity.class);
	}

	private MyOrderActivity openOrders(MainTabActivity main) {
		ServiceShopActivity shop = openShop(main);
		tap(shop.getWindow().getDecorView(), "我的订单");
		return next(shop, MyOrderActivity.class);
	}

	/** The order list of a tab (0 all, 1 unpaid, 2 to use, 3 refunds). */
	private static ListView orders(MyOrderActivity a, int tab) {
		// The pager's view id is part of each page fragment's tag.
		int pager = a.findViewById(R.id.pager).getId();
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so tab 1 has the tag "android:switcher:" + id + ":1". Pages are created lazily, so the
		// test waits for the tag.
		until("the tab's list", () -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + tab) != null);
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + tab).getView();
		return ((PullListVeiwContainer) v.findViewById(R.id.pullContainer)).getListView();
	}

	private JsonObject order(String id) {
		// Holds the store's monitor while reading, so the lookup does not interleave with the
		// test's other synchronized blocks on the store.
		synchronized (server.store()) {
			return server.store().first("goodsOrders", "orderId", id);
		}
	}

	private JsonObject last(String table) {
		synchronized (server.store()) {
			// The newest row is the last one in the table. On an empty table the index is -1 and
			// get throws.
			return server.store().rows(table).get(server.store().rows(table).size() - 1);
		}
	}

	private static ListView list(Activity a) {
		// The list is wrapped in a PullListVeiwContainer, so it is reached through getListView
		// rather than by its own id.
		return ((PullListVeiwContainer) a.findViewById(R.id.pullContainer)).getListView();
	}

	/** The visible view showing exactly the text (laid out first, as on a screen), or null. */
	private static View find(View v, String text) {
		// Invisible views and all of their children are skipped, so text on a hidden screen part
		// is never matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A root or detached view is measured and laid out at exactly 480 by 1600. Without this, a
		// ListView would have built no rows to search, since it creates its children during
		// layout.
		if (v.getParent() == null || v.getRootView() == v) {
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, 1600);
		}
		// The whole text must match exactly, so a label that only contains the text is not found.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The search is depth-first in child order, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the text: the nearest view that handles clicks, or the list row that holds it. */
	private static void tap(View root, String text) {
		until("a view showing " + text, () -> find(root, text) != null);
		View v = find(root, text);
		// Climbs from the matched text to the first ancestor with a click listener, or stops at a
		// view whose parent is an AdapterView, that is, a list row.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			// List rows have no click listener of their own, so the click goes through the list
			// with the row's position and id.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int i = list.getPositionForView(v);
			list.performItemClick(v, i, list.getItemIdAtPosition(i));
		}
	}

	/** The row showing the text (waiting for it), as the list builds it. */
	private static View row(ListView list, String text) {
		until("a row with " + text, () -> index(list, text) >= 0);
		// getView with no view to recycle builds a fresh row from the adapter, with its listeners
		// bound, rather than returning the row on screen.
		return list.getAdapter().getView(index(list, text), null, list);
	}

	private static void clickRow(ListView list, String text) {
		View v = row(list, text);
		int i = index(list, text);
		// Unlike the row clicks above, this passes the adapter's own item id, so handlers that
		// read the id get the real one.
		list.performItemClick(v, i, list.getAdapter().getItemId(i));
	}
}
