/*
 * Drives the app's car screens in Robolectric against a stub backend. The screens cover adding and
 * binding cars, switching and deleting the default car, editing the car archive, the new-car
 * catalogue with its price sheet, gallery and cost calculators, test-drive booking, store
 * introductions, the renewal calculator and the public car search. Each test logs in as a seeded
 * user, follows the screens one started activity at a time, and types into and clicks their views.
 * It then asserts on what is shown, on the latest toast or dialog, and on the rows and command log
 * of the backend's store. The private steps at the end are shared by all tests: they find
 * fragments, open the screens, answer scanner, date and list dialogs, and hand results back to the
 * screen that asked for them. Several steps idle the main looper so that clicks, fragment
 * transactions and dialogs take effect before the next assertion.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.apai.benchiguanjia.R;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.BrandStoreListActivity;
import com.tordalia.app.ui.activity.BuyCarCalculateActivity;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarBindActivity;
import com.tordalia.app.ui.activity.CarForPublicAMapActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.Introduce4sListActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.activity.OrderCarDriveActivity;
import com.tordalia.app.ui.activity.RenewalCalculationActivity;
import com.tordalia.app.ui.activity.SecondHandCarDetailActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.ServiceForFriendActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.app.ui.activity.VehicleStyleDetailActivity;
import com.tordalia.app.ui.activity.VehicleStyleImagePagerActivity;
import com.tordalia.app.ui.activity.VehicleStyleListActivity;
import com.tordalia.app.ui.activity.VehicleTypeListActivity;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.fragment.PersonCenterFragment;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add and manage my vehicles, the vehicle archive, the new-car catalogue, cost calculators, public car search. */
public class VehicleJobsTest extends JobTest {

	/**
	 * Adds a car from the settings' car management. Choosing a style fills displacement and
	 * transmission, and the scanner fills the VIN. The backend stores codes rather than labels:
	 * displacement 1.6 without its unit, transmission 2 and fuel 97.
	 */
	@Test
	public void addVehicleFromCarManagementWithScannedVin() {
		MainTabActivity main = login("wangqiang", "888888");
		CarBindActivity cars = carManagement(main);
		rightButton(cars).performClick();
		CarAddActivity add = next(cars, CarAddActivity.class);
		type(add, R.id.et_lpno, "粤B99999");
		chooseCar(add, "远航", "远航 3系");
		add.findViewById(R.id.et_styleId).performClick();
		click(dialogList(), "2022款 1.6T 自动运动型");
		assertEquals("1.6L", text(add, R.id.et_displacement));
		assertEquals("无级变速(CVT)", text(add, R.id.et_transmission));
		add.findViewById(R.id.fueltype).performClick();
		click(dialogList(), "97#(京95#)");
		add.findViewById(R.id.quickMarkBtn).performClick();
		scan(add, "LSVAA4182E2199999");
		assertEquals("LSVAA4182E2199999", text(add, R.id.et_vin));
		add.findViewById(R.id.btn_add).performClick();

		// The store is read only after the add screen finishes, because the row is written by the
		// save that ends it.
		until("the car is added", add::isFinishing);
		JsonObject car = vehicle("粤B99999");
		assertEquals("u1003 ST212 1.6 2 97 LSVAA4182E2199999 S201",
				fields(car, "ownerUserId", "styleId", "displacement", "transmissionType", "fuelType", "vin", "storeId"));
		assertTrue(server.commandLog().contains("initVehicleServiceDef"));
		// The car list screen stayed open under the add screen, so this checks that it was
		// refreshed with the new, unbound car.
		assertTrue(texts(row(cars.findViewById(R.id.carInfoListView), "粤B99999")).contains("未绑定"));
		later(5000); // the app refreshes the user's cars 5 s later
		until("the new car is my car", () -> MyApplication.getDefaultCar() != null && "粤B99999".equals(MyApplication.getDefaultCar().lpno));
	}

