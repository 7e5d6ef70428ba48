/*
 * Runs the home dashboard, the older tabbed shell and the store-service screens end to end under
 * Robolectric, against the backend stub of the shared test base. Tests seed or read the server's
 * store and log in as fixture accounts. They then find views by shown text or type, click them and
 * wait on conditions. The started screens are taken from their starter's shadow. Alarm and
 * notification tests reuse the PendingIntents the app registers, so they follow the same path a
 * tap or a timer would. The private helpers at the bottom search the view tree and read the store
 * under its lock.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.service.AlarmNotificationBroadcastReceiver;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.shop.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.*;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.activity.fours.FourStoreActivityGroup;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home dashboard and older shell, news and activities, member rights, messages, questionnaires, hubs, complaints. */
public class HomeJobsTest extends JobTest {

	@Test
	public void homeShowsWeatherRestrictionScoreNewsAndShortcuts() {
		MainTabActivity main = login("zhangwei", "123456");
		until("the weather", () -> "24~31℃".equals(text(main, R.id.main_weather_text)));
		assertEquals("较适宜洗车", text(main, R.id.main_wash_car_text));
		int day = LocalDate.now().getDayOfWeek().getValue();
		// ISO days run from 1 on Monday to 7 on Sunday. Days 6 and 7 expect no restriction; any
		// other day d expects the digits d and (d + 5) % 10, so Wednesday gives 3 and 8 and Friday
		// gives 5 and 0.
		assertEquals(day > 5 ? "今日不限行" : "今日限行尾号：" + day + "和" + (day + 5) % 10, text(main, R.id.main_highway_condition_text));
		until("the score", () -> "88".equals(text(main, R.id.main_car_score)));
		until("the unread badge", () -> "2".equals(text(main, R.id.main_message_count)));
		until("the news", () -> find(main, v -> shown(v, "夏季保养套餐限时优惠")) != null);
		((View) find(main, v -> shown(v, "夏季保养套餐限时优惠")).getParent()).findViewById(R.id.pagerimage).performClick();
		ActivityInfoDetailsActivity detail = next(main, ActivityInfoDetailsActivity.class);
		until("the article", () -> "夏季保养套餐限时优惠".equals(text(detail, R.id.marketing_detail_title)));

		button(main, "商城").performClick();
		assertEquals(ServiceShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		open4S(main);
		button(main, main.getString(R.string.menu_mycar)).performClick();
		// The my-car button must switch the home pager to its second page, index 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void oldShellGoesFromSplashThroughLoginAndHelpToItsHome() {
		MainActivity main = shell();
		// The shell starts the splash and login screens for a result. Each is answered back to the
		// shell before the next step.
		answer(main, forResult(main, SplashActivity.class));
		LoginActivity login = forResult(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_userName)).setText("zhangwei");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		// Login is fired by calling its click handler directly, with a null view.
		login.onClickLogin(null);
		until("the login", login::isFinishing);
		answer(main, login);
		leafHelp(main);

		// The shell hosts its pages in a LocalActivityManager, so the home page is looked up by
		// its class name.
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity(HomePageActivity.class.getName());
		until("the weather", () -> "24~31℃".equals(text(home, R.id.main_weather_text)));
		assertEquals("广州市", text(home, R.id.main_city_text));
		until("the score", () -> "88".equals(text(home, R.id.main_car_score)));
		button(home, "商城").performClick();
		assertEquals(ServiceShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		button(home, "4S店").performClick();
		FourStoreActivityGroup fours = next(main, FourStoreActivityGroup.class);
		assertEquals("4S店服务", title(fours));
		actionBar(fours).getRightBtn().performClick();
		pick(fours, "品牌资讯");
		until("the brand news", () -> find(fours, v -> shown(v, "全新SUV到店品鉴")) != null);
		button(home, "更多").performClick();
		assertEquals("车友服务", title(next(main, BoxActivityGroup.class)));
	}

	@Test
	public void readAnActivityFromThe4SHubAndSignUp() {
		ServiceFor4SActivity hub = open4S(login("zhangwei", "123456"));
		button(hub, "促销活动").performClick();
		MarketActivity market = next(hub, MarketActivity.class);
		until("the categories", () -> find(market, v -> shown(v, "优惠促销")) != null);
		((ViewPager) market.findViewById(R.id.pager)).setCurrentItem(1, false);
		pick(market, "夏季保养套餐限时优惠");
		ActivityInfoDetailsActivity detail = next(market, ActivityInfoDetailsActivity.class);
		until("the article", () -> "05-12 09:30".equals(text(detail, R.id.marketing_detail_date)));
		assertEquals("示例门店一(天河店)", text(detail, R.id.marketing_detail_author));
		// The detail screen loads the article page URL into its WebView. The page content is then
		// fetched directly, since the shadow WebView only records the URL.
		assertEquals(server.pageUrl("news/n4"), shadowOf(webView(detail)).getLastLoadedUrl());
		assertTrue(http(server.pageUrl("news/n4"), null).contains("夏季保养套餐八折"));
		Button join = actionBar(detail).getRightButton();
		assertEquals("参加活动", join.getText().toString());
		join.performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		until("the sign-up", () -> "已经参加".equals(join.getText().toString()));
		// The stored application row is read by info id. Its user id, vehicle id and status are
		// joined with spaces.
		assertEquals("u1001 v2001 1", row("activityApplies", "infoId", "n4", "userId", "vehicleId", "status"));
		// A newly built detail screen must read the sign-up state back from the server.
		until("the state shown again", () -> "已申请".equals(actionBar(article("n4")).getRightButton().getText().toString()));
	}

	@Test
	public void newsListsFilterByStoreAndLoadMorePages() {
		synchronized (server.store()) {
			// Days 10 through 20 give eleven extra articles for each of the two stores, all in one
			// category, enough to need a second page.
			for (int i = 10; i < 21; i++) {
				for (String store : new String[] { "S101", "S102" }) {
					server.store().insert("news", Json.obj("infoId", store + i, "menuId", "2", "typeId", "t2", "storeId", store,
							"title", store + "活动" + i, "publishTime", "2024-04-" + i + " 10:00", "content", "活动" + i));
				}
			}
		}
		ServiceFor4SActivity hub = open4S(login("zhangwei", "123456"));
		button(hub, "品牌资讯").performClick();
		BrandsNewsAcitvity brands = next(hub, BrandsNewsAcitvity.class);
		until("the brand news", () -> find(brands, v -> shown(v, "全新SUV到店品鉴")) != null);
		assertEquals(View.VISIBLE, brands.findViewById(R.id.searchbarview).getVisibility());
		button(hub, "促销活动").performClick();
		MarketActivity market = next(hub, MarketActivity.class);
		until("the categories", () -> find(market, v -> shown(v, "优惠促销")) != null);
		((ViewPager) market.findViewById(R.id.pager)).setCurrentItem(1, false);
		// ListView.getCount includes any header and footer rows, so these totals are not article
		// counts alone.
		until("a category's first page", () -> list(market, "夏季保养套餐限时优惠") != null && list(market, "夏季保养套餐限时优惠").getCount() == 11);
		ListView category = list(market, "夏季保养套餐限时优惠");
		// Scrolling to the end is what triggers the next page; the expected count then rises by
		// two.
		scrollToEnd(category);
		until("its next page", () -> category.getCount() == 13);

		FourStoreActivityGroup fours = Robolectric.buildActivity(FourStoreActivityGroup.class).setup().get();
		actionBar(fours).getRightBtn().performClick();
		pick(fours, "营销活动");
		MarketingActivity marketing = (MarketingActivity) fours.getLocalActivityManager().getActivity(MarketingActivity.class.getName());
		ListView list = marketing.findViewById(R.id.listview);
		until("the store's activities", () -> list.getCount() == 11);
		marketing.findViewById(R.id.search_rigth_btn).performClick();
		// The store chooser is a dialog list, and picking another store must reload that store's
		// first page.
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "示例门店二(白云店)");
		until("another store's first page", () -> list.getCount() == 11 && "示例门店二(白云店)".equals(text(marketing, R.id.search_title)));
		scrollToEnd(list);
		until("its next page", () -> list.getCount() == 13);
		// Position 11 is read through the list, so header rows count toward that index.
		assertEquals("S102活动10", ((ActivityInfoBean.BrandsNews) list.getItemAtPosition(11)).infoTitle);
	}

