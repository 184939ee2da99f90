// Stands in for the xUtils library (org.xutils, HttpUtils era), which no registry serves: real HTTP over
// HttpURLConnection on background threads, callbacks delivered on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.exception.HttpException;
import org.xutils.http.HttpHandler;
import org.xutils.http.ResponseInfo;
import org.xutils.http.callback.RequestCallBack;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /**
     * Downloads url with GET into the file target (its folder is made). onSuccess gets the file;
     * any failure, an HTTP status of 300 or more included, gets onFailure with a message.
     */
    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        callBack.setRequestUrl(url);
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        // Unlike xUtils, whose handler calls onStart before the request runs, this stub never
        // calls onStart; the first callback is onLoading, onSuccess or onFailure.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url, new File(target), handler);
                    if (file != null) {
                        final ResponseInfo<File> info = new ResponseInfo<File>(file);
                        post(handler, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(info);
                            }
                        });
                    }
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, String.valueOf(error.getMessage()));
                        }
                    });
                }
            }
        });
        return handler;
    }

    /** Returns the file, or null once the handler is cancelled. */
    private File download(String url, File target, final HttpHandler<File> handler) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            final long total = conn.getContentLengthLong();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    final long done = current;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // This stub calls onLoading only when the whole percentage changes and the
                    // length is known, so a 1000-byte body read 8 bytes at a time posts at most
                    // 100 updates. xUtils instead spaces progress calls by the callback's rate in
                    // milliseconds.
                    if (percent != lastPercent && total > 0) {
                        lastPercent = percent;
                        post(handler, new Runnable() {
                            @Override
                            public void run() {
                                handler.getRequestCallBack().onLoading(total, done, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return handler.isCancelled() ? null : target;
        } finally {
            conn.disconnect();
        }
    }

    private void post(final HttpHandler<?> handler, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    r.run();
                }
            }
        });
    }
}