	/**
	 * Walks the add form's checks in the order the app reports them: empty plate, model before
	 * brand, missing brand, missing fuel, VIN length, VIN format, and at last a plate that is
	 * already taken.
	 */
	@Test
	public void addVehicleChecksFieldsAndWorksWhereNoCarListIsOpen() {
		MainTabActivity main = login("wangqiang", "888888");
		// With no car yet, the insurance entry asks to add one, and confirming that dialog starts
		// the add screen.
		main.onClickInsure(null); // no car yet: the app offers to add one
		positive(ShadowDialog.getLatestDialog());
		CarAddActivity add = next(main, CarAddActivity.class);
		View addBtn = add.findViewById(R.id.btn_add);
		addBtn.performClick();
		shown("车牌号不能为空!");
		type(add, R.id.et_lpno, "粤A12345");
		add.findViewById(R.id.et_model).performClick();
		shown("请先选择品牌");
		addBtn.performClick();
		shown("请选择品牌");
		chooseCar(add, "山岳", "山岳 越野"); // no preset displacements: the user types one
		add.findViewById(R.id.et_displacement).performClick();
		click(dialogList(), "自定义");
		Dialog inT = ShadowDialog.getLatestDialog();
		// Switches the unit away from L before typing 2.0; the second custom entry below shows
		// that the switch is not kept.
		inT.findViewById(R.id.unit).performClick();
		((MyEditText) inT.findViewById(R.id.et_input)).setText("2.0");
		inT.findViewById(R.id.alert_dialog_OkBtn).performClick();
		add.findViewById(R.id.et_displacement).performClick();
		click(dialogList(), "自定义");
		Dialog inL = ShadowDialog.getLatestDialog(); // it shows the unit L again
		((MyEditText) inL.findViewById(R.id.et_input)).setText("3.0");
		inL.findViewById(R.id.alert_dialog_OkBtn).performClick();
		// Only the last custom entry counts: 3.0 with the unit L.
		assertEquals("3.0L", text(add, R.id.et_displacement));
		chooseCar(add, "远航", "远航 3系");
		add.findViewById(R.id.et_styleId).performClick();
		click(dialogList(), "2022款 1.5 手动舒适型");
		chooseCar(add, "蓝湾", "蓝湾 轿跑"); // a new brand and model drop the style chosen before
		add.findViewById(R.id.et_displacement).performClick();
		click(dialogList(), "1.2T");
		add.findViewById(R.id.et_transmission).performClick();
		click(dialogList(), "双离合变速(DSG)");
		addBtn.performClick();
		shown("请选择燃油类型");
		add.findViewById(R.id.fueltype).performClick();
		click(dialogList(), "93#(京92#)");
		type(add, R.id.et_vin, "LSVAA4182E21");
		addBtn.performClick();
		shown("车架号应为17位");
		type(add, R.id.et_vin, "LSVAA4182E2-00009");
		addBtn.performClick();
		shown("车架号格式不正确");
		// An empty VIN passes both VIN checks. The save then fails on the backend because 粤A12345
		// already belongs to a car, which is checked with toast rather than shown.
		type(add, R.id.et_vin, "");
		addBtn.performClick();
		toast("该车牌号已被添加");

		type(add, R.id.et_lpno, "粤B88888");
		addBtn.performClick();
		until("the car is added", add::isFinishing);
		JsonObject car = vehicle("粤B88888");
		// The styleId is empty, so fields joins two spaces in a row. P41 is the 蓝湾 轿跑 model,
		// transmission 3 is the DSG choice and fuel 93 is the 93# choice.
		assertEquals("P41  3 93", fields(car, "productId", "styleId", "transmissionType", "fuelType"));
		later(5000);
		until("the new car is my car", () -> MyApplication.getDefaultCar() != null && "粤B88888".equals(MyApplication.getDefaultCar().lpno));
	}

	/**
	 * Unbinds the device of car v2001, fails to bind a device already in use, then binds a scanned
	 * one, checking the backend row and the list row after each step.
	 */
	@Test
	public void unbindAndBindDeviceAndSeeServicePeriod() {
		MainTabActivity main = login("zhangwei", "123456");
		CarBindActivity cars = carManagement(main);
		ListView list = cars.findViewById(R.id.carInfoListView);
		assertTrue(texts(waitRow(list, "粤A67890")).contains("未绑定"));
		click(list, "小白");
		CarSetHasActivity has = next(cars, CarSetHasActivity.class);
		// The end date follows from the start and the length: 2024-01-01 plus 156 months (13
		// years) is 2037-01-01, and the day before is 2036-12-31.
		until("the service period", () -> text(has, R.id.endContent).equals("2036-12-31"));
		assertEquals("小白 2024-01-01 156月", text(has, R.id.title) + " " + text(has, R.id.beginContent) + " " + text(has, R.id.limitContent));
		has.findViewById(R.id.unBindSelect).performClick();
		positive(ShadowDialog.getLatestDialog());
		CarSetNoActivity no = next(has, CarSetNoActivity.class);
		// After unbinding, the backend row keeps an empty deviceId.
		assertEquals("", Json.str(car("v2001"), "deviceId"));
		assertTrue(texts(row(list, "小白")).contains("未绑定"));

		no.findViewById(R.id.btn_bind).performClick();
		shown("请输入绑定设备码");
		type(no, R.id.et_deviceCode, "100004");
		no.findViewById(R.id.btn_bind).performClick();
		// Device 100004 is already bound to another car, so the bind fails on the backend.
		toast("该设备已被其他车辆绑定");
		no.findViewById(R.id.btn_scan).performClick();
		scan(no, "100002");
		no.findViewById(R.id.btn_bind).performClick();
		// A successful bind goes back to the screen for a car with a device.
		CarSetHasActivity again = next(no, CarSetHasActivity.class);
		assertEquals("100002", Json.str(car("v2001"), "deviceId"));
		until("the service period", () -> text(again, R.id.endContent).equals("2036-12-31"));
		assertTrue(texts(row(list, "小白")).contains("已绑定"));

		// A user with no cars gets an empty list. Its screen is the second car-management screen
		// in this test, which is why two list requests appear in the log below.
		leave(main); // another user, without cars, opens the car management
		CarBindActivity none = carManagement(login("wangqiang", "888888"));
		settled();
		later(1000);
		assertEquals(0, none.adapter.getCount());
		assertEquals(2, server.commandLog().stream().filter("myGrantedVehicleList"::equals).count()); // once per screen
	}

