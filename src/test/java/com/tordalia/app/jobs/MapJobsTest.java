/*
 * Drives the app's map screens end to end under Robolectric, against the stub server inherited
 * from JobTest. Most tests fix the phone's position and geocoder answer with here, log in, walk
 * from a tab, menu or intent to a screen, and then check markers, polylines, list rows, toasts,
 * started intents and records in the server's store. The store is shared with the app under test,
 * so tests change it inside blocks synchronized on it before the app reads it. Helpers at the
 * bottom find fragments and their AMap, match markers by coordinates within a tolerance, join the
 * texts of view trees, and press a dialog's confirm button. Tests that need a position call here
 * before login.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PlatformGeocoder;
import com.apai.benchiguanjia.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.CarForPublicAMapActivity;
import com.tordalia.app.ui.activity.CarForPublicListActivity;
import com.tordalia.app.ui.activity.CarFormeMapActivity;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.MainActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MyLocationMapActivity;
import com.tordalia.app.ui.activity.PeccPositionMapActivity;
import com.tordalia.app.ui.activity.PeccQueryActivity;
import com.tordalia.app.ui.activity.PeccResultsActivity;
import com.tordalia.app.ui.activity.PickedMeActivity;
import com.tordalia.app.ui.activity.PickedMeLocationMapActivity;
import com.tordalia.app.ui.activity.PoiSearchListActivity;
import com.tordalia.app.ui.activity.PoiSearchMapActivity;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.activity.SingleCarMapActivity;
import com.tordalia.app.ui.activity.SosListMapActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;
import com.tordalia.app.ui.activity.SosTrackMapActivity;
import com.tordalia.app.ui.fragment.CarForPublicAMapFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Json;
import com.tordalia.stubs.server.MapCommands;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My car and public cars on maps, trips, nearby services, accidents and rescue, pick-me-up, violation places. */
public class MapJobsTest extends JobTest {

	/**
	 * Checks the car marker at its stored point, then moves the car on the server and expects the
	 * marker and speed to follow. It then toggles hiding and public sharing, with the server's
	 * fields checked each time, and finally starts navigation to the car.
	 */
	@Test
	public void myCarMovesOnTheMapAndItsSwitchesAndNavigationWork() {
		// The phone's fix is about 830 m west of the car's point (0.0081 degrees of longitude near
		// 23 degrees latitude), and markerAt's default tolerance is 1e-6 degrees, so the phone's
		// own marker is never mistaken for the car.
		here(23.1350, 113.3200, "广州市天河区体育西路1号");
		MainTabActivity main = login("zhangwei", "123456");
		MyCarMapFragment tab = myCarTab(main);
		AMap map = map(tab);
		until("my car on the map", () -> markerAt(map, 23.1365, 113.3281) != null);
		later(3000);
		until("the car standing", () -> "静止".equals(text(tab.getView(), R.id.carStatus)));

		// Stores a new report for v2001 on the server; the speed awaited below, 41.0km/h, is the
		// fourth argument printed with one decimal.
		MapCommands.report(server.store(), "v2001", 23.1372, 113.3190, 41, 270);
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		until("the new speed", () -> "41.0km/h".equals(text(tab.getView(), R.id.txt_speed)));
		later(3000);
		// The wider tolerance of 1e-4 degrees is about 11 m of latitude, while the old point is
		// still checked with the strict default.
		assertNotNull(markerAt(map, 23.1372, 113.3190, 1e-4)); // the glide ends within metres of the point
		assertNull(markerAt(map, 23.1365, 113.3281));
		assertEquals("运动", text(tab.getView(), R.id.carStatus));

		tab.getView().findViewById(R.id.toogle_hidelocation).performClick();
		// Each Json.integer default in these waits is the opposite of the awaited value, so a
		// missing field never satisfies the condition.
		until("hidden", () -> Json.integer(car("v2001"), "invisibleStatus", 0) == 1
				&& tab.getView().findViewById(R.id.carHideStatus).getVisibility() == View.VISIBLE);
		tab.getView().findViewById(R.id.toogle_publiccar).performClick();
		until("not public", () -> Json.integer(car("v2001"), "ispublic", 1) == 0
				&& tab.getView().findViewById(R.id.carPublicStatus).getVisibility() == View.GONE);
		// A click on the public switch while it is off opens a dialog for a description, and the
		// text typed there is expected as serviceTypeDesc on the server.
		tab.getView().findViewById(R.id.toogle_publiccar).performClick();
		OFAlertDialog info = (OFAlertDialog) ShadowDialog.getLatestDialog();
		((MyEditText) info.findViewById(R.id.et_publicinfo)).setText("顺路可拼车");
		positive(info);
		until("public again", () -> "顺路可拼车".equals(Json.str(car("v2001"), "serviceTypeDesc")) && Json.integer(car("v2001"), "ispublic", 0) == 1);

		// Navigation asks for confirmation first. After the positive button, the started intent
		// names the navigation app's package and carries the car's latest point as destination
		// formats it.
		tab.getView().findViewById(R.id.btn_navigation).performClick();
		positive(ShadowDialog.getLatestDialog());
		Intent navi = startedFrom(main);
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		// The intent's URI is the failure message, so a mismatch shows the whole intent.
		assertTrue(navi.toUri(0), navi.getDataString().contains(destination(23.1372, 113.3190)));
	}

