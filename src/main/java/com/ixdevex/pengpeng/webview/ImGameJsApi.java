/*
 * Bridges a page's game script and native code. jsCallNative wraps each request in an
 * ImGameCallBack and hands it to the registered listener. nativeCallJs runs a named script
 * function in the page with the given arguments.
 */
package com.ixdevex.pengpeng.webview;

import android.webkit.JavascriptInterface;

import com.ixdevex.pplib.utils.LogInfo;

import java.util.regex.Pattern;

/**
 * 游戏接口
 */
public class ImGameJsApi{
    /**
     * Accepts a dotted chain of script identifiers, such as "game.onResult" or "$cb"; text like
     * "alert(1)" fails to match and is dropped.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private ImGameListener listener;

    @JavascriptInterface//声明JavascriptInterface接口
    public String jsCallNative(final PWebview pWebview,String action, String params){
        LogInfo.log("jsCallNative="+action+","+params);
        // The callback is built before the listener check so the error reply below can still reach
        // the page.
        ImGameCallBack mCall = new ImGameCallBack(pWebview,action,params);
        if (listener!=null) {
            listener.onJsCall(mCall);
        }else{
            // With no listener registered, the page gets {"result":"error"} at once instead of
            // waiting.
            mCall.callJsError();
        }
        return "";
    }

    @JavascriptInterface//声明JavascriptInterface接口
    public String nativeCallJs(PWebview mWebView,String callBack,String params){
        LogInfo.log("nativeCallJs="+callBack+","+params);
        // A null or non-matching name returns without loading anything. The params text is not
        // checked and goes into the call as it is.
        if (callBack == null || !CALLBACK_NAME.matcher(callBack).matches()) {
            return "";
        }
        // For callBack "game.done" and params {"result":"ok"}, this loads
        // javascript:game.done({"result":"ok"}).
        mWebView.loadUrl("javascript:"+callBack+"("+params+")");
        return "";
    }

    public void setListener(ImGameListener listener) {
        this.listener = listener;
    }
}
