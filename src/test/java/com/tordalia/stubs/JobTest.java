package com.tordalia.stubs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.stubs.server.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the jobs' tests: a fresh backend stand-in per test with the app's URLs pointed at it,
 * and the steps every job starts with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		server.pointApp();
	}

	@After
	public void stopBackend() {
		server.stop();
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
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen as a user would; returns the main tabs it leads to. */
	public static MainTabActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.onClickLogin(null);
		return next(login, MainTabActivity.class);
	}
}
