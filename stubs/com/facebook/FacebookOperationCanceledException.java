// Stand-in for the Facebook SDK (3.x API), which can't be had: a Facebook call the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
