// Stand-in for the Getui push SDK, which can't be had: the "action" values of the extras in the intents
// handed to the app's receiver.
package com.igexin.sdk;

public class PushConsts {
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
