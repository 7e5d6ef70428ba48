/*
 * Drives the app's car-friend and chat screens under Robolectric against a chat server and a
 * backend whose store and command log the tests read, while a second user is played by a separate
 * Smack connection. Each test reaches the hub through shared steps (login, startChat, then the
 * home page's car-friend entry) and acts on views by clicking and typing. Results are checked
 * through joined view texts, adapter rows, notifications, the app's content providers, or the
 * packets the peer connection collected. Peer packets arrive off the test thread, so they are
 * gathered into copy-on-write lists and polled with until. The row helpers at the end unwrap
 * header adapters, and clickRowAt shifts indexes back past header rows.
 */
package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PlatformGeocoder;
import com.apai.benchiguanjia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ChatLocationShareActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.fragment.MainSettingFragment;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stubs.ChatServer;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.Model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat with car friends over XMPP. Prosody is the chat server (ChatServer), the backend
 * stand-in the chat web service; the other party is a plain Smack connection of another user.
 */
public class ChatJobsTest extends JobTest {

	/**
	 * Tab order, taken from the joined labels, is 0 nearby, 1 messages, 2 friends; the later
	 * getChildAt(2) and getChildAt(1) calls rely on that order.
	 */
	@Test
	public void theHubHasThreeTabsAndTheChatIsConnectedAfterLogin() {
		CarNetMainActivity hub = hub("zhangwei", "123456");
		ViewGroup tabs = hub.findViewById(R.id.tabradiogroup);
		assertEquals("附近 消息 好友", texts(tabs));
		assertEquals("附近", text(hub, R.id.actionbar_title));
		// The && short-circuits, so isConnected is only asked once serviceAdapter has been set;
		// the tabs are clicked only after this wait.
		until("connected", () -> hub.serviceAdapter != null && hub.isConnected());
		tabs.getChildAt(2).performClick();
		assertEquals("好友", text(hub, R.id.actionbar_title));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.actionbar_right_ibtn).getVisibility()); // add a friend
		tabs.getChildAt(1).performClick();
		assertEquals("消息", text(hub, R.id.actionbar_title));
		// withText searches the whole window, so the empty-list text may come from any view of the
		// messages tab.
		assertNotNull(withText(hub.getWindow().getDecorView(), "无消息")); // no conversations yet
	}

	/**
	 * Checks the nearby list's paging and its filter popup: the first page holds ten rows, a
	 * pull-up adds a second page of two (12 in all), and a new fix starts again from page one.
	 */
	@Test
	public void nearbyOwnersFilteredByGenderAndCarAndPaged() {
		here(23.1352, 113.327);
		CarNetMainActivity hub = hub("zhangwei", "123456");
		hub.findViewById(R.id.actionbar_right_ibtn).performClick(); // the map tab as a list
		idle();
		// The list fragment is looked up by the tag the hub uses, after idle() has run the work
		// queued by the click.
		MainNearByFragment nearby = (MainNearByFragment) hub.getSupportFragmentManager().findFragmentByTag(CarNetMainActivity.LIST_TAG);
		PullToRefreshListView pull = nearby.getView().findViewById(R.id.refreshlist);
		ListView list = pull.getRefreshableView();
		until("the nearest ten", () -> rows(list).size() == 10);
		// A row's texts are joined in view order, so this compares name, sign, distance and date
		// as a single string for row index 1.
		assertEquals("车友阿杰 每天通勤 136米 | 05-01", rows(list).get(1));
		pull.pullUpToRefresh();
		until("page 2", () -> rows(list).size() == 12);
		assertEquals("王强 92公里 | 05-01", rows(list).get(11));
		here(23.1360, 113.3280); // a new fix reloads from page 1, without repeating page 2
		// Both parts of the check are needed: the size alone would also match a list that still
		// showed the old first page, so the first row's name is checked too.
		until("the nearest ten from here", () -> rows(list).size() == 10 && rows(list).get(0).startsWith("车友阿杰"));
		// The move produces more than one fix, and each reloads the list, so the test settles
		// before it touches the filter.
		settled(); // each fix of the move reloads the list

		CompoundButton title = hub.findViewById(R.id.actionbar_title);
		title.setChecked(true);
		// The popup opened by checking the title is the application's latest popup window; the
		// same content view reference is reused after the popup is reopened at 139.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.maleBtn).performClick();
		filter.performClick(); // closed without confirming
		title.setChecked(true);
		// The male choice was never confirmed, so after reopening the gender choice is back on all
		// genders.
		assertTrue(((CompoundButton) filter.findViewById(R.id.allGenderBtn)).isChecked());
		filter.findViewById(R.id.femaleBtn).performClick();
		filter.findViewById(R.id.sameBrandBtn).performClick(); // as my default car
		filter.findViewById(R.id.confirmBtn).performClick();
		// Female plus the same brand as the user's default car leaves exactly one owner, who is
		// then opened by name.
		until("women with my brand", () -> rows(list).size() == 1);
		clickRow(list, "李娜");
		CarFriendInfoActivity info = next(hub, CarFriendInfoActivity.class);
		assertEquals("李娜 女 爱车如命", texts(info, R.id.car_friend_nickname, R.id.car_friend_sex, R.id.car_friend_sign));
	}

	/**
	 * Follows a public car from the vehicle search to its single marker, the owner's info window
	 * and the owner's card.
	 */
	@Test
	public void anOwnersCardOnTheMap() {
		CarNetMainActivity hub = hub("zhangwei", "123456");
		hub.findViewById(R.id.btn_search_vehicle).performClick(); // on the map tab
		VehicleSearchActivity search = next(hub, VehicleSearchActivity.class);
		ListView cars = search.findViewById(R.id.searchquickList);
		// rows(...).toString() joins the rows as a list string, so contains matches the plate in
		// any row.
		until("public cars of my city", () -> rows(cars).toString().contains("粤A55555"));
		clickRow(cars, "粤A55555");
		SingleCarForChatMapActivity one = next(search, SingleCarForChatMapActivity.class);
		assertEquals("粤A55555", text(one, R.id.actionbar_title));
		AMap map = map(one);
		until("the car on the map", () -> map.getMarkers().size() == 1);
		// LatLng equality is exact, so the marker must sit precisely at the car's stored
		// coordinates.
		assertEquals(new LatLng(23.1402, 113.3305), map.getMarkers().get(0).getPosition());
		map.clickMarker(map.getMarkers().get(0));
		// The info window fills in after the click, so its text is polled until the owner's name
		// appears, then compared in full.
		until("the owner's card", () -> texts(map.getInfoWindowView()).contains("李娜"));
		assertEquals("李娜 爱车如命 粤A55555", texts(map.getInfoWindowView()));
		map.clickInfoWindow();
		CarFriendInfoActivity info = next(one, CarFriendInfoActivity.class);
		assertEquals("李娜 女 爱车如命 粤A55555", texts(info, R.id.car_friend_nickname, R.id.car_friend_sex, R.id.car_friend_sign, R.id.user_car_code));
	}

	/**
	 * Searches by name and then by plate; switching the search mode empties the input, and a
	 * lowercase partial plate still finds the full plate.
	 */
	@Test
	public void searchUsersByNameOrPlate() {
		CarNetMainActivity hub = hub("zhangwei", "123456");
		ChatRosterSearchActivity search = search(hub, "cheyou");
		ListView list = search.findViewById(R.id.roster_searchlist);
		until("the users called cheyou", () -> rows(list).size() == 8);
		assertEquals("车友阿杰 每天通勤", rows(list).get(0));
		search.findViewById(R.id.roster_lpno_search).performClick();
		assertEquals("", text(search, R.id.roster_search_edittext));
		// The backend store object is locked while the user record is changed.
		synchronized (server.store()) {
			// With sex removed from lina's record, the card shown at 188 is checked without the
			// sex view, unlike the full card at 147.
			Model.userByName(server.store(), "lina").remove("sex"); // her card tells no gender
		}
		// Typing "粤a555" finds "粤A55555", so plate search is shown to match a partial plate
		// whatever the case of its letter.
		type(search, R.id.roster_search_edittext, "粤a555");
		search.findViewById(R.id.roster_search_btn).performClick();
		until("the owner of 粤A55555", () -> rows(list).size() == 1);
		clickRow(list, "李娜");
		CarFriendInfoActivity info = next(search, CarFriendInfoActivity.class);
		assertEquals("李娜 爱车如命 粤A55555", texts(info, R.id.car_friend_nickname, R.id.car_friend_sign, R.id.user_car_code));
		assertEquals("李娜", text(info, R.id.actionbar_title));
		assertEquals(View.VISIBLE, info.findViewById(R.id.car_friend_add_friends).getVisibility());
	}

	/**
	 * Adds lina from search, sets a remark name on her card and sends her a message, then checks
	 * the message on her connection and the remark on the server.
	 */
	@Test
	public void addAFriendGiveARemarkNameAndSendAMessage() throws Exception {
		CarNetMainActivity hub = hub("zhangwei", "123456");
		// Lina accepts every subscription request automatically (Smack's accept_all), so the add
		// goes through without her side doing anything.
		XMPPConnection lina = chatPeer("lina");
		lina.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// The listener is registered before any action, so no message sent during the test is
		// missed.
		List<Message> got = received(lina);
		ChatRosterSearchActivity search = search(hub, "李娜");
		ListView found = search.findViewById(R.id.roster_searchlist);
		until("李娜", () -> rows(found).size() == 1);
		clickRow(found, "李娜");
		CarFriendInfoActivity stranger = next(search, CarFriendInfoActivity.class);
		// While lina is not a friend, her card has no remark-name row.
		assertEquals(View.GONE, stranger.findViewById(R.id.modifty_note_name_relative).getVisibility());
		stranger.findViewById(R.id.car_friend_add_friends).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定添加李娜为好友吗？"));
		positive(ask);
		until("李娜 among my friends", () -> rows(friends(hub)).toString().contains("李娜"));

		// The same search row is clicked again; the new info screen must now show the friend
		// layout, with the remark row visible and the add button gone.
		clickRow(found, "李娜");
		// A controller, not just the activity, is kept so the screen's lifecycle can be driven at
		// 217.
		ActivityController<CarFriendInfoActivity> friend = controller(search, CarFriendInfoActivity.class);
		assertEquals(View.VISIBLE, friend.get().findViewById(R.id.modifty_note_name_relative).getVisibility());
		assertEquals(View.GONE, friend.get().findViewById(R.id.car_friend_add_friends).getVisibility());
		type(friend.get(), R.id.car_friend_notename, "小娜");
		friend.get().findViewById(R.id.car_friend_send_message).performClick();
		// The info screen is paused as leaving it for the chat would do, before the chat screen it
		// started is built.
		friend.pause();
		ChatActivity chat = next(friend.get(), ChatActivity.class);
		assertEquals("李娜", text(chat, R.id.actionbar_title));
		type(chat, R.id.chat_input, "周末一起洗车？");
		chat.findViewById(R.id.chat_send_btn).performClick();
		until("李娜 got it", () -> bodies(got).contains("周末一起洗车？"));
		until("the remark name", () -> rows(friends(hub)).toString().contains("小娜"));
		// A fresh login as zhangwei reads the roster from the server, so this shows the remark
		// name was stored there and not only in the app.
		assertEquals("小娜", ChatServer.login("zhangwei").getRoster().getEntry("lina@dinaim").getName());
	}

	/**
	 * Handles an incoming friend request from a notification, accepts it, reads and deletes the
	 * resulting conversation, then deletes the friend and checks both rosters.
	 */
	@Test
	public void answerAFriendRequestThenOpenAndDeleteTheConversationAndTheFriend() throws Exception {
		MainTabActivity main = login("zhangwei", "123456");
		startChat("zhangwei"); // my card asks for a verification message (SUBSCRIBEAUTH 1)
		XMPPConnection lina = chatPeer("lina");
		lina.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// A subscribe presence is a friend request; its status carries the verification text that
		// the answer dialog shows in parentheses after the sender's user name.
		Presence ask = new Presence(Presence.Type.subscribe); // lina asks to be friends
		ask.setTo("zhangwei@dinaim");
		ask.setStatus("我是李娜");
		lina.sendPacket(ask);

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		until("the friend request", () -> shadowOf(nm).size() == 1);
		Notification request = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("好友请求", request.extras.getString(Notification.EXTRA_TITLE));
		// The hub is built from the intent saved in the notification's content intent, as tapping
		// the notification would open it.
		ActivityController<CarNetMainActivity> hubScreen = Robolectric.buildActivity(CarNetMainActivity.class, shadowOf(request.contentIntent).getSavedIntent()).setup();
		CarNetMainActivity hub = hubScreen.get();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(texts(answer.getWindow().getDecorView()).contains("lina请求添加您为好友(我是李娜)"));
		// Binding is awaited before the dialog is accepted.
		until("bound", () -> hub.serviceAdapter != null);
		positive(answer);
		until("李娜 among my friends", () -> rows(friends(hub)).toString().contains("李娜"));
		// ItemType.both on lina's side means each user is subscribed to the other.
		until("friends on both sides", () -> lina.getRoster().getEntry("zhangwei@dinaim").getType() == RosterPacket.ItemType.both);

		lina.sendPacket(message("zhangwei@dinaim", "在吗"));
		hub.setCurrentTab(1);
		ListView chats = hub.findViewById(android.R.id.list);
		// The pattern expects name, text, an HH:MM time and then an unread count of 1, e.g. "[李娜
		// 在吗 14:05 1]".
		until("the conversation", () -> rows(chats).toString().matches(".*李娜 在吗 \\d\\d:\\d\\d 1.*"));
		clickRow(chats, "李娜");
		// The hub is paused and stopped while the chat is in front, then restarted, started and
		// resumed after back, following the same order a real navigation would.
		hubScreen.pause().stop();
		ChatActivity chat = next(hub, ChatActivity.class);
		assertTrue(rows(chat.findViewById(R.id.chat_list)).toString().contains("在吗"));
		chat.onBackPressed();
		hubScreen.restart().start().resume();
		// After reading, the row must end right after the time with the list's closing "]", so the
		// unread count is gone and this is the last row.
		until("read", () -> rows(chats).toString().matches(".*李娜 在吗 \\d\\d:\\d\\d\\]"));
		contextMenu(chats, "李娜", "删除会话");
		until("no conversation", () -> rows(chats).isEmpty());

		hub.setCurrentTab(2);
		contextMenu(friends(hub), "李娜", "删除好友");
		// Either outcome counts as unfriended: the entry is removed from lina's roster, or it
		// stays with subscription type none.
		until("not friends any more", () -> lina.getRoster().getEntry("zhangwei@dinaim") == null
				|| lina.getRoster().getEntry("zhangwei@dinaim").getType() == RosterPacket.ItemType.none);
		until("no friends", () -> rows(friends(hub)).isEmpty());
	}

	/**
	 * Sends and receives text, then shares the user's own place and opens a place lina shares,
	 * checking coordinates and map camera.
	 */
	@Test
	public void chatWithTextAndSharedLocations() throws Exception {
		here(23.1352, 113.327);
		// The three address parts are joined without spaces, giving "广东省天河区体育西路1号" as both the
		// shown name and the message body.
		geocoder("广东省", "天河区", "体育西路1号");
		CarNetMainActivity hub = hub("zhangwei", "123456");
		XMPPConnection lina = friend(hub, "lina");
		List<Message> got = received(lina);
		ChatActivity chat = chatWith(hub, "李娜");
		ListView list = chat.findViewById(R.id.chat_list);
		type(chat, R.id.chat_input, "到了吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		until("李娜 got it", () -> bodies(got).contains("到了吗"));
		lina.sendPacket(message("zhangwei@dinaim", "马上到"));
		until("her answer", () -> rows(list).toString().contains("马上到"));

		chat.findViewById(R.id.chat_more_btn).performClick();
		chat.findViewById(R.id.chat_location_btn).performClick();
		ChatLocationShareActivity pick = next(chat, ChatLocationShareActivity.class);
		until("my address", () -> text(pick.findViewById(R.id.poup_name)).equals("广东省天河区体育西路1号"));
		pick.findViewById(R.id.actionbar_rigth_btn).performClick(); // send
		returnTo(chat, pick);
		until("李娜 got my place", () -> bodies(got).contains("广东省天河区体育西路1号"));
		// The last collected message is the place just sent; its extrajson property holds the
		// coordinates as JSON.
		MessageWrapper place = MessageWrapper.fromJson((String) got.get(got.size() - 1).getProperty("extrajson"));
		// A tolerance of 1e-6 degrees allows for rounding through JSON while still pinning the fix
		// set at 274.
		assertEquals(23.1352, place.getLat(), 1e-6);
		assertEquals(113.327, place.getLon(), 1e-6);

		MessageWrapper hers = new MessageWrapper(); // her app shares a place
		hers.setLat(23.1402);
		hers.setLon(113.3305);
		hers.setMessage("天河路100号");
		// A place arrives as a chat message whose body is the address, with msgtype 3 and the
		// coordinates in extrajson, in the same form the app's own place message takes.
		Message m = message("zhangwei@dinaim", "天河路100号");
		m.setProperty("msgtype", 3);
		m.setProperty("extrajson", hers.toJson());
		lina.sendPacket(m);
		until("her place", () -> rows(list).toString().contains("天河路100号"));
		clickRow(list, "天河路100号");
		ChatLocationShareActivity view = next(chat, ChatLocationShareActivity.class);
		AMap map = map(view);
		LatLng herPlace = new LatLng(23.1402, 113.3305);
		// Markers are checked by position, since the map may also hold other markers, such as the
		// user's own.
		until("her place on the map", () -> map.getMarkers().stream().anyMatch(k -> k.getPosition().equals(herPlace)));
		// The looper is run 500 ms ahead so the delayed camera move has happened before the camera
		// target is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the camera moves a moment later
		assertEquals(herPlace, map.getCameraPosition().target);
		assertEquals("天河路100号", text(view.findViewById(R.id.poup_name)));
	}

	/**
	 * Sends a picture by XMPP file transfer while lina is online, receives one from her, then
	 * sends one while both are offline and checks that the uploaded link reaches her on login.
	 */
	@Test
	public void chatWithPicturesOnlineAndOffline() throws Exception {
		MainTabActivity main = login("zhangwei", "123456");
		XMPPService service = startChat("zhangwei");
		click(main, "车友");
		CarNetMainActivity hub = next(main, CarNetMainActivity.class);
		XMPPConnection lina = friend(hub, "lina");
		File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "from-me.png");
		// Each incoming transfer is accepted on its own thread and written to the cache file; an
		// XMPPException is rethrown unchecked, as the lambda cannot throw it.
		new FileTransferManager(lina).addFileTransferListener(r -> new Thread(() -> {
			try {
				r.accept().recieveFile(saved);
			} catch (XMPPException e) {
				throw new IllegalStateException(e);
			}
		}).start());
		ChatActivity chat = chatWith(hub, "李娜");
		ListView list = chat.findViewById(R.id.chat_list);
		File picture = picture("car.png", 40, 30);
		sendPicture(chat, picture); // she is online: XMPP file transfer
		// Equal byte length is taken as the whole file having arrived.
		until("李娜 got the picture", () -> saved.length() == picture.length());

		File hers = picture("hers.png", 20, 20);
		// File transfer in XMPP needs a full JID, so the target includes the resource.
		OutgoingFileTransfer out = new FileTransferManager(lina).createOutgoingFileTransfer("zhangwei@dinaim/CheXingZhe");
		out.sendFile(hers, "hers.png");
		// Two rows (the sent and the received picture) and a finished transfer are both needed
		// before the received picture, at row index 1, is opened.
		until("her picture", () -> rows(list).size() == 2 && out.isDone());
		clickRowAt(list, 1);
		ShowIconPicturesActivity shown = next(chat, ShowIconPicturesActivity.class);
		assertEquals("1/1", text(shown, R.id.show_pictures_index));
		String[] pictures = shown.getIntent().getStringArrayExtra(ShowIconPicturesActivity.EXTRA_PICTURES);
		// The viewer's first picture is a file URI whose file must match hers in length.
		assertEquals(hers.length(), new File(Uri.parse(pictures[0]).getPath()).length());

		lina.disconnect(); // offline: the picture goes to UPFILE_URL and its link as a message
		until("李娜 offline", () -> online("lina@dinaim") == 0);
		hub.serviceAdapter.disconnect(); // and so am I, while the picture uploads
		sendPicture(chat, picture);
		until("uploaded", () -> lastFileProgress() == 100);
		// The service's start command is run again with a null intent.
		service.onStartCommand(null, 0, 2); // back online: the link goes out then
		XMPPConnection back = ChatServer.connect();
		// The listener is added before login, so a message kept for lina while she was offline and
		// handed over at login is caught.
		List<Message> kept = received(back);
		back.login("lina", "lina", ChatServer.RESOURCE);
		until("the link", () -> kept.size() == 1);
		MessageWrapper link = MessageWrapper.fromJson((String) kept.get(0).getProperty("extrajson"));
		assertEquals("image/png", link.getMime_type());
		// The link is fetched and its byte count compared with the picture sent, so the upload is
		// checked end to end.
		try (InputStream in = new URL(link.getUrl()).openStream()) {
			assertEquals(picture.length(), in.readAllBytes().length);
		}
	}

	/**
	 * Edits the user's own nickname, current car and album from the settings fragment and checks
	 * that each change reaches the vCard lina reads from the chat server.
	 */
	@Test
	public void ownChatProfileAlbumNicknameAndCarAreKeptInTheVCard() throws Exception {
		MainTabActivity main = login("zhangwei", "123456");
		startChat("zhangwei");
		click(main, "车友");
		ActivityController<CarNetMainActivity> hubScreen = controller(main, CarNetMainActivity.class);
		CarNetMainActivity hub = hubScreen.get();
		XMPPConnection lina = chatPeer("lina"); // reads my card on the chat server
		hub.setCurrentTab(1);
		hub.findViewById(R.id.actionbar_right_ibtn).performClick(); // my chat profile
		idle();
		MainSettingFragment mine = (MainSettingFragment) hub.getSupportFragmentManager().findFragmentByTag(CarNetMainActivity.SETTING_TAG);
		View page = mine.getView();
		// Four fields are joined in the given id order: nickname, sex, sign, car plate.
		assertEquals("张伟 男 周末一起自驾 粤A12345", texts(page, R.id.user_nickname, R.id.user_sex, R.id.user_sign, R.id.user_car_code));

		page.findViewById(R.id.user_nickname_relative).performClick();
		hubScreen.pause();
		ModiftyNickNameActivity nick = next(hub, ModiftyNickNameActivity.class);
		// An empty nickname is refused with a toast and the screen stays open, so the second
		// attempt runs on the same activity.
		type(nick, R.id.new_user_info_edit, "");
		nick.findViewById(R.id.actionbar_rigth_btn).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.new_user_info_edit, "张大伟");
		nick.findViewById(R.id.actionbar_rigth_btn).performClick();
		returnTo(hub, nick);
		hubScreen.resume();
		assertEquals("张大伟", text(page.findViewById(R.id.user_nickname)));
		until("the new nickname on the chat server", () -> ChatServer.card(lina, "zhangwei").contains("<NICKNAME>张大伟</NICKNAME>"));

		page.findViewById(R.id.user_car_relative).performClick();
		hubScreen.pause();
		ModiftyNickNameActivity car = next(hub, ModiftyNickNameActivity.class);
		clickRow(car.findViewById(R.id.user_modifty_info_list), "粤A67890");
		returnTo(hub, car);
		hubScreen.resume();
		assertEquals("粤A67890", text(page.findViewById(R.id.user_car_code)));
		// The new car must appear before the old one in the card text.
		until("the current car first", () -> ChatServer.card(lina, "zhangwei").indexOf("粤A67890") < ChatServer.card(lina, "zhangwei").indexOf("粤A12345"));

		GridView album = page.findViewById(R.id.user_icon_grid);
		// An empty album still has one cell, the add cell, and a long press on it does nothing.
		assertEquals(1, album.getAdapter().getCount()); // only the add cell
		assertFalse(album.getChildAt(0).performLongClick()); // no photo to delete
		album.performItemClick(album.getAdapter().getView(0, null, album), 0, 0);
		// The picture source is chosen from the dialog's list by its "相机" row.
		clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "相机");
		Intent camera = shadowOf(hub).getNextStartedActivity();
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes a 320×240 JPEG
		// there itself before returning RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs(); // the camera app takes the picture
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, new Intent());
		until("the photo in the album", () -> album.getAdapter().getCount() == 2);
		// The album URL comes from the first row of the backend's uploads table, and the vCard
		// must carry it in a URL element.
		String url = server.store().rows("uploads").get(0).get("fileUrl").getAsString();
		until("the album on the chat server", () -> ChatServer.card(lina, "zhangwei").contains("<URL>" + url + "</URL>"));
	}

	// ---- rules ----

	@Test
	public void demoAccountsGetNoChat() {
		// Drains every service started since login and checks that none is the chat service, then
		// checks that the car-friend entry asks a demo account to log in.
		MainTabActivity main = login("demo_user_a", "000000");
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			assertNotEquals(XMPPService.class.getName(), started.getComponent().getClassName());
		}
		click(main, "车友");
		Dialog demo = ShadowDialog.getLatestDialog();
		assertTrue(texts(demo.getWindow().getDecorView()).contains("您还没有登录，是否现在登录？"));
		positive(demo);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Logged in as lina: empty name and plate searches are refused with a toast and send nothing,
	 * an unknown plate shows no data, and adding zhangwei needs a verification text.
	 */
	@Test
	public void searchChecksAndAFriendRequestWithVerification() {
		CarNetMainActivity hub = hub("lina", "654321");
		XMPPConnection zhangwei = chatPeer("zhangwei");
		List<Presence> asked = new CopyOnWriteArrayList<Presence>();
		zhangwei.addPacketListener(p -> asked.add((Presence) p), new PacketTypeFilter(Presence.class));
		ChatRosterSearchActivity search = search(hub, "");
		// The command-log size is taken after the empty name search; the equality at 444 shows the
		// empty plate search added no backend command.
		int sent = server.commandLog().size();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.roster_lpno_search).performClick();
		search.findViewById(R.id.roster_search_btn).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.commandLog().size());
		type(search, R.id.roster_search_edittext, "京Z");
		search.findViewById(R.id.roster_search_btn).performClick();
		until("nobody", () -> texts(search.getWindow().getDecorView()).contains("暂无数据"));

		search.findViewById(R.id.roster_name_search).performClick();
		type(search, R.id.roster_search_edittext, "张伟");
		search.findViewById(R.id.roster_search_btn).performClick();
		ListView list = search.findViewById(R.id.roster_searchlist);
		until("张伟", () -> rows(list).toString().contains("张伟"));
		clickRow(list, "张伟");
		CarFriendInfoActivity info = next(search, CarFriendInfoActivity.class);
		info.findViewById(R.id.car_friend_add_friends).performClick(); // his card asks for a verification message
		OFAlertDialog ask = (OFAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请输入发给张伟的验证信息", text(ask.getCustomView().findViewById(R.id.message_txt)));
		// Confirming with an empty verification text gives a toast and sends nothing; the dialog
		// is opened again for the real attempt.
		positive(ask);
		assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.car_friend_add_friends).performClick();
		ask = (OFAlertDialog) ShadowDialog.getLatestDialog();
		type(ask.getCustomView(), R.id.message_auto_ex, "我是李娜");
		positive(ask);
		// The request is accepted once a subscribe presence carrying the typed text as its status
		// reaches zhangwei.
		until("the request", () -> asked.stream().anyMatch(p -> p.getType() == Presence.Type.subscribe && "我是李娜".equals(p.getStatus())));
	}

	// ---- steps ----

	/** Logs in, starts the chat as the app does and opens the car-friends hub from the home page. */
	private CarNetMainActivity hub(String name, String password) {
		// Steps run in a fixed order: login gives the home page, the chat is started for the same
		// user, and the entry click starts the hub returned.
		MainTabActivity main = login(name, password);
		startChat(name);
		click(main, "车友");
		return next(main, CarNetMainActivity.class);
	}

	/** The user on the chat server, online and friends with the hub's user (asked through the app). */
	private XMPPConnection friend(CarNetMainActivity hub, String name) {
		XMPPConnection peer = chatPeer(name);
		// Accept-all lets the subscription finish on the peer's side without any answer.
		peer.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		until("bound", () -> hub.serviceAdapter != null);
		// The friends tab is opened before the add, so the roster change is shown there.
		hub.setCurrentTab(2); // as a user asks from the friends tab: it watches the roster from then on
		hub.serviceAdapter.addRosterItem(name + "@dinaim", null, "");
		// The wait is for exactly one friend, so this assumes the user starts with no friends.
		until(name + " among my friends", () -> rows(friends(hub)).size() == 1);
		return peer;
	}

	/** The add-friend search of the contacts tab, searching for the name. */
	private static ChatRosterSearchActivity search(CarNetMainActivity hub, String name) {
		// The add-friend search is opened from the friends tab's right-hand action-bar button,
		// then the name is typed and searched at once; an empty name is still typed and searched.
		hub.setCurrentTab(2);
		hub.findViewById(R.id.actionbar_right_ibtn).performClick();
		ChatRosterSearchActivity search = next(hub, ChatRosterSearchActivity.class);
		type(search, R.id.roster_search_edittext, name);
		search.findViewById(R.id.roster_search_btn).performClick();
		return search;
	}

	private static ChatActivity chatWith(CarNetMainActivity hub, String name) {
		hub.setCurrentTab(2);
		// The friend is awaited by name, so it also works when the roster change is still
		// arriving.
		until(name + " among my friends", () -> rows(friends(hub)).toString().contains(name));
		clickRow(friends(hub), name);
		return next(hub, ChatActivity.class);
	}

	private static void sendPicture(ChatActivity chat, File picture) {
		chat.findViewById(R.id.chat_more_btn).performClick();
		chat.findViewById(R.id.chat_pic_btn).performClick();
		// The picture button must start a pick intent; its result carries the picture as a file
		// URI in the data.
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static File picture(String name, int w, int h) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A new BufferedImage is all black, so the file holds only a PNG of the given size.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The chat messages the connection receives, as they arrive. */
	private static List<Message> received(XMPPConnection c) {
		// The listener runs on another thread than the test, so a copy-on-write list lets the test
		// read while packets are added.
		List<Message> got = new CopyOnWriteArrayList<Message>();
		c.addPacketListener(p -> got.add((Message) p), new PacketTypeFilter(Message.class));
		return got;
	}

	private static List<String> bodies(List<Message> messages) {
		// Messages without a body give null entries, which contains() handles.
		return messages.stream().map(Message::getBody).collect(Collectors.toList());
	}

	private static Message message(String to, String text) {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(text);
		return m;
	}

	/** Whether the app sees the friend online (its roster table). */
	private static int online(String jid) {
		// Reads STATUS_MODE of the friend's row in the app's roster table; -1 means the jid has no
		// row, and 349 waits for 0.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { RosterProvider.RosterConstants.STATUS_MODE }, "jid = ?", new String[] { jid }, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** The progress the chat table holds for the last message, 100 once a file is sent. */
	private static int lastFileProgress() {
		// Rows are sorted by _ID descending, so the first row is the newest message; -1 means the
		// chat table is empty.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { ChatProvider.ChatConstants.FILEPROGRESS }, null, null, ChatProvider.ChatConstants._ID + " DESC")) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	private static void here(double lat, double lon) {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the fix is simulated, then LocManager.init
		// and idle() run after it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LocManager.init(app);
		idle();
	}

	private static void geocoder(String province, String district, String place) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea(province);
		a.setSubLocality(district);
		a.setFeatureName(place);
		// The geocoder shadow returns this single address for any reverse lookup; only province,
		// district and feature name are set.
		shadowOf(PlatformGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
	}

	private static AMap map(android.support.v4.app.FragmentActivity a) {
		// The map comes from the fragment with id mapFragment, which each map screen used here
		// must have.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
	}

	private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
		// Waits until the screen has started an activity, checks its class, then builds it with
		// setup(), which takes it through create, start and resume.
		until("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void returnTo(Activity from, Activity started) {
		// The started screen must already be finishing; its own intent identifies the request, and
		// its result code and intent are handed back.
		assertTrue(started.isFinishing());
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	protected static void positive(Dialog d) {
		// Clicks whichever view in the dialog shows "确定".
		withText(d.getWindow().getDecorView(), "确定").performClick();
	}

	/** Long-presses the list row showing text and picks the item of its context menu. */
	private static void contextMenu(ListView list, String text, String item) {
		// idle() runs first so the list's child views exist; if several rows match, the last one
		// is used.
		idle();
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				row = list.getChildAt(i);
			}
		}
		assertNotNull("no row shows " + text, row);
		// showContextMenuForChild must return true; the menu is then found as a dialog whose
		// ListView rows are the menu items.
		assertTrue(list.showContextMenuForChild(row));
		clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), item);
	}

	/** The texts of each row of the list's own adapter (no header or footer rows). */
	private static List<String> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Header and footer rows are left out by reading the wrapped adapter; indexes returned
		// here are therefore adapter positions without headers.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is built with a null convertView, so the texts come from a fresh view and
			// not from what is on screen.
			rows.add(texts(a.getView(i, null, list)));
		}
		return rows;
	}

	private static void clickRow(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// The first row containing the text wins, so a short text can match a longer row.
			if (rows.get(i).contains(text)) {
				clickRowAt(list, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text + ": " + rows);
	}

	private static void clickRowAt(ListView list, int i) {
		// The list's own adapter counts headers first, e.g. with one header row, row 0 of rows()
		// is position 1.
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
	}

	private static void click(Activity a, String text) {
		// withText searches the whole window.
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	private static ListView friends(CarNetMainActivity hub) {
		return hub.findViewById(R.id.indexstickylistview);
	}

	private static String text(View v) {
		// The view must be a TextView; any other view fails with a cast exception.
		return ((TextView) v).getText().toString();
	}

	private static String texts(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Texts are joined with single spaces in the order of ids, e.g. nickname, sex and sign
			// give "李娜 女 爱车如命".
			s.append(s.length() > 0 ? " " : "").append(text(root.findViewById(id)));
		}
		return s.toString();
	}

	/** The texts a view shows, in order, joined with spaces. */
	protected static String texts(View v) {
		// A TextView gives its own text even if empty; a group is walked depth-first, empty texts
		// are skipped so no double spaces appear, and any other view gives "", e.g. a group of
		// three text views shows "附近 消息 好友".
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					s.append(s.length() > 0 ? " " : "").append(t);
				}
			}
		}
		return s.toString();
	}
}
