// Stand-in for the Facebook SDK (3.x API), which can't be had: how a session signs in.
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
