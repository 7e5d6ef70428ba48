/*
 * Drives NetWorkHelp.netPost end to end against an in-process JDK HttpServer and records, in
 * order, which NetWorkHelpInterf callbacks fire. The server handler stores the posted body in
 * received and replies with whatever answer holds. It can also be stalled on the hold latch. After
 * each post the test idles the Robolectric main looper until the finish entry for that request
 * name appears, so callbacks queued there can run. setUp points MyApplication.APP_URL at the
 * server, and a test may repoint it.
 */
package com.tordalia.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.apai.benchiguanjia.R;
import com.sun.net.httpserver.HttpServer;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How NetWorkHelp hands a request's outcome to its screen: result 0 to uiSuccess, another result
 * to uiError, no answer to uiFailure, and always uiFinish last. The backend is a small server on
 * 127.0.0.1 that answers with the text the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkHelpTest {

	private HttpServer server;
	/**
	 * These three are volatile because the server's handler thread reads answer and hold and
	 * writes received, while the test thread does the reverse.
	 */
	private volatile String answer;
	private volatile String received;
	private volatile CountDownLatch hold;

	/**
	 * Each entry is the callback kind plus the message's threadName, for example "success:signin";
	 * the asserts rely on threadName being the name passed to netPost.
	 */
	private final List<String> calls = new ArrayList<String>();
	private OFNetMessage last;
	private NetWorkHelp help;

	private final NetWorkHelpInterf screen = new NetWorkHelpInterf() {
		public void InterruptNet(String threadName) {
			calls.add("interrupt:" + threadName);
		}

		public void uiSuccess(OFNetMessage msg) {
			record("success", msg);
		}

		public void uiError(OFNetMessage msg) {
			record("error", msg);
		}

		public void uiFailure(OFNetMessage msg) {
			record("failure", msg);
		}

		public void uiFinish(OFNetMessage msg) {
			calls.add("finish:" + msg.threadName);
		}
	};

	private void record(String what, OFNetMessage msg) {
		calls.add(what + ":" + msg.threadName);
		last = msg;
	}

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS choose a free port, which getAddress() reports back for APP_URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only the cancel test sets hold, so only that test has its reply held back, until the
			// latch counts down or for at most five seconds.
			if (hold != null) {
				try {
					hold.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		MyApplication.APP_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/saasapi";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		help = new NetWorkHelp(activity, screen);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Sends one request through NetWorkHelp and returns what the screen was told. */
	private List<String> post(String reply, String name, Class<?> beanType) throws InterruptedException {
		answer = reply;
		calls.clear();
		last = null;
		// The body carries the name as cmd; the first test checks that the server received exactly
		// this text.
		help.netPost(name, "{\"cmd\":\"" + name + "\",\"params\":{}}", beanType);
		waitForFinish(name);
		return new ArrayList<String>(calls);
	}

	private void waitForFinish(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// The 15-second limit keeps a missing finish from hanging the test; it then shows up as a
		// failed list comparison instead.
		while (!calls.contains("finish:" + name) && System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper so that callbacks posted from the request
			// thread reach screen.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void resultZeroIsSuccessAnyOtherResultIsError() throws Exception {
		// With a bean type the parsed bean decides.
		assertEquals(Arrays.asList("success:getUserInfo", "finish:getUserInfo"),
				post("{\"result\":0,\"resultNote\":\"\",\"pageNo\":1,\"pages\":3}", "getUserInfo", OFBaseBean.class));
		assertEquals(3, last.responsebean.pages);
		assertEquals("{\"cmd\":\"getUserInfo\",\"params\":{}}", received);
		assertEquals(Arrays.asList("error:signin", "finish:signin"),
				post("{\"result\":2,\"resultNote\":\"密码错误\"}", "signin", OFBaseBean.class));
		assertEquals("密码错误", last.responsebean.resultNote);

		// Without one the unpacked json decides, and the raw body comes along.
		String poi = "{\"result\":0,\"pageNo\":0,\"pages\":1,\"detail\":{\"POIArray\":[{\"poiId\":\"7\"}]}}";
		assertEquals(Arrays.asList("success:POISearchDistance", "finish:POISearchDistance"), post(poi, "POISearchDistance", null));
		assertEquals("7", last.rjson.detail.getJSONArray("POIArray").getJSONObject(0).getString("poiId"));
		assertEquals(poi, last.results);
		assertEquals(Arrays.asList("error:addVehicle", "finish:addVehicle"),
				post("{\"result\":1,\"resultNote\":\"车牌号已存在\"}", "addVehicle", null));
		assertEquals("车牌号已存在", last.rjson.resultNote);
	}

	@Test
	public void noAnswerIsFailure() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A body that is not the bean's json.
		assertEquals(Arrays.asList("failure:signin", "finish:signin"), post("<html>502</html>", "signin", OFBaseBean.class));
		assertEquals("change json to bean error", last.errors);

		// Nothing listens on the port.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		MyApplication.APP_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/saasapi";
		assertEquals(Arrays.asList("failure:signin", "finish:signin"), post("", "signin", OFBaseBean.class));
		assertEquals(app.getString(R.string.of_connect_failed) + app.getString(R.string.of_connect_err), last.errors);
	}

	@Test
	public void cancelledRequestOnlyFinishes() throws Exception {
		hold = new CountDownLatch(1);
		answer = "{\"result\":0}";
		help.netPost("getMerchantList", "{\"cmd\":\"mall.app.getMerchantList\"}", OFBaseBean.class);
		// The loop spins until the handler has read the body, which proves the request is in
		// flight before it is cancelled.
		while (received == null) {
			Thread.sleep(10);
		}
		help.cancelwhichNet("getMerchantList");
		// Releasing the latch only after the cancel means the reply arrives for a request that is
		// already cancelled.
		hold.countDown();
		waitForFinish("getMerchantList");
		// The cancelled request must report only finish, with no success, error or failure, even
		// though a result 0 reply came back.
		assertEquals(Arrays.asList("finish:getMerchantList"), calls);
	}
}
