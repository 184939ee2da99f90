/*
 * Receives each game request passed on from the script bridge.
 */
package com.ixdevex.pengpeng.webview;

public interface ImGameListener {
    void onJsCall(ImGameCallBack mCall);
}
