/*
 * Drives login, registration, password recovery, saved accounts, settings, profile, the main
 * screen and recharge through the real activities, checking both what the screens show and the
 * rows the backend stored. Each test starts from the launcher or a built activity, acts through
 * view ids or visible texts, and waits with until wherever the backend answers asynchronously. The
 * static helpers at the end find views, dialogs, list rows and pager pages in the view tree;
 * vehicle and user copy backend rows under the store's lock.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.activity.CapitalDetailActivity;
import com.tordalia.app.ui.activity.CapitalRechargeActivity;
import com.tordalia.app.ui.activity.EditPersonInfoActivity;
import com.tordalia.app.ui.activity.FindPassActivity;
import com.tordalia.app.ui.activity.GuideActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.LogoutActivity;
import com.tordalia.app.ui.activity.QuestionListActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import com.amap.api.services.core.PlatformGeocoder;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.RegisterActivity;
import com.tordalia.app.ui.widget.MyEditText;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.tordalia.app.MyApplication;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.stubs.JobTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and account jobs, driven from the app's start as a user would. */
public class AccountJobsTest extends JobTest {

	// ---------------------------------------------------------------- start

	@Test
	public void startLeadsToLoginAndOnceLoggedInToTheMainTabs() {
		// With no stored login the launcher hands over to the login screen; after a login the same
		// launcher leads to the main tabs instead.
		assertEquals(LoginActivity.class.getName(), started(launch()));
		login("zhangwei", "123456");
		MainTabActivity main = next(launch(), MainTabActivity.class);
		// The cars arrive after the main screen opens, so their count is waited for rather than
		// read at once.
		until("the user's cars", () -> MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() == 2);
		assertEquals("粤A12345", MyApplication.getDefaultCar().lpno);
		assertFalse(main.isFinishing());
	}

	// ---------------------------------------------------------------- log in

