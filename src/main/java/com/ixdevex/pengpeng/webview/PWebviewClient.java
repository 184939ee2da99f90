package com.ixdevex.pengpeng.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * Loads http and https pages in the view itself and hands any other URL scheme to the listener's
 * urlProtocol; page start and finish go to the listener too.
 */
public class PWebviewClient extends WebViewClient {

    BaseManager manager;
    BaseWebviewClientListener listener;

    public PWebviewClient(BaseManager manager) {
        this.manager = manager;
    }

    public void setWebviewListener(BaseWebviewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (listener != null) {
            listener.urlProtocol(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }
}
