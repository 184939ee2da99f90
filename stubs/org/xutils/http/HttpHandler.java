// Stands in for the xUtils library (org.xutils, HttpUtils era), which no registry serves: the handle of one
// running request, which can cancel it.
package org.xutils.http;

import org.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /** The callback this request reports to. */
    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    /** Cancels the request: it stops reading and calls no more callbacks. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
