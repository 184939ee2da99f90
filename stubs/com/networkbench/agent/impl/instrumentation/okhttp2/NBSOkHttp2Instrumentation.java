// Stand-in for the NetworkBench (Tingyun) APM agent's OkHttp 2 wrapper: pass-through to OkUrlFactory.open.
package com.networkbench.agent.impl.instrumentation.okhttp2;

import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class NBSOkHttp2Instrumentation {
    public static HttpURLConnection open(OkUrlFactory factory, URL url) {
        return factory.open(url);
    }
}
