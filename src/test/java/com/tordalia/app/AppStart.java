/*
 * Runs the app's start under Robolectric against a BackendServer, optionally logging in first,
 * then captures the screen the launcher leads to. start drives the flow and calls settle after
 * each step, which runs the main looper until the backend's command log stops growing. printTexts
 * and save then read the shown activity's view tree and every still-showing dialog, printing the
 * texts and drawing one picture.
 */
package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.stubs.JobTest;
import com.tordalia.stubs.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the backend stand-in, then the launcher as the host starts it. Without a stored
 * login it leads to the login screen; with -Dlogin=user:password it first logs in through the login
 * screen (which stores the login) and starts the launcher again, which then leads to the main tabs.
 * Prints the texts of the screen shown and saves its picture as start.png in the build directory
 * (-Dbd, default target).
 *
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=user:password]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			server.pointApp();
			String login = System.getProperty("login", "");
			if (login.contains(":")) {
				// Splits at the first colon only, so "u:p:q" gives user "u" and password "p:q".
				int colon = login.indexOf(':');
				JobTest.login(login.substring(0, colon), login.substring(colon + 1)).finish();
				settle(server);
				// Dismissed so dialogs left over from the login are neither printed nor drawn over
				// the screen captured later.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					dialog.dismiss();
				}
			}
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
			// The splash only decides where to go; the activity it started is then built from that
			// same intent.
			Intent next = shadowOf(splash).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// visible() attaches the window, so the views get laid out and have sizes for
			// printTexts.
			Activity shown = Robolectric.buildActivity(type, next).setup().visible().get();
			settle(server);

			File png = new File(System.getProperty("bd", "target"), "start.png");
			View root = shown.getWindow().getDecorView();
			save(root, png);
			System.out.println("== " + type.getSimpleName());
			printTexts(root);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("== dialog");
					printTexts(dialog.getWindow().getDecorView());
				}
			}
			System.out.println("== picture: " + png);
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper until the backend has had no new command for a second (at most 15 s). */
	private static void settle(BackendServer server) throws InterruptedException {
		// At most 15 s in all; the loop ends early once the command count has stayed the same for
		// over 1 s, polled every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		long quietSince = System.currentTimeMillis();
		// A size is never -1, so the first pass always starts the quiet window.
		int seen = -1;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int n = server.commandLog().size();
			if (n != seen) {
				seen = n;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1000) {
				break;
			}
			Thread.sleep(50);
		}
		// One last idle runs whatever the answers to the final commands posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the views on screen (pages of a pager beside the shown one are left out). */
	private static void printTexts(View v) {
		// Views not laid out yet (width 0) are still walked; laid-out ones with no on-screen rect,
		// such as neighbouring pager pages, are skipped along with their children.
		if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			// An empty EditText prints its hint in brackets instead, e.g. "[hint]".
			if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}

	/** Draws the screen at 480x800, with any dialog still showing over it, into png. */
	private static void save(View v, File png) throws Exception {
		// 480x800 px matches the configured 480x800 dp at mdpi, where one dp is one pixel.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View d = dialog.getWindow().getDecorView();
				// Dialogs are measured 408 px wide, which leaves 36 px on each side once centred,
				// and as tall as their content needs.
				d.measure(View.MeasureSpec.makeMeasureSpec(408, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
				// Each showing dialog first dims everything drawn so far with translucent black,
				// so stacked dialogs darken the screen further.
				canvas.drawColor(0x66000000);
				canvas.save();
				// A 300 px tall dialog, for example, is drawn at (36, 250).
				canvas.translate((480 - d.getMeasuredWidth()) / 2f, (800 - d.getMeasuredHeight()) / 2f);
				d.draw(canvas);
				canvas.restore();
			}
		}
		// The build directory may not exist yet.
		png.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
