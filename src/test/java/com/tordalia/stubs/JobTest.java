package com.tordalia.stubs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainActivity;
import com.tordalia.app.ui.activity.MainHelpPagerActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPService;
import com.tordalia.stubs.server.BackendServer;
import com.tordalia.stubs.server.ChatCommands;
import com.tordalia.stubs.server.Model;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the jobs' tests: a fresh backend stand-in per test with the app's URLs pointed at it,
 * and the steps every job starts with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class) // the older shell runs its screens in an ActivityGroup
public abstract class JobTest {
	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		server.pointApp();
	}

	/**
	 * The app's EventBus is a static that outlives a test, and the screens of earlier tests (never
	 * destroyed) stay subscribed: each test gets a fresh one, so they do not hear this test's events.
	 */
	@Before
	public void freshEventBus() throws ReflectiveOperationException {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@After
	public void stopBackend() {
		// the requests still on their way end first, so that no answer reaches the next test
		long end = System.currentTimeMillis() + 10000;
		while (requesting() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}

	private static boolean requesting() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof com.tordalia.app.net.OFNetWorkThread && t.isAlive());
	}

	/** The answers the screens are waiting for have all arrived (their data shown), as a user waits before the next step. */
	public static void settled() {
		until("the screens' answers", () -> !requesting());
		shadowOf(Looper.getMainLooper()).idle(); // the last answer, handed over as its thread ended
	}

	private final java.util.Set<Activity> resumed = new java.util.LinkedHashSet<Activity>();

	/** Keeps the screens that are in front, so that the user leaves them when the test ends. */
	@Before
	public void watchScreens() {
		org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				resumed.add(a);
			}
			public void onActivityPaused(Activity a) {
				resumed.remove(a);
			}
			public void onActivityCreated(Activity a, android.os.Bundle b) {
			}
			public void onActivityStarted(Activity a) {
			}
			public void onActivityStopped(Activity a) {
			}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
			}
			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	/**
	 * The screens a test leaves in front are paused and stopped, as when the user leaves the app:
	 * their polling timers end instead of posting into the next test.
	 */
	@After
	public void leaveScreens() {
		android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		for (Activity a : new java.util.ArrayList<Activity>(resumed)) {
			instrumentation.callActivityOnPause(a);
			instrumentation.callActivityOnStop(a);
		}
	}

	private ServiceController<XMPPService> chat;
	private XMPPRosterServiceAdapter chatState;

	@After
	public void stopChat() {
		if (chat != null) {
			chatState.disconnect(); // at once, so no reconnect meets the next test's server
			chat.destroy();
			chat = null;
		}
	}

	/** Runs the main looper until the condition holds (answers come from worker threads); fails after 15 s. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The screen the activity started last (waiting for it), started in turn; null type = any. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		until("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		SCREENS.put(screen.get(), screen);
		return screen.get();
	}

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<?>>();

	/** The user leaves a screen that next() started (it is paused and stopped, e.g. to end its polling). */
	public static void leave(Activity screen) {
		SCREENS.get(screen).pause().stop();
	}

	/**
	 * Logs in through the login screen as a user would; returns the main tabs it leads to once their
	 * home page has loaded: it shows the weather, asked for when the user's cars have come.
	 */
	public static MainTabActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.onClickLogin(null);
		MainTabActivity main = next(login, MainTabActivity.class);
		until("the home page", () -> !text(main, R.id.main_weather_text).isEmpty());
		return main;
	}

	/** Starts, as the host would, the screen the activity asked for with startActivityForResult. */
	public static <T extends Activity> T forResult(Activity from, Class<T> type) {
		until(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity(); // the same start, as the started screens list it
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent);
		shadowOf(c.get()).setCallingActivity(from.getComponentName());
		return c.setup().get();
	}

	/** Hands the finished screen's result back to the one that asked for it. */
	public static void answer(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The older shell as the host starts it: the launcher intent, resolved to MainActivity. */
	public static MainActivity shell() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			if (r.activityInfo.name.equals(MainActivity.class.getName())) {
				return Robolectric.buildActivity(MainActivity.class, launcher.setClassName(app, r.activityInfo.name)).setup().get();
			}
		}
		throw new AssertionError("no launcher leads to the older shell");
	}

	/** The shell started by a user who has logged in before: the splash answers with the stored login; then the help pages. */
	public static MainActivity shellHome() {
		MainActivity shell = shell();
		answer(shell, forResult(shell, SplashActivity.class));
		leafHelp(shell);
		return shell;
	}

	/** The help pages the shell shows a user once, leafed through to their last page's button. */
	public static void leafHelp(MainActivity shell) {
		MainHelpPagerActivity help = forResult(shell, MainHelpPagerActivity.class);
		((android.support.v4.view.ViewPager) help.findViewById(R.id.pager)).setCurrentItem(2, false);
		until("the last help page", () -> findText(help.getWindow().getDecorView(), "立即体验") != null);
		findText(help.getWindow().getDecorView(), "立即体验").performClick();
		answer(shell, help);
	}

	/** Opens the shell's menu and taps its entry; returns the screen it shows inside the shell. */
	public static <T extends Activity> T menu(MainActivity shell, int label, Class<T> type) {
		shell.showMenu();
		ListView menu = (ListView) shell.findViewById(R.id.menulistview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = rowView(menu, i);
			if (texts(row).trim().equals(shell.getString(label))) {
				menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
				break;
			}
		}
		return type.cast(shell.getLocalActivityManager().getActivity(type.getName()));
	}

	/**
	 * The chat the app starts after login (MyApplication.startXmppService): a fresh chat server
	 * with the user's account and card (as the chat web service shows them), and the XMPPService
	 * the app asked for created, started and bound as Android would (Robolectric only records
	 * the start and the binds). Returns once the service is logged in; destroyed after the test.
	 */
	public XMPPService startChat(String userName) {
		Application app = RuntimeEnvironment.getApplication();
		Intent asked;
		do {
			asked = shadowOf(app).getNextStartedService();
			if (asked == null) {
				fail("the app did not start the chat service");
			}
		} while (!XMPPService.class.getName().equals(asked.getComponent().getClassName()));
		ChatServer.restart();
		chatAccount(userName);
		MyApplication.XMPP_CUSTOMSERVER = ChatServer.HOST;
		chat = Robolectric.buildService(XMPPService.class, asked).create().startCommand(0, 1);
		ComponentName name = new ComponentName(app, XMPPService.class);
		Intent roster = new Intent(app, XMPPService.class);
		Intent talk = new Intent(app, XMPPService.class).setAction(XMPPService.ACTION_CHAT);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(roster, name, chat.get().onBind(roster));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(talk, name, chat.get().onBind(talk));
		chatState = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(chat.get().onBind(roster)));
		until("the chat login", () -> chatState.getConnectionState() == SmackableImp.ONLINE);
		return chat.get();
	}

	/** Another app user on the chat server, from a second device (a plain Smack connection). */
	public XMPPConnection chatPeer(String userName) {
		chatAccount(userName);
		try {
			return ChatServer.login(userName);
		} catch (XMPPException e) {
			throw new IllegalStateException(e);
		}
	}

	private void chatAccount(String userName) {
		try {
			ChatServer.createAppUser(userName, ChatCommands.vCard(server.store(), Model.userByName(server.store(), userName)));
		} catch (XMPPException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View rightButton(Activity a) {
		return ((OFActionBar) a.findViewById(R.id.actionbar)).getRightButton();
	}

	protected static void positive(android.app.Dialog d) {
		findText(d.getWindow().getDecorView(), "确定").performClick();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's delayed work (camera moves, marker animation) run. */
	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void toast(String text) {
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? " " : "").append(text(a, id));
		}
		return b.toString();
	}

	/** Every text shown in the view and below it. */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return b.toString();
	}

	protected static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The first view under v that shows the text, or null. */
	protected static View withText(View v, String text) {
		return find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
	}

	/** The first view under v of the type, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		return type.cast(find(v, type::isInstance));
	}

	/** Position of the first row showing the text, or -1. */
	protected static int index(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v != null && texts(v).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row view of a list or grid, built by its adapter. */
	protected static View rowView(AdapterView<?> list, int position) {
		int first = list.getFirstVisiblePosition();
		View shown = position - first >= 0 && position - first < list.getChildCount() ? list.getChildAt(position - first) : null;
		return shown != null ? shown : list.getAdapter().getView(position, null, (ViewGroup) list);
	}
}
