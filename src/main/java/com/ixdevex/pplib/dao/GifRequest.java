/*
 * Downloads a file with a Volley GET, writes the body to filePath, and delivers that path to the
 * listener on success. Parsing runs on Volley's worker threads but holds one class-wide lock, so
 * no two GifRequest instances write files at the same time. An empty body and any write failure
 * both become a ParseError.
 */
package com.ixdevex.pplib.dao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载gif文件并保存到指定路径的请求
 */
public class GifRequest extends Request<String> {
    private static final Object lock = new Object();
    private final Response.Listener<String> successListener;
    private String filePath = null;

    public GifRequest(String url, String filePath, Response.Listener<String> listener, Response.ErrorListener ErrorListener) {
        super(Method.GET, url, ErrorListener);
        // 处理超时
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));
        this.successListener = listener;
        this.filePath = filePath;
    }

    /**
     * 保存文件
     */
    private Response<String> saveAndParse(NetworkResponse response) throws Exception {
        byte[] data = response.data;
        // An empty body fails before any file is created or truncated.
        if (data.length == 0) {
            return Response.error(new ParseError(response));
        }

        // 写入文件
        FileOutputStream fos = null;
        try {
            File gifFile = new File(filePath);
            if (!gifFile.getParentFile().exists()) {
                gifFile.getParentFile().mkdirs();
            }

            // Opens in overwrite mode, so an existing file at filePath is replaced.
            fos = new FileOutputStream(gifFile);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        } finally {
            // If close throws, the exception leaves saveAndParse, and parseNetworkResponse turns
            // it into a ParseError.
            if (fos != null)
                fos.close();
        }

        return (data.length == 0 || filePath == null) ? Response.error(new ParseError(response)) : Response.success(filePath, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        synchronized (lock) {
            try {
                return saveAndParse(response);
            } catch (Exception e) {
                VolleyLog.e("gif", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    @Override
    protected void deliverResponse(String response) {
        deliverFile(response);
    }

    protected void deliverFile(String path) {
        successListener.onResponse(path);
    }

    @Override
    public Priority getPriority() {
        // Low priority lets queued normal and high priority requests be dispatched first.
        return Priority.LOW;
    }
}
