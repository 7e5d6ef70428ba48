package com.tordalia.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainActivity;
import com.tordalia.app.ui.activity.MainHelpPagerActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.stubs.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** B: home dashboard and older shell, news and activities, messages, questionnaires, hubs, complaints. */
public class HomeJobsTest extends JobTest {

	// ---- B1 ----

	@Test
	public void oldShellSplashLoginHelpPagesThenHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answer(main, forResult(main, SplashActivity.class));
		LoginActivity login = forResult(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_userName)).setText("zhangwei");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.onClickLogin(null);
		until("login", login::isFinishing);
		answer(main, login);
		MainHelpPagerActivity help = forResult(main, MainHelpPagerActivity.class);
		((ViewPager) help.findViewById(R.id.pager)).setCurrentItem(2, false);
		until("the last help page", () -> button(help.getWindow().getDecorView(), "立即体验") != null);
		button(help.getWindow().getDecorView(), "立即体验").performClick();
		answer(main, help);
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity(HomePageActivity.class.getName());
		until("weather", () -> text(home, R.id.main_weather_text).equals("24~31℃"));
		assertEquals("广州市", text(home, R.id.main_city_text));
	}

	// ---- helpers ----

	/** Starts, as the host would, the screen the activity asked for with startActivityForResult. */
	private static <T extends Activity> T forResult(Activity from, Class<T> type) {
		until(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		shadowOf(c.get()).setCallingActivity(from.getComponentName());
		return c.setup().get();
	}

	/** Hands the finished screen's result back to the one that asked for it. */
	private static void answer(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first shown button with the text under the view. */
	private static Button button(View v, String label) {
		if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
