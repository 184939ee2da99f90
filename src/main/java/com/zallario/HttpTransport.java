/*
 * Sends a byte payload by HTTP POST to a rotating list of addresses and returns the response body
 * as text. init must run first: it fills the address list, turns the configured timeouts and retry
 * interval into milliseconds and, for an sslMode other than 1, builds an SSLContext from a
 * keystore held in the config. send then walks the list, calling postToUrl once per attempt and
 * sleeping after each failure, until a body comes back or the retry budget is spent. The sslMode
 * and the SSLContext are the state init leaves for postToUrl to read.
 */
package com.zallario;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zalneren.UploadConfig;
import com.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Transport implementation using POST http method
 */
@NBSInstrumented
public class HttpTransport implements Transport {

    /**
     * Attempt order built by init; send indexes it modulo its size, so the list is reused from the
     * start once every entry has been tried.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Read by init and postToUrl: 1 skips building a trust store, and 0 applies the built
     * SSLContext to HTTPS connections.
     */
    private int sslMode;
    // timeout config
    private int connectTimeout;
    private int readTimeout;
    // retry config
    private int retryCount;
    /**
     * retryCount bounds the total attempts across all addresses, not the attempts per address.
     */
    private int retryInterval;

    // default config; the system property pengpeng.upload.host, when set, names the host that
    // stands in for both fixed addresses (the tests and the start point it at this machine)
    private String[] defaultUrls = {"http://" + System.getProperty("pengpeng.upload.host", "203.0.113.1") + "/v2/device/profile",
            "http://" + System.getProperty("pengpeng.upload.host", "203.0.113.2") + "/v2/device/profile"};
    /**
     * Copies of the configured server URL placed at the head of urls, so it gets the first
     * attempts.
     */
    private int primaryCount = 3;
    /**
     * Copies of each default address appended after the primary entries.
     */
    private int repeatCount = 2;
    /**
     * Set only inside init's trust-store branch; postToUrl reads it only in mode 0 for HTTPS URLs.
     */
    private SSLContext sslContext = null;

    /*
     * Timeouts and the retry interval are kept in milliseconds.
     */
    @Override
    public Boolean init(UploadConfig config) {
        // A failure below only clears this flag; fields already set before the failure keep their
        // values.
        boolean isSuc = true;
        int defaultUrlCount = defaultUrls.length;
        if (null != config) {
            // configure is OK

            sslMode = config.getSslMode();

            // Example with the defaults: server S and default addresses D0 and D1 give [S, S, S,
            // D0, D0, D1, D1], seven entries.
            for (int i = 0; i < primaryCount; i++) {
                urls.add(config.getServerUrl());
            }


            // Each default address is repeated before the next one starts, so an unreachable
            // address costs two attempts in a row.
            for (int i = 0; i < defaultUrlCount; i++) {
                for (int j = 0; j < repeatCount; j++) {
                    urls.add(defaultUrls[i]);
                }
            }


            // Config values are scaled by 1000 into milliseconds; e.g. a connect timeout of 10
            // becomes 10000, the unit HttpURLConnection expects.
            connectTimeout = config.getConnectTimeout() * 1000;
            readTimeout = config.getReadTimeout() * 1000;
            // A retryCount of 0 or less makes send fail at once without sending any request.
            retryCount = config.getRetryCount();
            retryInterval = config.getRetryInterval() * 1000;

            // mode 1 needs no custom trust store
            if (1 != sslMode) {

                // trust store loaded from the configured keystore

                ByteArrayInputStream keyManager = null;
                try {
                    // The keystore bytes come straight from the config; the stream is closed in
                    // finally whether or not loading succeeds.
                    keyManager = new ByteArrayInputStream(config.getKeyStore());

                    KeyStore clientKS = KeyStore.getInstance("bks");

                    clientKS.load(keyManager, "<keystore-password>".toCharArray());
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // Initialised with clientKS, the factory's trust managers use the certificates
                    // in that store as their trust anchors.
                    tmf.init(clientKS);
                    TrustManager[] trustManagers = tmf.getTrustManagers();
                    sslContext = SSLContext.getInstance("SSL");
                    // No key managers are given, so the context presents no client certificate; a
                    // null random source means the default one.
                    sslContext.init(null, trustManagers, null);
                } catch (Exception e) {
                    // A bad keystore, wrong password or unavailable algorithm lands here and makes
                    // init return false.
                    Logger.logException(e);
                    isSuc = false;
                } finally {
                    closeQuietly(keyManager);
                }

            }


        } else {
            // no configuration

            isSuc = false;
        }

        return isSuc;
    }