	@Test
	public void loginStoresTheAccountAndOpensTheMainTabs() {
		MainTabActivity main = login("zhangwei", "123456");
		assertEquals("zhangwei", MyApplication.getPref().username);
		assertEquals("u1001", MyApplication.getPref().userId);
		// Exactly one saved account, stored together with its password.
		assertEquals(Collections.singletonList("zhangwei:123456"), savedAccounts(main));
		until("the push id sent", () -> server.commandLog().contains("syncPushId"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The fields are checked locally in order: an empty user name is reported first, then an
		// empty password.
		login.onClickLogin(null);
		assertEquals(login.getString(R.string.input_username), toast());
		type(login.getWindow().getDecorView(), R.id.et_userName, "zhangwei");
		login.onClickLogin(null);
		assertEquals(login.getString(R.string.input_password), toast());
		type(login.getWindow().getDecorView(), R.id.et_password, "111111");
		login.onClickLogin(null);
		// Only the wrong password reaches the server; its refusal comes back as a toast, no screen
		// is started and no user is stored.
		until("the server's refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", MyApplication.getPref().username);
	}

	@Test
	public void demoLoginPicksAPresetAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The demo button lists preset accounts in a dialog, and picking one logs in with it.
		click(login.getWindow().getDecorView(), R.id.bt_demoLogin);
		choose("示例门店二");
		next(login, MainTabActivity.class);
		assertEquals("sampleuser2", MyApplication.getPref().username);
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerAddsAVehicleBindsADeviceAndHandsTheLoginBack() throws Exception {
		// The position is set before the login screen is built, so registration can preset the
		// city from it.
		locateIn("广州市");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.mActionBar.getRightButton().performClick();
		// Taken before next builds the register screen, so the register result can be handed back
		// to this request at the end.
		Intent toRegister = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity reg = next(login, RegisterActivity.class);
		ViewPager pager = (ViewPager) reg.findViewById(R.id.pager);
		// The city comes from the location, found through the pager's pinned id.
		View account = page(reg, 0);
		until("the city preset", () -> "广州市".equals(((TextView) account.findViewById(R.id.et_slect_city)).getText().toString()));
		// The terms link opens the service terms screen while the registration stays open.
		click(account, R.id.linkText);
		next(reg, HelpServiceActivity.class);
		type(account, R.id.et_account, "liuyang");
		type(account, R.id.et_password, "abc123");
		type(account, R.id.et_phone, "13912340099");
		click(account, R.id.et_select_4sShop);
		choose("示例门店二(白云店)");
		click(account, R.id.btn_register);
		// A successful account step moves the pager to the vehicle page; the new user gets the
		// chosen shop's id.
		until("the vehicle page", () -> pager.getCurrentItem() == 1);
		JsonObject user = user("liuyang");
		assertEquals("S102", user.get("operatorDeptId").getAsString());

		View car = page(reg, 1);
		click(car, R.id.explain);
		AppHelpActivity help = next(reg, AppHelpActivity.class);
		String helpPage = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/html/apphelp_1.html", helpPage);
		// Opening the asset fails if the help page named in the URL is missing from the app.
		help.getAssets().open("html/apphelp_1.html").close();
		type(car, R.id.et_lpno, "粤A24680");
		click(car, R.id.tv_brand);
		choose("山岳");
		click(car, R.id.et_model);
		choose("山岳 越野");
		click(car, R.id.et_displacement);
		choose("自定义");
		Dialog inT = dialogWith("确定");
		// The unit button switches the custom value's unit from L to T before OK, giving "2.0T".
		inT.findViewById(R.id.unit).performClick();
		((MyEditText) inT.findViewById(R.id.et_input)).setText("2.0");
		inT.findViewById(R.id.alert_dialog_OkBtn).performClick();
		assertEquals("2.0T", ((TextView) car.findViewById(R.id.et_displacement)).getText().toString());
		click(car, R.id.et_displacement); // the next dialog shows the unit L again
		choose("自定义");
		Dialog emission = dialogWith("确定");
		((MyEditText) emission.findViewById(R.id.et_input)).setText("3.0");
		emission.findViewById(R.id.alert_dialog_OkBtn).performClick();
		assertEquals("3.0L", ((TextView) car.findViewById(R.id.et_displacement)).getText().toString());
		click(car, R.id.et_transmission);
		choose("手动(MT)");
		click(car, R.id.fueltype);
		choose("93#(京92#)");
		click(car, R.id.quickMarkBtn);
		scan(reg, "LSVAA4182E2100099");
		// The scanned code lands in the VIN field.
		assertEquals("LSVAA4182E2100099", ((TextView) car.findViewById(R.id.et_vin)).getText().toString());
		click(car, R.id.btn_add);
		until("the binding page", () -> pager.getCurrentItem() == 2);
		JsonObject v = vehicle("粤A24680");
		// The vehicle row is owned by the new user and keeps the displacement as the bare number,
		// without its unit.
		assertEquals(user.get("userId").getAsString(), v.get("ownerUserId").getAsString());
		assertEquals("S102", v.get("storeId").getAsString());
		assertEquals("3.0", v.get("displacement").getAsString());

		View bind = page(reg, 2);
		assertEquals("粤A24680", ((TextView) bind.findViewById(R.id.lpno)).getText().toString());
		click(bind, R.id.btn_barcode);
		// The scanned code becomes the device id bound to the new vehicle once binding ends the
		// registration.
		scan(reg, "100001");
		click(bind, R.id.btn_binding);
		until("the end of registration", reg::isFinishing);
		assertEquals("100001", vehicle("粤A24680").get("deviceId").getAsString());
		// Delivers the register screen's result to the login screen's earlier request; it fills in
		// the new user name, so logging in needs only the tap.
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("liuyang", ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		login.onClickLogin(null);
		next(login, MainTabActivity.class);
		until("the new car", () -> MyApplication.getDefaultCar() != null && "粤A24680".equals(MyApplication.getDefaultCar().lpno));
	}

	// ---------------------------------------------------------------- forgotten password

	@Test
	public void forgottenPasswordIsSentBySmsAndTheNewOneLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.tx_findPsw);
		FindPassActivity find = next(login, FindPassActivity.class);
		View f = find.getWindow().getDecorView();
		type(f, R.id.et_loginName, "zhangwei");
		type(f, R.id.et_phoneNum, "13912340001");
		click(f, R.id.btn_sendPsw);
		// The confirmation shows the phone number masked.
		dialogWith("新密码已通过短信发送到手机139****0001，请查收");
		String sms = server.lastMessageTo("13912340001");
		// The regex keeps only the six digits after "重置为"; the message must be on one line, since
		// . does not match a line break.
		login("zhangwei", sms.replaceAll(".*重置为(\\d{6}).*", "$1"));
	}

	@Test
	public void passwordResetChecksItsFields() {
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		View f = find.getWindow().getDecorView();
		// Checks run in order: user name, then phone, then the server's match of phone with user,
		// then its refusal for demo accounts.
		click(f, R.id.btn_sendPsw);
		assertEquals(find.getString(R.string.writeUseName), toast());
		type(f, R.id.et_loginName, "zhangwei");
		click(f, R.id.btn_sendPsw);
		assertEquals(find.getString(R.string.writeUsePhone), toast());
		type(f, R.id.et_phoneNum, "13912340002");
		click(f, R.id.btn_sendPsw);
		until("the refusal", () -> "手机号码与注册手机号码不一致".equals(ShadowToast.getTextOfLatestToast()));
		type(f, R.id.et_loginName, "sampleuser1");
		type(f, R.id.et_phoneNum, "13800000011");
		click(f, R.id.btn_sendPsw);
		until("the refusal", () -> "演示账号不能重置密码".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refused attempts changed the stored password.
		assertEquals("123456", user("zhangwei").get("password").getAsString());
	}

	// ---------------------------------------------------------------- saved accounts

	@Test
	public void savedAccountsCanBeDeletedAndSwitchedTo() {
		// Three logins leave three saved accounts.
		login("lina", "654321").finish();
		login("chenjing", "112233").finish();
		SettingActivity settings = openSettings(login("zhangwei", "123456"));
		click(settings.getWindow().getDecorView(), R.id.accountmanage);
		LogoutActivity accounts = next(settings, LogoutActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.userlist);
		assertEquals(3, list.getAdapter().getCount());
		int chenjing = row(list, "chenjing");
		// A long press asks whether to delete that account; confirming removes its row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, chenjing, chenjing);
		tap(dialogWith(accounts.getString(R.string.isdelaccount)).getWindow().getDecorView(), "确定");
		assertEquals(2, list.getAdapter().getCount());
		int lina = row(list, "lina");
		// The click goes through a freshly built row view; choosing a saved account logs in with
		// it.
		list.performItemClick(list.getAdapter().getView(lina, null, list), lina, lina);
		next(accounts, MainTabActivity.class);
		assertEquals("lina", MyApplication.getPref().username);
		// The deleted account is gone from the stored accounts too.
		assertEquals(Arrays.asList("lina:654321", "zhangwei:123456"), savedAccounts(accounts));
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void settingsShareShowGuideAboutAndTermsAndLogOut() throws Exception {
		started(launch());
		SettingActivity settings = openSettings(login("zhangwei", "123456"));
		View s = settings.getWindow().getDecorView();
		click(s, R.id.share);
		// Sharing starts a chooser wrapping a send intent whose text carries the download address.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址"));
		click(s, R.id.help);
		GuideActivity guide = next(settings, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pages.getAdapter().getCount());
		// Idling after the page change lets the third page's fragment get its view before page
		// looks it up.
		pages.setCurrentItem(2);
		idle();
		// The button on the last guide page closes the guide.
		click(page(guide, 2), R.id.btn_help);
		assertTrue(guide.isFinishing());
		click(s, R.id.about);
		AboutActivity about = next(settings, AboutActivity.class);
		assertTrue(text(about.getWindow().getDecorView(), R.id.shelp_version).endsWith("V2.0.8"));
		click(s, R.id.service);
		HelpServiceActivity terms = next(settings, HelpServiceActivity.class);
		String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(MyApplication.help_service_url, url);
		// The terms URL is fetched over HTTP and must answer with the terms page.
		assertTrue(get(url).contains("用户服务条款"));
		click(s, R.id.logout);
		// Logging out opens the login screen and clears the stored user, so a new launch leads to
		// login again.
		assertEquals(LoginActivity.class.getName(), started(settings));
		assertEquals("", MyApplication.getPref().username);
		assertEquals(LoginActivity.class.getName(), started(launch()));
	}

	// ---------------------------------------------------------------- password and mobile

	@Test
	public void changedPasswordIsUsedByLaterRequests() {
		MainTabActivity main = login("zhangwei", "123456");
		click(openMe(main), R.id.rl_account);
		UserInfoSetActivity set = next(main, UserInfoSetActivity.class);
		View v = set.getWindow().getDecorView();
		type(v, R.id.oldPassEdit, "123456");
		type(v, R.id.newPassEdit, "a1b2c3d4");
		type(v, R.id.rePassEdit, "a1b2c3d4");
		settled(); // a request still on its way would be refused once the password has changed
		click(v, R.id.alterPassButton);
		until("the change", () -> set.getString(R.string.passSuss).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a1b2c3d4", user("zhangwei").get("password").getAsString());
		assertEquals("a1b2c3d4", MyApplication.getPref().password);
		// The saved account now holds the new password.
		assertEquals(Collections.singletonList("zhangwei:a1b2c3d4"), savedAccounts(set));
		// The mobile change is signed with the stored password: it passes only with the new one.
		type(v, R.id.phoneEdit, "13912349999");
		click(v, R.id.phoneButton);
		until("the mobile change", () -> set.getString(R.string.phoneSuss).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13912349999", user("zhangwei").get("mobile").getAsString());
		assertEquals("13912349999", MyApplication.getPref().mobile);
	}

	@Test
	public void passwordAndMobileChangesCheckTheirInput() {
		login("zhangwei", "123456");
		UserInfoSetActivity set = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
		View v = set.getWindow().getDecorView();
		type(v, R.id.oldPassEdit, "123456");
		// "abc" is under six characters and is refused without a request.
		type(v, R.id.newPassEdit, "abc");
		type(v, R.id.rePassEdit, "abc");
		click(v, R.id.alterPassButton);
		assertEquals(set.getString(R.string.passLessThan6), toast());
		type(v, R.id.rePassEdit, "abcdef");
		// Now six characters each, but they differ in the last letter.
		type(v, R.id.newPassEdit, "abcdeg");
		click(v, R.id.alterPassButton);
		assertEquals(set.getString(R.string.passNotSame), toast());
		// Matching new passwords with a wrong old one reach the server, which refuses them.
		type(v, R.id.oldPassEdit, "000000");
		type(v, R.id.newPassEdit, "abcdef");
		click(v, R.id.alterPassButton);
		until("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A seven-digit number is refused locally.
		type(v, R.id.phoneEdit, "1391234");
		click(v, R.id.phoneButton);
		assertEquals(set.getString(R.string.phoneOnlyNum), toast());
		// No refused change touched the stored password.
		assertEquals("123456", MyApplication.getPref().password);
	}

	// ---------------------------------------------------------------- profile

	@Test
	public void profileEditUploadsTheAvatarAndSavesTheFields() throws Exception {
		MainTabActivity main = login("zhangwei", "123456");
		View me = openMe(main);
		until("the profile", () -> "张伟".equals(text(me, R.id.user_nickname_text)));
		click(me, R.id.img_edit);
		EditPersonInfoActivity edit = next(main, EditPersonInfoActivity.class);
		View e = edit.getWindow().getDecorView();
		assertEquals("张伟", text(e, R.id.et_nick));
		type(e, R.id.et_nick, "老张");
		click(e, R.id.rb_woman);
		click(e, R.id.img_usr_icon);
		// The avatar button offers a choice in a dialog; 相册 starts an ACTION_PICK request.
		choose("相册");
		Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(edit.getCacheDir(), "face.png");
		// A 64x64 blue PNG in the cache directory is returned as the picked photo.
		Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			face.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The upload is done once the backend holds one upload row and no progress dialog is
		// showing.
		until("the upload", () -> server.store().rows("uploads").size() == 1 && showing().stream().noneMatch(d -> d instanceof ProgressDialog));
		click(e, R.id.btn_commit);
		until("the saved profile", edit::isFinishing);
		JsonObject u = user("zhangwei");
		assertEquals("老张", u.get("nickName").getAsString());
		// The woman button is stored as sex "2".
		assertEquals("2", u.get("sex").getAsString());
		// The profile picture is the uploaded image's thumbnail URL.
		assertEquals(server.store().rows("uploads").get(0).get("thumbnailUrl").getAsString(), u.get("picUrl").getAsString());
	}

	// ---------------------------------------------------------------- main screen

	@Test
	public void mainScreenHoldsCarsCountsAndTheQuestionnaireAndSwitchesTheDefaultCar() {
		MainTabActivity main = login("zhangwei", "123456");
		// Four pages; page 3 is the 我的 tab that openMe opens.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		until("the cars", () -> MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() == 2);
		assertEquals("粤A12345", MyApplication.getDefaultCar().lpno);
		until("the unread count", () -> MyApplication.getMessageAllCount() == 2);
		// The questionnaire prompt's button opens the question list.
		tap(dialogWith("用车满意度调查").getWindow().getDecorView(), "去完成");
		assertEquals(QuestionListActivity.class.getName(), started(main));

		OFActionBar bar = (OFActionBar) page(main, 0).findViewById(R.id.actionbar);
		settled(); // the map page's position of the first car has come before the user switches
		click(bar, R.id.actionbar_car_btn);
		// Runs main-looper tasks due in the next 50 ms before the car list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AdapterView<?> cars = (AdapterView<?>) bar.getFolderView().findViewById(R.id.horizontallistview);
		// Row 1 is the second car; choosing it makes that car the default and stores its object
		// id.
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		assertEquals("v2002", MyApplication.getPref().defaultPrivObjId);
		assertEquals("粤A67890", MyApplication.getDefaultCar().lpno);
	}

	@Test
	public void mainScreenWarnsOfAnEndedServiceContract() {
		MainTabActivity main = login("lina", "654321");
		// This account's service contract has ended, which a dialog reports after login.
		dialogWith(main.getString(R.string.issercontactoutofdate));
	}

	// ---------------------------------------------------------------- balance and recharge

	@Test
	public void balanceHistoryAndARechargeThatStaysUnpaid() {
		// Counts are taken first, so the checks below are relative to rows that already exist.
		int payments = server.store().rows("payments").size();
		int bookings = server.store().rows("accountLog").size();
		MainTabActivity main = login("zhangwei", "123456");
		View me = openMe(main);
		until("the balance", () -> "2079.00".equals(text(me, R.id.account_balance)));
		click(me, R.id.account_detail);
		CapitalDetailActivity detail = next(main, CapitalDetailActivity.class);
		AdapterView<?> history = adapterView(detail.findViewById(R.id.pullContainer));
		// Waits for both the balance and at least four history rows before reading a row.
		until("the history", () -> "2079.00".equals(text(detail.getWindow().getDecorView(), R.id.balance))
				&& history.getAdapter() != null && history.getAdapter().getCount() >= 4);
		// The first non-header row is a 保养套餐 entry.
		assertNotNull(withText(history.getAdapter().getView(first(history), null, history), "保养套餐"));
		click(me, R.id.recharge);
		CapitalRechargeActivity pay = next(main, CapitalRechargeActivity.class);
		type(pay.getWindow().getDecorView(), R.id.edit_recharge, "100.50");
		click(pay.getWindow().getDecorView(), com.fentenix_res.R.id.btn_submit);
		// The recharge creates a payment row, but payment is not available, so it stays unpaid and
		// the screen stays open.
		until("the payment's answer", () -> "支付服务不可用，未付款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(payments + 1, server.store().rows("payments").size());
		JsonObject payment = server.store().rows("payments").get(payments);
		assertEquals("unpaid", payment.get("status").getAsString());
		assertEquals("100.50", payment.get("money").getAsString());
		// No account booking is made for the unpaid payment.
		assertEquals(bookings, server.store().rows("accountLog").size());
	}

	@Test
	public void rechargeIsRefusedToDemoAndNonMemberAccountsAndChecksTheAmount() {
		int payments = server.store().rows("payments").size();
		View me = openMe(login("demo_user_a", "000000"));
		until("the balance", () -> "888.00".equals(text(me, R.id.account_balance)));
		click(me, R.id.recharge);
		// A demo account is refused recharge and profile editing, each with a toast.
		assertEquals("此账号为游客账号，不可使用此功能。", toast());
		click(me, R.id.img_edit);
		assertEquals(me.getContext().getString(R.string.trial_account), toast());
		View other = openMe(login("wangqiang", "888888"));
		until("the balance", () -> "0.00".equals(text(other, R.id.account_balance)));
		click(other, R.id.recharge);
		// The second account is refused recharge as well.
		assertTrue(toast().contains("不能进行充值"));
		CapitalRechargeActivity pay = Robolectric.buildActivity(CapitalRechargeActivity.class).setup().get();
		View p = pay.getWindow().getDecorView();
		// The amount is checked in order: empty first, then "0" and "." are both refused as
		// invalid.
		click(p, com.fentenix_res.R.id.btn_submit);
		assertEquals("请输入金额！", toast());
		for (String amount : new String[] { "0", "." }) {
			type(p, R.id.edit_recharge, amount);
			click(p, com.fentenix_res.R.id.btn_submit);
			assertEquals("请输入有效充值金额！", toast());
		}
		// None of these attempts made a payment row.
		assertEquals(payments, server.store().rows("payments").size());
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the launcher as the host does. */
	static SplashActivity launch() {
		// A plain ACTION_MAIN intent, without the launcher category.
		return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	static String started(Activity from) {
		// Takes the next started activity from the record of from and returns its class name.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String toast() {
		// Idles first, so a toast posted by the action just taken is shown.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idles so work posted by the click has run before the test checks anything.
		idle();
	}

	static void tap(View root, String text) {
		View v = withText(root, text);
		// Fails naming the text when no view shows it.
		assertNotNull("nothing shows " + text, v);
		v.performClick();
		idle();
	}

	static List<Dialog> showing() {
		List<Dialog> list = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				list.add(d);
			}
		}
		// Reversed so the most recently shown dialog is tried first.
		Collections.reverse(list);
		return list;
	}

	/** The showing dialog with this text (waiting for it). */
	static Dialog dialogWith(String text) {
		// A one-element array, since the lambda cannot assign a local variable.
		Dialog[] found = new Dialog[1];
		until("a dialog with " + text, () -> {
			for (Dialog d : showing()) {
				if (withText(d.getWindow().getDecorView(), text) != null) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Picks the row with this text in the list of a showing dialog (waiting for it to load). */
	static void choose(String text) {
		// Each try looks only at the first list in each showing dialog; rows are built fresh and
		// matched by their text.
		until("a list row " + text, () -> {
			for (Dialog d : showing()) {
				AdapterView<?> list = adapterView(d.getWindow().getDecorView());
				Adapter a = list == null ? null : list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Disabled rows of a ListAdapter are skipped; rows of any other adapter are
					// all tried.
					View item = !(a instanceof ListAdapter) || ((ListAdapter) a).isEnabled(i) ? a.getView(i, null, list) : null;
					if (item != null && withText(item, text) != null) {
						list.performItemClick(item, i, a.getItemId(i));
						return true;
					}
				}
			}
			return false;
		});
		idle();
	}

	static AdapterView<?> adapterView(View v) {
		// Depth-first: returns the first AdapterView found, or null.
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> found = adapterView(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view of page i of the screen's pager (R.id.pager with a FragmentPagerAdapter). */
	static View page(FragmentActivity a, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
		// page must already have been created.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	/** The device's position is in this city (the location service and its geocoder answer so). */
	static void locateIn(String city) {
		Application app = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		shadowOf(PlatformGeocoder.get(app)).setFromLocation(Collections.singletonList(a));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits until LocManager reports the city the geocoder answered.
		until("the located city", () -> city.equals(LocManager.getInstance().getCityName()));
	}

	/** The scanner the host started: the code typed into it and handed back. */
	static void scan(FragmentActivity host, String code) {
		// The scan request is kept so the scanner's result can be delivered back to it.
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		CaptureActivity capture = next(host, CaptureActivity.class);
		View root = capture.getWindow().getDecorView();
		((TextView) edit(root)).setText(code);
		tap(root, "确定");
		shadowOf(host).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
	}

	static View edit(View v) {
		// Depth-first: the first EditText, or null.
		if (v instanceof EditText) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = edit(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	JsonObject vehicle(String lpno) {
		synchronized (server.store()) {
			// Read under the store's lock; the deep copy stays as it was if the backend changes
			// the row later.
			return server.store().firstIgnoreCase("vehicles", "lpno", lpno).deepCopy();
		}
	}

	/** The settings screen, from the home page's settings button. */
	static SettingActivity openSettings(MainTabActivity main) {
		// The settings button sits in the action bar of the first main page.
		click(page(main, 0), R.id.actionbar_right_ibtn);
		return next(main, SettingActivity.class);
	}

	/** The "我的" tab, tapped in the tab bar. */
	static View openMe(MainTabActivity main) {
		// Taps the tab labelled 我的 in the fixed tab indicator; page 3 is that tab's page.
		tap(ofType(main.getWindow().getDecorView(), TabFixedPageIndicator.class), "我的");
		return page(main, 3);
	}

	static View ofType(View v, Class<?> type) {
		// Depth-first: the first instance of type, or null.
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = ofType(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static int row(AdapterView<?> list, String text) {
		// Returns the first row whose view shows the text and fails with an AssertionError when
		// none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (withText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The first row of a list that is not a header. */
	static int first(AdapterView<?> list) {
		// A ListView's header rows come before the data rows, so the first data row sits at the
		// header count.
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The whole body, decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A user's row in the backend (read under the store's lock). */
	JsonObject user(String name) {
		synchronized (server.store()) {
			return server.store().firstIgnoreCase("users", "userName", name).deepCopy();
		}
	}

	static List<String> savedAccounts(Activity a) {
		LoginUserDBHelper db = new LoginUserDBHelper();
		db.open(a);
		List<String> names = new ArrayList<String>();
		for (LoginUserInfo u : db.getAllUsers()) {
			// Each stored account as "name:password", in the order the database returns them.
			names.add(u.getUsername() + ":" + u.getPassword());
		}
		db.close();
		return names;
	}
}
