package com.ixdevex.pengpeng.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: JavaScript on, and replies to the page's JS calls sent back as
 * javascript: URLs.
 */
public class PWebview extends WebView {

    /**
     * The page function that takes a reply sent without a callback name.
     */
    static final String DEFAULT_CALLBACK = "nativeCallJs";

    public PWebview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public PWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void nativeCallJs(String result) {
        nativeCallJs(DEFAULT_CALLBACK, result);
    }

    public void nativeCallJs(String callBack, String result) {
        loadUrl("javascript:" + callBack + "(" + result + ")");
    }
}
