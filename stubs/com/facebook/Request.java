// Stand-in for the Facebook SDK (3.x API), which can't be had: a Graph API request; nothing is sent, the callback gets an empty answer.
package com.facebook;

import android.graphics.Bitmap;

public class Request {
    private final Callback callback;

    private Request(Callback callback) {
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new Response());
        }
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