    /**
     * Closes c if it is non-null and only logs an IOException, so a close failure inside a finally
     * block cannot replace an exception already in flight.
     */
    private void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    private void disconnect(HttpURLConnection conn) {
        if (null != conn) {
            conn.disconnect();
        }
    }


    /**
     * Tries urls in order, wrapping around, for at most retryCount attempts. Example: retryCount 9
     * with the seven-entry list tries indexes 0 to 6, then 0 and 1 again. A non-null result ends
     * the loop; any exception counts as a failed attempt, and a retryInterval sleep follows every
     * failure, the last one included.
     */
    @Override
    public String send(byte[] data, Map<String, String> headers) throws IOException {
        String result = null;
        int n = urls.size();
        String url = null;
        int count = 0;
        // n > 0 guards the modulo below; with an empty list, as after init got no config, the loop
        // never runs and the IOException is thrown.
        while (count < retryCount && n > 0) {
            url = urls.get(count % n);
            count++;
            try {
                result = postToUrl(data, headers, url);
                // postToUrl returns a non-null string on every normal return, even for an empty
                // body, so failures reach this loop as exceptions.
                if (result != null) {
                    break;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                // The sleep blocks the calling thread; an interrupt is only logged and the loop
                // goes on.
                Thread.sleep(retryInterval);
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }
        if (null == result) {
            throw new IOException("all retry have fail");
        } else {
            return result;
        }
    }

    /**
     * Makes one POST of data to urlStr and returns the body with its line breaks removed; empty
     * data, a connection error or any response code other than 200 throws IOException.
     */
    public String postToUrl(byte[] data, Map<String, String> headers, String urlStr) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        // Checked before any connection is opened, so empty input costs no network round trip.
        if ((null == data) || (0 == data.length)) {
            throw new IOException("data is null");
        } else {
            String result = null;
            try {
                URL url = new URL(urlStr);
                // The connection is passed through the instrumentation wrapper before use; the
                // cast throws ClassCastException for a URL scheme that does not give an
                // HttpURLConnection.
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                // In any other mode, or for a plain http URL, the connection keeps its default
                // socket factory.
                if (0 == sslMode && conn instanceof HttpsURLConnection) {
                    // mode 0: use the custom trust store (the plain http fallback addresses have none)
                    SSLSocketFactory sf = sslContext.getSocketFactory();
                    HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                    httpsConn.setSSLSocketFactory(sf);
                }
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("Connection", "close"); // disable http keep-alive

                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                Date startDate = new Date();

                // Must be set before connect: it sends data.length as Content-Length and streams
                // the body instead of buffering it, so the write below must supply exactly that
                // many bytes.
                conn.setFixedLengthStreamingMode(data.length);
                conn.connect();
                out = conn.getOutputStream();
                out.write(data);
                out.flush();

                Logger.log("HttpTransport", urlStr);

                // Blocks until the server replies, bounded by readTimeout.
                int responseCode = conn.getResponseCode();

                if (HttpURLConnection.HTTP_OK != responseCode) {
                    Logger.log("HttpTransport", "responseCode ( " + responseCode + ")");
                    throw new IOException("responseCode = " + responseCode);
                }

                in = conn.getInputStream();
                // Decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sbRead = new StringBuilder();
                String strReadLine;
                // readLine strips line terminators, so a multi-line body is joined with no
                // separators.
                while ((strReadLine = reader.readLine()) != null) {
                    sbRead.append(strReadLine);
                }
                result = sbRead.toString();
            } finally {
                // Runs on success and on error, so streams and the connection are released either
                // way.
                closeQuietly(out);
                closeQuietly(in);
                closeQuietly(reader);
                disconnect(conn);
            }
            return result;
        }
    }

}
