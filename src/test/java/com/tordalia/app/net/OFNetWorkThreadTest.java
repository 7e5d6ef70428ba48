/*
 * Checks that OFNetWorkThread.parseError turns each exception name into the connect-failed text
 * followed by that name's detail string.
 */
package com.tordalia.app.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.apai.benchiguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text a failed request shows: "connect failed" plus the detail for the exception name
 * OFHttpWork reported; a name it does not know gets the "unknown error" detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OFNetWorkThreadTest {

	@Test
	public void errorNamesGetTheirDetail() {
		Context c = RuntimeEnvironment.getApplication();
		String failed = c.getString(R.string.of_connect_failed);
		// Each row pairs a name with the resource its detail should come from; the last two rows
		// are names outside the specific list, and both expect of_other_exception.
		Object[][] names = { { "UnsupportedEncodingException", R.string.of_unsupported_encoding },
				{ "ClientProtocolException", R.string.of_client_protocol }, { "ConnectException", R.string.of_connect_err },
				{ "ConnectTimeoutException", R.string.of_connect_timeout }, { "SocketTimeoutException", R.string.of_socket_timeout },
				{ "UnknownHostException", R.string.of_unknow_host }, { "OtherIOException", R.string.of_other_exception },
				{ "OtherException", R.string.of_other_exception } };
		for (Object[] name : names) {
			// The expected text is plain concatenation of the two strings, so parseError must add
			// nothing between the prefix and the detail.
			assertEquals(failed + c.getString((Integer) name[1]), OFNetWorkThread.parseError((String) name[0]));
		}
	}
}
