// Stands in for the xUtils library (org.xutils, HttpUtils era), which no registry serves: a failed HTTP request.
package org.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
