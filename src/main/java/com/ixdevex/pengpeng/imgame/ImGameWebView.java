package com.ixdevex.pengpeng.imgame;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.ixdevex.pengpeng.webview.ImGameCallBack;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.webview.PWebview;

/**
 * Web view of an in-chat game page. The page calls {@code window.ppgame.call(action, params)};
 * each call reaches the listener as an ImGameCallBack, and sendToWeb hands JSON back to the page.
 */
public class ImGameWebView extends PWebview {

    static final String JS_NAME = "ppgame";

    private ImGameListener listener;

    public ImGameWebView(Context context) {
        super(context);
        addJavascriptInterface(this, JS_NAME);
    }

    public ImGameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, JS_NAME);
    }

    public void setListener(ImGameListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void call(final String action, final String params) {
        final ImGameListener l = listener;
        if (l == null) {
            return;
        }
        // JS calls arrive on a background thread; the listener works on the UI thread
        post(new Runnable() {
            @Override
            public void run() {
                l.onJsCall(new ImGameCallBack(ImGameWebView.this, action, params));
            }
        });
    }

    public void sendToWeb(String json) {
        nativeCallJs(json);
    }

    public void release() {
        listener = null;
        stopLoading();
        removeJavascriptInterface(JS_NAME);
        destroy();
    }
}