	/**
	 * Switches the default car from the home page's car popup, then deletes it and sees the other
	 * car take its place. A second user deletes her only car and adds a new one from the empty
	 * page.
	 */
	@Test
	public void myCarsSwitchTheDefaultCarThenDeleteIt() {
		MainTabActivity main = login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		mainTab(main, "我的");
		PersonCenterFragment me = fragment(main, PersonCenterFragment.class);
		me.getView().findViewById(R.id.rb_my_car).performClick();
		// Idles the looper so the child fragment transaction for the my-car page runs before that
		// page is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View page = me.getChildFragmentManager().findFragmentByTag("myCar").getView();
		assertEquals("粤A12345 购买服务", text(page, R.id.car_lpno_text) + " " + text(page, R.id.purchase_btn));
		assertFalse(page.findViewById(R.id.delete_btn).isShown()); // a running contract: no delete

		mainTab(main, "首页");
		settled(); // the car's position on the map, as the app refreshes it
		fragment(main, HomePageFragment.class).getView().findViewById(R.id.actionbar_car_btn).performClick();
		// The car chooser is the latest popup window of the application, and its horizontal list
		// holds one row per car.
		AdapterView<?> folder = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.horizontallistview);
		click(folder, "粤A67890");
		// The switch is confirmed on the backend as the user's defaultPrivObjId before the my-car
		// tab is checked again.
		until("the new default car", () -> "v2002".equals(Json.str(server.store().first("users", "userId", "u1001"), "defaultPrivObjId")));
		mainTab(main, "我的");
		// The same page view now shows car v2002, whose button reads 绑定车辆 rather than 购买服务.
		assertEquals("粤A67890 绑定车辆", text(page, R.id.car_lpno_text) + " " + text(page, R.id.purchase_btn));

		settled(); // the tabs' data of the new default car
		page.findViewById(R.id.delete_btn).performClick();
		positive(ShadowDialog.getLatestDialog());
		toast("删除成功");
		// The car's backend row is gone.
		assertEquals(null, car("v2002"));
		assertEquals("粤A12345", text(page, R.id.car_lpno_text));
		assertEquals("v2001", MyApplication.getPref().defaultPrivObjId); // the car left is the default now
		later(5000);
		until("my cars again", () -> "v2001".equals(MyApplication.getDefaultCar().objId) && MyApplication.getPref().privateCars.size() == 1);

