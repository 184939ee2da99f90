// Stands in for the xUtils library (org.xutils, HttpUtils era), which no registry serves: the callbacks of
// one request, each called on the main thread.
package org.xutils.http.callback;

import org.xutils.exception.HttpException;
import org.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private String requestUrl;

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Progress; total is the announced length, called only when it is known. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
