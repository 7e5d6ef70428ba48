// Stand-in for android.net.http.AndroidHttpClient, which the platform no longer has: hands on to Apache
// httpclient 4.5 (a DefaultHttpClient on a pooling connection manager, with the given user agent).
// close() shuts the connections down, after which the client cannot be used.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private static final int TIMEOUT_MS = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Unlike the platform's client, this one follows redirects, where the platform turns them
		// off, and it does not refuse requests made on the main thread.
		return new AndroidHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(), params));
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
