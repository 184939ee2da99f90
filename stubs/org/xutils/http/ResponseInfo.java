// Stands in for the xUtils library (org.xutils, HttpUtils era), which no registry serves: the outcome of a request.
package org.xutils.http;

public final class ResponseInfo<T> {
    /** For a download, the File written. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
