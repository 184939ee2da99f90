/*
 * Holds a process-wide Volley queue that init must create before any request is added or queried;
 * calls made before init throw IllegalStateException. Requests are tagged so that cancelRequests
 * can drop them in bulk. The secondary queue is the same object as the main one.
 */
package com.ixdevex.pplib.dao;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixdevex.pplib.PpApplication;

public class RequestManager {

    /**
     * 请求分类
     */
    public enum RequestType {
        NORMAL,
        PRELOAD,
        IMAGE
    }

    private static RequestQueue mainQueue;  // 主请求队列

    private static RequestQueue secondaryQueue;

    /**
     * Initializes the RequestManager. This must be called before any requests are initiated.
     *
     * @param context The application context.
     */
    public static void init(Context context) {
        mainQueue = Volley.newRequestQueue(context, new OkHttpStack());
        secondaryQueue = mainQueue;
    }

    /**
     * request扔到队列中
     */
    public static void addRequest(Request<?> request, Object tag) throws IllegalStateException {

        // Activity tags are kept. Any other non-null tag is replaced by the application context,
        // and a null tag leaves the request untagged, so it can't be cancelled by tag.
        if (tag instanceof Activity) {
            request.setTag(tag);
        } else {
            if (tag != null) {
                request.setTag(PpApplication.getAppContext());
            }
        }

        if (mainQueue == null) {
            throw new IllegalStateException("Not initialized");
        } else {
            mainQueue.add(request);
        }
    }

    /**
     * 删除队列中的request
     */
    public static void cancelRequests(Object tag) {
        if (mainQueue != null) {
            mainQueue.cancelAll(tag);
            // Also cancels everything tagged with the application context, which covers every
            // request added with a non-Activity tag, whatever tag is passed.
            mainQueue.cancelAll(PpApplication.getAppContext());
        }

    }

    /**
     * 取得请求队列
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mainQueue == null) {
            throw new IllegalStateException("Not initialized");
        }
        return mainQueue;
    }

    public static RequestQueue getSecondaryQueue(Context context) {
        if (secondaryQueue == null) {
            throw new IllegalStateException("Not initialized");
        }
        return secondaryQueue;
    }
}
