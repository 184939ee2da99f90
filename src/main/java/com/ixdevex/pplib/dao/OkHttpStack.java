/*
 * Volley HTTP stack that opens each connection through an OkHttp client instead of the default
 * HttpURLConnection, wrapped by the instrumentation helper. All connections share the one client
 * given at construction, and a null client is rejected.
 */
package com.ixdevex.pplib.dao;

import com.android.volley.toolbox.HurlStack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.okhttp2.NBSOkHttp2Instrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class OkHttpStack extends HurlStack {
	private final OkHttpClient client;

	public OkHttpStack() {
		this(new OkHttpClient());
	}

	public OkHttpStack(OkHttpClient client) {
		if (client == null) {
			throw new NullPointerException("Client must not be null.");
		}
		this.client = client;
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		// Each call builds a new factory around the same client, so pooling and settings come from
		// that shared client.
		OkUrlFactory factory = new OkUrlFactory(client);
		return NBSOkHttp2Instrumentation.open(factory,url);
	}
}
