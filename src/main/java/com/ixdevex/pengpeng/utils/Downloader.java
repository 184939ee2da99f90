/*
 * Downloads one URL into a local file on its own thread and reports the outcome on the main
 * thread. startDownload fills in a new task and starts it. run calls doDownload, which streams the
 * HTTP response body into the file, and then posts the boolean result as message 1 to a handler
 * bound to the main looper. The handler passes the path, url and result to the listener. Any
 * exception during the download makes the result false.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.xutils.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@NBSInstrumented
public class Downloader implements Runnable {

    String filePath;
    String url;
    DownloaderListener listener;
    private Context context;

    private Downloader(Context context) {
        this.context = context;
    }

    /**
     * Reads the total from a header such as "bytes 0-99/1000": cutting after the space, then after
     * the '-', then after the '/' leaves "1000". Any parse failure, including a null header,
     * yields 0.
     */
    private int parseContentRangeTotal(String contentRange) {
        try {
            contentRange = contentRange.substring(contentRange.indexOf(" ") + 1);
            contentRange = contentRange.substring(contentRange.indexOf("-") + 1);
            return Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void startDownload(Context context, String url, String filePath, DownloaderListener listener) {
        Downloader task = new Downloader(context);
        task.filePath = filePath;
        task.listener = listener;
        task.url = url;
        Thread thread = new Thread(task);
        thread.setName("Downloader." + "downFile");
        thread.start();
    }

    public interface DownloaderListener {
        public void onDownloadResult(String path, String url, boolean result);
    }

    private boolean doDownload() {
        HttpURLConnection hc = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            // Missing parent folders are created first so the FileOutputStream below can open.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            URL urls = new URL(url);
            URLConnection urlConnection = urls.openConnection();
            hc = (HttpURLConnection) NBSInstrumentation.openConnection(urlConnection);
            hc.setConnectTimeout(30 * 1000);
            hc.setReadTimeout(30 * 1000);
            hc.setRequestProperty("Accept", "*/*");
            hc.setRequestProperty("Accept-Language", "zh-cn");
            hc.setRequestProperty("Accept-Encoding", "");
            hc.setRequestProperty("User-Agent", "Android; Linux 2.6; Webkit");
            // Sends the current user token with every request as a custom header.
            hc.setRequestProperty("userToken", UserConfigs.getUserToken());
            // HttpURLConnection throws here for error status codes, before the output file is
            // opened, so a failed request leaves an existing file untouched.
            inputStream = hc.getInputStream();
            String contentRangeStr = hc.getHeaderField("Content-Range");
            // The length is only logged; when the server gives none, it falls back to the
            // Content-Range total.
            int duration = hc.getContentLength();
            if (duration <= 0) {
                duration = parseContentRangeTotal(contentRangeStr);
            }
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[10240];
            while (true) {
                int n = inputStream.read(buffer);
                if (n == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, n);
            }
            inputStream.close();
            fileOutputStream.close();
            hc.disconnect();
            LogInfo.log("downloadfile.path=" + filePath + "   url=" + url + "  duration=" + duration);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing again here covers the exception path; on success the streams were already
            // closed above.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
            if (hc != null) {
                hc.disconnect();
            }
        }
    }

    @Override
    public void run() {
        boolean result = doDownload();
        handler.sendMessage(handler.obtainMessage(1, result));
    }

    /**
     * Built on the main looper, so listener callbacks run on the UI thread whichever thread
     * created the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && listener != null) {
                listener.onDownloadResult(filePath, url, (Boolean) msg.obj);
            }
        }
    };

}