	/**
	 * The second user's car gets the map-service error on load, its speed stays at 0.0km/h, and
	 * the navigation button only repeats the same toast.
	 */
	@Test
	public void carWithoutServiceContractShowsNoPositionAndRefusesNavigation() {
		MainTabActivity main = login("lina", "654321");
		MyCarMapFragment tab = myCarTab(main);
		until("the contract notice", () -> tab.getString(R.string.error_map_service).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0.0km/h", text(tab.getView(), R.id.txt_speed));
		// Clearing the toast record means the check after the click sees a new toast, not the one
		// shown on load.
		ShadowToast.reset();
		tab.getView().findViewById(R.id.btn_navigation).performClick();
		assertEquals(tab.getString(R.string.error_map_service), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publicCarsOnTheMapAsAListAndOneOnItsOwnMap() {
		// With a null address, here leaves the geocoder as it is and only sets the fix and
		// permissions.
		here(23.1360, 113.3280, null);
		MainTabActivity main = login("zhangwei", "123456");
		// Writes to the server's store hold its monitor, as everywhere in these tests, so they
		// don't interleave with other code synchronizing on the same store.
		synchronized (server.store()) {
			car("v2201").addProperty("invisibleStatus", 1); // hidden by its owner
		}
		main.onClickChatNet(null); // the car-friends hub opens on its map of public cars
		CarNetMainActivity hub = next(main, CarNetMainActivity.class);
		AMap hubMap = map(fragment(hub, CarForPublicAMapFragment.class));
		until("public cars on the hub's map", () -> markerAt(hubMap, 23.1402, 113.3305) != null);
		// Absence at this point is the check that the car hidden above is left off the map.
		assertNull(markerAt(hubMap, 23.137, 113.327));
		hubMap.clickMarker(markerAt(hubMap, 23.1402, 113.3305));
		// The info window's joined text is the failure message, so a wrong window shows its
		// contents.
		assertTrue(texts(hubMap.getInfoWindowView()), texts(hubMap.getInfoWindowView()).contains("粤A55555"));
		until("my position on the hub's map", () -> markerAt(hubMap, 23.1360, 113.3280) != null);
		// Clicking the phone's own marker is expected to open no info window, unlike a car's
		// marker.
		hubMap.clickMarker(markerAt(hubMap, 23.1360, 113.3280));
		assertNull(hubMap.getInfoWindowView());

		CarForPublicAMapActivity publicMap = menu(shellHome(), R.string.menu_publiccar, CarForPublicAMapActivity.class);
		AMap map = map(publicMap);
		until("public cars around me", () -> markerAt(map, 23.1402, 113.3305) != null);
		// A second public car near the phone, at 23.133,113.325, shows on this screen.
		assertNotNull(markerAt(map, 23.133, 113.325));
		assertNull(markerAt(map, 23.137, 113.327));
		assertNull(markerAt(map, 23.18, 113.27)); // public but outside the map

		// The public map's right action-bar button opens a list of the same cars.
		rightButton(publicMap).performClick();
		CarForPublicListActivity list = next(publicMap, CarForPublicListActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		until("the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
		String first = texts(rowView(rows, 0));
		// The first row is the nearest car, 粤A12345 at 23.1365,113.3281: about 55 m north and 10 m
		// east of the fix, so about 56 m, shown rounded as 0.1km.
		assertTrue(first, first.contains("粤A12345") && first.contains("0.1km"));
		// The row is found by its plate rather than by position, so the click doesn't depend on
		// row order.
		int lina = index(rows, "粤A55555");
		rows.performItemClick(rowView(rows, lina), lina, lina);
		SingleCarMapActivity one = next(list, SingleCarMapActivity.class);
		later(500);
		assertEquals("粤A55555", text(one, R.id.txt_carlpno));
		// The single-car screen puts that car at the same point as the hub's map.
		assertNotNull(markerAt(map(one), 23.1402, 113.3305));
	}

	/**
	 * Replays today's first trip with its driving events. It also shares the trip, saves its
	 * picture, and deletes the second trip segment on the server.
	 */
	@Test
	public void todaysTripsReplayWithEventsShareSaveAndDeleteASegment() {
		MainTabActivity main = login("zhangwei", "123456");
		MyCarMapFragment tab = myCarTab(main);
		// The history button is used only after the command log shows the app has asked for the
		// driving-record switch.
		until("the history switch", () -> server.commandLog().contains("getDrivingRecordSwitch"));
		tab.getView().findViewById(R.id.btn_carhistory).performClick();
		CarHistoryListActivity history = next(main, CarHistoryListActivity.class);
		ListView list = history.findViewById(R.id.listview);
		until("today's trips", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The regex accepts any text around and between the start and end times of row 0.
		assertTrue(rows(list), texts(rowView(list, 0)).matches(".*08:00 .*08:25 .*"));
		assertEquals("1.6", text(history, R.id.txt_oilcount));
		synchronized (server.store()) { // the trip ends in a crawl of steps of about 3 m
			// Three points are appended to trip tr1 one minute apart, each 0.00003 degrees of
			// latitude, about 3.3 m, north of the last.
			server.store().first("trips", "recUid", "tr1").getAsJsonArray("points").addAll(JsonParser.parseString(
					"[[\"08:26:00\",23.12863,113.3137,3,180],[\"08:27:00\",23.12866,113.3137,3,180],[\"08:28:00\",23.12869,113.3137,3,180]]").getAsJsonArray());
		}

		rowView(list, 0).findViewById(R.id.front).performClick();
		RoadRecodeMapActivity replay = next(history, RoadRecodeMapActivity.class);
		until("the events", () -> "1".equals(text(replay, R.id.accelerationText)));
		assertEquals("1", text(replay, R.id.brakesText));
		assertEquals("0", text(replay, R.id.turningText));
		later(500);
		AMap map = map(replay);
		assertFalse(map.getPolylines().isEmpty());
		assertEquals(8, map.getPolylines().get(0).getPoints().size()); // the crawl drawn once it covers 5 m
		// The marker count is taken before the click, so the check is relative to whatever the
		// replay had already drawn.
		int before = map.getMarkers().size();
		replay.findViewById(R.id.hurryBtn).performClick();
		assertEquals(before + 2, map.getMarkers().size());

		// Item 0 of the action-bar menu shares the trip. The started intent is a chooser that
		// wraps the real one under EXTRA_INTENT, whose EXTRA_TEXT holds the track page link.
		menu(replay, 0);
		Intent share = startedFrom(replay);
		String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(server.baseUrl() + "/pages/track/"));
		// Item 1 saves the map as a picture. The toast text after its four-character prefix is the
		// saved file's path, which must hold data.
		menu(replay, 1);
		until("the saved picture", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(4)).length() > 0);

		// Deleting the second row's segment removes it from the list but only marks tr2 hidden in
		// the store.
		rowView(list, 1).findViewById(R.id.delete).performClick();
		positive(ShadowDialog.getLatestDialog());
		until("the segment gone", () -> list.getAdapter().getCount() == 1);
		assertTrue(Json.bool(server.store().first("trips", "recUid", "tr2"), "hidden"));
	}

	/**
	 * With the driving-record switch off at login, the history button is hidden. It is turned on
	 * again before the history screen is opened.
	 */
	@Test
	public void tripDaysStopAtTodayAndHiddenRecordsAreRefused() {
		synchronized (server.store()) {
			car("v2001").addProperty("drivingRecordSwitch", "0");
		}
		MainTabActivity main = login("zhangwei", "123456");
		MyCarMapFragment tab = myCarTab(main);
		until("the history button hidden", () -> tab.getView().findViewById(R.id.btn_carhistory).getVisibility() == View.GONE);
		synchronized (server.store()) {
			car("v2001").addProperty("drivingRecordSwitch", "1");
		}
		// The screen is built directly because the tab's button is gone.
		CarHistoryListActivity history = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		ListView list = history.findViewById(R.id.listview);
		until("today's trips", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Moving past today is refused with the date_out toast.
		history.findViewById(R.id.nextMonth).performClick();
		assertEquals(history.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
		// One preMonth click is expected to show yesterday's single trip, and a second an empty
		// day whose rows carry the novehicletrack text.
		history.findViewById(R.id.preMonth).performClick();
		until("yesterday's trip", () -> list.getAdapter().getCount() == 1);
		history.findViewById(R.id.preMonth).performClick();
		until("no trip", () -> rows(list).contains(history.getString(R.string.novehicletrack)));
		// On a day without trips, the all-day track button refuses with that same text as a toast.
		history.findViewById(R.id.ll_alldaytrack).performClick();
		assertEquals(history.getString(R.string.novehicletrack), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Goes from the shell's home page to the my-car map, then the service categories, one
	 * category's list, a single result's map with call and navigation, and all results on one map.
	 */
	@Test
	public void nearbyServicesByCategoryListOneOnTheMapCallAndNavigate() {
		here(23.1350, 113.3200, null);
		login("zhangwei", "123456");
		MainActivity shell = shellHome();
		// The home page is a child activity of the shell's LocalActivityManager, keyed by its
		// class name, so its views are reached through that activity's own window.
		Activity home = shell.getLocalActivityManager().getActivity(HomePageActivity.class.getName());
		findText(home.getWindow().getDecorView(), home.getString(R.string.menu_mycar)).performClick();
		CarFormeMapActivity myCar = next(shell, CarFormeMapActivity.class);
		rightButton(myCar).performClick();
		PoiSearchMapActivity poiMap = next(myCar, PoiSearchMapActivity.class);
		GridView grid = poiMap.findViewById(R.id.myGrid);
		// Four categories are awaited before one is picked by its label.
		until("the categories", () -> grid.getAdapter().getCount() == 4);
		int gas = index(grid, "加油站");
		grid.performItemClick(rowView(grid, gas), gas, gas);
		PoiSearchListActivity list = next(poiMap, PoiSearchListActivity.class);
		ListView rows = list.findViewById(R.id.poi_list);
		// The list is full as soon as it opens: three results on one page, with the page info
		// formatted with 1 and 1.
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(texts(rowView(rows, 0)), texts(rowView(rows, 0)).contains("示例加油站(天河路站)"));
		assertEquals(String.format(list.getString(R.string.poifootpageinfo), 1, 1), text(list, R.id.pageinfo));

		rowView(rows, 0).findViewById(R.id.poi_telbtn).performClick();
		// The call button starts an intent whose data is the station's tel: URI.
		assertEquals("tel:020-81000001", startedFrom(list).getDataString());
		rowView(rows, 0).findViewById(R.id.poi_mapbtn).performClick();
		PoiSearchResultMapActivity one = next(list, PoiSearchResultMapActivity.class);
		AMap map = map(one);
		assertTrue(texts(map.getInfoWindowView()), texts(map.getInfoWindowView()).contains("示例加油站(天河路站)"));
		rightButton(one).performClick();
		// Navigation asks first, and the destination is the station's point as destination formats
		// it.
		positive(ShadowDialog.getLatestDialog());
		Intent navi = startedFrom(one);
		assertTrue(navi.getDataString(), navi.getDataString().contains(destination(23.1371, 113.3302)));

		// The list's right button shows all results on one map, including one about 5 km north and
		// 5 km west of the phone at 23.1810,113.2700.
		rightButton(list).performClick();
		PoiSearchMapActivity results = next(list, PoiSearchMapActivity.class);
		AMap all = map(results);
		assertNotNull(markerAt(all, 23.1371, 113.3302));
		assertNotNull(markerAt(all, 23.1320, 113.3160));
		all.clickMarker(markerAt(all, 23.1810, 113.2700));
		assertTrue(texts(all.getInfoWindowView()), texts(all.getInfoWindowView()).contains("示例加油站(白云站)"));
	}

	/**
	 * Opens a result of rescue-point type straight from an intent, with its coordinates passed as
	 * strings. The right button that navigates on other results is gone here.
	 */
	@Test
	public void aRescuePointOffersNoNavigation() {
		login("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiSearchResultMapActivity.class).putExtra("poi_id", "poi6")
				.putExtra("poi_name", "示例道路救援(天河站)").putExtra("poi_type", "救援点").putExtra("longitudeString", "113.34")
				.putExtra("latitudeString", "23.14");
		PoiSearchResultMapActivity one = Robolectric.buildActivity(PoiSearchResultMapActivity.class, intent).setup().get();
		assertEquals(View.GONE, rightButton(one).getVisibility());
	}

	/**
	 * Reports an accident from the insurance screen. The place and policy-number checks must fail
	 * before a photo is taken, uploaded and sent with the report.
	 */
	@Test
	public void reportAnAccidentWithAPhoto() throws Exception {
		here(23.1350, 113.3200, "广州市天河区天河路100号");
		MainTabActivity main = login("zhangwei", "123456");
		main.onClickInsure(null);
		InsureSOSMapActivity sos = next(main, InsureSOSMapActivity.class);
		until("the form with the car's address", () -> "张伟".equals(text(sos, R.id.et_reporter))
				&& "广州市天河区天河路100号".equals(text(sos, R.id.et_caseAddress)));
		later(500); // the camera settles on the car
		rightButton(sos).performClick(); // the checks come first: the place, then the policy number
		assertEquals(sos.getString(R.string.occurtpoint_not_null), ShadowToast.getTextOfLatestToast());
		// locationbtn sets the place, and a malformed policy number then fails the next check.
		sos.findViewById(R.id.locationbtn).performClick();
		((EditText) sos.findViewById(R.id.et_orderNo)).setText("PA-1");
		rightButton(sos).performClick();
		assertEquals(sos.getString(R.string.insurance_error), ShadowToast.getTextOfLatestToast());
		((EditText) sos.findViewById(R.id.et_orderNo)).setText("PA20245678");
		((EditText) sos.findViewById(R.id.et_caseProgress)).setText("停车时被刮蹭");

		// The provider is registered before the photo button so the platform's call for a content
		// URI gets the answer MediaScanner gives.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		sos.findViewById(R.id.add_scenephoto).performClick();
		// Taking the intent from the for-result queue leaves it in the plain started queue. It is
		// removed there too, or a later startedFrom would return the camera intent.
		Intent camera = shadowOf(sos).getNextStartedActivityForResult().intent;
		shadowOf(sos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A real 40 by 30 JPEG is written to MyApplication.mCurrentPhotoFile before the result
		// arrives, because the result itself carries no data.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", MyApplication.mCurrentPhotoFile);
		shadowOf(sos).receiveResult(camera, Activity.RESULT_OK, null);
		until("the uploaded photo", () -> ((ViewGroup) sos.findViewById(R.id.rl_scenephotos)).getChildCount() == 2);

		rightButton(sos).performClick();
		// The wait ends once the server holds the report and the reporter field is disabled.
		until("the report", () -> server.store().first("dangerReports", "vehicleId", "v2001") != null && !sos.findViewById(R.id.et_reporter).isEnabled());
		JsonObject report = server.store().first("dangerReports", "vehicleId", "v2001");
		// Joining three fields with spaces lets one assertion show all of them on failure.
		assertEquals("PA20245678 广州市天河区天河路100号 停车时被刮蹭", Json.str(report, "insuranceId") + " " + Json.str(report, "address") + " " + Json.str(report, "detail"));
		// The photo URL points at the stub server's file path, so the photo went up through it.
		assertTrue(Json.str(report, "photoUrls").startsWith(server.baseUrl() + MapCommands.FILES_PATH));
		assertTrue(text(sos, R.id.rescuepush), text(sos, R.id.rescuepush).startsWith("救援已受理"));
	}

	/**
	 * Lists rescue points with a call button, shows them on a map with the user's car, and sends a
	 * rescue request.
	 */
	@Test
	public void rescuePointsOnAListAndAMapAndARescueCall() {
		MainTabActivity main = login("zhangwei", "123456");
		main.onClickRescue(null);
		SosPositionListActivity rescue = next(main, SosPositionListActivity.class);
		ListView list = rescue.findViewById(R.id.listview);
		until("the rescue points", () -> list.getAdapter().getCount() == 2);
		assertTrue(rows(list), texts(rowView(list, 0)).contains("示例道路救援(天河站)"));
		rowView(list, 0).findViewById(R.id.sos_call).performClick();
		assertEquals("tel:020-81000006", startedFrom(rescue).getDataString());

		rightButton(rescue).performClick();
		SosListMapActivity map = next(rescue, SosListMapActivity.class);
		AMap points = map(map);
		// Three markers: the two rescue points and the car at 23.1365,113.3281, whose info window
		// is checked next.
		assertEquals(3, points.getMarkers().size());
		points.clickMarker(markerAt(points, 23.1365, 113.3281));
		assertTrue(texts(points.getInfoWindowView()).contains("粤A12345"));

		// Calling rescue needs confirmation. The stored rescue must get status 0, and the default
		// of -1 makes a missing status fail.
		rescue.findViewById(R.id.btn_callrescue).performClick();
		positive(ShadowDialog.getLatestDialog());
		until("the rescue accepted", () -> text(rescue, R.id.txt_rescuestatus).startsWith("救援已受理"));
		assertEquals(0, Json.integer(server.store().first("rescues", "vehicleId", "v2001"), "status", -1));
	}

	/**
	 * The second user's car already has a dispatched rescue. Tapping its notice opens a track of 3
	 * points with markers 0.002 degrees of latitude apart, about 220 m.
	 */
	@Test
	public void dispatchedRescueShowsItsTrack() {
		MainTabActivity main = login("lina", "654321");
		main.onClickInsure(null);
		InsureSOSMapActivity sos = next(main, InsureSOSMapActivity.class);
		until("the dispatched rescue", () -> text(sos, R.id.rescuepush).startsWith("救援已派出"));
		sos.findViewById(R.id.rescuepush).performClick();
		SosTrackMapActivity track = next(sos, SosTrackMapActivity.class);
		until("the rescue info", () -> text(track, R.id.txt_rescueinfo).contains("示例道路救援(天河站)"));
		AMap map = map(track);
		assertEquals(3, map.getPolylines().get(0).getPoints().size());
		assertNotNull(markerAt(map, 23.1260, 113.3400));
		assertNotNull(markerAt(map, 23.1280, 113.3400));
	}

	/**
	 * One user asks a driver found by plate to pick them up at a point chosen on a map. The driver
	 * then opens the message, sees the point, and starts navigation.
	 */
	@Test
	public void askADriverToPickMeUpAndTheDriverGoes() {
		here(23.1300, 113.3100, "广州市天河区天河北路1号");
		MainTabActivity main = login("zhangwei", "123456");
		myCarTab(main).getView().findViewById(R.id.btn_pickedme).performClick();
		PickedMeActivity ask = next(main, PickedMeActivity.class);
		assertEquals("广州市天河区天河北路1号", text(ask, R.id.address));

		ask.findViewById(R.id.ll_location).performClick();
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		shadowOf(ask).getNextStartedActivity();
		MyLocationMapActivity place = Robolectric.buildActivity(MyLocationMapActivity.class, pick).setup().get();
		// The geocoder answer is set before the map click, so the address looked up for the
		// clicked point is this one.
		geocoder("广州市天河区体育西路2号");
		map(place).clickMap(new LatLng(23.1290, 113.3138));
		until("the address", () -> "广州市天河区体育西路2号".equals(text(place, R.id.txt_address)));
		rightButton(place).performClick();
		// The place screen's result code and intent are handed back to the asking screen by hand,
		// which Robolectric needs for activities built separately.
		shadowOf(ask).receiveResult(pick, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("广州市天河区体育西路2号", text(ask, R.id.address));

		ask.findViewById(R.id.searchquickbtn).performClick();
		assertEquals("查询条件不能为空", ShadowToast.getTextOfLatestToast()); // an empty query is not sent
		((MyEditText) ask.findViewById(R.id.searchquicktext)).setText("粤a555");
		ask.findViewById(R.id.searchquickbtn).performClick();
		ListView drivers = ask.findViewById(R.id.searchquickList);
		until("the driver", () -> drivers.getAdapter().getCount() > 1);
		// Exactly one search command in the log confirms that the empty query above was never
		// sent.
		assertEquals(1, server.commandLog().stream().filter("searchUserOrVeh"::equals).count());
		rowView(drivers, 0).findViewById(R.id.btn_pickme).performClick();
		until("sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject request = server.store().first("pickMeUps", "receivedUserId", "u1001");
		// The clicked 23.1290 prints as 23.129, as a double's text drops trailing zeros.
		assertEquals("23.129 113.3138 v2003", Json.str(request, "latitude") + " " + Json.str(request, "longitude") + " " + Json.str(request, "vehicleId"));
		JsonObject message = server.store().first("messages", "relationId", Json.str(request, "recdId"));
		// msgType 23 is the same value the inbox below is opened with.
		assertEquals("lina 23", Json.str(message, "userName") + " " + Json.str(message, "msgType"));

		login("lina", "654321"); // the driver reads the pick-me-up message
		Intent messages = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("msgType", "23");
		MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class, messages).setup().get();
		ListView rows = inbox.findViewById(R.id.listView1);
		until("the message", () -> index(rows, "张伟请您去接TA") >= 0);
		rows.performItemClick(rowView(rows, 0), 0, 0);
		PickedMeLocationMapActivity go = next(inbox, PickedMeLocationMapActivity.class);
		assertNotNull(markerAt(map(go), 23.129, 113.3138));
		// Confirming starts navigation to the point in its raw coordinates, not converted as
		// destination does.
		positive(ShadowDialog.getLatestDialog());
		Intent navi = startedFrom(go);
		assertTrue(navi.getDataString(), navi.getDataString().contains("destination=latlng:23.129,113.3138"));
		// Once navigation starts, the request's status on the server is expected to become 2.
		until("the answer", () -> "2".equals(Json.str(server.store().first("pickMeUps", "recdId", Json.str(request, "recdId")), "status")));
	}

	/**
	 * Opens the violation results for the car's saved query. A ticket without coordinates only
	 * gives a toast; one with them opens a map marked at its place.
	 */
	@Test
	public void whereMyCarWasAtAViolation() {
		login("zhangwei", "123456");
		PeccQueryActivity query = menu(shellHome(), R.string.menu_trafficquery, PeccQueryActivity.class);
		until("the city list", () -> text(query, R.id.city).contains("广州市"));
		settled(); // the car's saved query: a late answer would open the results a second time
		query.findViewById(R.id.searchPecc).performClick();
		PeccResultsActivity results = next(query, PeccResultsActivity.class);
		ListView list = results.findViewById(R.id.pecc_list);
		until("the tickets", () -> list.getAdapter() != null && index(list, "环市东路") >= 0);
		rowView(list, index(list, "环市东路")).findViewById(R.id.peccMap).performClick();
		// A ticket without coordinates answers with a toast and opens no map.
		until("no position", () -> "暂无经纬度！".equals(ShadowToast.getTextOfLatestToast()));
		rowView(list, index(list, "体育西路")).findViewById(R.id.peccMap).performClick();
		PeccPositionMapActivity place = next(results, PeccPositionMapActivity.class);
		assertNotNull(markerAt(map(place), 23.1375, 113.3215));
	}

	// ---- steps ----

	/** The phone's media scanner: the platform hands it the camera's file:// output to get a content:// one. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method and argument with the same content URI under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining overrides return true, null or 0; they exist because ContentProvider
		 * declares them abstract.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The phone is at this point (GPS on), with this street address for it. */
	private static void here(double lat, double lon, String address) {
		// Grants both location permissions, optionally sets the geocoder's answer, and feeds a GPS
		// fix stamped with the current time. It then starts LocManager and idles the main looper
		// so queued location work runs before the caller continues.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (address != null) {
			geocoder(address);
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LocManager.init(app); // the app's own location service, started with the permission granted
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the single one-line address the geocoder's shadow gives back for a location.
	 */
	private static void geocoder(String address) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, address);
		shadowOf(PlatformGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
	}

	/**
	 * Reads a vehicle record from the server's store by its objId.
	 */
	private JsonObject car(String objId) {
		return server.store().first("vehicles", "objId", objId);
	}

	private static MyCarMapFragment myCarTab(MainTabActivity main) {
		return fragment(main, MyCarMapFragment.class);
	}

	/**
	 * Returns the first fragment of the type among the activity's top-level support fragments;
	 * child fragments are not searched. If none is attached, it fails the test with an
	 * AssertionError naming the type.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * The map lives in a SupportMapFragment with id mapFragment, found in an activity's own
	 * manager here and in a fragment's child manager in the overload below.
	 */
	private static AMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
	}

	private static AMap map(Fragment f) {
		return ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
	}

	/**
	 * The default tolerance of 1e-6 degrees is about 0.1 m, so only a marker at the given point
	 * matches.
	 */
	private static Marker markerAt(AMap map, double lat, double lon) {
		return markerAt(map, lat, lon, 1e-6);
	}

	/**
	 * Returns the first marker whose latitude and longitude each differ by less than within, or
	 * null. The box is square in degrees, so 1e-4 spans about 11 m north-south and 10 m east-west
	 * near 23 degrees latitude.
	 */
	private static Marker markerAt(AMap map, double lat, double lon, double within) {
		for (Marker m : map.getMarkers()) {
			if (Math.abs(m.getPosition().latitude - lat) < within && Math.abs(m.getPosition().longitude - lon) < within) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Waits until the activity has started another screen, then takes that intent off the queue,
	 * so each started intent is returned once.
	 */
	private static Intent startedFrom(Activity a) {
		until("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The destination the navigation app is given: the point in its (BD-09) coordinates. */
	private static String destination(double lat, double lon) {
		// Index 0 and index 1 of the converted pair go into the string in that order, after
		// latlng:.
		double[] bd = MapCommands.gcjToBd(lat, lon);
		return "destination=latlng:" + bd[0] + "," + bd[1];
	}

	/**
	 * Clicks the view showing the first confirm label, or else the second. A dialog with neither
	 * leaves ok null, and performClick then throws NullPointerException.
	 */
	protected static void positive(android.app.Dialog d) {
		View ok = findText(d.getWindow().getDecorView(), "确定");
		if (ok == null) {
			ok = findText(d.getWindow().getDecorView(), "去");
		}
		ok.performClick();
	}

	/**
	 * Opens the action bar's right-button menu, clicks the row at position item in the dialog's
	 * list, and idles the main looper so the chosen action runs. getChildAt counts visible rows,
	 * so item must be on screen.
	 */
	private static void menu(Activity a, int item) {
		((OFActionBar) a.findViewById(R.id.actionbar)).getRightBtn().performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(d.getListView().getChildAt(item), item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins a view tree's texts depth first; a TextView, EditText included, gives its own text,
	 * and other leaf views give nothing. Each child adds a trailing space before the final trim,
	 * so empty children can leave runs of spaces inside.
	 */
	protected static String texts(View v) {
		if (v == null) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return sb.toString().trim();
	}

	/** The texts of every row of a list, footers included. */
	private static String rows(android.widget.AdapterView<?> list) {
		// Writes one line per adapter position, each ending in a newline, for use as a failure
		// message and in contains checks.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(rowView(list, i))).append('\n');
		}
		return sb.toString();
	}
}