	@Test
	public void signUpIsRefusedToDemoAccountsAndForEndedActivities() {
		login("demo_user_a", "000000");
		actionBar(article("n4")).getRightButton().performClick();
		assertEquals("该账号为演示账号，不能参加活动", ShadowToast.getTextOfLatestToast());
		// A demo account is refused on the device: the sign-up command must never reach the
		// server.
		assertFalse(server.commandLog().contains("cmsApply4Activity"));
		login("zhangwei", "123456");
		actionBar(article("n5")).getRightButton().performClick();
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		// The ended activity is refused by the server after confirmation, so the toast is awaited
		// and no application row may exist.
		until("the refusal", () -> "该活动已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store().rows("activityApplies").size());
	}

	@Test
	public void memberRightsOfMyStore() {
		MainTabActivity main = login("zhangwei", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		until("the profile", () -> main.findViewById(R.id.rl_member) != null && main.findViewById(R.id.rl_member).isShown());
		main.findViewById(R.id.rl_member).performClick();
		MemberPowerActivity rights = next(main, MemberPowerActivity.class);
		until("the rights", () -> find(rights, v -> shown(v, "保养工时八折")) != null);
		// Rights the store grants must show, and a right it does not grant must be absent.
		assertTrue(find(rights, v -> shown(v, "免费洗车")) != null && find(rights, v -> shown(v, "道路救援")) == null);
	}

	@Test
	public void messageTypesCountSwitchReadAndDelete() {
		MainTabActivity main = login("zhangwei", "123456");
		until("the unread badge", () -> "2".equals(text(main, R.id.main_message_count)));
		button(main, "消息").performClick();
		MessageTypeActivity types = next(main, MessageTypeActivity.class);
		ListView list = types.findViewById(R.id.listView1);
		// The unread count is read from inside the maintenance row of the message types list.
		assertEquals("1", text(rowView(list, "保养提醒"), R.id.msgtype_num));

		// The right action-bar button toggles edit mode, which shows the switches. Pressing it a
		// second time saves them.
		actionBar(types).getRightButton().performClick();
		until("the switches", () -> rowView(list, "超速提醒").findViewById(R.id.my_toogle).isShown());
		assertFalse(((ToggleButton) rowView(list, "超速提醒").findViewById(R.id.my_toogle)).isChecked());
		rowView(list, "保养提醒").findViewById(R.id.my_toogle).performClick();
		actionBar(types).getRightButton().performClick();
		until("the saved switches", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored switch attribute for service 3000 must read 0 after the maintenance switch is
		// turned off.
		assertEquals("0", row("msgSwitches", "serviceId", "3000", "attributeValue"));

		pick(types, "保养提醒");
		MessageListActivity messages = next(types, MessageListActivity.class);
		ListView rows = messages.findViewById(R.id.listView1);
		until("the messages", () -> find(messages, v -> shown(v, "您的爱车粤A12345已行驶12800公里，请及时保养。")) != null);
		// Opening the list marks the message read on the server.
		assertTrue(Json.bool(server.store().first("messages", "id", "m1"), "read"));
		// The long-click listener is invoked directly on the first row; the right dialog button
		// confirms the deletion.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		((OFAlertDialog) ShadowDialog.getLatestDialog()).ReturnRightButton().performClick();
		until("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Footer rows are subtracted, so zero means no message rows are left.
		assertEquals(0, rows.getCount() - rows.getFooterViewsCount());
		assertNull(server.store().first("messages", "id", "m1"));
	}

	@Test
	public void pushSwitchesNeedACarWithAServiceContract() {
		login("wangqiang", "888888");
		MessageTypeActivity noCar = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
		actionBar(noCar).getRightButton().performClick();
		// A user with no car is refused on the device first; a user with a car but no service
		// contract gets a different refusal.
		assertEquals(noCar.getString(R.string.has_not_add_car), ShadowToast.getTextOfLatestToast());
		login("chenjing", "112233");
		MessageTypeActivity noContract = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
		actionBar(noContract).getRightButton().performClick();
		assertEquals(noContract.getString(R.string.not_addservice_msg), ShadowToast.getTextOfLatestToast());
		// Neither refusal may send the remind query to the server.
		assertFalse(server.commandLog().contains("getMsgRemind"));
	}

	@Test
	public void pollingNotifiesNewMessagesAndRemindsOfQuestionnaires() {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID gives the polling service a known device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		pushQuestionnaire("q9");
		login("zhangwei", "123456");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		until("the polling alarm", () -> alarm(alarms, MessageService.class) != null);
		ScheduledAlarm poll = alarm(alarms, MessageService.class);
		// The polling alarm must repeat every 2 × 60 × 1000 = 120000 ms, two minutes.
		assertEquals(2 * 60 * 1000, poll.getIntervalMs());
		// The service is run once with the alarm's own saved intent, as if the alarm had fired.
		Robolectric.buildService(MessageService.class, shadowOf(poll.operation).getSavedIntent()).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Three notifications must appear from one poll; the one to tap is found by its title.
		until("the notifications", () -> shadowOf(nm).getAllNotifications().size() == 3);
		send(notification(nm, "保养提醒").contentIntent);
		until("the tapped message's screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The tapped message must open the message list with msgType 2, compared as one string.
		assertEquals(MessageListActivity.class.getName() + " 2", opened.getComponent().getClassName() + " " + opened.getStringExtra("msgType"));

		ScheduledAlarm first = alarm(alarms, AlarmNotificationBroadcastReceiver.class);
		// The earliest reminder alarm must fall about three days ahead. The millisecond gap is
		// divided by 86400000 and rounded, so 259000000 ms gives 2.998, which rounds to 3.
		assertEquals(3, Math.round((first.getTriggerAtMs() - System.currentTimeMillis()) / 86400000.0));
		Intent remind = shadowOf(first.operation).getSavedIntent();
		// The receiver is invoked directly with the alarm's intent. The notification it posts is
		// then looked up by the id extra, with 0 when the extra is absent.
		new AlarmNotificationBroadcastReceiver().onReceive(app, remind);
		Notification reminder = shadowOf(nm).getNotification(remind.getIntExtra("id", 0));
		assertEquals("保养回访问卷", shadowOf(reminder).getContentTitle().toString());
		send(reminder.contentIntent);
		until("the questionnaires", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(QuestionListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(poll.operation);
		assertNull(alarm(alarms, MessageService.class));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		until("the polling alarm after a boot", () -> alarm(alarms, MessageService.class) != null);
	}

	@Test
	public void answerAQuestionnaireInItsPageWhichEndsItsReminders() {
		pushQuestionnaire("q9");
		MainTabActivity main = login("zhangwei", "123456");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		until("the reminders the main screen set", () -> alarm(alarms, AlarmNotificationBroadcastReceiver.class) != null);
		// No reminder may be cancelled before the questionnaire page opens.
		assertFalse(alarms.getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).isCanceled()));
		button(main, "消息").performClick();
		MessageTypeActivity types = next(main, MessageTypeActivity.class);
		((ListView) types.findViewById(R.id.listView1)).performItemClick(null, 13, 13);
		QuestionListActivity questions = next(types, QuestionListActivity.class);
		pick(questions, "保养回访问卷");
		QuestionDetailActivity page = next(questions, QuestionDetailActivity.class);
		// Opening the questionnaire page must cancel at least one scheduled reminder.
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).isCanceled()));
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		assertEquals(server.pageUrl("questionnaire/q9"), url);
		assertTrue(http(url, null).contains("服务满意吗？"));
		// The form posts the first question's answer as q0. The store must then mark the record
		// open with that answer.
		assertTrue(http(url, "q0=" + enc("满意")).contains("提交成功"));
		JsonObject q9 = server.store().first("questionnaires", "quesRecordId", "q9");
		assertEquals("1 满意", Json.str(q9, "isOpen") + " " + Json.str(q9.getAsJsonObject("answers"), "q0"));
	}

	@Test
	public void expiredQuestionnairesOnlySayExpired() {
		login("lina", "654321");
		QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		((ViewPager) questions.findViewById(R.id.pager)).setCurrentItem(1, false);
		pick(questions, "车主服务调查");
		// An expired questionnaire gives only a toast; its URL must never be requested.
		assertEquals("已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(server.commandLog().contains("getQuestionnaireUrl"));
	}

	@Test
	public void serviceHubsOpenCardWifiAndWebPages() {
		MainTabActivity main = login("zhangwei", "123456");
		ServiceFor4SActivity hub = open4S(main);
		button(hub, "会员卡").performClick();
		KaActivity card = next(hub, KaActivity.class);
		// The four card fields are joined with spaces, so a single comparison checks holder, card
		// number, store and plate.
		assertEquals("持卡人：张伟 会员卡号：u1001 所属门店：示例门店一(天河店) 车牌号码：粤A12345",
				text(card, R.id.ka_holder) + " " + text(card, R.id.ka_number) + " " + text(card, R.id.ka_store) + " " + text(card, R.id.ka_lpno));

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		until("the profile", () -> main.findViewById(R.id.rb_my_car) != null);
		main.findViewById(R.id.rb_my_car).performClick();
		until("my car", () -> main.findViewById(R.id.wifi_btn) != null && main.findViewById(R.id.wifi_btn).isShown());
		main.findViewById(R.id.wifi_btn).performClick();
		WifiManageActivity wifi = next(main, WifiManageActivity.class);
		EditText ssid = wifi.findViewById(R.id.et_wifi_ssid);
		EditText pwd = wifi.findViewById(R.id.et_wifi_password);
		until("the hotspot", () -> "粤A12345-WiFi".equals(ssid.getText().toString()));
		pwd.setText("short");
		actionBar(wifi).getRightButton().performClick();
		// A five-character password is refused; the hotspot password must be 8 to 63 characters
		// long.
		until("the refusal", () -> "Wi-Fi密码应为8-63位".equals(ShadowToast.getTextOfLatestToast()));
		ssid.setText("小白的WiFi");
		pwd.setText("drive-safe-2024");
		actionBar(wifi).getRightButton().performClick();
		until("the saving", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The store row for the vehicle must hold the new SSID and password, joined with a space.
		assertEquals("小白的WiFi drive-safe-2024", row("wifi", "vehicleId", "v2001", "wifiSSID", "wifiPassword"));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.recommendApp).performClick();
		InsureWebActivity web = next(settings, InsureWebActivity.class);
		assertEquals(settings.getString(R.string.recommendApp), title(web));
		// The web screen must load the URL passed in its url extra.
		assertEquals(web.getIntent().getStringExtra("url"), shadowOf(webView(web)).getLastLoadedUrl());
	}

	@Test
	public void complainToTheStoreAndSendAppFeedback() {
		ServiceFor4SActivity hub = open4S(login("zhangwei", "123456"));
		button(hub, "投诉建议").performClick();
		ComplaintActivity complaint = next(hub, ComplaintActivity.class);
		assertEquals(complaint.getString(R.string.complaintSuggest) + " 示例门店一(天河店)", title(complaint) + " " + text(complaint, R.id.title));
		((AdapterView<?>) complaint.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		EditText content = complaint.findViewById(R.id.contentEdit);
		complaint.findViewById(R.id.commitButton).performClick();
		assertEquals(complaint.getString(R.string.notNullSuggest), ShadowToast.getTextOfLatestToast());
		// Builds 121 copies of one character, one over the 120-character limit, to get the length
		// refusal.
		content.setText(new String(new char[121]).replace('\0', '慢'));
		complaint.findViewById(R.id.commitButton).performClick();
		assertEquals(complaint.getString(R.string.lessThan120), ShadowToast.getTextOfLatestToast());
		content.setText("保养等待时间太长");
		complaint.findViewById(R.id.commitButton).performClick();
		until("the complaint", complaint::isFinishing);
		// The complaint row must carry the user's vehicle, the store, the type value stored for
		// the chosen item, and the text.
		assertEquals("v2001 S101 103 保养等待时间太长", row("complaints", "userName", "zhangwei", "vehicleId", "storeId", "type", "content"));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.complaintSelect).performClick();
		ComplaintActivity feedback = next(settings, ComplaintActivity.class);
		// Feedback from the settings screen hides the type group. The stored type below is
		// therefore the one the screen sets for feedback.
		assertEquals(View.GONE, feedback.findViewById(R.id.feedTypeGroup).getVisibility());
		((EditText) feedback.findViewById(R.id.contentEdit)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.commitButton).performClick();
		until("the feedback", feedback::isFinishing);
		assertEquals("1 希望增加夜间模式", row("suggestions", "userName", "zhangwei", "type", "content"));
	}

	@Test
	public void storeComplaintsNeedACar() {
		login("wangqiang", "888888");
		Intent intent = new Intent().putExtra(ComplaintActivity.COMPLAINT, "0");
		ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
		((EditText) complaint.findViewById(R.id.contentEdit)).setText("服务态度不好");
		complaint.findViewById(R.id.commitButton).performClick();
		assertEquals(complaint.getString(R.string.notInfoSubmit), ShadowToast.getTextOfLatestToast());
		// Without a car the store complaint is refused on the device, so the complaint command is
		// never sent.
		assertFalse(server.commandLog().contains("vehicleComplain"));
	}

	@Test
	public void theRescuePanelCallsTheCarsDriverServiceOrSaysItHasNone() {
		MainTabActivity main = login("zhangwei", "123456");
		driver(main);
		assertEquals("tel:020-87000001", shadowOf(main).getNextStartedActivity().getDataString());
		MainActivity shell = shellHome();
		HomePageActivity home = (HomePageActivity) shell.getLocalActivityManager().getActivity(HomePageActivity.class.getName());
		until("the weather", () -> !text(home, R.id.main_weather_text).isEmpty());
		driver(home);
		assertEquals("tel:020-87000001", shadowOf(shell).getNextStartedActivity().getDataString());
		// For a user whose service provider has no driver service, a toast replaces the dialer.
		driver(login("chenjing", "112233"));
		assertEquals("服务商暂未开通代驾服务", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Opens the home page's 救援服务 panel and taps 代驾. */
	private static void driver(Activity home) {
		// The rescue panel is opened by its shown label before its driver button can be found.
		find(home, v -> shown(v, "救援服务")).performClick();
		button(home, "代驾").performClick();
	}

	/** A questionnaire pushed to zhangwei just now, with its message. */
	private void pushQuestionnaire(String id) {
		// The push time is the current local time in the store's date format, so the questionnaire
		// counts as new.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonObject question = Json.obj("title", "服务满意吗？", "options", Json.arr(java.util.Arrays.asList(Json.el("满意"), Json.el("不满意"))));
		// The questionnaire and its message share the same id and are inserted together under the
		// store's lock.
		synchronized (server.store()) {
			server.store().insert("questionnaires", Json.obj("quesRecordId", id, "userName", "zhangwei", "questionnaireTitle", "保养回访问卷",
					"msg", "请评价本次保养", "pushTime", now, "isOpen", "0", "validity", "1", "questions", Json.arr(java.util.Arrays.asList(question))));
			server.store().insert("messages", Json.obj("id", id, "userName", "zhangwei", "msgType", "56", "title", "保养回访问卷", "msg",
					"请评价本次保养", "pushTime", now, "read", false));
		}
	}

	private static ServiceFor4SActivity open4S(MainTabActivity main) {
		// The 4S button on the home screen must open the store-service hub, which is returned for
		// the next steps.
		button(main, "4S店").performClick();
		return next(main, ServiceFor4SActivity.class);
	}

	/** An article opened as the home carousel opens it, once loaded. */
	private static ActivityInfoDetailsActivity article(String newsId) {
		// Built with the same extras the home carousel passes, and returned only once its main
		// content is visible.
		Intent intent = new Intent().putExtra("newsId", newsId).putExtra("menuId", "2");
		ActivityInfoDetailsActivity a = Robolectric.buildActivity(ActivityInfoDetailsActivity.class, intent).setup().get();
		until("the article", () -> a.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
		return a;
	}

	private String row(String table, String key, String value, String... fields) {
		synchronized (server.store()) {
			// Uses the first row that matches key and value. The named fields are joined with
			// single spaces, in the order given.
			JsonObject r = server.store().where(table, key, value).get(0);
			StringBuilder b = new StringBuilder();
			for (String f : fields) {
				b.append(b.length() == 0 ? "" : " ").append(Json.str(r, f));
			}
			return b.toString();
		}
	}

	/** The earliest alarm that goes to the component. */
	private static ScheduledAlarm alarm(ShadowAlarmManager alarms, Class<?> target) {
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Keeps the alarm with the smallest trigger time for the component. On a tie, the
			// strict comparison keeps the one met first.
			if (target.getName().equals(i.getComponent().getClassName()) && (found == null || a.triggerAtTime < found.triggerAtTime)) {
				found = a;
			}
		}
		return found;
	}

	private static Notification notification(NotificationManager nm, String title) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a missing title into "null" instead of failing, so such
			// notifications are just skipped.
			if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
				return n;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	private static void send(PendingIntent p) {
		try {
			// A cancelled PendingIntent surfaces as an assertion failure, so a cancelled reminder
			// fails the test.
			p.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
	}

	private static OFActionBar actionBar(Activity a) {
		// Takes the first shown action bar, since hosted pages can hold hidden ones.
		return (OFActionBar) find(a, v -> v instanceof OFActionBar && v.isShown());
	}

	private static String title(Activity a) {
		return text(actionBar(a), R.id.actionbar_title);
	}

	private static WebView webView(Activity a) {
		return (WebView) find(a, v -> v instanceof WebView);
	}

	private static boolean shown(View v, String text) {
		// Matches only a shown TextView whose whole text equals the label; a text that merely
		// contains the label does not count.
		return v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString());
	}

	private static Button button(Activity a, String label) {
		return (Button) find(a, v -> v instanceof Button && shown(v, label));
	}

	/** The list under the activity that shows a row with the text, or null. */
	private static ListView list(Activity a, String label) {
		// Returns the first list under the activity whose visible rows include one showing the
		// label.
		return (ListView) find(a, v -> v instanceof ListView && rowView((ListView) v, label) != null);
	}

	/** The row of the list that shows the text, or null. */
	private static View rowView(ListView list, String label) {
		// Only attached children are checked, so rows scrolled out of view are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), v -> shown(v, label)) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void pick(Activity a, String label) {
		pick(a.getWindow().getDecorView(), label);
	}

	/** Taps the row that shows the text in a list under the view, once it shows. */
	private static void pick(View root, String label) {
		Predicate<View> hasRow = v -> v instanceof ListView && rowView((ListView) v, label) != null;
		// The wait needs a list that already shows the row, because lists under these screens fill
		// asynchronously.
		until("the row " + label, () -> find(root, hasRow) != null);
		ListView list = (ListView) find(root, hasRow);
		View row = rowView(list, label);
		// getPositionForView counts header rows, so the click gets the same position a tap on that
		// row would.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	private static void scrollToEnd(ListView list) {
		// At most 20 scrolls of half the list height each; the loop stops once the last item is
		// visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	private static View find(Activity a, Predicate<View> p) {
		return find(a.getWindow().getDecorView(), p);
	}

	private static String enc(String s) {
		// Encodes as form data, with spaces as plus signs, for the posted answers.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** What a page's web view would fetch (GET, or POST of the form when given); the WebView stand-in loads nothing. */
	private static String http(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Setting doOutput makes the request a POST with the form as its body; without a form
			// it stays a GET.
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				// The whole response is read and decoded as UTF-8. Any failure along the way
				// becomes an assertion error.
				in.transferTo(b);
				return b.toString("UTF-8");
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
