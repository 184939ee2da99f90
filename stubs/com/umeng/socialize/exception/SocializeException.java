// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the error handed to sign-in listeners.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