		leave(main); // another user deletes the only car, then adds one from the empty page
		MainTabActivity other = login("chenjing", "112233");
		mainTab(other, "我的");
		PersonCenterFragment mine = fragment(other, PersonCenterFragment.class);
		mine.getView().findViewById(R.id.rb_my_car).performClick();
		idle();
		View only = mine.getChildFragmentManager().findFragmentByTag("myCar").getView();
		settled();
		only.findViewById(R.id.delete_btn).performClick();
		positive(ShadowDialog.getLatestDialog());
		// After deleting the only car, the page hides the car details and shows the add prompt and
		// button instead.
		until("the page without a car", () -> only.findViewById(R.id.add_detail).isShown());
		shown("删除成功");
		assertFalse(only.findViewById(R.id.car_detail_info).isShown());
		assertEquals(other.getString(R.string.has_not_add_car), text(only, R.id.add_detail));
		only.findViewById(R.id.add_btn).performClick();
		CarAddActivity add = next(other, CarAddActivity.class);
		type(add, R.id.et_lpno, "粤B77777");
		chooseCar(add, "星辰", "星辰 C系"); // a brand that her store sells
		add.findViewById(R.id.et_styleId).performClick();
		click(dialogList(), "2023款 1.5T 时尚型");
		add.findViewById(R.id.fueltype).performClick();
		click(dialogList(), "93#(京92#)");
		add.findViewById(R.id.btn_add).performClick();
		until("the car is added", add::isFinishing);
		later(5000);
		// The same page view is reused: after the app's refresh it shows the new car and hides the
		// add prompt.
		until("the page with the new car", () -> only.findViewById(R.id.car_detail_info).isShown() && "粤B77777".equals(text(only, R.id.car_lpno_text)));
		assertFalse(only.findViewById(R.id.add_detail).isShown());
	}

	/**
	 * Edits each archive tab through its editor and checks that the saved values reach the archive
	 * screen.
	 */
	@Test
	public void editTheArchiveAndSeeTheEditsOnIt() {
		MyVehicleDetailActivity detail = archive();
		// Units are part of the shown texts, for example "1.5 L" and "12800 公里".
		assertEquals("小白 星辰 星辰 C系 2023款 1.5T 时尚型 白色 1.5 L 自动(AT) 93#(京92#) 国4 轿车 2023-10-15 12800 公里",
				texts(detail, R.id.basic_idName, R.id.basic_brandName, R.id.basic_productName, R.id.basic_styleName, R.id.basic_color,
						R.id.basic_engineDisplacement, R.id.basic_transmissionType, R.id.basic_fuelType, R.id.basic_emissionStd,
						R.id.basic_vehicleType, R.id.basic_produceTime, R.id.basic_curmile));

		rightButton(detail).performClick();
		// Peeks without taking the intent, so next can still open the editor, while the intent is
		// kept to route the editor's result back.
		Intent request = shadowOf(detail).peekNextStartedActivity();
		MyVehcileBasicEdit basic = next(detail, MyVehcileBasicEdit.class);
		((MyEditText) basic.findViewById(R.id.edit_basic_color)).setText("珍珠白");
		((MyEditText) basic.findViewById(R.id.edit_basic_curmile)).setText("13500");
		((MyEditText) basic.findViewById(R.id.edit_basic_defaultspeed)).setText("100");
		rightButton(basic).performClick();
		returned(detail, request, basic);
		until("the saved edit", () -> text(detail, R.id.basic_color).equals("珍珠白"));
		assertEquals("13500 公里", text(detail, R.id.basic_curmile));
		// The speed limit is refreshed by a request of its own, so it is waited for apart from the
		// other fields.
		until("the new speed limit", () -> text(detail, R.id.basic_defaultSpeed).equals("100 KM/H"));

		tab(detail, "销售信息");
		rightButton(detail).performClick();
		request = shadowOf(detail).peekNextStartedActivity();
		MyVehicleSalesEdit sales = next(detail, MyVehicleSalesEdit.class);
		((MyEditText) sales.findViewById(R.id.edit_sales_salerVendor)).setText("示例门店二(白云店)");
		rightButton(sales).performClick();
		returned(detail, request, sales);
		until("the saved sales edit", () -> text(detail, R.id.sales_salerVendor).equals("示例门店二(白云店)"));

		tab(detail, "保险信息");
		until("the insurance types", () -> text(detail, R.id.insur_type).equals("交强险,车辆损失险,第三者责任险"));
		rightButton(detail).performClick();
		request = shadowOf(detail).peekNextStartedActivity();
		MyVehicleInsurEdit insur = next(detail, MyVehicleInsurEdit.class);
		GridView types = insur.findViewById(R.id.gv_type);
		// Six type chips are expected before any is tapped.
		until("the type chips", () -> types.getChildCount() == 6);
		// Taps the chips at positions 4 and 0. Judging by the saved text, 交强险 is dropped and
		// 玻璃单独破碎险 is added, while the other two stay.
		types.performItemClick(types.getChildAt(4), 4, 4);
		types.performItemClick(types.getChildAt(0), 0, 0);
		rightButton(insur).performClick();
		returned(detail, request, insur);
		until("the saved insurance edit", () -> text(detail, R.id.insur_type).equals("车辆损失险,第三者责任险,玻璃单独破碎险"));
	}

	/**
	 * Each archive editor refuses bad input with a message and stays open.
	 */
	@Test
	public void archiveEditorsCheckWhatIsTyped() {
		MyVehicleDetailActivity detail = archive();
		rightButton(detail).performClick();
		MyVehcileBasicEdit basic = next(detail, MyVehcileBasicEdit.class);
		MyEditText mileage = basic.findViewById(R.id.edit_basic_curmile);
		// 2,000,000 km is over the 1,000,000 km limit in the message.
		mileage.setText("2000000");
		rightButton(basic).performClick();
		shown("当前里程需不大于100万公里！");
		mileage.setText("12800");
		basic.findViewById(R.id.edit_basic_produceTime).performClick();
		// A production date of 2024-03-01 falls after the car's registration date.
		pickDate(2024, 3, 1);
		rightButton(basic).performClick();
		shown("车辆登记时间应该晚于生产时间！");
		basic.findViewById(R.id.edit_basic_produceTime).performClick();
		// Any date in the next year lies in the future, whatever today is.
		pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		shown("生产时间应该早于当前时间！");
		basic.findViewById(R.id.edit_basic_produceTime).performClick();
		// Restores the archive's own production date, 2023-10-15, so the check below fails only on
		// the plate.
		pickDate(2023, 10, 15);
		((MyEditText) basic.findViewById(R.id.edit_basic_licensePlateNo)).setText("粤A67890");
		rightButton(basic).performClick();
		// 粤A67890 belongs to the user's other car. The backend keeps the old plate and the editor
		// does not close.
		toast("该车牌号已被添加");
		assertEquals("粤A12345", Json.str(car("v2001"), "lpno"));
		assertFalse(basic.isFinishing());
		// an alias longer than the seven characters that may be typed loses only what is deleted
		EditText alias = find(basic.findViewById(R.id.edit_basic_idName), EditText.class);
		// The first deletion leaves nine characters and the second leaves eight, "二三四五六七八九". Both
		// stick even though the text is still over seven, while inserting "十" at the end is
		// refused and leaves the text unchanged.
		alias.requestFocus();
		alias.setText("一二三四五六七八九十");
		alias.setSelection(1);
		alias.getText().delete(0, 1);
		alias.setSelection(9);
		alias.getText().delete(8, 9);
		assertEquals("二三四五六七八九", alias.getText().toString());
		alias.getText().insert(8, "十");
		assertEquals("二三四五六七八九", alias.getText().toString());
		// Locks the store object while removing product P41, so the removal does not interleave
		// with other code that synchronizes on the same store.
		synchronized (server.store()) { // a brand without models
			server.store().delete("products", server.store().first("products", "id", "P41"));
		}
		DropDownBox brand = basic.findViewById(R.id.edit_basic_brandName);
		brand.select("B4");
		// Calls the screen's own handler with the row's position 3, name and id, as a tap on the
		// box's row would.
		basic.onClick(brand, 3, "蓝湾", "B4"); // as the box's row does
		settled();
		// With P41 gone, brand B4 has no models, so the model field stays empty and saving asks
		// for one.
		assertEquals("", text(basic, R.id.edit_basic_productName));
		rightButton(basic).performClick();
		shown("请选择车型!");

		tab(detail, "销售信息");
		rightButton(detail).performClick();
		MyVehicleSalesEdit sales = next(detail, MyVehicleSalesEdit.class);
		((MyEditText) sales.findViewById(R.id.edit_sales_salerVendor)).setText("");
		rightButton(sales).performClick();
		shown("经销商不能为空");

		tab(detail, "保险信息");
		rightButton(detail).performClick();
		MyVehicleInsurEdit insur = next(detail, MyVehicleInsurEdit.class);
		insur.findViewById(R.id.edit_insur_dueTime).performClick();
		// A due date of 2023-12-31 is not later than the policy's start date.
		pickDate(2023, 12, 31);
		rightButton(insur).performClick();
		shown("保单到期日期应该晚于生效日期！");
	}

	@Test
	public void secondHandCarDescriptionTab() {
		login("zhangwei", "123456");
		Intent intent = new Intent().putExtra("recUid", "sh2");
		// The detail screen gets only the listing id sh2 through the recUid extra.
		SecondHandCarDetailActivity car = Robolectric.buildActivity(SecondHandCarDetailActivity.class, intent).setup().get();
		until("the description", () -> text(car, R.id.vehicledescribe).equals("无事故，原版原漆。"));
	}

	/**
	 * Browses the catalogue from brand to series to styles, opens the gallery and the parameter
	 * sheet, and ends in the cost calculator with the sheet's price.
	 */
	@Test
	public void browseNewCarsToTheParametersGalleryAndCosts() {
		VehicleTypeListActivity types = next(open4S(), VehicleTypeListActivity.class);
		ListView brands = types.findViewById(R.id.indexertypelist);
		waitRow(brands, "远航");
		click(brands, "星辰");
		ListView series = types.findViewById(R.id.vehicleserieslist);
		click(series, "星辰 C系");
		VehicleStyleListActivity styles = next(types, VehicleStyleListActivity.class);
		// The style list counts three images, and the gallery's first page reads 1 of 3.
		assertEquals("3", text(styles, R.id.imagecounttxt));
		styles.findViewById(R.id.imagelayout).performClick();
		VehicleStyleImagePagerActivity gallery = next(styles, VehicleStyleImagePagerActivity.class);
		until("the gallery", () -> text(gallery, R.id.imagecounts).equals("第1张/共3张"));

		click(styles.findViewById(R.id.vehiclestylelist), "2023款 1.5T 时尚型");
		VehicleStyleDetailActivity sheet = next(styles, VehicleStyleDetailActivity.class);
		ListView params = sheet.findViewById(R.id.stickystylelist);
		// Values and units are separated by two spaces on the parameter rows.
		assertTrue(texts(waitRow(params, "最高车速")).contains("210  km/h"));
		assertTrue(texts(row(params, "经销商报价")).contains("26.8  万元"));
		assertTrue(texts(row(params, "排量")).contains("1.5T"));
		assertNotNull(row(params, "珍珠白"));
		assertNotNull(row(params, "4850 mm"));

		rightButton(sheet).performClick();
		BuyCarCalculateActivity calc = next(sheet, BuyCarCalculateActivity.class);
		// The price 26.8 万元 from the sheet is handed over as 268000 yuan.
		assertEquals("268000", text(calc, R.id.buycarprice));
		calc.findViewById(R.id.calculate_btn).performClick();
		until("the full payment", () -> !text(calc, R.id.purchasetax).equals("0"));
		assertEquals("23717 950", text(calc, R.id.purchasetax) + " " + text(calc, R.id.payhighinsurance));
		long parts = 268000 + 23717 + Long.parseLong(text(calc, R.id.onlicensingfees)) + 950 + Long.parseLong(text(calc, R.id.commercialinsurance));
		// The total should be the sum of its parts; the delta of 1 allows for rounding of each
		// part.
		assertEquals(parts, Long.parseLong(text(calc, R.id.totalcost)), 1);

		calc.findViewById(R.id.credit).performClick();
		// Credit mode starts with 三成 down and a 3-year term.
		assertEquals("三成 3年", texts(calc, R.id.downpayment, R.id.loanperiod));
		calc.findViewById(R.id.calculate_btn).performClick();
		// Thirty percent down on 268000 is 80400, which leaves a loan of 187600.
		until("the loan", () -> text(calc, R.id.totalloans).equals("187600元"));
		double r = 9.98 / 100 / 12;
		// Equal monthly payments over 36 months at 9.98% a year: r ≈ 0.0083167 per month, put into
		// the annuity formula and rounded.
		long monthly = Math.round(187600 * r * Math.pow(1 + r, 36) / (Math.pow(1 + r, 36) - 1));
		assertEquals(monthly + "元 36个月", text(calc, R.id.permonthrepay) + " " + text(calc, R.id.repaymonthcount));
		// Equal principal instead: 187600 / 36 ≈ 5211.1 plus the first month's interest 187600 × r
		// ≈ 1560.2 gives about 6771.
		assertEquals(Math.round(187600 / 36.0 + 187600 * r) + "元", text(calc, R.id.firstmonthrepayment));
	}

	@Test
	public void costCalculatorChecksItsInput() {
		// Started without a price, the price field is empty and calculating is refused.
		BuyCarCalculateActivity calc = Robolectric.buildActivity(BuyCarCalculateActivity.class).setup().get(); // no price handed over
		assertEquals("", text(calc, R.id.buycarprice));
		calc.findViewById(R.id.calculate_btn).performClick();
		shown("请输入正确的数字");
		// A price with a fraction counts as a wrong number too.
		type(calc, R.id.buycarprice, "12.5");
		calc.findViewById(R.id.calculate_btn).performClick();
		shown("请输入正确的数字");
		calc.findViewById(R.id.credit).performClick();
		type(calc, R.id.buycarprice, "125000");
		type(calc, R.id.perannum, "");
		calc.findViewById(R.id.calculate_btn).performClick();
		shown("请输入年利率");
		// In credit mode an empty rate asks for one, and a rate of 0 is refused after that.
		type(calc, R.id.perannum, "0");
		calc.findViewById(R.id.calculate_btn).performClick();
		toast("请输入正确的年利率");
	}

	/**
	 * Lists the stores for a model, books a test drive at one of them, and checks the booking
	 * stored on the backend.
	 */
	@Test
	public void bookATestDriveAtAStoreThatSellsTheModel() {
		VehicleTypeListActivity types = next(open4S(), VehicleTypeListActivity.class);
		click(types.findViewById(R.id.indexertypelist), "星辰");
		click(types.findViewById(R.id.vehicleserieslist), "星辰 C系");
		VehicleStyleListActivity styles = next(types, VehicleStyleListActivity.class);
		rightButton(styles).performClick();
		BrandStoreListActivity stores = next(styles, BrandStoreListActivity.class);
		ListView list = stores.findViewById(R.id.stickylistview);
		waitRow(list, "示例门店五(浦东店)");
		// index returns -1 when no row shows the text.
		assertEquals(-1, index(list, "示例门店三(南山店)")); // does not sell the brand
		click(list, "示例门店一(天河店)");
		OrderCarDriveActivity order = next(stores, OrderCarDriveActivity.class);
		// The form is filled with the chosen store and the user's own name and phone.
		assertEquals("示例门店一(天河店) 张伟 13912340001", texts(order, R.id.txtstorename, R.id.txt_name, R.id.txt_phone));
		order.findViewById(R.id.buttonorder).performClick();
		shown("请选择时间");
		order.findViewById(R.id.ordertime_txt).performClick();
		// The time field opens two dialogs in turn; confirming both as they are fills in a time.
		ok((AlertDialog) ShadowDialog.getLatestDialog()); // tomorrow
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		String time = text(order, R.id.ordertime_txt);
		type(order, R.id.txt_phone, "1391234");
		order.findViewById(R.id.buttonorder).performClick();
		// A seven-digit number fails the phone check.
		shown("请输入正确的电话格式");
		type(order, R.id.txt_phone, "13912340001");
		order.findViewById(R.id.buttonorder).performClick();
		positive(ShadowDialog.getLatestDialog());
		toast("预约成功");
		JsonObject booking = server.store().first("testDrives", "userId", "u1001");
		// The stored booking carries the store, the model's product id, the name and the time as
		// shown on the form.
		assertEquals("S101 P11 张伟 " + time, fields(booking, "storeId", "productId", "name", "bookTime"));
		// The time field is cleared after booking.
		assertEquals("", text(order, R.id.ordertime_txt));
	}

	@Test
	public void storeIntroductionsWithACallButton() {
		ServiceFor4SActivity hub = open4S();
		hub.on4sIntroduction2(null);
		Introduce4sListActivity intro = next(hub, Introduce4sListActivity.class);
		ListView list = intro.findViewById(R.id.stickylistview);
		waitRow(list, "示例门店五(浦东店)");
		click(list, "示例门店一(天河店)");
		// The introduction dialog may fill in later, so its text is waited for.
		until("the introduction", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("经销品牌"));
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("天河区旗舰店") && shown.contains("经销品牌：星辰、远航") && shown.contains("电话：020-80000001"));
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打电话").performClick();
		// The call button starts a dial intent with the store's number as a tel: URI.
		assertEquals("tel:020-80000001", shadowOf(intro).getNextStartedActivity().getDataString());
	}

	/**
	 * Checks the renewal calculator's date checks, then the car age, value and premiums for a car
	 * first registered two years ago.
	 */
	@Test
	public void renewalCalculationByPriceRegistrationDateAndSeats() {
		MainTabActivity main = login("zhangwei", "123456");
		main.onClickBox(null);
		ServiceForFriendActivity box = next(main, ServiceForFriendActivity.class);
		box.onVehicleSale(null);
		RenewalCalculationActivity calc = next(box, RenewalCalculationActivity.class);
		type(calc, R.id.renewal_price, "150000");
		calc.findViewById(R.id.calculate_btn).performClick();
		shown("请选择初次登记日期");
		Calendar now = Calendar.getInstance();
		calc.findViewById(R.id.renewal_startdate).performClick();
		pickDate(now.get(Calendar.YEAR) + 1, 1, 1);
		calc.findViewById(R.id.calculate_btn).performClick();
		shown("初次登记日期应该早于当前时间！");
		calc.findViewById(R.id.renewal_startdate).performClick();
		// Calendar.MONTH counts from 0 and the picker from 1, so +1 gives the current month two
		// years back, and the age comes to 2年.
		pickDate(now.get(Calendar.YEAR) - 2, now.get(Calendar.MONTH) + 1, 1);
		calc.findViewById(R.id.calculate_btn).performClick();
		until("the premiums", () -> !text(calc, R.id.renewal_carage).equals("--"));
		assertEquals("2年 128400元 950元", texts(calc, R.id.renewal_carage, R.id.renewal_actualvalue, R.id.renewal_compul));
		// The total is the 950 compulsory premium plus the commercial one, as shown with the 元
		// suffix removed.
		long total = 950 + Long.parseLong(text(calc, R.id.renewal_commer).replace("元", ""));
		assertEquals(total + "元", text(calc, R.id.renewal_total));
	}

	/**
	 * Searches public cars, first by the user's city, then by plate, alias and a chosen city, and
	 * opens a result.
	 */
	@Test
	public void searchPublicCarsByCityPlateAndAlias() {
		login("zhangwei", "123456");
		CarForPublicAMapActivity map = menu(shellHome(), R.string.menu_publiccar, CarForPublicAMapActivity.class);
		map.openVehicleSearch(null);
		VehicleSearchActivity search = next(map, VehicleSearchActivity.class);
		ListView list = search.findViewById(R.id.searchquickList);
		waitRow(list, "粤A55555"); // the user's own city first
		assertEquals(-1, index(list, "京A00002"));
		assertEquals(-1, index(list, "粤A67890")); // not public

		search.findViewById(R.id.rb_vehicleNo).performClick();
		// Compares the command log's size before and after, since an empty search must send
		// nothing.
		int sent = server.commandLog().size();
		search.findViewById(R.id.searchquickbtn).performClick();
		assertEquals(sent, server.commandLog().size()); // nothing typed: nothing sent
		((MyEditText) search.findViewById(R.id.searchquicktext)).setText("粤b");
		search.findViewById(R.id.searchquickbtn).performClick();
		// The lower-case "粤b" still finds the 粤B plates and drops the 粤A ones.
		until("plates with 粤B", () -> index(list, "粤B10003") >= 0 && index(list, "粤A55555") < 0);

		search.findViewById(R.id.rb_vehicleAlias).performClick();
		((MyEditText) search.findViewById(R.id.searchquicktext)).setText("体验车");
		search.findViewById(R.id.searchquickbtn).performClick();
		until("cars called 体验车", () -> index(list, "京A00002") >= 0 && index(list, "粤A00001") >= 0);

		search.findViewById(R.id.rb_city).performClick();
		search.findViewById(R.id.searchquickbtn).performClick();
		shown("请选择城市");
		search.findViewById(R.id.text_city).performClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview), "北京市");
		search.findViewById(R.id.searchquickbtn).performClick();
		until("cars in Beijing", () -> index(list, "京A00002") >= 0 && index(list, "粤A00001") < 0);
		click(list, "京A00002");
		Intent shown = shadowOf(search).getNextStartedActivity();
		// The started activity is checked by its class name only.
		assertEquals("com.tordalia.client.ui.activity.SingleCarForChatMapActivity", shown.getComponent().getClassName());
	}

	// ---- steps ----

	private CarBindActivity carManagement(MainTabActivity main) {
		((OFActionBar) fragment(main, HomePageFragment.class).getView().findViewById(R.id.actionbar)).getRightBtn().performClick(); // settings
		// The right button of the home page's action bar opens settings, and its car-manager entry
		// opens the car list.
		SettingActivity settings = next(main, SettingActivity.class);
		settings.findViewById(R.id.carManager).performClick();
		return next(settings, CarBindActivity.class);
	}

	/**
	 * Waits for the default car before opening the 4S hub. onLineBook leaves the catalogue screen
	 * started, and the caller takes it with next.
	 */
	private ServiceFor4SActivity open4S() {
		MainTabActivity main = login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		main.onClick4S(null);
		ServiceFor4SActivity hub = next(main, ServiceFor4SActivity.class);
		hub.onLineBook(null);
		return hub;
	}

	/**
	 * Looks only at the activity's top-level fragments, not child fragments, and returns the first
	 * of the type; a missing one fails the test.
	 */
	private static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The archive of the default car, from the "files" button of the my-car tab. */
	private MyVehicleDetailActivity archive() {
		// Waits for the default car, because the files button is read from the my-car map fragment
		// and the archive shows that car.
		MainTabActivity main = login("zhangwei", "123456");
		until("my cars", () -> MyApplication.getDefaultCar() != null);
		fragment(main, MyCarMapFragment.class).getView().findViewById(R.id.carfiles).performClick();
		MyVehicleDetailActivity detail = next(main, MyVehicleDetailActivity.class);
		until("the archive", () -> text(detail, R.id.basic_licensePlateNo).equals("粤A12345"));
		// the speed limit comes by a request of its own; the basic editor opened before it has none
		until("the speed limit", () -> text(detail, R.id.basic_defaultSpeed).equals("120 KM/H"));
		return detail;
	}

	/**
	 * Brand must come before model, since the model list depends on the chosen brand.
	 */
	private void chooseCar(CarAddActivity add, String brand, String model) {
		add.findViewById(R.id.tv_brand).performClick();
		click(dialogList(), brand);
		add.findViewById(R.id.et_model).performClick();
		click(dialogList(), model);
	}

	/** The scanner the screen started: types the code and hands the result back. */
	private static void scan(Activity from, String code) {
		// Takes the scanner's intent off the queue, so a later next sees the screen started after
		// it rather than the scanner.
		until("the scanner", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent request = shadowOf(from).getNextStartedActivity();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		((EditText) find(scanner.getWindow().getDecorView(), EditText.class)).setText(code);
		findText(scanner.getWindow().getDecorView(), "确定").performClick();
		// Delivers the scanner's result code and intent back to the screen as if the scan had
		// returned.
		shadowOf(from).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/** An edit screen that finished after saving hands its result back to the screen that opened it. */
	private static void returned(Activity to, Intent request, Activity editor) {
		// The result is read only once the editor is finishing, after its save succeeded.
		until("the edit is saved", editor::isFinishing);
		shadowOf(to).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static void mainTab(MainTabActivity main, String title) {
		// Finds the tab title inside the main tab indicator, clicks it and idles the looper so the
		// page switch runs.
		findText(find(main.getWindow().getDecorView(), TabFixedPageIndicator.class), title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tab(Activity a, String title) {
		// Same as mainTab, but for the indicator view of a screen with tabs of its own.
		findText(a.findViewById(R.id.indicator), title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the date pickers of the latest date dialog (OFDatePicker) and confirms. */
	private static void pickDate(int year, int month, int day) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Takes the parent of the first NumberPicker as the row and expects year, month and day as
		// its children 0, 1 and 2.
		ViewGroup row = (ViewGroup) find(d.getWindow().getDecorView(), NumberPicker.class).getParent();
		((NumberPicker) row.getChildAt(0)).setValue(year);
		((NumberPicker) row.getChildAt(1)).setValue(month);
		((NumberPicker) row.getChildAt(2)).setValue(day);
		ok(d);
	}

	private static void ok(AlertDialog d) {
		// Clicks the positive button and idles the looper so its handler and any next dialog run.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject vehicle(String lpno) {
		// First vehicle row with that plate in the backend's store.
		return server.store().first("vehicles", "lpno", lpno);
	}

	private JsonObject car(String objId) {
		// First vehicle row with that objId; the deletion test expects null once the car is
		// removed.
		return server.store().first("vehicles", "objId", objId);
	}

	private static ListView dialogList() {
		// The list of the latest dialog, as used by the app's choice dialogs.
		return ShadowDialog.getLatestDialog().findViewById(R.id.listview);
	}

	private static void shown(String text) {
		// Compares with the latest toast only, so an earlier toast with the same text would not
		// count.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The fields of a row of the backend's state, joined by spaces. */
	private static String fields(JsonObject o, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			// Each key's value follows a single space, so an empty value shows as two spaces in a
			// row, as in "P41  3 93".
			b.append(b.length() > 0 ? " " : "").append(Json.str(o, k));
		}
		return b.toString();
	}

	private static View row(AdapterView<?> list, String text) {
		int i = index(list, text);
		// Builds a fresh row view from the adapter at that position instead of reading the
		// on-screen child, and returns null when no row matches.
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	private static View waitRow(AdapterView<?> list, String text) {
		// Waits until a row shows the text, then builds that row.
		until("a row with " + text, () -> index(list, text) >= 0);
		return row(list, text);
	}

	private static void click(AdapterView<?> list, String text) {
		View v = waitRow(list, text);
		// Passes the row's position with id 0, then idles the looper so the item handler and any
		// screen it opens run.
		list.performItemClick(v, index(list, text), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
